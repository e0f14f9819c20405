/*
 * Runnable posted by Element2.unbindResources to the element's view; when run, it calls
 * unbindElement on that view.
 */
package com.wellebex.mobile.dom;

import com.wellebex.mobile.ui.UiComponent;

/**
 * 在视图线程上解除元素与视图的绑定
 */
final class UnbindViewTask implements Runnable {
    final Element2 element;

    /**
     * @param element
     */
    UnbindViewTask(final Element2 element) {
        this.element = element;
    }

    @Override
	public final void run() {
        ((UiComponent)this.element.view).unbindElement();
    }
}
