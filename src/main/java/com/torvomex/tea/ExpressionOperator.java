/*
 * Holds a binary operator together with an accompanying unary operator as one entry.
 */
package com.torvomex.tea;

final class ExpressionOperator {
    final Operator operator;
    final Operator unaryOperator;

    ExpressionOperator(Operator operator, Operator unaryOperator) {
        this.operator = operator;
        this.unaryOperator = unaryOperator;
    }
}
