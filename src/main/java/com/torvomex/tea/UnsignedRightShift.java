package com.torvomex.tea;

/**
 * The binary operator >>>.
 */
final class UnsignedRightShift extends Operator {

    /**
     * Constructs the binary operator >>>.
     */
    UnsignedRightShift() {
        super(">>>", 5, false);
    }

    /**
     * Determines a binary operation.
     *
     * @param leftOperand  left operand
     * @param rightOperand right operand
     * @return the result of the operation
     * @throws IllegalArgumentException if the operation is undefined
     */
    @Override
    @SuppressWarnings("cast")
    double eval(double leftOperand, double rightOperand) {
        long longLeftOperand = (long) leftOperand;
        long longRightOperand = (long) rightOperand;
        // Both operands must survive the long cast unchanged, so fractions and NaN are rejected.
        if ((double) longLeftOperand != leftOperand ||
                (double) longRightOperand != rightOperand)
            throw new IllegalArgumentException
                    ("\u672a\u5bf9" + leftOperand + "," + rightOperand + "\u5b9a\u4e49>>>\u64cd\u4f5c\u7b26");
        // Java uses only the low six bits of a long shift count, so a shift by 64 leaves the value
        // unchanged. For example, -8 >>> 60 gives 15. Large results may lose precision when
        // returned as a double.
        return longLeftOperand >>> (int) longRightOperand;
    }

} // class UnsignedRightShift
