/*
 * Runnable that tears down the browser's pop-up panel and pop-up dialog when they exist, and nulls
 * both fields so the next pop-up starts fresh.
 */
package com.wellebex.mobile.hsbrowser;

final class ClearViewTask implements Runnable {
    final RendererContext browser;

    ClearViewTask(RendererContext browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        if (browser.popPanel != null) {
            // Content views are removed and the cache is cleared before the child views are
            // dropped.
            browser.popPanel.removeContentViews(browser.popPanel.getDocument());
            browser.popPanel.clearCache();
            browser.popPanel.removeAllViews();
            browser.popPanel = null;
        }
        if (browser.popDialog != null) {
            browser.popDialog.dismiss();
            browser.popDialog = null;
        }
    }
}
