/*
 * A ResultCallback that hides the wait indicator and then calls the script function named in
 * args[0] on success or args[2] on failure. The failure message is not used, and exceptions from
 * the lookup or the call are printed rather than rethrown.
 */
package com.wellebex.mobile.dom.script;

import com.wellebex.mobile.hce.ResultCallback;

final class HceResultHandlerOne implements ResultCallback {
  final ScriptExecutor executor;
  private final Object[] args;

  HceResultHandlerOne(final ScriptExecutor executor, final Object[] args) {
    this.executor = executor;
    this.args = args;
  }

  @Override
  public final void onFail(final String message) {
    this.executor.rendererContext.hideWait();
    try {
      final String[] paramT = {(String) this.args[2]};
      this.executor.parseFunction(paramT);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onSuccess() {
    this.executor.rendererContext.hideWait();
    try {
      final String[] paramT = {(String) this.args[0]};
      this.executor.parseFunction(paramT);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
