/*
 * A ResultCallback that hides the wait indicator and calls the script function named in args[8] on
 * success. On failure it saves the message under errorMesscage through SaveValue, then calls
 * args[9]. The failure path therefore needs at least ten entries in args; a shorter array ends in
 * a printed exception.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.hce.ResultCallback;

final class HceResultHandlerTwo implements ResultCallback {
  final ScriptExecutor executor;
  private final Object[] args;

  HceResultHandlerTwo(final ScriptExecutor executor, final Object[] args) {
    this.executor = executor;
    this.args = args;
  }

  @Override
  public final void onFail(final String message) {
    this.executor.rendererContext.hideWait();
    final String[] paramT = {"errorMesscage", message, "false"};
    this.executor.SaveValue(paramT);
    try {
      final String[] paramT2 = {(String) this.args[9]};
      this.executor.parseFunction(paramT2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onSuccess() {
    try {
      this.executor.rendererContext.hideWait();
      final String[] paramT = {(String) this.args[8]};
      this.executor.parseFunction(paramT);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
