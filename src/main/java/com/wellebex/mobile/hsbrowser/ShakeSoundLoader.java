/*
 * Background thread that loads the shake_sound.wav asset into the browser's SoundPool with
 * priority 1. It stores the returned sound id under key 0 in soundIds.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.IOException;

final class ShakeSoundLoader extends Thread {
    final HSBrowser browser;

    ShakeSoundLoader(HSBrowser browser) {
        super();
        this.browser = browser;
    }

    @Override
    public final void run() {
        try {
            AssetManager am = browser.getAssets();
            AssetFileDescriptor afd = am.openFd("shake_sound.wav");
            int id = browser.soundPool.load(afd, 1);
            browser.soundIds.put(0, id);
        } catch (IOException e) {
            // If the asset cannot be opened, the error is only printed and no id is stored, so key
            // 0 stays absent.
            e.printStackTrace();
        }
    }

}
