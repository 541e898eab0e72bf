/*
 * Script method "defined" that takes one string literal, the variable name, and returns 1 if the
 * expression parser reports that name as defined, else 0. The name is used as written and is not
 * evaluated.
 */
package com.torvomex.tea;

public final class Defined implements Method {

    public String getName() {
        return "defined";
    }

    public double invoke(Argument[] arguments, ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) {
        if (arguments.length != 1) {
            throw new IllegalArgumentException("defined(String name)方法参数数量不正确");
        } else if (!arguments[0].isString) {
            throw new IllegalArgumentException("defined(String name)方法参数类型不正确");
        }
        return expressionParser.definedVariable(arguments[0].value) ? 1 : 0;
    }
}
