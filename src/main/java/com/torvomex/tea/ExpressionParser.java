package com.torvomex.tea;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

/**
 * 表达式解释器是实现 Tea 语言中的数值处理与逻辑判断的主要模块。
 * 所有 Tea 表达式均由此直接或间接解释，因此该对象的运行速度直接影响脚本的运行速度。<br>
 * 此对象可独立地用于对数学表达式或逻辑表达式进行解释和运算。
 * <p>
 * 
 * 此对象仅提供了“平衡大/小括号，运算符”最基础的语法检查。在运行中可能发生的变量未初始化、
 * 调用了未定义的方法等情况，有可能在初次执行到该环节时才报错。因此对于编写的脚本的健壮性以及正确性应当使用各种测试数据大量测试。
 * <p>
 * 
 * <strong>警告：</strong>该对象的所有方法均不是线程安全的。
 */
public final class ExpressionParser {
	/** 存放所有操作符。 */
	private static final Operator[] OPERATORS = new Operator[23];
	/**
	 * Variable references are written as "[name]" inside an operand and are replaced by their
	 * stored text before the operand is parsed as a number.
	 */
	private static final String OPEN_VARIABLE = "[";
	private static final String CLOSED_VARIABLE = "]";

	/** 长度为零的全局常量数组，当标准库中的方法没有参数时用此数组代替。 */
	static final Argument[] NO_PARAMETERS = new Argument[0];

	// 初始化 OPERATORS
	static {
		// Order matters: getNextOperator takes the first symbol in this array that matches at a
		// position. A longer symbol must come before any one-character symbol that is its prefix,
		// e.g. "<=" (11) before "<" (12) and ">=" (13) before ">" (14).
		OPERATORS[0] = new OpenParentheses();
		OPERATORS[1] = new ClosedParentheses();
		OPERATORS[2] = new UnsignedRightShift();
		OPERATORS[3] = new SignedLeftShift();
		OPERATORS[4] = new SignedRightShift();
		OPERATORS[5] = new Addition();
		OPERATORS[6] = new Subtraction();
		OPERATORS[7] = new Multiplication();
		OPERATORS[8] = new Division();
		OPERATORS[9] = new Equality();
		OPERATORS[10] = new NotEqual();
		OPERATORS[11] = new LessThanOrEqualTo();
		OPERATORS[12] = new LessThan();
		OPERATORS[13] = new GreaterThanOrEqualTo();
		OPERATORS[14] = new GreaterThan();
		OPERATORS[15] = new LogicalAnd();
		OPERATORS[16] = new LogicalOr();
		OPERATORS[17] = new LogicalNegation();
		OPERATORS[18] = new Modulus();
		OPERATORS[19] = new BitwiseAnd();
		OPERATORS[20] = new BitwiseExclusiveOr();
		OPERATORS[21] = new BitwiseInclusiveOr();
		OPERATORS[22] = new UnaryBitwiseComplement();
	}

	/**
	 * 查找表达式中的下一个有效操作符
	 */
	private static NextOperator getNextOperator(String str, int offset) {
		// 获取表达式长度
		final int strLength = str.length();
		// 遍历索引
		int j;
		// 遍历操作符库的索引
		int i;
		// 要检查的对象
		Object obj;

		// 遍历表达式中每一个字符
		j = offset;
		// At each position the symbols are tried in OPERATORS order and the first match wins; a
		// multi-character symbol must match exactly, starting at j.
		while (j < strLength) {
			// 遍历所有已定义的操作符
			for (i = 0; i < OPERATORS.length; i++) {
				// 获取当前正匹配的操作符
				obj = OPERATORS[i];
				// 该操作符是否为不止一位字符的操作符
				if (((Operator) obj).symbol.length() > 1) {
					// 在当前表达式中是否有该操作符，如有，在什么位置
					if (str.indexOf(((Operator) obj).symbol, j) == j) {
						// 返回当前位置上的操作符
						return new NextOperator((Operator) obj, j);
					}
				} else if (str.charAt(j) == ((Operator) obj).symbol.charAt(0)) { // 该操作符是否当前位置上的操作符
					// 返回当前位置上的操作符
					return new NextOperator((Operator) obj, j);
				}
			}
			// 进入下一次循环
			j++;
		}
		// Null means no operator from offset to the end, so the rest is a single operand.
		return null;
	}

	/**
	 * 遍历 <code>operatorStack</code>、<code>operandStack</code> 取得计算结果。<br>
	 * <strong>注意：</strong> 该方法只能在表达式分析完毕之后调用一次。
	 */
	private static double getResult(ExpressionParser expressionParser, boolean checkOnly) {
		// 表达式计算结果
		double result;
		// 从 operandStack 中取出的待处理对象
		Object obj;

		// 遍历 operatorStack 以构造二叉树
		while (expressionParser.operatorStack.size() > 0) {
			// 以操作数与操作符构造二叉树并压入 operandStack 供下一个操作符生成新的二叉树
			processTree(expressionParser);
		}

		// 如果 operandStack 结果不是1个元素，则表达式语法不正确
		if (expressionParser.operandStack.size() != 1) {
			// Once the operator stack is drained, a well-formed expression leaves exactly one
			// operand. None, as for an empty or all-blank expression, or more than one is a syntax
			// error.
			invalid();
		}

		// 取得计算结果
		obj = expressionParser.operandStack.pop();
		// The remaining item is a tree, a plain operand or a method call; these branches mirror
		// the operand handling in ExpressionTree.eval.
		if (obj instanceof ExpressionTree) {
			result = ((ExpressionTree) obj).eval(checkOnly);
		} else if (obj instanceof ExpressionOperand) {
			// 临时存放二叉树操作数
			final ExpressionOperand expressionOperand = (ExpressionOperand) obj;
			// Variables are substituted as text first, e.g. "[x]" with x stored as "3.0" becomes
			// "3.0"; a non-numeric operand makes parseDouble throw NumberFormatException.
			result = Double.parseDouble(
					replaceVariables(expressionParser, expressionOperand.value, checkOnly));
			if (expressionOperand.unaryOperator != null) {
				// In syntax-check mode (checkOnly) unary results are forced to 0 instead of
				// being computed.
				if (checkOnly) {
					result = 0;
				} else {
					result = expressionOperand.unaryOperator.eval(result);
				}
			}
		} else if (obj instanceof ParsedMethod) {
			final ParsedMethod parsedMethod = (ParsedMethod) obj;
			// 运行方法
			if (checkOnly) {
				// In syntax-check mode the method was never looked up and is null, so it must not
				// be invoked; the call counts as 0.
				result = 0;
			} else {
				// Arguments are split from the raw text on every evaluation; the method receives
				// this parser and the current processor and extra.
				result = parsedMethod.method.invoke(processNestedMethods(parsedMethod.arguments), expressionParser,
						expressionParser.processor, expressionParser.extra);
			}
			if (parsedMethod.unaryOperator != null) {
				if (checkOnly) {
					result = 0;
				} else {
					result = parsedMethod.unaryOperator.eval(result);
				}
			}
		} else {
			// Only for definite assignment; invalid() always throws.
			result = 0;
			invalid();
		}

		// 返回表达式值
		return result;
	}

	/** 表达式语法错误时抛出 <code>IllegalArgumentException</code>。 */
	static void invalid() {
		// Always throws, so code after a call to it runs only for the compiler's sake.
		throw new IllegalArgumentException("表达式错误");
	}

	/** 判断一个字符串是否为字面量，如是，返回真值，否返回假值。 */
	static boolean isString(String str) {
		// 前一个字符
		char previous = 0;
		// 当前字符
		char c = 0;
		// 引号数量
		int quoteCount = 0;
		// 表达式长度
		final int strLength = str.length();

		// 遍历字符串查找引号数量
		for (int i = 0; i < strLength; i++) {
			// True only for exactly two unescaped quotes, one first and one last: "\"ab\"" is a
			// string, "\"a\"+\"b\"" is not. A quote directly after a backslash is not counted.
			// Empty input returns false without reaching charAt, because quoteCount == 2 fails first.
			previous = c;
			c = str.charAt(i);
			// 如果是非转义的引号
			if (c == '"' && previous != '\\') {
				// 累加计数
				quoteCount++;
			}
		}

		// 确定引号数量为2，并且字符串以引号开头并以引号结尾
		return quoteCount == 2 && str.charAt(0) == '"' && str.charAt(str.length() - 1) == '"';
	}

	/**
	 * 分析表达式，建立二叉树
	 */
	private static void parse(ExpressionParser expressionParser, String expression,
			boolean checkOnly) {
		// 表达式长度
		final int expressionLength;
		// 表达式偏移
		int offset;
		// 当前字符
		char nextCharacter;
		// 下一个操作符
		NextOperator nextOperator;
		// 操作符是否紧邻在操作数之后
		boolean operatorSucceedNumber;
		// 操作符是否紧邻在操作符之后
		boolean operatorSucceedOperator;
		// 待作用于下一个操作数的单目运算符
		Operator unaryOperator;

		// 初始化变量
		unaryOperator = null;
		// operatorSucceedNumber: the last token was an operand, so a following "(" starts a method
		// call. operatorSucceedOperator: the last token was an operator, so a unary symbol here
		// applies to the next operand.
		operatorSucceedNumber = false;
		operatorSucceedOperator = false;
		// 获取表达式长度
		expressionLength = expression.length();
		// 设置比较头
		offset = 0;

		while (offset < expressionLength) {
			// 获取当前字符
			nextCharacter = expression.charAt(offset);
			// 跳过无用的换行符、空格、制表符
			if (nextCharacter <= 32) {
				// Every character up to 32 (space, tab, newline and other control characters) is
				// skipped between tokens.
				offset++;
				continue;
			}

			// 查找下一个操作符的位置
			nextOperator = getNextOperator(expression, offset);

			// 如果当前表达式中已经没有操作符了
			if (nextOperator == null) {
				// 处理作为操作符右值的操作数
				processOperand(expression, offset, -1, expressionParser.operandStack, unaryOperator);
				// 跳出循环开始计算表达式结果
				break;
			}

			// 如果操作符位置在当前位置之后
			if (nextOperator.offset > offset) {
				// 获取方法名及操作数
				offset = processOperand(expression, offset, nextOperator.offset, expressionParser.operandStack,
						unaryOperator);
				// 设置上一个字符是操作数
				operatorSucceedNumber = true;
				// 设置上一个字符不是操作符
				operatorSucceedOperator = false;
				// The pending unary operator went onto this operand and is now consumed.
				unaryOperator = null;
				continue;
			} else if (nextOperator.operator.isUnary
					&& (operatorSucceedOperator || !operatorSucceedNumber)) {
				// A unary symbol counts as unary only before the first operand (after any leading
				// blanks) or right after another operator; anywhere else it falls through and is
				// handled as a binary operator.
				offset = nextOperator.offset + nextOperator.operator.symbol.length();
				// Only one pending unary operator is allowed, so "!!a" is rejected.
				if (unaryOperator == null) {
					unaryOperator = nextOperator.operator;
				} else {
					invalid();
				}
			} else {
				// 对于操作数位于操作符后面的情况，调用方法处理
				if (operatorSucceedNumber) {
					// 如果当前操作符是 “(”，则说明是个方法调用
					if (nextOperator.operator instanceof OpenParentheses) {
						// 跳过方法调用语句，得到与之匹配的 “)”
						nextOperator = processMethod(
								expressionParser, expression, nextOperator.offset, checkOnly);
						// Skip past the matching ")" of the call; the call itself is already on
						// the operand stack as a ParsedMethod.
						offset = nextOperator.offset + nextOperator.operator.symbol.length();
						// 从现在的操作符抽取下一个操作符
						nextOperator = getNextOperator(expression, offset);
					} else if (nextOperator.operator instanceof ClosedParentheses) {
						offset = nextOperator.offset;
					} else {
						offset = nextOperator.offset;
					}
				} else {
					offset = nextOperator.offset;
				}

				// 如果该操作符后已无其它操作符
				if (nextOperator == null) {
					// 遍历剩余表达式
					while (offset < expressionLength) {
						// 如果剩余表达式中安全字符（换行符、空格、制表符）
						if (expression.charAt(offset) <= ' ') {
							// 进入下一次循环
							offset++;
						} else {
							// 让其报错，此处只有唯一的可能性
							invalid();
						}
					}
					// Reached only when a method call ends the expression; any non-blank text
					// after its ")" is an error.
					return;
				}

				// 处理该操作符并跳到其后
				offset = processOperator(expressionParser, expression, nextOperator.offset,
						nextOperator.operator, operatorSucceedNumber, unaryOperator);
				// The pending unary operator went with the operator; for "(" it is applied to the
				// group's result when the matching ")" is processed.
				unaryOperator = null;
			}

			// 判断操作符是否为括弧
			if (!(nextOperator.operator instanceof ClosedParentheses)) {
				// A ")" leaves both flags unchanged, so after "(a)" the parser still counts as
				// having just seen an operand, and the next operator is read as binary.
				operatorSucceedNumber = false;
				// 设置操作符紧邻在操作符之后
				operatorSucceedOperator = true;
			}
		}
	}

	/** 查找当前方法的直角括弧，并将该方法调用压入操作数堆栈。 */
	private static NextOperator processMethod(ExpressionParser expressionParser, String expression, int offset,
			boolean checkOnly) {
		// 方法名操作数
		Object obj;
		// 表达式临时变量
		NextOperator nextOperator = null;
		// 缺少匹配的直角括弧的左部括弧数量
		int willCloseCount = 1;

		// Starts at the "(" after the method name with one open parenthesis. Nested "(" and ")"
		// change the count until i is at the matching ")"; running out of operators first is a
		// syntax error.
		int i = offset;
		// 循环直到找到相匹配的直角括弧为止
		while (willCloseCount > 0) {
			// 查找下一个操作符处在什么位置
			nextOperator = getNextOperator(expression, i + 1);
			// 如果已经没有可用的操作符
			if (nextOperator == null) {
				// 当前表达式错误
				invalid();
				// 返回空
				return null;
			}

			// 判断该可用操作符是否为直角括弧的前部匹配
			if (nextOperator.operator instanceof OpenParentheses) {
				// 对于方法中的多对直角括弧，增加次数
				willCloseCount++;
			} else if (nextOperator.operator instanceof ClosedParentheses) {
				// 对于方法中的多对直角括弧，递减次数
				willCloseCount--;
			}

			i = nextOperator.offset;
		}

		// 取出操作数对象
		obj = expressionParser.operandStack.pop();
		// The method name is the operand pushed just before "(", so it is popped and replaced by
		// the call, and its pending unary operator moves to the call. The argument text is stored
		// unparsed. In syntax-check mode the method is not looked up, so undefined method names
		// pass isValid.
		verifyName(((ExpressionOperand) obj).value);
		// 压入 operandStack
		expressionParser.operandStack.push(new ParsedMethod(!checkOnly ? expressionParser
				.getMethod(((ExpressionOperand) obj).value) : null, expression.substring(offset + 1,
				i).trim(), ((ExpressionOperand) obj).unaryOperator));

		// 返回与当前括弧相匹配的直角括弧
		return nextOperator;
	}

	/**
	 * 将输入的字符串表达式分割成参数数组，该方法用于将输入的参数字符串处理成更容易被标准库方法使用的参数。
	 * 
	 * @param str
	 *            待处理的符合 Tea 语言表达式语法的字符串。
	 * @return 该字符串中的每个部分经 Tea 处理后分别被保存在返回的参数对象的各个域中。
	 */
	static Argument[] processNestedMethods(String str) {
		// 返回的表达式参数数组
		Argument[] nestedParameters;

		// 如果参数字串长度大于零，将字串分割为参数
		if (str.length() > 0) {
			// 用于分割参数的分割器
			final ArgumentTokenizer argumentTokenizer = new ArgumentTokenizer(str);
			// 用于生成表达式参数数组
			ArrayList arrayList;
			// 下一个参数
			String nextArgument;
			// 管辖范围内的表达式参数
			Argument tmpNestedParameter;

			// Each argument is trimmed and wrapped in its own Argument, in source order.
			arrayList = new ArrayList();

			// 循环直到字串中的参数全部截取完毕为止
			while (argumentTokenizer.hasMoreTokens()) {
				// 从字串中截取下一个参数
				nextArgument = argumentTokenizer.nextToken().trim();
				// 生成当前管辖范围的参数
				tmpNestedParameter = new Argument(nextArgument);
				// 将该参数对象加入动态数组
				arrayList.add(tmpNestedParameter);
			}

			// 用于处理当前参数的参数
			nestedParameters = new Argument[arrayList.size()];

			// 将动态数组中的所有参数拷贝到返回的静态数组中
			for (int i = 0; i < nestedParameters.length; i++) {
				nestedParameters[i] = (Argument) arrayList.get(i);
			}

		} else {
			// 用于处理当前参数的参数
			nestedParameters = NO_PARAMETERS;
		}

		// An empty argument string, as in "f()", gives the shared zero-length NO_PARAMETERS.
		return nestedParameters;
	}

	/** 处理 <code>operand</code>。 */
	private static int processOperand(String expression, int offset, int endOffset,
			Stack<Object> operandStack, Operator unaryOperator) {
		// 临时字符串
		String tmpStr;

		// 取得操作数
		if (endOffset == -1) {
			// An endOffset of -1 means the operand runs to the end; the returned offset is then
			// the expression length.
			tmpStr = expression.substring(offset).trim();
			// 设置表达式偏移位置
			endOffset = expression.length();
		} else {
			// 找到该操作之前的非空格数字并保存
			tmpStr = expression.substring(offset, endOffset).trim();
		}

		// 操作数为空时表达式语法不正确
		if (tmpStr.length() == 0) {
			invalid();
		}

		// 压入 operandStack
		operandStack.push(new ExpressionOperand(tmpStr, unaryOperator));

		return endOffset;
	}

	/**
	 * 处理 <code>operator</code>。
	 */
	private static int processOperator(ExpressionParser expressionParser, String expression,
			int offset, Operator operator, boolean operatorSucceedNumber, Operator unaryOperator) {
		// 判断操作符是否为括弧
		if (operator instanceof OpenParentheses) {
			// 压入操作符堆栈
			expressionParser.operatorStack.push(new ExpressionOperator(operator, unaryOperator));
		} else if (operator instanceof ClosedParentheses) {
			// 取出当前已使用操作符集中的最后一个操作符
			ExpressionOperator expressionOperator = null;
			// 取得当前已使用的操作符集中的最后一个操作符
			if (expressionParser.operatorStack.size() > 0) {
				// A ")" turns stacked operators into trees until the matching "(" is on top, then
				// discards that "("; an unmatched ")" is a syntax error.
				expressionOperator = expressionParser.operatorStack.peek();
			}
			// 循环直到得到与之匹配的括弧为止
			while (expressionOperator != null
					&& !(expressionOperator.operator instanceof OpenParentheses)) {
				// 以操作数与操作符构造二叉树并压入 operandStack 供下一个操作符生成新的二叉树
				processTree(expressionParser);

				if (expressionParser.operatorStack.size() > 0) {
					// 取得当前已使用的操作符集中的最后一个操作符
					expressionOperator = expressionParser.operatorStack.peek();
				} else {
					expressionOperator = null;
				}
			}

			// 如果没有应该出现的左部括弧
			if (expressionParser.operatorStack.isEmpty()) {
				// 表达式语法不正确
				invalid();
			}
			// 取得该关键字并将其弹出操作符堆栈
			expressionOperator = expressionParser.operatorStack.pop();
			// 如果该关键字不是左部括弧
			if (!(expressionOperator.operator instanceof OpenParentheses)) {
				// 表达式语法不正确
				invalid();
			}
			// 将括弧前的单目运算符作用于括弧内的运算结果
			if (expressionOperator.unaryOperator != null) {
				// A unary operator written before "(" applies to the group's result, e.g.
				// "!(a<b)". The result is wrapped in a tree with no right operand and no binary
				// operator.
				expressionParser.operandStack.push(new ExpressionTree(expressionParser,
						expressionParser.operandStack.pop(), null, null,
						expressionOperator.unaryOperator, expressionParser.processor,
						expressionParser.extra));
			}
		} else {
			// 如果操作符堆栈中已有操作符
			if (expressionParser.operatorStack.size() > 0) {
				// 取出当前已使用操作符集中的最后一个操作符
				ExpressionOperator expressionOperator = expressionParser.operatorStack
						.peek();

				// 如果操作符存在并且其优先级数值不大于新操作符的优先级数值
				while (expressionOperator != null
						&& expressionOperator.operator.precedence <= operator.precedence) {
					// 以操作数与操作符构造二叉树并压入 operandStack 供下一个操作符生成新的二叉树
					processTree(expressionParser);

					// 如果操作符库使用操作符存在
					if (expressionParser.operatorStack.size() > 0) {
						// 取得当前已使用的操作符集中的最后一个操作符
						expressionOperator = expressionParser.operatorStack
								.peek();
					} else {
						// A smaller precedence number binds tighter. Stacked operators whose
						// number is less than or equal to the new one's are reduced first, so
						// equal precedence groups left to right: "a<b>c" is "(a<b)>c", and
						// "a<b&&c" reduces "a<b" (6) before pushing "&&" (11).
						expressionOperator = null;
					}
				}
			}

			// 无条件将新操作符压入操作符堆栈
			expressionParser.operatorStack.push(new ExpressionOperator(operator, unaryOperator));
		}

		// 返回该操作符的下一位偏移地址
		return operator.symbol.length() + offset;
	}

	/**
	 * 以 <code>operandStack</code> 中的最后两个操作数与 <code>operatorStack</code> 顶部的操作符构造二叉树，
	 * 并将其压回 <code>operandStack</code>。
	 */
	private static void processTree(ExpressionParser expressionParser) {
		// 获取次级操作数
		final Object rightOperand = expressionParser.operandStack.size() > 0 ? expressionParser.operandStack
				.pop()
				: null;
		// 获取初级操作数
		final Object leftOperand = expressionParser.operandStack.size() > 0 ? expressionParser.operandStack
				.pop()
				: null;
		// 压入该二叉树
		expressionParser.operandStack.push(new ExpressionTree(expressionParser, leftOperand,
				rightOperand, expressionParser.operatorStack.pop().operator, null,
				expressionParser.processor, expressionParser.extra));
	}

	/**
	 * 将表达式中引用的变量 <code>[*]</code> 替换成数字值
	 */
	static String replaceVariables(ExpressionParser expressionParser, String str,
			boolean checkOnly) {
		// 变量左部括弧位置
		int i;
		// 变量右部括弧位置
		int j;
		// 变量名
		String variable;
		// 包含括弧的变量引用
		String reference;

		// 检测表达式中是否包含变量引用
		i = str.indexOf(OPEN_VARIABLE);
		// Each "[name]" found is checked with verifyName, and every occurrence of it in the string
		// is replaced; the search restarts at the first remaining "[". In syntax-check mode each
		// variable becomes "0", so undefined variables pass isValid.
		if (i != -1) {
			while (i >= 0) {
				if (i >= 0) {
					j = str.indexOf(CLOSED_VARIABLE, i + 1);
					// A "[" with no later "]" ends the loop; the check below then rejects the
					// leftover "[".
					if (j <= i) {
						break;
					}
					variable = str.substring(i + OPEN_VARIABLE.length(), j);
					verifyName(variable);
					reference = str.substring(i, j + CLOSED_VARIABLE.length());
					str = str.replace(reference, checkOnly ? "0"
							: expressionParser.getVariableValue(variable));
				}
				// 搜索该语句中下一个变量名的位置
				i = str.indexOf(OPEN_VARIABLE);
			}
			if (str.indexOf(OPEN_VARIABLE) != -1) {
				invalid();
			}
			// 返回替换变量后的新表达式
			return str;
		}

		// 返回表达式原始语句
		return str;
	}

	/**
	 * 检查变量名与方法名的规范。
	 * 
	 * @param name
	 *            待检测的名称。
	 */
	static void verifyName(String name) {
		// 查找非法字符的索引
		int invalidCharIndex;
		// 循环索引
		int i;
		// 字符串长度
		final int strLength;
		// 字符
		char c;

		// 确定名称是否为空
		if (name.length() == 0) {
			// Names must be non-empty, must not be a keyword, must be free of blanks and of , ; '
			// " { } [ ], must not start with a digit or "#", and must contain no operator symbol,
			// so "x>y" or "a&&b" is rejected.
			throw new IllegalArgumentException("变量名与方法名不能为空");
		}

		if (name.equals("if") || name.equals("else") || name.equals("while")
				|| name.equals("continue") || name.equals("break") || name.equals("return")) {
			throw new IllegalArgumentException("不能使用 if else while continue break return 作为变量名或方法名");
		}

		strLength = name.length();
		for (i = 0; i < strLength; i++) {
			c = name.charAt(i);
			// 确定名称是否没有包含空格
			if (c <= ' ') {
				throw new IllegalArgumentException("变量名与方法名不能包含空白符");
			}
		}

		// 在名称字串中检测是否包含了非法字符 ,;'"{}[]
		invalidCharIndex = name.indexOf(",");
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		invalidCharIndex = name.indexOf(';');
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		invalidCharIndex = name.indexOf('\'');
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		invalidCharIndex = name.indexOf('"');
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		invalidCharIndex = name.indexOf('{');
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		invalidCharIndex = name.indexOf('}');
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		invalidCharIndex = name.indexOf('[');
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		invalidCharIndex = name.indexOf(']');
		if (invalidCharIndex != -1) {
			throw new IllegalArgumentException("变量名与方法名不能包含 , ; ' \" { } [ ]");
		}

		// 验证首个字符是否为数字或 #
		c = name.charAt(0);
		if ((c >= '0' && c <= '9') || c == '#') {
			throw new IllegalArgumentException("变量名与方法名不能以数字开头与 # 开头");
		}

		// 检查名称中是否包含已定义的操作符
		for (i = 0; i < OPERATORS.length; i++) {
			// With every operator symbol excluded, getNextOperator can never split a name in the
			// middle.
			if (name.indexOf(OPERATORS[i].symbol) != -1) {
				throw new IllegalArgumentException("变量名与方法名不能包含已定义的操作符");
			}
		}
	}

	/** 存放当前对象所控制的所有方法，调用 <code>putMethod</code> 时操作该表项以添加新的方法。 */
	private Hashtable<String, Method> methods;
	/** 存放当前对象所控制的所有变量，调用 <code>putVariable</code> 时操作该表项以添加新的变量。 */
	private Hashtable<String, String> variables;
	/** 存放当前对象的所有未处理 <code>operand</code> 操作数。用于构造语法树。 */
	private Stack<Object> operandStack;
	/** 存放当前对象的所有未处理操作符。用于构造语法树。 */
	private Stack<ExpressionOperator> operatorStack;
	/** 当前运算所使用的 <code>TeaProcessor</code>，在调用 <code>eval</code> 时设置，并传递给被调用的方法。 */
	private TeaProcessor processor;
	/** 当前运算的附属对象，在调用 <code>eval</code> 时设置，并传递给被调用的方法。 */
	private Object extra;

	/**
	 * 标识当前表达式解释器是否正在运算。应对 <code>eval</code> 嵌套调用，
	 * 锁定时将以新建的表达式解释器进行运算。
	 */
	private boolean isLocked;

	/** 构造一个以默认值初始化的解释器。 */
	public ExpressionParser() {
		// Built-in methods go through putMethod, so their names must also pass verifyName.
		methods = new Hashtable<String, Method>();
		variables = new Hashtable<String, String>();
		operandStack = new Stack<Object>();
		operatorStack = new Stack<ExpressionOperator>();

		putMethod(new Abs());
		putMethod(new Max());
		putMethod(new Min());
		putMethod(new Random());
		putMethod(new CurrentTimeMillis());
		putMethod(new Defined());
		putMethod(new ParseHexString());
	}

	/**
	 * 构造一个以指定的表达式解释器值快速初始化的 <em>ExpressionParser</em>。
	 * 即该新的解释器将共享指定的 <code>parent</code> 的 <code>methods</code>、
	 * <code>variables</code>、<code>processor</code> 与 <code>extra</code>，
	 * 但使用独立的操作数与操作符堆栈。 <br>
	 * 在 <em>parent</em> 被锁定时，<code>eval</code> 与 <code>isValid</code> 将以此方法构造的新表达式解释器来运行当前表达式。
	 * 
	 * @param parent
	 *            被继承的主控表达式解释器。
	 */
	private ExpressionParser(ExpressionParser parent) {
		// The tables are shared by reference, so variables or methods added during a nested
		// evaluation are visible to the parent. Only the stacks are new, so a nested run cannot
		// disturb the parent's half-built trees.
		methods = parent.methods;
		variables = parent.variables;
		processor = parent.processor;
		extra = parent.extra;

		operandStack = new Stack<Object>();
		operatorStack = new Stack<ExpressionOperator>();
	}

	/** 清除所有由 <code>putVariable</code> 添加的变量。 */
	public void clearVariables() {
		variables.clear();
	}

	/**
	 * 确定指定的方法是否已定义，如是，返回真值，否返回假值
	 * 
	 * @param name
	 *            待检测的方法名称
	 */
	public boolean definedMethod(String name) {
		// 确定方法是否已定义
		return methods.containsKey(name);
	}

	/**
	 * 确定指定的变量是否已定义，如是，返回真值，否返回假值
	 * 
	 * @param name
	 *            待检测的变量名称
	 */
	public boolean definedVariable(String name) {
		// 确定变量是否已定义
		return variables.containsKey(name);
	}

	/**
	 * 运行并返回一个数学表达式。 <br>
	 * <strong>提示：</strong> 解释器可以嵌套调用，锁定时将以新建的解释器运行该表达式。
	 * 
	 * @param expression
	 *            待解释的表达式
	 * @param processor
	 *            指定处理器，其值将保存在该解释器的 <em>processor</em> 域中。
	 * @param extra
	 *            附属对象，其值将保存在该解释器的 <em>extra</em> 域中。
	 */
	double eval(String expression, TeaProcessor processor, Object extra)
			throws IllegalArgumentException {
		// 表达式值
		double result;

		result = 0;

		// 如果已锁定，以表达式解释器自身新建一个表达式解释器
		if (isLocked) {
			// 嵌套处理环境
			final ExpressionParser expressionParser = new ExpressionParser(this);
			// The parser stays locked while a method invoked from getResult calls back into eval;
			// the nested run gets its own stacks.
			result = expressionParser.eval(expression, processor, extra);
		} else {
			// Set before the try so the finally always clears it, even when parsing throws.
			isLocked = true;
			try {
				// 指定处理器
				this.processor = processor;
				// 指定负载
				this.extra = extra;

				// 分析表达式，建立二叉树
				parse(this, expression, false);
				// 遍历 operatorStack、operandStack 取得计算结果
				result = getResult(this, false);
			} catch (NumberFormatException e) {
				// NumberFormatException extends IllegalArgumentException, so this clause must stay
				// before the next one; it is rethrown as the generic syntax error.
				System.out.println("Tea:错误表达式： " + expression);
				e.printStackTrace();
				invalid();
			} catch (IllegalArgumentException e) {
				System.out.println("Tea:错误表达式： " + expression);
				throw e;
			} catch (RuntimeException e) {
				// Any other runtime exception is also reported as IllegalArgumentException.
				System.out.println("Tea:错误表达式： " + expression);
				e.printStackTrace();
				invalid();
			} finally {
				// Clearing the stacks and unlocking here keeps the parser reusable after a failed
				// expression.
				operandStack.removeAllElements();
				operatorStack.removeAllElements();
				isLocked = false;
			}
		}

		return result;
	}

	/**
	 * 运行并返回一个数学表达式，不指定处理器。
	 * 
	 * @param expression
	 *            待解释的表达式
	 * @param extra
	 *            附属对象，其值将保存在该解释器的 <em>extra</em> 域中。
	 */
	public double eval(String expression, Object extra) throws IllegalArgumentException {
		// Methods receive a null processor.
		return eval(expression, null, extra);
	}

	/**
	 * 返回所定义的所有方法中的指定的对象。 <br>
	 * <strong>警告：</strong> 方法名必须大小写一致。
	 */
	public Method getMethod(String name) throws IllegalArgumentException {
		// 要选中的方法
		Method method;

		// 如果该方法未定义，报错
		method = methods.get(name);
		if (method == null) {
			throw new IllegalArgumentException(name + "方法未定义");
		}

		// 返回选中的方法
		return method;
	}

	/** 返回当前表达式解释器所有的方法在表中的项数。 */
	public int getMethodCount() {
		// 所有方法的总数
		return methods.size();
	}

	/**
	 * 返回当前定义的所有方法的名称。
	 */
	public String[] getMethodNames() {
		// 临时保存方法库关键字
		Enumeration enumeration;
		// 用于返回当前已定义的所有方法的名称
		String[] methodNames;

		// 转换方法库关键字
		enumeration = methods.keys();
		// 创建预期数量的关键字数组
		methodNames = new String[methods.size()];
		// 取得每个关键字
		for (int i = 0; i < methodNames.length; i++) {
			// The order follows Hashtable key enumeration and is unspecified.
			methodNames[i] = (String) enumeration.nextElement();
		}

		return methodNames;
	}

	/** 返回当前表达式解释器所有的变量在表中的项数。 */
	public int getVariableCount() {
		// 所有变量的总数
		return variables.size();
	}

	/**
	 * 返回当前表达式解释器所有的变量在表中的指定的数值型对象。 <br>
	 * <strong>警告：</strong> 变量名必须大小写一致。
	 */
	public double getVariableDoubleValue(String name) throws IllegalArgumentException {
		// 转换变量到 double 类型
		return Double.parseDouble(this.getVariableValue(name));
	}

	/** 返回当前定义的所有变量的名称，名称与在表达式中的变量名称一致。 */
	public String[] getVariableNames() {
		// 临时保存变量表关键字
		Enumeration enumeration;
		// 用于返回当前已定义的所有变量的名称
		String[] variableNames;

		// 转换变量表关键字
		enumeration = variables.keys();
		// 创建预期数量的关键字数组
		variableNames = new String[variables.size()];
		// 取得每个关键字
		for (int i = 0; i < variableNames.length; i++) {
			variableNames[i] = (String) enumeration.nextElement();
		}

		return variableNames;
	}

	/**
	 * 返回所定义的所有变量中的指定的数字对象。 <br>
	 * <strong>警告：</strong> 变量名必须大小写一致。
	 */
	public String getVariableValue(String name) throws IllegalArgumentException {
		// 要选中的变量
		String variable;

		// 如果该变量未定义则报错
		variable = variables.get(name);
		if (variable == null) {
			throw new IllegalArgumentException("变量" + name + "未定义");
		}

		// 返回该变量的值
		return variable;
	}

	/**
	 * 该方法用于检测指定的表达式是否可以正常运行，如是，返回真值，否返回假值。 <br>
	 * <strong>注意：</strong> 当存在语法错误时，该方法将自动处理，不会像 <code>eval</code> 那样报错。
	 * 
	 * @param expression
	 *            待解释的表达式
	 */
	public boolean isValid(String expression) {
		// 表达式是否合法
		boolean isValid;

		isValid = true;

		if (isLocked) {
			// 嵌套处理环境
			final ExpressionParser expressionParser = new ExpressionParser(this);
			isValid = expressionParser.isValid(expression);
		} else {
			// Runs with checkOnly true: variables read as 0, methods are neither looked up nor
			// invoked, and unary results are 0, so only the structure is checked.
			isLocked = true;
			try {
				// 分析表达式，建立二叉树
				parse(this, expression, true);
				// 遍历 operatorStack、operandStack 取得计算结果
				getResult(this, true);
			} catch (Exception e) {
				// Any exception, including the one from invalid(), means not valid; nothing is
				// rethrown.
				isValid = false;
			} finally {
				operandStack.removeAllElements();
				operatorStack.removeAllElements();
				isLocked = false;
			}
		}

		return isValid;
	}

	/**
	 * 向该表达式解释器中添加新的标准库方法。 <br>
	 * <strong>警告：</strong> 新的标准库方法名必须大小写一致。
	 */
	public void putMethod(Method method) throws IllegalArgumentException {
		// 验证方法名的合法性
		verifyName(method.getName());

		// An existing method with the same name is replaced.
		methods.put(method.getName(), method);
	}

	/**
	 * 向该表达式解释器中添加新的变量。 <br>
	 * <strong>警告：</strong> 该方法只能添加数字型变量，并且变量名必须大小写一致。
	 */
	public void putVariable(String name, double value) throws IllegalArgumentException {
		// 验证变量名
		verifyName(name);

		// Stored as text, e.g. 2 becomes "2.0", because replaceVariables substitutes text.
		variables.put(name, Double.toString(value));
	}

	/**
	 * 向该表达式解释器中添加新的变量。 <br>
	 * <strong>警告：</strong> 该方法只能添加数字型变量，并且变量名必须大小写一致。
	 */
	public void putVariable(String name, String value) throws IllegalArgumentException {
		// 验证变量名
		verifyName(name);
		try {
			// 确认 value 是数字
			Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("变量值必须是数字");
		}
		// Once parseDouble accepts it, the text is stored exactly as given, so a form such as
		// "1e3" is substituted unchanged.
		variables.put(name, value);
	}

	/**
	 * 从该表达式解释器中删除指定的方法。 <br>
	 * <strong>提示：</strong> 当 <code>name</code> 方法不存在时将不进行任何操作。
	 */
	public void removeMethod(String name) {
		methods.remove(name);
	}

	/**
	 * 从该表达式解释器中删除指定的变量。 <br>
	 * <strong>提示：</strong> 当 <code>name</code> 变量不存在时将不进行任何操作。
	 */
	public void removeVariable(String name) {
		variables.remove(name);
	}
}
