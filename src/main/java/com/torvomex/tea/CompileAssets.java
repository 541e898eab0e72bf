/*
 * Lists the script sources first, then compiles each one in turn and writes its binary form to a
 * ct folder beside it. The build stops at the first source that fails to compile.
 */
package com.torvomex.tea;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step: compiles every jiaoben/&lt;topic&gt;/&lt;Name&gt;.tea under the given assets folder into
 * jiaoben/&lt;topic&gt;/ct/&lt;Name&gt;.ct.
 */
public final class CompileAssets {

    public static void main(String[] args) throws IOException {
        Path jiaoben = Paths.get(args.length > 0 ? args[0] : "assets", "jiaoben");
        if (!Files.isDirectory(jiaoben)) {
            // Without a jiaoben folder there is nothing to build, so the method returns quietly.
            return;
        }
        List<Path> sources;
        // Depth 2 reaches files directly in jiaoben and one folder below. The list is complete
        // before any ct folder is created.
        try (Stream<Path> stream = Files.walk(jiaoben, 2)) {
            sources = stream.filter(path -> path.toString().endsWith(".tea")).collect(Collectors.toList());
        }
        for (Path source : sources) {
            String name = source.getFileName().toString();
            // Strips the four-character ".tea" ending, so jiaoben/a/X.tea becomes
            // jiaoben/a/ct/X.ct.
            Path target = source.resolveSibling("ct").resolve(name.substring(0, name.length() - 4) + ".ct");
            CompiledScript compiledScript;
            try {
                compiledScript = TeaCompiler.compile(new String(Files.readAllBytes(source), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ex) {
                // Rethrown with the source path so the message names the failing file. Outputs
                // already written stay in place.
                throw new IllegalArgumentException(source + ": " + ex.getMessage(), ex);
            }
            Files.createDirectories(target.getParent());
            try (OutputStream outputStream = Files.newOutputStream(target)) {
                CompiledScript.saveCompiledTeaCode(compiledScript, outputStream);
            }
        }
    }

    private CompileAssets() {
    }
}
