package com.torvomex.tea;

/**
 * 该对象是 Tea 标准库 <em>log</em> 方法的具体实现对象。
 */
public final class Log implements Method {

	/**
	 * 获取该方法的名称。
	 */
	@Override
	public String getName() {
		return "log";
	}

	/**
	 * 执行该标准库 <em>log</em> 方法。
	 */
	@Override
	public double invoke(Argument[] argument, ExpressionParser expressionParser,
			TeaProcessor processor, Object extra) throws IllegalArgumentException {
		// 检查参数数量
		if (argument.length != 1) {
			// Takes exactly one argument. A string literal is printed from its value; anything
			// else is evaluated as a number first.
			throw new IllegalArgumentException("log(String str)方法参数数量不正确");
		}

		if (argument[0].isString) {
			// 在命令行中输出 log 信息
			System.out.println("Tea:log： " + argument[0].value);
		} else {
			// 在命令行中输出 log 信息
			System.out.println("Tea:log： "
					+ Double.toString(argument[0].getDoubleValue(expressionParser, processor, extra)));
		}

		// Always returns 0; the call is used only for its output.
		return 0;
	}
}
