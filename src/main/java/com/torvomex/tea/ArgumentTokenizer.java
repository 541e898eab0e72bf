/*
 * Splits an argument list at commas that sit outside parentheses, so "a,max(b,c)" yields "a" and
 * then "max(b,c)"; offset marks where the next token begins.
 */
package com.torvomex.tea;

final class ArgumentTokenizer {
    private String arguments;
    private int offset;

    ArgumentTokenizer(String arguments) {
        this.arguments = arguments;
    }

    boolean hasMoreTokens() {
        return arguments != null && offset < arguments.length();
    }

    String nextToken() {
        String token = null;
        int index = offset;
        int deepin = 0;
        int length = arguments.length();
        while (index < length) {
            char character = arguments.charAt(index);
            if (character == '(') {
                deepin++;
            } else if (character == ')') {
                deepin--;
            } else if (character == ',' && deepin == 0) {
                token = arguments.substring(offset, index);
                offset = index + 1;
                break;
            }
            index++;
        }
        // No top-level comma remains, so the rest of the text is the last token; nulling arguments
        // makes hasMoreTokens return false from then on.
        if (token == null) {
            token = arguments.substring(offset);
            arguments = null;
        }
        return token;
    }
}
