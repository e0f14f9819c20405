/*
 * Offers one no-argument handler per page event. Every handler returns at once, so calling any of
 * them has no effect.
 */
package com.wellebex.mobile.dom.events;

public final class EventListeners {

	public EventListeners() {

	}

	public final void onclick() {
		return;
	}

	public final void onfocus() {
		return;
	}

	public final void onblur() {
		return;
	}

	public final void onscroll() {
		return;
	}

	public final void onsubmit() {
		return;
	}

	public final void onUpdateView() {
		return;
	}

	public final void onload() {
		return;
	}

	public final void onkeypress() {
		return;
	}
	
	public final void onunload() {
		return;
	}

}
