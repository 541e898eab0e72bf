/*
 * Exact double comparison yielding 1 or 0, so 0.1 + 0.2 == 0.3 gives 0.
 */
package com.torvomex.tea;

final class Equality extends Operator {

    Equality() {
        super("==", 7, false);
    }

    double eval(double operand1, double operand2) {
        return operand1 == operand2 ? 1 : 0;
    }
}
