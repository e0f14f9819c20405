/*
 * While running is true, posts a ScrollStep to the handler about every 30 ms, so scrolling happens
 * on the handler's thread. setLive must come before run starts, or the loop exits at once.
 */
package com.wellebex.mobile.tool;

import android.os.Handler;

import com.wellebex.mobile.ui.HScrollContainer;

public final class ScrollRunnable implements Runnable {
	private volatile boolean running;
	HScrollContainer scrollContainer;
	private Handler handler;

	public ScrollRunnable(HScrollContainer scrollContainer, Handler handler) {
		this.scrollContainer = scrollContainer;
		this.handler = handler;
	}

	@Override
	public final void run() {
		while (running) {
			handler.post(new ScrollStep(this));
			try {
				Thread.sleep(30);
			} catch (Exception e) {
			}
		}
	}

	public final void setLive() {
		running = true;
	}

	public final void stop() {
		running = false;
	}
}
