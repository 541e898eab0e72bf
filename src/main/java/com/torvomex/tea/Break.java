/*
 * The private constructor leaves INSTANCE as the only Break that exists.
 */
package com.torvomex.tea;

/**
* 表示 break 语句的单例标记。
*/
final class Break {
   final static Break INSTANCE = new Break();

   private Break(){
   }
}
