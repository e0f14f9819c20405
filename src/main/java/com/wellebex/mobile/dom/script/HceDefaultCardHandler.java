/*
 * A ResultCallback that turns an HCE card operation's outcome into a call to a script function
 * named in the args array. On failure it saves the message under errorMesscage through SaveValue,
 * hides the wait indicator and calls the function named in args[3]. On success it hides the wait
 * indicator and fills in a missing default payment card, then calls args[2].
 */
package com.wellebex.mobile.dom.script;

import com.melnerio.android.hceclient.CPSPaymentCard;
import com.wellebex.mobile.hce.HceCardManager;
import com.wellebex.mobile.hce.ResultCallback;

final class HceDefaultCardHandler implements ResultCallback {
  final ScriptExecutor executor;
  private final Object[] args;

  HceDefaultCardHandler(final ScriptExecutor executor, final Object[] args) {
    this.executor = executor;
    this.args = args;
  }

  @Override
  public final void onFail(final String message) {
    final String data = message;
    final String[] paramT = {"errorMesscage", data, "false"};
    this.executor.SaveValue(paramT);
    try {
      this.executor.rendererContext.hideWait();
      // Any exception here, such as args having fewer than four entries or a non-String entry, is
      // printed and the callback returns.
      final String[] paramT2 = {(String) this.args[3]};
      this.executor.parseFunction(paramT2);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onSuccess() {
    try {
      this.executor.rendererContext.hideWait();
      // 未设置默认卡时,以第一张卡作为默认支付卡
      if ((HceCardManager.getInstance().getRunningCpClient()
          .getDefaultPaymentCard() == null || HceCardManager.getInstance()
          .getRunningCpClient().getDefaultPaymentCard().getCardId() == null)
          && HceCardManager.getInstance().getRunningCpClient()
              .getPaymentCards().size() > 0) {
        HceCardManager.getInstance().getRunningCpClient()
            .setDefaultPaymentCard(
                (CPSPaymentCard) HceCardManager.getInstance()
                    .getRunningCpClient().getPaymentCards().get(0));
      }
      final String[] paramT = {(String) this.args[2]};
      this.executor.parseFunction(paramT);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
