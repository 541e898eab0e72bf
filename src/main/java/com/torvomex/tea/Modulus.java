package com.torvomex.tea;

/** @.package Modulus 取模运算符。
 *  <p>运算优先级：3。</p>
 *  <p>{@code a % b} 的结果符号与 {@code a} 相同。</p>
 *  <p>示例：{@code 30 % 7} = {@code 2}。</p>
 */
final class Modulus extends Operator {
   Modulus(){
      super("%", 3, false);
   }

   @Override
   final double eval(final double x, final double y){
      // Java's % on doubles takes the sign of x: -30 % 7 is -2, 30 % -7 is 2.
      return x % y;
   }
}
