/*
 * Slash operator dividing as doubles, so x / 0 yields infinity or NaN instead of throwing.
 */
package com.torvomex.tea;

final class Division extends Operator {

    Division() {
        super("/", 3, false);
    }

    double eval(double operand1, double operand2) {
        return operand1 / operand2;
    }
}
