/*
 * Thread that drops one Coin: every 200 ms it moves y down by initialSpeed times the current
 * speed, adds gravity to speed and advances the frame index. The index wraps at 7 frames when the
 * view's valueFlag is set and at 9 otherwise. When y reaches limitY the thread stops and sets
 * status to 1, which Coin.coinStatus reads.
 */
package com.wellebex.mobile.ui;

import com.wellebex.mobile.tool.AppConfig;

import java.util.Random;

final class CoinAnimator extends Thread {
    public final int limitY;
    public int frameIndex;
    final ShakeMoneyView view;
    private boolean running;
    private int status;
    private int delay;
    private Coin coin;

    public CoinAnimator(ShakeMoneyView shakeMoneyView, Coin coin) {
        this.view    = shakeMoneyView;
        this.running = false;
        this.status  = 0;
        this.delay   = 200;
        // With AppConfig.densityDpi 480, limitY is 1040.
        this.limitY  = (int) ((520.0f * AppConfig.densityDpi) / 240.0f);
        this.coin    = coin;
        this.running = true;
        Random random    = new Random();
        // The random start frame falls within the same 7 or 9 range that the loop wraps at.
        this.frameIndex  = random.nextInt(shakeMoneyView.valueFlag ? 7 : 9);
    }

    public final int getCoinBitmapIndex() {
        return this.frameIndex;
    }

    public final int getStatus() {
        return this.status;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        while (this.running) {
            if (this.coin.y < this.limitY) {
                // 位移：y = y + v*t（加速度项系数为0）
                this.coin.y = (int) (this.coin.y +
                        (this.coin.initialSpeed * this.coin.speed) +
                        (0.0f * this.coin.speed * this.coin.speed * this.coin.drag));
                // With initialSpeed 4 and gravity 0.5, y grows by 0, 2, 4 and then 6 pixels on
                // successive ticks, because speed is raised only after it is used.
                this.coin.speed = this.coin.speed + this.coin.gravity;

                this.frameIndex++;
                // 动画帧循环
                if (this.view.valueFlag) {
                    // Wraps the index back to 0 after the last frame.
                    if (this.frameIndex >= 7) {
                        this.frameIndex = 0;
                    }
                } else if (this.frameIndex >= 9) {
                    this.frameIndex = 0;
                }
            } else {
                // The loop ends after one more sleep, and the coin stays at the y where it crossed
                // limitY.
                this.running = false;
                this.status  = 1;
            }
            try {
                Thread.sleep(this.delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
