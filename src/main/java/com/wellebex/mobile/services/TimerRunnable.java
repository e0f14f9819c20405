/*
 * Each run reposts this task on the owning TimerService's handler after that service's current
 * delayMills, so it repeats until stop removes it.
 */
package com.wellebex.mobile.services;

final class TimerRunnable implements Runnable {
	final TimerService service;
	private String scriptId;

	public TimerRunnable(TimerService service, String scriptId) {
		this.service = service;
		this.scriptId = scriptId;
	}

	@Override
	public final void run() {
			service.handler.postDelayed(this, service.delayMills);
	}
}
