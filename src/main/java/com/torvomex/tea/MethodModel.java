package com.torvomex.tea;

/** @.package MethodModel 方法模型。 */
final class MethodModel {
   /** @.field name 方法名称。 */
   final String name;
   /** @.field arguments 参数列表。 */
   final Argument arguments[];

   /** 构造方法模型。
    *  @param name      方法名称。
    *  @param arguments 调用参数列表。
    */
   MethodModel(final String name, final Argument arguments[]){
      // Keeps the given array itself; the compiler builds a new one for each call statement.
      this.name      = name;
      this.arguments = arguments;
   }
}
