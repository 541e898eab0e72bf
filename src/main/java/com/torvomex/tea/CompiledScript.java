/*
 * Holds a compiled script as an ordered list of statements and runs, loads and stores it. execute
 * walks the list recursively and passes a status code up through nested bodies, so break and
 * continue stop at the innermost loop, while return unwinds through every level. save and load
 * share one binary layout in which each statement is a type tag followed by its data, with nested
 * bodies written recursively. saveCompiledTeaCode and loadCompiledTeaCode wrap that layout in a
 * "Tea" header and a gzip body.
 */
package com.torvomex.tea;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CompiledScript {

    /**
     * Type tags written before each statement in the binary layout; save and load must agree on
     * them, so changing a value makes previously saved scripts unreadable.
     */
    final static int METHOD = 0;
    final static int BRANCH = 1;
    final static int LOOP = 2;
    final static int BREAK = 3;
    final static int CONTINUE = 4;
    final static int RETURN = 5;
    /**
     * Statements in run order; execute and save recognise MethodModel, Branch, Loop, Break,
     * Continue and Return elements.
     */
    private ArrayList<Object> compiledCode = new ArrayList<Object>();

    CompiledScript() {
    }

    // Returns 0 when the script ran to its end, 1 on break, 2 on continue and 3 on return.
    static int execute(TeaProcessor teaProcessor, CompiledScript compiledScript, Object teaCallBackArgument, boolean canLoop) {
        ExpressionParser expressionParser = teaProcessor.getExpressionParser();
        for (int i = 0, size = compiledScript.compiledCode.size(); i < size; i++) {
            Object code = compiledScript.compiledCode.get(i);
            if (code instanceof MethodModel) {
                MethodModel methodModel = (MethodModel) code;
                // The method is looked up by name in the processor on every run, and its return
                // value is discarded.
                teaProcessor.getMethod(methodModel.name).invoke(methodModel.arguments, expressionParser, teaProcessor, teaCallBackArgument);
            } else if (code instanceof Branch) {
                Branch branch = (Branch) code;
                // conditionSize can be one less than branchSize, and the extra last body is the
                // else: with two conditions and three bodies, index 2 equals conditionSize and
                // runs without evaluating a condition. Conditions are tested in order until one is
                // non-zero.
                for (int conditionIndex = 0, conditionSize = branch.conditions.size(), branchSize = branch.branches.size(); conditionIndex < branchSize; conditionIndex++) {
                    if (((conditionSize != branchSize && conditionIndex == conditionSize) || expressionParser.eval(branch.conditions.get(conditionIndex), teaProcessor, teaCallBackArgument) != 0.0)) {
                        // canLoop is passed through unchanged, so a break inside an if inside a
                        // loop still reaches that loop; only the first matching body runs, and any
                        // non-zero status is handed up.
                        int flag = execute(teaProcessor, branch.branches.get(conditionIndex), teaCallBackArgument, canLoop);
                        if (flag != 0) {
                            return flag;
                        }
                        break;
                    }
                }
            } else if (code instanceof Loop) {
                Loop loop = (Loop) code;
                // The condition is evaluated again before each pass, and the body runs with
                // canLoop set to true.
                while (expressionParser.eval(loop.condition, teaProcessor, teaCallBackArgument) != 0.0) {
                    int flag = execute(teaProcessor, loop.compiledScript, teaCallBackArgument, true);
                    // Status 1 (break) ends only this loop; 2 (continue) and 0 go back to the
                    // condition check; 3 (return) is passed up to the caller.
                    if (flag == 1) {
                        break;
                    }
                    if (flag != 2 && flag != 0) {
                        return flag;
                    }
                }
            } else if (code instanceof Break) {
                // This check happens only when the statement is reached while running.
                if (!canLoop) {
                    throw new IllegalArgumentException("break 关键字不允许出现在循环外");
                }
                return 1;
            } else if (code instanceof Continue) {
                if (!canLoop) {
                    throw new IllegalArgumentException("continue 关键字不允许出现在循环外");
                }
                return 2;
            } else if (code instanceof Return) {
                return 3;
            }
        }
        return 0;
    }

    static CompiledScript load(DataInputStream dataInputStream) throws IOException {
        CompiledScript compiledScript = new CompiledScript();
        // Reads the statement count, then one type tag per statement; branch and loop bodies are
        // read by recursive calls, so the stream must match the layout save writes exactly.
        for (int index = 0, size = dataInputStream.readInt(); index < size; index++) {
            int type = dataInputStream.readInt();
            // An unrecognised tag adds no statement and reads no further bytes.
            switch (type) {
                case METHOD:
                    String name = dataInputStream.readUTF();
                    Argument[] arguments = new Argument[dataInputStream.readInt()];
                    for (int argumentIndex = 0; argumentIndex < arguments.length; argumentIndex++) {
                        // Each argument is stored as its flag and its already-unquoted value, so
                        // the two-value constructor rebuilds it without stripping quotes a second
                        // time.
                        arguments[argumentIndex] = new Argument(dataInputStream.readBoolean(), dataInputStream.readUTF());
                    }
                    compiledScript.addCompiledCode(new MethodModel(name, arguments));
                    break;
                case BRANCH:
                    Branch branch = new Branch();
                    // Conditions are read before bodies, and the two counts may differ by one when
                    // the chain has a trailing else.
                    for (int conditionIndex = 0, conditionSize = dataInputStream.readInt(); conditionIndex < conditionSize; conditionIndex++) {
                        branch.conditions.add(dataInputStream.readUTF());
                    }
                    for (int branchIndex = 0, branchSize = dataInputStream.readInt(); branchIndex < branchSize; branchIndex++) {
                        branch.branches.add(load(dataInputStream));
                    }
                    compiledScript.addCompiledCode(branch);
                    break;
                case LOOP:
                    // The loop condition is read before its body, in the same order save writes
                    // them.
                    compiledScript.addCompiledCode(new Loop(dataInputStream.readUTF(), load(dataInputStream)));
                    break;
                case BREAK:
                    // Break, Continue and Return carry no data, and each reuses one shared
                    // instance.
                    compiledScript.addCompiledCode(Break.INSTANCE);
                    break;
                case CONTINUE:
                    compiledScript.addCompiledCode(Continue.INSTANCE);
                    break;
                case RETURN:
                    compiledScript.addCompiledCode(Return.INSTANCE);
                    break;
            }
        }
        return compiledScript;
    }

    public static CompiledScript loadCompiledTeaCode(InputStream inputStream) throws IOException {
        DataInputStream dataInputStream = null;
        // A stream that is already a DataInputStream is used directly; any other stream is
        // wrapped.
        if (inputStream instanceof DataInputStream) {
            dataInputStream = (DataInputStream) inputStream;
        } else {
            dataInputStream = new DataInputStream(inputStream);
        }
        try {
            // The header is the chars T, e, a, each read as two bytes to match writeChars,
            // followed by format version 2 as an int; the && chain stops at the first mismatch and
            // the method returns null.
            if (dataInputStream.readChar() == 'T'
                    && dataInputStream.readChar() == 'e'
                    && dataInputStream.readChar() == 'a'
                    && dataInputStream.readInt() == 2) {
                // The rest of the stream is the gzip body, and closing this reader also closes the
                // stream beneath it.
                try (DataInputStream gzipInputStream = new DataInputStream(new GZIPInputStream(dataInputStream))) {
                    return load(gzipInputStream);
                }
            } else {
                return null;
            }
        } finally {
            // The given stream is closed on every path, including a header mismatch and an
            // exception.
            if (dataInputStream != null) {
                dataInputStream.close();
            }
        }
    }

    /**
     * Writes the statement count, then each statement as load reads it.
     */
    static void save(CompiledScript compiledScript, DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(compiledScript.compiledCode.size());
        for (Object code : compiledScript.compiledCode) {
            if (code instanceof MethodModel) {
                MethodModel methodModel = (MethodModel) code;
                dataOutputStream.writeInt(METHOD);
                dataOutputStream.writeUTF(methodModel.name);
                dataOutputStream.writeInt(methodModel.arguments.length);
                for (Argument argument : methodModel.arguments) {
                    // Each argument is written as its isString flag followed by its stored value,
                    // in the order load reads them.
                    dataOutputStream.writeBoolean(argument.isString);
                    dataOutputStream.writeUTF(argument.value);
                }
            } else if (code instanceof Branch) {
                Branch branch = (Branch) code;
                dataOutputStream.writeInt(BRANCH);
                // Both counts are written because a branch can have one more body than it has
                // conditions.
                dataOutputStream.writeInt(branch.conditions.size());
                for (String condition : branch.conditions) {
                    dataOutputStream.writeUTF(condition);
                }
                dataOutputStream.writeInt(branch.branches.size());
                for (CompiledScript body : branch.branches) {
                    save(body, dataOutputStream);
                }
            } else if (code instanceof Loop) {
                Loop loop = (Loop) code;
                dataOutputStream.writeInt(LOOP);
                dataOutputStream.writeUTF(loop.condition);
                save(loop.compiledScript, dataOutputStream);
            } else {
                // Any element that is not a MethodModel, Branch, Loop, Break or Continue is
                // written with the RETURN tag.
                dataOutputStream.writeInt(code instanceof Break ? BREAK : code instanceof Continue ? CONTINUE : RETURN);
            }
        }
    }

    /**
     * Writes what loadCompiledTeaCode reads: the header, then the script in one gzip body. A null
     * script (blank source) is written as an empty one, since a null asset never finishes loading.
     */
    public static void saveCompiledTeaCode(CompiledScript compiledScript, OutputStream outputStream) throws IOException {
        // The header is written uncompressed so that loadCompiledTeaCode can check it before it
        // opens the gzip body.
        DataOutputStream header = new DataOutputStream(outputStream);
        header.writeChars("Tea");
        header.writeInt(2);
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(header);
        DataOutputStream dataOutputStream = new DataOutputStream(gzipOutputStream);
        save(compiledScript == null ? new CompiledScript() : compiledScript, dataOutputStream);
        dataOutputStream.flush();
        // finish writes the gzip trailer without closing the caller's stream, and the header flush
        // then pushes every byte out.
        gzipOutputStream.finish();
        header.flush();
    }

    void addCompiledCode(Object compiledCode) {
        // Null statements are dropped, so the list never contains null.
        if (compiledCode != null) {
            this.compiledCode.add(compiledCode);
        }
    }

    boolean isEmpty() {
        return compiledCode.size() == 0;
    }
}
