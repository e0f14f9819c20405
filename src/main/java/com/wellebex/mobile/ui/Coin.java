/*
 * One falling coin: it picks a random start point scaled by densityDpi/240, starts its own
 * CoinAnimator thread at once, and draws the animator's current frame bitmap at x and y, which the
 * animator keeps moving down. coinStatus reports whether the coin has landed.
 */
package com.wellebex.mobile.ui;

import android.graphics.Canvas;

import com.wellebex.mobile.tool.AppConfig;

import java.util.Random;

final class Coin {
    final ShakeMoneyView view;
    public float initialSpeed;
    public float speed;
    public float gravity;
    public float drag;
    public ShakeMoneyView owner;
    public int x;
    public int startX;
    public int y;
    public int startY;
    public CoinAnimator animator;

    public Coin(ShakeMoneyView shakeMoneyView, ShakeMoneyView shakeMoneyView2) {
        this.view = shakeMoneyView;
        this.initialSpeed = 4.0f;
        this.speed = 0.0f;
        this.gravity = 0.5f;
        this.drag = 1.0f;
        this.owner = shakeMoneyView2;
        Random random = new Random();
        // The base range is 80 to 454, then scaled; at densityDpi 480 a draw of 0 gives x = 160.
        this.x      = (int) (((random.nextInt(375) + 80) * AppConfig.densityDpi) / 240.0f);
        this.startX = this.x;
        Random random2 = new Random();
        // The base range is 200 to 274; at densityDpi 480 the top draw of 74 gives y = 548.
        this.y      = (int) (((random2.nextInt(75) + 200) * AppConfig.densityDpi) / 240.0f);
        this.startY = this.y;
        this.animator = new CoinAnimator(shakeMoneyView, this);
        // Each Coin therefore owns a running thread from the moment it is constructed.
        this.animator.start();
    }

    public final boolean coinStatus() {
        // Status 1 is set by the animator once y reaches limitY.
        return this.animator.getStatus() == 1;
    }

    public final void drawSelf(Canvas canvas) {
        canvas.drawBitmap(this.owner.getCointBitmap(this.animator.getCoinBitmapIndex()), this.x, this.y, null);
    }
}
