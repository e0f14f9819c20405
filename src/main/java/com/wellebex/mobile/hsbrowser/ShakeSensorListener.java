/*
 * Accelerometer listener that detects shakes. When the current page's body has an onshake
 * attribute, it plays the shake sound and runs the body's shake script through the document's
 * script executor. The timing values and previous axis readings live on the HSBrowser and are
 * shared across calls.
 */
package com.wellebex.mobile.hsbrowser;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.script.ScriptExecutor;

final class ShakeSensorListener implements SensorEventListener {

    final HSBrowser browser;

    ShakeSensorListener(HSBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor == browser.accelerometer) {
            long now = System.currentTimeMillis();
            // Samples less than 100 ms after the last accepted one are skipped entirely, so
            // diffTime is always above 100 and the division below never sees zero.
            if ((now - browser.lastShakeTime) > 100) {
                long diffTime = (now - browser.lastShakeTime);
                browser.lastShakeTime = now;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Speed is the change in the summed axes per millisecond, times 10000. Example:
                // sums moving from 9.8 to 14.8 over 125 ms give 5 / 125 * 10000 = 400.
                float speed = Math.abs(x + y + z - browser.lastX
                        - browser.lastY - browser.lastZ) / diffTime * 10000;
                // A trigger also needs more than 2000 ms since the last trigger, so one shake
                // fires once.
                if (speed > browser.shakeThreshold
                        && (now - browser.lastTriggerTime) > 2000) {
                    browser.lastTriggerTime = now;
                    if (BrowserController.pageManager != null
                            && BrowserController.pageManager.lastPanel != null) {
                        Element2 element = BrowserController.pageManager.lastPanel
                                .getBodyElement();
                        // The sound plays only when the body has an onshake attribute and an
                        // owning document, and shake is on.
                        if (element != null
                                && element.getAttribute("onshake") != null
                                && element.owner != null) {
                            HSBrowser.playShakeSound(browser);
                            ScriptExecutor executor = ((HtmlDocument) element.owner).scriptExecutor;
                            if (executor != null) {
                                executor.sharkExecute(element);
                            }
                        }
                    }
                }
                // The stored readings update for every accepted sample, whether it triggered or
                // not, so the next speed is measured against this reading.
                browser.lastX = x;
                browser.lastY = y;
                browser.lastZ = z;
            }
        }
    }
}
