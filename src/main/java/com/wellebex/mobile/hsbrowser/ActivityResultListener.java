/*
 * Receives an activity's request code, result code and returned intent.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Intent;

public interface ActivityResultListener {

    void onRcvResult(int requestCode, int resultCode, Intent data);

}
