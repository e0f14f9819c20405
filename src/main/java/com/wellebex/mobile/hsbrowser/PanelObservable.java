/*
 * Observable that exposes the browser's pop-up and root panels to observers, reading their current
 * values on each call.
 */
package com.wellebex.mobile.hsbrowser;

import com.wellebex.mobile.ui.HSMLPanel;

import java.util.Observable;

public final class PanelObservable extends Observable {

	public PanelObservable(RendererContext browserContext) {
		this.browser = browserContext;
	}

	final RendererContext browser;

	public final HSMLPanel getPopPanel() {
		return this.browser.popPanel;
	}

	public final HSMLPanel getRootPanel() {
		return this.browser.rootPanel;
	}

	@Override
	public final void notifyObservers(Object arg) {
		// Observable only notifies when its changed flag is set, so this method sets the flag
		// first and every call reaches all observers.
		setChanged();
		super.notifyObservers(arg);
	}
}
