package com.torvomex.tea;

/**
 * 循环体是 Tea 脚本语言中保存 While 循环判断语句与脚本块的对象。
 */
final class Loop {
	/** 循环条件判断语句 */
	final String condition;
	/** 循环运行脚本 */
	final CompiledScript compiledScript;

	/** 生成并初始化循环体对象 */
	Loop(String condition, CompiledScript compiledScript) {
		// The condition is kept as unevaluated expression text.
		this.condition = condition;
		this.compiledScript = compiledScript;
	}
}
