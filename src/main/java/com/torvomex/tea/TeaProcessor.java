package com.torvomex.tea;

/**
 * A text-scripting processor.
 */
public final class TeaProcessor {

    /**
     * Holds all variable and method state. Every public method here delegates to this parser, so
     * the processor keeps no state of its own.
     */
    private ExpressionParser expressionParser;

    /**
     * Constructs a text-scripting processor.
     */
    public TeaProcessor() {
        // The parser has to exist before the default methods below are registered, because
        // putMethod writes into it.
        this.expressionParser = new ExpressionParser();

        // add the default methods
        this.putMethod(new PutVar());
        this.putMethod(new DelVar());
        this.putMethod(new ClearVars());
        this.putMethod(new Log());
    }

    /**
     * Clears all variables.
     */
    public void clearVariables() {
        // Only variables are cleared. Methods stay defined, including the defaults registered in
        // the constructor.
        this.expressionParser.clearVariables();
    }

    /**
     * Determines whether a method with a specific method name has been
     * defined.
     *
     * @param methodName name of the method to be tested
     * @return whether a method with a specific method name has been
     * defined
     */
    public boolean definedMethod(String methodName) {
        return this.expressionParser.definedMethod(methodName);
    }

    /**
     * Determines whether a variable with a specific variable name has been
     * defined.
     *
     * @param varName name of the variable to be tested
     * @return whether a variable with a specific variable name has been
     * declared
     */
    public boolean definedVariable(String varName) {
        return this.expressionParser.definedVariable(varName);
    }

    /**
     * Executes a compiled script with an input object. Does nothing if the
     * script is <code>null</code>.
     *
     * @param compiledScript script to be executed
     * @param input          input object
     * @throws IllegalArgumentException if an exception occurred while
     *                                  running the compiled script
     */
    public void execute(CompiledScript compiledScript, Object input)
            throws IllegalArgumentException {
        // A null script is skipped without error. The last argument passed on is always false for
        // calls made through this processor.
        if (compiledScript != null)
            CompiledScript.execute(this, compiledScript, input, false);
    }

    /**
     * Gets the expression parser used.
     *
     * @return the expression parser used
     */
    public ExpressionParser getExpressionParser() {
        // Returns the parser field itself. Changes made through it are therefore seen by this
        // processor.
        return this.expressionParser;
    }

    /**
     * Gets the method with a specific method name.
     *
     * @param methodName name of the method to get
     * @return the method with the specific method name
     * @throws IllegalArgumentException if a method with the specific method
     *                                  name is not defined
     */
    public Method getMethod(String methodName) throws IllegalArgumentException {
        return this.expressionParser.getMethod(methodName);
    }

    /**
     * Gets the number of defined methods.
     *
     * @return the number of defined methods
     */
    public int getMethodCount() {
        return this.expressionParser.getMethodCount();
    }

    /**
     * Gets the names of the defined methods.
     *
     * @return the names of the defined methods
     */
    public String[] getMethodNames() {
        return this.expressionParser.getMethodNames();
    }

    /**
     * Gets the number of defined variables.
     *
     * @return the number of defined variables
     */
    public int getVariableCount() {
        return this.expressionParser.getVariableCount();
    }

    /**
     * Gets the double value of a variable.
     *
     * @param varName name of the variable to get
     * @return the double value of the variable
     * @throws IllegalArgumentException if a variable with a specific
     *                                  variable name is not defined
     */
    public double getVariableDoubleValue(String varName)
            throws IllegalArgumentException {
        return this.expressionParser.getVariableDoubleValue(varName);
    }

    /**
     * Gets the names of the defined variables.
     *
     * @return the names of the defined variables
     */
    public String[] getVariableNames() {
        return this.expressionParser.getVariableNames();
    }

    /**
     * Gets the string value of a variable.
     *
     * @param varName name of the variable to get
     * @return the string value of the variable
     * @throws IllegalArgumentException if a variable with a specific
     *                                  variable name is not defined
     */
    public String getVariableValue(String varName)
            throws IllegalArgumentException {
        return this.expressionParser.getVariableValue(varName);
    }

    /**
     * Defines a method.
     *
     * @param method method to be defined
     * @throws IllegalArgumentException if the method name is illegal
     */
    public void putMethod(Method method) throws IllegalArgumentException {
        // This can also be used after construction, to add methods besides the four defaults.
        this.expressionParser.putMethod(method);
    }

    /**
     * Defines a variable. Can also be used to change the value of a
     * variable.
     *
     * @param varName  name of the variable to be defined or modified
     * @param varValue value of the variable to be defined or modified
     * @throws IllegalArgumentException if the variable name is illegal
     */
    public void putVariable(String varName, double varValue)
            throws IllegalArgumentException {
        // Same name as the String overload. Either overload can replace a value set by the other.
        this.expressionParser.putVariable(varName, varValue);
    }

    /**
     * Defines a variable. Can also be used to change the value of a
     * variable.
     *
     * @param varName  name of the variable to be defined or modified
     * @param varValue value of the variable to be defined or modified
     * @throws IllegalArgumentException if the variable name is illegal
     */
    public void putVariable(String varName, String varValue)
            throws IllegalArgumentException {
        this.expressionParser.putVariable(varName, varValue);
    }

    /**
     * Deletes a method.
     *
     * @param methodName name of the method to be deleted
     */
    public void removeMethod(String methodName) {
        this.expressionParser.removeMethod(methodName);
    }

    /**
     * Deletes a variable.
     *
     * @param varName name of the variable to be deleted
     */
    public void removeVariable(String varName) {
        this.expressionParser.removeVariable(varName);
    }

} // class TeaProcessor
