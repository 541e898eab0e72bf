/*
 * Script method "currentTimeMillis" that takes no arguments and returns the system clock, in
 * milliseconds since the epoch, as a double; any argument throws IllegalArgumentException.
 */
package com.torvomex.tea;

public final class CurrentTimeMillis implements Method {
    public String getName() {
        return "currentTimeMillis";
    }

    public double invoke(Argument[] arguments, ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) throws IllegalArgumentException {
        if (arguments.length != 0) {
            throw new IllegalArgumentException("currentTimeMillis()方法参数数量不正确");
        }
        return System.currentTimeMillis();
    }
}
