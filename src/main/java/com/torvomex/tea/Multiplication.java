/*
 * Binary operator "*" at precedence 3 that multiplies its two double operands.
 */
package com.torvomex.tea;

/** @.package Multiplication 乘法运算符。 */
final class Multiplication extends Operator {
   Multiplication(){
      super("*", 3, false);
   }

   @Override
   final double eval(final double x, final double y){
      return x * y;
   }
}
