/*
 * Render loop for a ShakeMoneyView surface: each pass locks the holder's canvas, lets the view
 * draw its coins while holding a lock on that canvas, posts it, then sleeps delay milliseconds.
 * The loop runs until another thread sets running to false, as ShakeDataCallback.onError does.
 */
package com.wellebex.mobile.ui;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class CanvasDrawThread extends Thread {
    /**
     * Volatile so that a false written by another thread is seen by the loop check.
     */
    public volatile boolean running;
    public int delay;
    final ShakeMoneyView view;
    /**
     * Drawing goes to this second view argument; the first is only kept in view.
     */
    public ShakeMoneyView shakeMoneyView;
    public SurfaceHolder holder;

    public CanvasDrawThread(ShakeMoneyView shakeMoneyView, ShakeMoneyView shakeMoneyView2, SurfaceHolder surfaceHolder) {
        this.view              = shakeMoneyView;
        this.running           = false;
        // 200 ms between frames gives about five frames a second.
        this.delay             = 200;
        this.running           = true;
        this.shakeMoneyView     = shakeMoneyView2;
        this.holder             = surfaceHolder;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        Canvas canvas = null;
        while (this.running) {
            try {
                canvas = this.holder.lockCanvas();
                synchronized (canvas) {
                    this.shakeMoneyView.drawCoin(canvas);
                }
            } catch (Exception e) {
                // 忽略绘制异常，继续下一帧
            } finally {
                // Posts only a canvas that lockCanvas actually returned, so the surface is
                // released even when drawCoin throws.
                if (canvas != null) {
                    this.holder.unlockCanvasAndPost(canvas);
                }
            }
            try {
                Thread.sleep(this.delay);
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
    }
}
