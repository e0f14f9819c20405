/*
 * A ResultCallback that calls the script function named in args[1] on success. On failure it first
 * saves the message under errorMesscage through SaveValue, then calls args[2]. It never hides the
 * wait indicator. Exceptions from the function calls are printed and swallowed.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.hce.ResultCallback;

final class HceResultHandlerThree implements ResultCallback {
  final ScriptExecutor executor;
  private final Object[] args;

  HceResultHandlerThree(final ScriptExecutor executor, final Object[] args) {
    this.executor = executor;
    this.args = args;
  }

  @Override
  public final void onFail(final String message) {
    final String data = message;
    final String[] paramT = {"errorMesscage", data, "false"};
    this.executor.SaveValue(paramT);
    try {
      final String[] paramT1 = {(String) this.args[2]};
      this.executor.parseFunction(paramT1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onSuccess() {
    try {
      final String[] paramT = {(String) this.args[1]};
      this.executor.parseFunction(paramT);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
