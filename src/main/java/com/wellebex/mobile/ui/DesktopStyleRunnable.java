/*
 * Runnable that lays out a Desktop by calling applyStyle, then requests a redraw with invalidate.
 */
package com.wellebex.mobile.ui;

/**
 * 创建用于主线程中进行Desktop布局计算的任务
 * 
 */
final class DesktopStyleRunnable implements Runnable {

    final Desktop desktop;

    DesktopStyleRunnable(final Desktop desktop) {

        this.desktop = desktop;
    }

    public final void run() { //执行Desktop布局计算，并实现重绘

        desktop.applyStyle();
        desktop.invalidate();
    }
}
