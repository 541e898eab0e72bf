/*
 * Script method "abs" that accepts exactly one non-string argument, evaluates it as an expression
 * and returns its absolute value; a wrong count or a string literal throws
 * IllegalArgumentException.
 */
package com.torvomex.tea;

public final class Abs implements Method {
    public String getName() {
        return "abs";
    }

    public double invoke(Argument[] arguments, ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) throws IllegalArgumentException {
        if (arguments.length != 1) {
            throw new IllegalArgumentException("abs(double n)方法参数数量不正确");
        } else if (arguments[0].isString) {
            throw new IllegalArgumentException("abs(double n)方法参数类型不正确");
        }
        return Math.abs(arguments[0].getDoubleValue(expressionParser, teaProcessor, argument));
    }
}
