package com.torvomex.tea;

/** @.package Subtraction 减法运算符。
 *  <p>优先级：4。</p>
 *  <p>作为单目运算符时返回 {@code -a}。</p>
 */
final class Subtraction extends Operator {
   Subtraction(){
      // true goes with the one-argument eval below, which gives unary minus.
      super("-", 4, true);
   }

   @Override
   final double eval(final double x){
      return -x;
   }

   @Override
   final double eval(final double x, final double y){
      return x - y;
   }
}
