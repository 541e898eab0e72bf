/*
 * Opening-parenthesis operator with precedence Integer.MAX_VALUE; it overrides no eval method.
 */
package com.torvomex.tea;

/** @.package OpenParentheses 括号：生成括号头。 */
final class OpenParentheses extends Operator {
   OpenParentheses(){
      super("(", Integer.MAX_VALUE, false);
   }
}
