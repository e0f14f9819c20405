/*
 * Receives parse events for one script and builds ScriptFunction objects from them, nesting each
 * call inside its enclosing function. scriptStart must come first, because it creates the function
 * stack and the output queue. funcStart pushes a new function, funcNameEnd names it, and paramEnd
 * adds parameters to the innermost open function. funcEnd pops that function and attaches it to
 * the one below it, or at top level appends it to parsedFunctions. isScriptIf reports whether an
 * if function is still open.
 */
package com.wellebex.mobile.dom.script;

import java.util.Stack;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ScriptParseListener接收脚本解析事件,将解析出的方法保存为内存对象，供页面直接使用
 */
public final class ScriptParseListener implements ScriptEventListener {

  private ScriptFunction currentFunction = null;
  private Stack functionStack = null;
  /**
   * Top-level functions in completion order; scriptStart replaces it with a new queue, so a
   * reference taken earlier keeps the previous script's functions.
   */
  public ConcurrentLinkedQueue parsedFunctions = null;
  private boolean scriptIf = false;

  @Override
  public final void blockEnd() {
    return;
  }

  @Override
  public final void blockStart() {
    return;
  }

  /**
   * 
   * 方法结束
   * 
   */
  @Override
  public final void funcEnd() {
    // A funcEnd with nothing open is ignored.
    if (!functionStack.isEmpty()) {
      ScriptFunction function = (ScriptFunction) functionStack.pop();
      // Recomputed after each pop: true when any function still on the stack is named if. Example:
      // with stack [if, f], popping f leaves [if] and scriptIf stays true; popping if next sets it
      // false.
      scriptIf = false;
      for (Object open : functionStack) {
        if (open != null && "if".equals(((ScriptFunction) open).name)) {
          scriptIf = true;
        }
      }
      if (!functionStack.isEmpty()) {
        ScriptFunction tmpFunction = (ScriptFunction) functionStack.peek();
        if (tmpFunction != null) {
          tmpFunction.addFunction(function);
        } else {
          parsedFunctions.add(function);
          scriptIf = false;
        }
      } else {
        parsedFunctions.add(function);
        scriptIf = false;
      }
    }
  }

  @Override
  public final void funcNameEnd(final String name) {
    // Names whichever function funcStart created last, not necessarily the top of the stack if a
    // nested function has already ended.
    this.currentFunction.name = name;
    if (name.equals("if")) {
      // Stays true until no enclosing if function remains open.
      this.scriptIf = true;
    }
    return;
  }

  @Override
  public final void funcNameStart() {
    return;
  }

  /**
   * 
   * 开始一个新方法,压入方法栈
   * 
   */
  @Override
  public final void funcStart() {
    this.currentFunction = new ScriptFunction();
    this.functionStack.push(currentFunction);
  }

  /**
   * 是否正在解析 if 函数
   */
  @Override
  public final boolean isScriptIf() {
    return scriptIf;
  }

  @Override
  public final void paramEnd(final String param) {
    // A parameter arriving before scriptStart, or while no function is open, is dropped.
    if (functionStack == null || functionStack.isEmpty()) {
      return;
    }
    ((ScriptFunction) functionStack.peek()).addParamerter(param);
    return;
  }

  @Override
  public final void paramStart() {
    return;
  }

  @Override
  public final void scriptEnd() {
    return;
  }

  /**
   * 开始记录script
   */
  @Override
  public final void scriptStart() {
    // 当前方法
    this.currentFunction = null;
    // 方法栈
    this.functionStack = new Stack();
    // 产生的方法列表
    this.parsedFunctions = new ConcurrentLinkedQueue();
  }

}
