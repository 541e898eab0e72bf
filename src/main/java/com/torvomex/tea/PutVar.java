package com.torvomex.tea;

public final class PutVar implements Method {
   /** 设置名字为name的变量的值为value，如果已存在该名字的变量则覆盖该变量。
    *  @.signature {@code Function putVar(string name, number value)}
    *  @param      name 变量名。
    *  @param      value 变量值。
    *  @return     始终为0。
    *  @throws     IllegalArgumentException 传递了不正确的参数。
    *  @.hide
    */
   @Override
   public final String getName(){
      return "putVar";
   }

   @Override
   public double invoke(final Argument[] arguments, final ExpressionParser parser, final TeaProcessor teaProcessor, final Object owner) throws IllegalArgumentException{
      if(arguments.length != 2){
         throw new IllegalArgumentException("putVar(String name,double value)方法参数数量不正确");
      }
      // The name must be a string literal and the value a numeric expression.
      if(!arguments[0].isString || arguments[1].isString){
         throw new IllegalArgumentException("putVar(String name,double value)方法参数类型不正确");
      }
      // The value expression is evaluated before putVariable is called.
      teaProcessor.putVariable(arguments[0].value, arguments[1].getDoubleValue(parser, teaProcessor, owner));
      // Returns 0 whatever value was stored.
      return 0;
   }
}
