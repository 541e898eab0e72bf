/*
 * Holds an if/else chain in which body i runs when condition i is non-zero; one extra body with no
 * condition serves as the final else.
 */
package com.torvomex.tea;

import java.util.ArrayList;

final class Branch {

    final ArrayList<String> conditions = new ArrayList<String>();
    final ArrayList<CompiledScript> branches = new ArrayList<CompiledScript>();

    Branch() {
    }

    Branch(String condition, CompiledScript compiledScript) {
        this();
        conditions.add(condition);
        branches.add(compiledScript);
    }
}
