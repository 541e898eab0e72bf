/*
 * Compiles TeaScript text into a CompiledScript in a single pass over its characters, with no
 * separate tokenizer. The public compile normalizes line endings and passes the text to the
 * private recursive compile. That method tracks parenthesis, quote and comment state, collects
 * name(args) calls and recurses once for each { } body. Calls become MethodModel entries, while
 * loops become Loop and keywords become the Return, Break and Continue singletons. An if chain is
 * held as a pending Branch until a statement, a new if or while, an else, or the end of the block
 * closes it. Every error is an IllegalArgumentException that carries the current line number.
 */
package com.torvomex.tea;

import java.util.ArrayList;

/** @.package TeaCompiler TeaScript编译工具类。
 *  <p>支持的语句：{@code 方法(参数);}、{@code if(条件) {}}、{@code else if(条件) {}}、{@code else {}}、{@code while(条件) {}}、
 *  {@code return;}、{@code break;}、{@code continue;}，以及单行注释与多行注释。</p>
 *  <p>{@code break} 与 {@code continue} 只允许出现在循环内。字符串只允许作为方法参数使用。</p>
 */
public final class TeaCompiler {
   /**
    * Shared parser used here only to check that argument and condition expressions are valid;
    * nothing is evaluated.
    */
   private final static ExpressionParser EXPRESSION_PARSER = new ExpressionParser();

   /** 从offset处开始编译代码，isBlock为真时在遇到对应的 } 时返回，canBreak表示是否位于循环内。 */
   private static CompileResult compile(final String code, final int offset, final boolean isBlock, final boolean canBreak, final int currentLine){
      // The returned CompileResult has as its offset the index of the closing } for a block, or
      // code.length() at top level; the caller resumes its loop from that offset.
      final CompiledScript compiledScript = new CompiledScript();
      final ArrayList<String> arguments = new ArrayList<String>();// 存储已解析的参数
      // The branch stays pending so that a following else if or else can still extend it.
      Branch branch = null;// 存储尚未输出的分支
      String method = null;// 当前解析的方法名或关键字
      // Marks where the current statement's text begins; it moves past each ;, }, body and
      // comment, so the keyword and leftover checks see only the current statement.
      int startIndex  = offset;
      char lastChar   = '\0';
      int parenDepth  = 0;// 括号深度，解释到 ( 则增加深度值，解释到 ) 时则减少这个深度值
      // Only toggles between 0 and 1.
      int quoteDepth  = 0;// 是否位于引号内
      int isCallParsed = 0;// 已解析完 名称(参数) 的标志
      int isIf        = 0;// 正在等待if或else if后面的 {
      int isWhile     = 0;// 正在等待while后面的 {
      int isLineNote  = 0;// 单行注释
      int isBlockNote = 0;// 多行注释
      int lineNumber  = currentLine;// 存储当前正在处理的行数

      String variableName;
      Argument[] resultArguments;
      final int length = code.length();
      int attributeOffset = 0;// 最外层 ( 的位置
      int bracketsOffset  = 0;// 当前参数的起始位置

      for(int i = offset; i < length; i++){
         // c is the previous character, including whitespace, so "/ /" is not read as a comment.
         final char c = lastChar;
         final char ch = lastChar = code.charAt(i);
         // Lines are counted before the comment checks, so newlines inside comments still advance
         // lineNumber.
         if(ch == '\n'){
            lineNumber++;
         }
         // 在注释中跳过任何操作
         if(isLineNote != 0){
            // 检测单行注释是否已结束
            if(ch == '\n'){
               isLineNote = 0;
               // The statement restarts after the comment so the comment text is not taken as
               // code.
               startIndex = i + 1;
            }
            continue;
         } else if(isBlockNote != 0){
            // 检测多行注释是否已结束
            if(ch == '/' && c == '*'){
               isBlockNote = 0;
               startIndex = i + 1;
               // The closing / must not pair with the next character to open another comment.
               lastChar = '\0';
            }
            continue;
         }
         // 如果当前字符为空格、制表符、回车或换行不做任何处理
         if(ch <= 0x20){
            continue;
         }
         // 不是在等待if或while后面的 { 时，检查已解析的 名称(参数) 是否为if、else if或while
         if(isIf == 0 && isWhile == 0){
            // A parsed name(args) followed by anything other than ; must be a control keyword. The
            // character that triggers this is normally {, which the { case below then handles; in
            // "if(a>1){" the { sees method "if" with one argument.
            if(ch != ';' && isCallParsed != 0){
               if("if".equals(method)){
                  if(arguments.size() == 1){
                     // A new if closes any pending chain before it starts its own.
                     if(branch != null){
                        compiledScript.addCompiledCode(branch);
                        branch = null;
                     }
                     isIf = 1;
                  } else{
                     throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： 错误的 if 语句");
                  }
               } else if("else if".equals(method)){
                  // else if needs an open chain from an earlier if and exactly one condition.
                  if(branch != null && arguments.size() == 1){
                     isIf = 1;
                  } else{
                     throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：错误的 else if 语句");
                  }
               } else if("while".equals(method)){
                  if(arguments.size() == 1){
                     if(branch != null){
                        compiledScript.addCompiledCode(branch);
                        branch = null;
                     }
                     isWhile = 1;
                  } else{
                     throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：错误的 while 语句");
                  }
               } else{
                  // 方法调用之后必须以 ; 结束
                  throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：缺少 ;");
               }
            }
         } else if(ch != '{'){
            // While waiting for a body, only { may follow the condition, so "while(x) f();" fails
            // here.
            throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： 缺少 {");
         }
         if(ch == '"'){
            if(parenDepth == 0){
               // 字符串只允许作为方法参数
               throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：不能在方法参数外使用字符串");
            }
            // A quote preceded by a backslash is escaped and does not toggle quoteDepth.
            if(c != '\\'){
               if(quoteDepth != 0){
                  quoteDepth--;
               } else{
                  quoteDepth++;
               }
            }
         } else if(quoteDepth == 0){
            if(ch == '('){
               parenDepth++;
               // Only the outermost ( records positions, and nested parentheses stay part of the
               // argument text; f(g(1),2) yields the arguments "g(1)" and "2".
               if(parenDepth == 1){
                  attributeOffset = i;
                  bracketsOffset = attributeOffset + 1;
               }
            } else if(ch == ')'){
               parenDepth--;
               if(parenDepth < 0){
                  throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：多余的 )");
               }
               if(parenDepth == 0){
                  // i为最外层 ) 的位置
                  variableName = code.substring(bracketsOffset, i).trim();
                  // 空括号不添加参数
                  if(bracketsOffset != attributeOffset + 1 || variableName.length() > 0){
                     verifyName(variableName, lineNumber);
                     arguments.add(variableName);
                  }
                  // The name is all the text from the statement start to the outermost (, trimmed,
                  // so "else if" arrives here as one name.
                  method = code.substring(startIndex, attributeOffset).trim();
                  isCallParsed = 1;
               }
            } else if(ch == '{'){
               if(isIf != 0){
                  variableName = arguments.get(0);
                  verifyCondition(variableName, lineNumber);
                  // 将 {} 之间的语句编译为分支
                  final CompileResult result = compile(code, i + 1, true, canBreak, lineNumber);
                  i = result.offset;
                  lineNumber = result.line;
                  isIf = 0;
                  // The first if creates the Branch, and each else if appends a condition and a
                  // body in matching order.
                  if(branch == null){
                     branch = new Branch(variableName, result.compiledScript);
                  } else{
                     branch.conditions.add(variableName);
                     branch.branches.add(result.compiledScript);
                  }
                  method = null;
                  arguments.clear();
                  isCallParsed = 0;
                  startIndex = i + 1;
               } else if(isWhile != 0){
                  // 将 {} 之间的语句编译为循环体
                  variableName = arguments.get(0);
                  verifyCondition(variableName, lineNumber);
                  // Loop bodies are compiled with canBreak true; the Loop is emitted at once
                  // because no else can follow it.
                  final CompileResult result = compile(code, i + 1, true, true, lineNumber);
                  i = result.offset;
                  lineNumber = result.line;
                  isWhile = 0;
                  compiledScript.addCompiledCode(new Loop(variableName, result.compiledScript));
                  method = null;
                  arguments.clear();
                  isCallParsed = 0;
                  startIndex = i + 1;
               } else{
                  // A plain { is accepted only after the word else.
                  variableName = code.substring(startIndex, i).trim();
                  // 处理else
                  if("else".equals(variableName)){
                     if(branch == null){
                        // else之前必须要有if
                        throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：错误的 else 语句");
                     }
                     final CompileResult result = compile(code, i + 1, true, canBreak, lineNumber);
                     i = result.offset;
                     lineNumber = result.line;
                     // Only an else body with statements is appended, as a body with no condition,
                     // so branches then holds one entry more than conditions.
                     if(!result.compiledScript.isEmpty()){
                        branch.branches.add(result.compiledScript);
                     }
                     isCallParsed = 0;
                     startIndex = i + 1;
                     // else 结束整个分支
                     compiledScript.addCompiledCode(branch);
                     branch = null;
                  } else{
                     throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：错误的 {");
                  }
               }
            } else if(ch == '}'){
               if(isBlock){
                  // A } ends the current block; an open ( or leftover text before it is an error.
                  if(parenDepth > 0){
                     throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： 缺少 )");
                  }
                  variableName = code.substring(startIndex, i).trim();
                  if(variableName.length() > 0){
                     invalidCode(lineNumber);
                  }
                  // Emits a pending chain, such as an if that is the last statement of the block.
                  if(branch != null){
                     compiledScript.addCompiledCode(branch);
                  }
                  return new CompileResult(compiledScript, i, lineNumber);
               }
               // At top level there is no matching {, so the } is extra.
               throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：多余的 }");
            } else if(ch == ';'){
               // Any ; ends a pending if chain, including an empty statement.
               if(branch != null){
                  compiledScript.addCompiledCode(branch);
                  branch = null;
               }
               if(isCallParsed != 0){
                  // 方法调用语句
                  verifyName(method, lineNumber);
                  try{
                     ExpressionParser.verifyName(method);
                  } catch(final IllegalArgumentException ex){
                     throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： " + ex.getMessage());
                  }
                  resultArguments = new Argument[arguments.size()];
                  for(int j = 0; j < resultArguments.length; j++){
                     resultArguments[j] = new Argument(arguments.get(j));
                     // String arguments are kept as they are; every other argument must parse as
                     // an expression.
                     if(!resultArguments[j].isString){
                        if(!EXPRESSION_PARSER.isValid(resultArguments[j].value)){
                           throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： " + resultArguments[j].value + " 不是正确的表达式");
                        }
                     }
                  }
                  compiledScript.addCompiledCode(new MethodModel(method, resultArguments));
                  method = null;
                  arguments.clear();
                  isCallParsed = 0;
               } else{
                  // 关键字语句
                  final String statement = code.substring(startIndex, i).trim();
                  // Without a parsed call, the text since the last statement must be return,
                  // break, continue or empty, so ";;" is accepted.
                  if("return".equals(statement)){
                     compiledScript.addCompiledCode(Return.INSTANCE);
                  } else if("break".equals(statement)){
                     if(!canBreak){
                        throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：break 关键字不允许出现在循环外");
                     }
                     compiledScript.addCompiledCode(Break.INSTANCE);
                  } else if("continue".equals(statement)){
                     if(!canBreak){
                        throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因：continue 关键字不允许出现在循环外");
                     }
                     compiledScript.addCompiledCode(Continue.INSTANCE);
                  } else{
                     // 其它语句
                     if(statement.length() > 0){
                        invalidCode(lineNumber);
                     }
                  }
               }
               startIndex = i + 1;
            } else if(ch == ','){
               // Only commas at the outermost depth split arguments; commas inside nested
               // parentheses belong to the argument.
               if(parenDepth == 1){
                  variableName = code.substring(bracketsOffset, i).trim();
                  verifyName(variableName, lineNumber);
                  arguments.add(variableName);
                  bracketsOffset = i + 1;
               }
            } else if(ch == '/'){
               if(c == '/'){
                  // 注释之前不能有未结束的代码
                  if(code.substring(startIndex, i - 1).trim().length() > 0){
                     invalidCode(lineNumber);
                  }
                  isLineNote = 1;
               }
            } else if(ch == '*'){
               if(c == '/'){
                  // 注释之前不能有未结束的代码
                  if(code.substring(startIndex, i - 1).trim().length() > 0){
                     invalidCode(lineNumber);
                  }
                  isBlockNote = 1;
               }
            }
         }
      }
      // Reaching the end still inside a string, parentheses or a block is an error.
      if(quoteDepth != 0){
         throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： 缺少 \"");
      }
      if(parenDepth > 0){
         throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： 缺少 )");
      }
      if(isBlock){
         throw new IllegalArgumentException("行 " + lineNumber + " 存在错误代码，可能的原因： 缺少 }");
      }
      if(isLineNote == 0){
         // 有未处理字符则错误
         if(code.substring(startIndex).trim().length() > 0){
            invalidCode(lineNumber);
         }
      }
      // A chain still open at the end of the text is emitted.
      if(branch != null){
         compiledScript.addCompiledCode(branch);
      }
      return new CompileResult(compiledScript, code.length(), lineNumber);
   }

   /** 编译TeaScript代码。
    *  @param      code TeaScript代码语句。
    *  @return     已编译TeaScript代码语句，如果全部为空白或注释将返回null。
    *  @throws     IllegalArgumentException 代码存在错误。
    */
   public static final CompiledScript compile(final String code) throws IllegalArgumentException{
      final String lineFeed = "\n";
      // A byte order mark becomes a space, and CRLF and lone CR become LF, so line counting sees
      // one newline per line; trimming lets blank input return null early.
      final String stringCode = code.replace('\ufeff', ' ').replace("\r\n", lineFeed).replace('\r', lineFeed.charAt(0)).trim();
      if(stringCode.length() == 0){
         return null;
      }
      final CompiledScript value = compile(stringCode, 0, false, false, 1).compiledScript;
      // A script of only comments or empty statements compiles to an empty CompiledScript, which
      // is also reported as null.
      return value.isEmpty() ? null : value;
   }

   private final static void invalidCode(final int line){
      throw new IllegalArgumentException("行 " + line + " 存在错误代码，可能的原因： 语法错误");
   }

   /**
    * Conditions must be non-string expressions that ExpressionParser accepts.
    */
   private final static void verifyCondition(final String condition, final int line){
      if(ExpressionParser.isString(condition)){
         throw new IllegalArgumentException("行 " + line + " 存在错误代码，可能的原因： 判断条件不能是字符串");
      }else if(!EXPRESSION_PARSER.isValid(condition)){
         throw new IllegalArgumentException("行 " + line + " 存在错误代码，可能的原因： " + condition + " 不是正确的表达式");
      }
   }

   private final static void verifyName(final String name, final int line){
      // Rejects empty names and any name or argument that spans a newline.
      if(name.length() == 0 || name.indexOf('\n') != -1){
         throw new IllegalArgumentException("行 " + line + " 存在错误代码，可能的原因： 变量或方法不符合命名规则");
      }
   }

   /**
    * The private constructor keeps the class static-only.
    */
   private TeaCompiler(){
   }
}
