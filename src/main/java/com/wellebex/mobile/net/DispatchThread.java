/*
 * Runs the dispatch loop for a RequestManager: takes queued requests one at a time and executes
 * them through its processor until the manager stops or replaces this thread, then clears the
 * queue.
 */
package com.wellebex.mobile.net;

final class DispatchThread extends Thread {
	final RequestManager client;

	DispatchThread(RequestManager client) {
		this.client = client;
	}

	@Override
	public final void run() {
		Request request = null;
		try {
			while (!client.stopped
					&& client.dispatchThread == this) {
				request = client.takeRequest();
				if (request != null) {
					client.getProcessor().execute(request);
				}
			}
			client.requestQueue.clear();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (request != null) {
				request.notifyErrorListeners("Timeout");
			}
			if (!client.stopped) {
				client.stopped = true;
			}
		}
	}
}
