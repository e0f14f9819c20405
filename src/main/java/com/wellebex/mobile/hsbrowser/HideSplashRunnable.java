package com.wellebex.mobile.hsbrowser;

/**
 * Runs when the app has stayed in the background for the whole timeout: ends the app as the exit
 * button does.
 */
final class HideSplashRunnable implements Runnable {
    final BrowserController owner;

    HideSplashRunnable(BrowserController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        new ExitClickListener(owner).onClick(null, 0);
    }
}
