/*
 * Bitwise AND operator over double operands that must hold whole numbers.
 */
package com.torvomex.tea;

final class BitwiseAnd extends Operator {

    BitwiseAnd() {
        super("&", 8, false);
    }

    double eval(double operand1, double operand2) {
        long long1 = (long) operand1;
        long long2 = (long) operand2;
        // The cast-and-compare check requires both operands to be whole, e.g. 6 & 3 gives 2, while
        // 2.5 & 1 throws.
        if (long1 == operand1 && long2 == operand2) {
            return long1 & long2;
        }
        throw new IllegalArgumentException("未对" + operand1 + "," + operand2 + "定义&操作符");
    }
}
