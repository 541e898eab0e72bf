package com.torvomex.tea;

/**
* 表示 return 语句的单例标记。
*/
final class Return {
   /**
    * Single shared marker; the compiler adds this same instance for every return statement.
    */
   final static Return INSTANCE = new Return();

   private Return(){
   }
}
