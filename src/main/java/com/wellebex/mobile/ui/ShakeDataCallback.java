/*
 * Network listener for the shake request. onData splits the reply on "=" into the element's value,
 * prize and result attributes and turns the prize into a coin count, playing the view's sound for
 * prizes 1 to 3. It then builds that many coins and sets requestFlag. onError clears requestFlag,
 * posts an ErrorToast through the view's handler and stops the draw thread; the other two
 * callbacks do nothing.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.net.NetListener;

final class ShakeDataCallback implements NetListener {
    final ShakeMoneyView shakeMoneyView;

    ShakeDataCallback(ShakeMoneyView shakeMoneyView) {
        this.shakeMoneyView = shakeMoneyView;
    }

    @Override // com.wellebex.mobile.net.NetListener
    public final void onAfData(byte[] data) {
    }

    @Override // com.wellebex.mobile.net.NetListener
    public final void onData(byte[] data) {
        // 解析响应数据：格式为 "value=prize=result"
        String[] parts = new String(data).trim().split("=", -1);
        // The -1 limit keeps empty fields: "100==ok" gives value 100, an empty prize and result
        // ok.
        this.shakeMoneyView.element.setAttribute("prize", parts[1] != null ? parts[1] : "");
        this.shakeMoneyView.element.setAttribute("value", parts[0] != null ? parts[0] : "");
        this.shakeMoneyView.element.setAttribute("result", parts[2] != null ? parts[2] : "");

        // 根据奖项确定金币数量并播放音效
        String prizeStr = parts[1] != null ? parts[1] : "";

        // An empty prize gives no coins.
        if (prizeStr == null || prizeStr.equals("")) {
            this.shakeMoneyView.coinNum = 0;
        } else {
            // Prize 1 gives 35 coins, 2 gives 25 and 3 gives 15; any other number gives none and
            // plays no sound.
            switch (Integer.valueOf(prizeStr).intValue()) {
                case 1:
                    this.shakeMoneyView.coinNum = 35; // 35个金币
                    this.shakeMoneyView.playSound(this.shakeMoneyView.soundKey, -1);
                    break;
                case 2:
                    this.shakeMoneyView.coinNum = 25; // 25个金币
                    this.shakeMoneyView.playSound(this.shakeMoneyView.soundKey, -1);
                    break;
                case 3:
                    this.shakeMoneyView.coinNum = 15; // 15个金币
                    this.shakeMoneyView.playSound(this.shakeMoneyView.soundKey, -1);
                    break;
                default:
                    this.shakeMoneyView.coinNum = 0;
                    break;
            }
        }

        // Called even when the count is 0.
        this.shakeMoneyView.initCoins(this.shakeMoneyView.coinNum);
        // Set only after the coins are built, marking a completed reply.
        this.shakeMoneyView.requestFlag = true;
    }

    @Override // com.wellebex.mobile.net.NetListener
    public final void onError(Object error) {
        this.shakeMoneyView.requestFlag = false;
        this.shakeMoneyView.handler.post(new ErrorToast(this, error));

        // 停止动画线程
        if (this.shakeMoneyView.mDrawThread != null) {
            // Clearing running lets the draw loop finish its current pass and exit; the thread
            // reference is then dropped.
            this.shakeMoneyView.mDrawThread.running = false;
            this.shakeMoneyView.mDrawThread = null;
        }
    }

    @Override // com.wellebex.mobile.net.NetListener
    public final void onProgress(int progress) {
    }
}
