package com.torvomex.tea;

/**
 * The unary operator ~.
 */
final class UnaryBitwiseComplement extends Operator {

    /**
     * Constructs the unary operator ~.
     */
    UnaryBitwiseComplement() {
        super("~", 2, true);
    }

    /**
     * Determines a unary operation.
     *
     * @param operand operand
     * @return the result of the operation
     * @throws IllegalArgumentException if the operation is undefined
     */
    @Override
    @SuppressWarnings("cast")
    double eval(double operand) {
        long longOperand = (long) operand;
        // The round trip rejects any operand that the long cast would change, such as 2.5 or NaN.
        // For 5 the result is ~5 = -6.
        if ((double) longOperand != operand)
            throw new IllegalArgumentException
                    ("\u672a\u5bf9" + operand + "\u5b9a\u4e49~\u64cd\u4f5c\u7b26");
        return ~longOperand;
    }

} // class UnaryBitwiseComplement
