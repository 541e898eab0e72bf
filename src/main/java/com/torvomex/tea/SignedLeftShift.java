package com.torvomex.tea;

/** @.package SignedLeftShift {@code << (a, b)} 运算符。
 *  <p>运算优先级：5。</p>
 *  <p>两个操作数都必须为整数。该运算符将13的二进制形式 {@code b1101} 向左边移动两位为 {@code b110100}，右侧产生的空位用0填充。
 *                表达式 {@code 13 << 2} 的结果为 {@code 52}。</p>
 *  <p>左移运算符遵循的规则：{@code a << b} = {@code a * 2^b}。</p>
 */
final class SignedLeftShift extends Operator {
   SignedLeftShift(){
      super("<<", 5, false);
   }

   @Override
   final double eval(final double x, final double y){
      final long a = (long)x;
      final long b = (long)y;
      // Both operands must be whole numbers: 2.5 << 1 throws.
      if(a != x || b != y){
         throw new IllegalArgumentException("未对" + x + "," + y + "定义<<操作符");
      }
      // The shift runs on long, so only the low 6 bits of b count: 1 << 64 is 1.
      return a << (int)b;
   }
}
