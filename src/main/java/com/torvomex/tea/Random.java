package com.torvomex.tea;

public final class Random implements Method {
   /**
    * One generator per instance, created with the default constructor.
    */
   private java.util.Random generator;

   Random(){
      this.generator = new java.util.Random();
   }

   /** 随机返回一个整数，范围：{@code 0~2147483646}。
    *  @.signature {@code Function random()}
    *  @return     随机数。
    *  @.signature {@code Function random(number percentageRatio)}
    *  @param      percentageRatio 百分比率。"60"表示60%几率返回"1"，40%几率返回"0"。
    *  @return     如果随机出的数在百分比率之内返回"1"，否则返回"0"。
    *  @.signature {@code Function random(number a, number b)}
    *  @param      a 整数。
    *  @param      b {@code >=a} 的整数。
    *  @return     将返回位于a和b之间(包括a,b)的整数。
    *  @throws     IllegalArgumentException 传递了不正确的参数。
    *  @.hide
    */
   @Override
   public final String getName(){
      return "random";
   }

   @Override
   public double invoke(final Argument[] arguments, final ExpressionParser parser, final TeaProcessor teaProcessor, final Object owner) throws IllegalArgumentException{
      switch(arguments.length){
         // nextInt(Integer.MAX_VALUE) excludes the bound, so the largest result is 2147483646.
         case 0:
            // 获取大于等于0小于2147483647的随机数。
            return generator.nextInt(Integer.MAX_VALUE);
         case 1:
            // 获取位于0~99之间的随机数，如果小于number返回1，否则返回0。
            if(arguments[0].isString){
               throw new IllegalArgumentException("random(double n)方法参数类型不正确");
            }
            final double number = arguments[0].getDoubleValue(parser, teaProcessor, owner);
            // A draw of 0 to 99 is compared with the ratio. A ratio of 60 returns 1 for about 60
            // of 100 draws. A ratio of 100 or more always returns 1, and a negative ratio always
            // returns 0.
            return number >= 0 && Math.abs(generator.nextInt()) % 100 < Math.abs(number) ? 1 : 0;
         case 2:
            if(arguments[0].isString || arguments[1].isString){
               throw new IllegalArgumentException("random(double min,double max)方法参数类型不正确");
            }
            final long min = (long)arguments[0].getDoubleValue(parser, teaProcessor, owner);
            // Both bounds are truncated toward zero, so 2.9 becomes 2. The result counts down from
            // max: min 3 and max 5 give 5, 4 or 3.
            final long max = (long)arguments[1].getDoubleValue(parser, teaProcessor, owner);
            // 获取位于min~max之间的随机数。
            return max - Math.abs(generator.nextInt()) % (max - min + 1);
      }
      // Reached for three or more arguments.
      throw new IllegalArgumentException("random()方法参数数量不正确");
   }
}
