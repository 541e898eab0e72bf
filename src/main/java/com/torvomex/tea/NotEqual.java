package com.torvomex.tea;

/** @.package NotEqual {@code != (a, b)} 操作符。
 *  <p>优先级：7。</p>
 *  <p>如果 {@code a != b} 将返回 {@code 1}，否则返回 {@code 0}。</p>
 */
final class NotEqual extends Operator {
   NotEqual(){
      super("!=", 7, false);
   }

   @Override
   final double eval(final double x, final double y){
      // Any NaN operand makes x != y true, so the result is 1.
      return x != y ? 1 : 0;
   }
}
