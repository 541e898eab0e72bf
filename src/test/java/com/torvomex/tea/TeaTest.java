/*
 * Tests for the tea scripting pieces: TeaCompiler turns source text into a CompiledScript,
 * TeaProcessor runs it, and ExpressionParser evaluates the bracketed variables and operators
 * inside it. Output is observed through REC, a script-callable method that writes into the
 * StringBuilder passed as execute's argument, so a whole run collapses to one string. The same
 * loop script is also compiled to a .ct file by the CompileAssets driver, saved and reloaded with
 * CompiledScript, and loaded through ScriptLoader by an AssetManager. Every path must yield the
 * same output.
 */
package com.torvomex.tea;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.AbsoluteFileHandleResolver;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.jalnetor.myclass.ScriptLoader;

public class TeaTest {

    /** rec(...) appends each argument (strings as text, others evaluated) to the callback StringBuilder. */
    static final Method REC = new Method() {
        @Override
        public String getName() {
            // Scripts call this method by this name, as in rec(...).
            return "rec";
        }

        @Override
        public double invoke(Argument[] arguments, ExpressionParser expressionParser, TeaProcessor teaProcessor, Object argument) {
            // The argument is whatever was passed as execute's second parameter. run passes a
            // StringBuilder, so this method only works in scripts run that way.
            StringBuilder out = (StringBuilder) argument;
            for (Argument a : arguments) {
                // String arguments are appended as they are; any other argument is evaluated and
                // truncated to int. For example [i] * 2 with i = 7 appends "14".
                out.append(a.isString ? a.value : String.valueOf((int) a.getDoubleValue(expressionParser, teaProcessor, argument)));
            }
            // Each call ends with ';', so rec("five", [i]) with i = 5 appends "five5;".
            out.append(';');
            return 0;
        }
    };

    /**
     * Trace: i steps 1, 2, … ; i = 2 skips the output, i = 5 takes the "five" branch, and i = 7
     * breaks the loop. That gives 1;3;4;five5;6; and then end14;. The return stops the script
     * before rec("never").
     */
    static final String LOOP_SCRIPT = "// counts to 7\n/* block\n comment */\nputVar(\"i\", 0);\n"
            + "while ([i] < 10) {\n  putVar(\"i\", [i] + 1);\n  if ([i] == 2) { continue; }\n"
            + "  else if ([i] == 5) { rec(\"five\", [i]); }\n  else if ([i] > 6) { break; }\n  else { rec([i]); }\n}\n"
            + "rec(\"end\", [i] * 2);\nreturn;\nrec(\"never\");\n";

    static String run(CompiledScript script) {
        // A fresh processor is used for each run, so variables never carry over between runs.
        TeaProcessor processor = new TeaProcessor();
        processor.putMethod(REC);
        StringBuilder out = new StringBuilder();
        processor.execute(script, out);
        return out.toString();
    }

    @Test
    public void compilesAndRunsStatementsWithCallerMethodAndCallback() {
        assertEquals("1;3;4;five5;6;end14;", run(TeaCompiler.compile(LOOP_SCRIPT)));
        // A script that holds only a comment compiles to null rather than to an empty script.
        assertNull(TeaCompiler.compile(" // only a comment\n"));
        // Two block comments back to back and a line comment are all stripped, leaving only the
        // single call.
        assertEquals("1;", run(TeaCompiler.compile("/* a *//* b */// c\nrec(1);")));
    }

    @Test
    public void syntaxErrorNamesItsLine() {
        String[] bad = {"rec(1);\n\nrec(2)\nrec(3);", "rec(1);\nbreak;", "rec(1);\nelse { rec(2); }", "rec(1);\nrec(1 +);"};
        String[] line = {"行 4 ", "行 2 ", "行 2 ", "行 2 "};
        for (int i = 0; i < bad.length; i++) {
            try {
                TeaCompiler.compile(bad[i]);
                fail(bad[i]);
            } catch (IllegalArgumentException ex) {
                // The message starts with 行, then the line number and a space.
                assertTrue(ex.getMessage(), ex.getMessage().startsWith(line[i]));
            }
        }
    }

    @Test
    public void evaluatesExpressions() {
        ExpressionParser parser = new ExpressionParser();
        parser.putVariable("x", 6);
        // Traces with x = 6: 1+6-(8/4%3 = 2) = 5, 3*-6 = -18, !0*10 + ~5 = 10 - 6 = 4, 2+5+7 = 14,
        // 16>>2 = 4, and max(3, 2)+1 = 4. The shift -16>>>60 keeps only the top four set bits,
        // which gives 15.
        String[] expressions = {"1+2*3-8/4%3", "(1+2)*-[x]", "[x]==6 && 2!=3 || 0", "(1<2)+(2<=2)+(3>4)+(4>=5)",
                "!0*10 + ~5", "(6&3) + (6^3) + (6|3)", "1<<4>>2", "-16>>>60", "max(abs(-3), min(2, [x])) + 1", "\n -[x]+1"};
        double[] values = {5, -18, 1, 2, 4, 14, 4, 15, 4, -5};
        for (int i = 0; i < expressions.length; i++) {
            assertEquals(expressions[i], values[i], parser.eval(expressions[i], null), 0);
        }
        for (String invalid : new String[]{"(1+2", "1!2", "1+2)", "1 2", "[y]+1", "nope(1)"}) {
            // unknown variables and methods pass the syntax check but fail when evaluated
            assertEquals(invalid, invalid.matches(".*[a-z].*"), parser.isValid(invalid));
            try {
                parser.eval(invalid, null);
                fail(invalid);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void builtInMethods() {
        TeaProcessor processor = new TeaProcessor();
        // Expected values: a = 2.5 + 4 + 1 = 7.5, h = 31, r sums to 5, and d = 1 + 0, because zz
        // is never defined. null is passed as the argument because no rec call is made.
        processor.execute(TeaCompiler.compile("putVar(\"a\", abs(-2.5) + max(1, 4) + min(1, 4));\n"
                + "putVar(\"h\", parseHexString(\"0x1F\"));\nputVar(\"r\", random(3, 3) + random(0) + random(100) + (random() >= 0));\n"
                + "putVar(\"t\", currentTimeMillis() > 0);\nputVar(\"d\", defined(\"a\") + defined(\"zz\"));\n"
                + "delVar(\"t\");\nlog(\"done\");\nlog([a]);"), null);
        assertEquals(7.5, processor.getVariableDoubleValue("a"), 0);
        assertEquals(31, processor.getVariableDoubleValue("h"), 0);
        assertEquals(5, processor.getVariableDoubleValue("r"), 0);
        assertEquals(1, processor.getVariableDoubleValue("d"), 0);
        assertFalse(processor.definedVariable("t"));
        // clearVars empties the processor's variables, so the count afterwards is 0.
        processor.execute(TeaCompiler.compile("clearVars();"), null);
        assertEquals(0, processor.getVariableCount());
    }

    @Test
    public void buildDriverWritesCtThatLoadsBack() throws Exception {
        Path assets = Files.createTempDirectory("tea");
        Path source = assets.resolve("jiaoben/t/Loop.tea");
        Files.createDirectories(source.getParent());
        Files.write(source, LOOP_SCRIPT.getBytes(StandardCharsets.UTF_8));
        Files.write(source.resolveSibling("Empty.tea"), "/* nothing */".getBytes(StandardCharsets.UTF_8));
        // The driver compiles each .tea file under jiaoben/t into ct/<name>.ct beside it.
        CompileAssets.main(new String[]{assets.toString()});
        byte[] ct = Files.readAllBytes(source.resolveSibling("ct/Loop.ct"));
        assertEquals("1;3;4;five5;6;end14;", run(CompiledScript.loadCompiledTeaCode(new ByteArrayInputStream(ct))));
        ByteArrayOutputStream again = new ByteArrayOutputStream();
        CompiledScript.saveCompiledTeaCode(CompiledScript.loadCompiledTeaCode(new ByteArrayInputStream(ct)), again);
        // Saving a loaded script reproduces the file byte for byte.
        assertArrayEquals(ct, again.toByteArray());
        // A file with only a comment still yields a .ct file, and it loads as an empty script
        // rather than null.
        CompiledScript empty = CompiledScript.loadCompiledTeaCode(Files.newInputStream(source.resolveSibling("ct/Empty.ct")));
        assertTrue(empty.isEmpty());
    }

    @Test
    public void scriptLoaderLoadsCtAsAsset() throws Exception {
        Path ct = Files.createTempFile("tea", ".ct");
        try (java.io.OutputStream out = Files.newOutputStream(ct)) {
            CompiledScript.saveCompiledTeaCode(TeaCompiler.compile(LOOP_SCRIPT), out);
        }
        // Gdx.files is set only if missing, so a value left by another test is kept.
        if (Gdx.files == null) {
            Gdx.files = new HeadlessFiles();
        }
        // An absolute resolver is needed because the temp file's path is absolute.
        AbsoluteFileHandleResolver resolver = new AbsoluteFileHandleResolver();
        AssetManager assetManager = new AssetManager(resolver);
        assetManager.setLoader(CompiledScript.class, new ScriptLoader(resolver));
        assetManager.load(ct.toString(), CompiledScript.class);
        // Blocks until ScriptLoader has produced the script, so the get below finds it.
        assetManager.finishLoading();
        assertEquals("1;3;4;five5;6;end14;", run(assetManager.get(ct.toString(), CompiledScript.class)));
        assetManager.dispose();
    }
}
