/*
 * Subclasses override whichever eval form they support. The defaults throw
 * IllegalArgumentException naming the operand values and the symbol, so an unsupported use fails
 * only when it is evaluated.
 */
package com.torvomex.tea;

/**
 * 所有运算符的基类：符号、优先级（越小越先算）以及是否可作一元运算符。
 */
abstract class Operator {
   final String symbol;
   final int precedence;
   final boolean isUnary;

   Operator(final String symbol, final int precedence, final boolean isUnary){
      this.symbol = symbol;
      this.precedence = precedence;
      this.isUnary = isUnary;
   }

   double eval(final double operand1, final double operand2){
      throw new IllegalArgumentException("未对" + operand1 + "," + operand2 + "定义" + symbol + "操作符");
   }

   double eval(final double operand){
      throw new IllegalArgumentException("未对" + operand + "定义" + symbol + "操作符");
   }
}
