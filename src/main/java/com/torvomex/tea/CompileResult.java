/*
 * Groups three final values so one call can return them together; none can change after
 * construction.
 */
package com.torvomex.tea;

/**
 * 编译一段代码块的结果：脚本、结束位置和到达的行号。
 */
final class CompileResult {
   final CompiledScript compiledScript;
   final int offset;
   final int line;

   CompileResult(final CompiledScript compiledScript, final int offset, final int line){
      this.compiledScript = compiledScript;
      this.offset = offset;
      this.line = line;
   }
}
