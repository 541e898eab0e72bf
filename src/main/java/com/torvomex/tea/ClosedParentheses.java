/*
 * Passes Integer.MAX_VALUE as precedence and false for unary. eval stays inherited, so evaluating
 * this operator throws.
 */
package com.torvomex.tea;

/** @.package ClosedParentheses 括号：生成括号尾。 */
final class ClosedParentheses extends Operator {
   ClosedParentheses(){
      super(")", Integer.MAX_VALUE, false);
   }
}
