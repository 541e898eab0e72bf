/*
 * Script method "clearVars" that takes no arguments, asks the processor to clear its variables and
 * returns 0; passing any argument throws IllegalArgumentException.
 */
package com.torvomex.tea;

public final class ClearVars implements Method {
    public String getName() {
        return "clearVars";
    }

    public double invoke(Argument[] arguments, ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) throws IllegalArgumentException {
        if (arguments.length != 0) {
            throw new IllegalArgumentException("clearVars()方法参数数量不正确");
        }
        teaProcessor.clearVariables();
        return 0.0;
    }
}
