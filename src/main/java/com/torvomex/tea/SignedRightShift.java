package com.torvomex.tea;

/** @.package SignedRightShift {@code >> (a, b)} 运算符。
 *  <p>运算优先级：5。</p>
 *  <p>该运算符将13的二进制形式 {@code b1101} 向右边移动两位为 {@code b11}，右侧溢出的两位 {@code 01} 则被丢弃。</p>
 *  <p>左侧空缺的位由原数的符号位填充，如果原数为正数则左侧填充0，如果原数为负数则左侧填充1。 表示式 {@code 13 >> 2} 的结果为 {@code 3}。</p>
 *  <p>对于有符号右移，其实质是将二进制位所代表的数的所除的2的次幂的商向下取整。下取整：{@code floor(3.4)} = {@code 3}，{@code floor(-4.3)} = {@code -5}。</p>
 */
final class SignedRightShift extends Operator {
   SignedRightShift(){
      super(">>", 5, false);
   }

   @Override
   final double eval(final double x, final double y){
      final long a = (long)x;
      final long b = (long)y;
      // Fractional operands are rejected before shifting.
      if(a != x || b != y){
         throw new IllegalArgumentException("未对" + x + "," + y + "定义>>操作符");
      }
      // Rounds toward negative infinity: -13 >> 2 is -4, not -3. Only the low 6 bits of the shift
      // count are used.
      return a >> (int)b;
   }
}
