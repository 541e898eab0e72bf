package com.torvomex.tea;

public final class Min implements Method{
   /** 返回a和b中较小值。
    *  @.signature {@code Function min(double a, double b)}
    *  @param      a 被比较的值1。
    *  @param      b 被比较的值2。
    *  @return     两者中较小值。
    *  @throws     IllegalArgumentException 传递了不正确的参数。
    *  @.hide 
    */
   @Override
   public final String getName(){
      return "min";
   }

   @Override
   public double invoke(final Argument[] arguments, final ExpressionParser parser, final TeaProcessor teaProcessor, final Object owner) throws IllegalArgumentException{
      if(arguments.length != 2){
         throw new IllegalArgumentException("min(double a,double b)方法参数不正确");
      }
      // String literals are rejected before either argument is evaluated. Math.min returns NaN if
      // either value is NaN.
      if(arguments[0].isString || arguments[1].isString){
         throw new IllegalArgumentException("min(double a,double b)方法参数类型不正确");
      }
      return Math.min(arguments[0].getDoubleValue(parser, teaProcessor, owner), arguments[1].getDoubleValue(parser, teaProcessor, owner));
   }
}
