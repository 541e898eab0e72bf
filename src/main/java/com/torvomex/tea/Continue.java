/*
 * Like Break, the private constructor leaves INSTANCE as the only instance.
 */
package com.torvomex.tea;

/**
* 表示 continue 语句的单例标记。
*/
final class Continue {
   final static Continue INSTANCE = new Continue();

   private Continue(){
   }
}
