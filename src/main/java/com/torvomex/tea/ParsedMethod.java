package com.torvomex.tea;

/** @.package ParsedMethod 已解析的方法。 */
final class ParsedMethod {
   /** @.field method 方法。 */
   final Method method;
   /** @.field arguments 方法参数。 */
   final String arguments;
   /** @.field unaryOperator 方法前的单元运算符。 */
   final Operator unaryOperator;

   /**
    * arguments is the raw argument text as one string, not split into Argument objects as in
    * MethodModel.
    */
   ParsedMethod(final Method method, final String arguments, final Operator unaryOperator){
      this.method        = method;
      this.arguments     = arguments;
      this.unaryOperator = unaryOperator;
   }
}
