/*
 * Holds one call argument, either a string literal or expression text; the text is evaluated anew
 * on each getDoubleValue call.
 */
package com.torvomex.tea;

public final class Argument {

    public final boolean isString;
    public final String value;

    Argument(String argument) {
        isString = ExpressionParser.isString(argument);
        // For a quoted argument, strip the outer quotes and turn each \" into ", so "a\"b" in
        // quotes is stored as a"b; other text is kept raw.
        value = isString ? argument.substring(1, argument.length() - 1).replace("\\\"", "\"") : argument;
    }

    Argument(boolean isString, String value) {
        this.isString = isString;
        this.value = value;
    }

    public double getDoubleValue(ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) {
        return expressionParser.eval(value, teaProcessor, argument);
    }
}
