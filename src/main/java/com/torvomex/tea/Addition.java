/*
 * Plus operator: the two-operand eval adds, and the one-operand eval returns its operand
 * unchanged, so "+x" evaluates to x.
 */
package com.torvomex.tea;

final class Addition extends Operator {

    Addition() {
        super("+", 4, true);
    }

    double eval(double operand1, double operand2) {
        return operand1 + operand2;
    }

    double eval(double operand) {
        return operand;
    }
}
