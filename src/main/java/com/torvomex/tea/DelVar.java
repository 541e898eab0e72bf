/*
 * Script method "delVar" that takes one string literal, the variable name, and passes it
 * unevaluated to the processor for removal. It returns 0, and a wrong argument count or a
 * non-string argument throws IllegalArgumentException.
 */
package com.torvomex.tea;

public final class DelVar implements Method {

    public String getName() {
        return "delVar";
    }

    public double invoke(Argument[] arguments, ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) throws IllegalArgumentException {
        if (arguments.length != 1) {
            throw new IllegalArgumentException("delVar(String name)方法参数数量不正确");
        } else if (!arguments[0].isString) {
            throw new IllegalArgumentException("delVar(String name)方法参数类型不正确");
        }
        teaProcessor.removeVariable(arguments[0].value);
        return 0.0;
    }
}
