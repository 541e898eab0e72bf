/*
 * invoke returns a double and may throw IllegalArgumentException, which is unchecked, for a bad
 * call.
 */
package com.torvomex.tea;

/**
 * 脚本可调用的方法：按 getName() 注册，调用时收到未求值的参数。
 */
public interface Method {
   String getName();

   double invoke(Argument[] arguments, ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) throws IllegalArgumentException;
}
