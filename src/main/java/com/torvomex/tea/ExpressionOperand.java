/*
 * Pairs an operand's text with a unary operator to apply to it.
 */
package com.torvomex.tea;

final class ExpressionOperand {
    final String value;
    final Operator unaryOperator;

    ExpressionOperand(String value, Operator unaryOperator) {
        this.value = value;
        this.unaryOperator = unaryOperator;
    }
}
