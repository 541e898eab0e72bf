package com.torvomex.tea;

/** @.package NextOperator 标记其后面是否为操作符。 */
final class NextOperator {
   /** @.field operator 操作符。 */
   final Operator operator;
   /** @.field offset 与上一操作符之间的距离。 */
   final int offset;

   /**
    * Both values are stored as given; offset is not range-checked here.
    */
   NextOperator(final Operator operator, final int offset){
      this.operator = operator;
      this.offset = offset;
   }
}
