/*
 * Script function parseHexString, which turns one string argument such as "0x1F" into a number.
 * invoke checks the argument count and type, then the length and the prefix, and then adds up the
 * digits starting from the rightmost.
 */
package com.torvomex.tea;

public final class ParseHexString implements Method {
   /** 将字符串hex解析为对应的数值。
    *  @.signature {@code Function parseHexString(string hex)}
    *  @param      hex 要解析的十六进制字符串，字符串格式必须是正确十六进制格式。
    *  @return     hex解析后的数。
    *  @throws     IllegalArgumentException 传递了不正确的参数。
    *  @.hide
    */
   @Override
   public final String getName(){
      return "parseHexString";
   }

   @Override
   public double invoke(final Argument[] arguments, final ExpressionParser parser, final TeaProcessor teaProcessor, final Object owner) throws IllegalArgumentException{
      if(arguments.length != 1){
         throw new IllegalArgumentException("parseHexString(String hex)方法参数数量不正确");
      }
      if(!arguments[0].isString){
         throw new IllegalArgumentException("parseHexString(String hex)方法参数类型不正确");
      }
      final String hex = arguments[0].value;
      final int length = hex.length();
      long value = 0;
      // A length from 3 to 18 means the two-character prefix plus 1 to 16 digits, which is at most
      // 64 bits.
      if(length < 3 || length > 18 || (!hex.startsWith("0x") & !hex.startsWith("0X"))){
         throw new IllegalArgumentException("parseHexString(String hex)方法参数不是正确的十六进制格式");
      }
      // 从最低位开始，每个十六进制数字占4位
      for(int i = length - 1, s = 0; i > 1; i--, s++){
         final int digit = Character.digit(hex.charAt(i), 16);
         if(digit < 0){
            throw new IllegalArgumentException("parseHexString(String hex)方法参数不是正确的十六进制格式");
         }
         // s counts digit positions from the right. For "0x1F", F at s=0 adds 15 and 1 at s=1 adds
         // 1<<4=16, so the result is 31.
         value += (long)digit << (s << 2);
      }
      return value;
   }
}
