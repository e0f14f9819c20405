// Stand-in for the camera code scanner: decodes a picture of a code (the file named by R.string.capture_picture) with zxing instead of a camera frame.
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.bank.nanhairuralcommercial.mobile.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Sends the decoded text to the script executor's handler with what = the "caseWhat" extra (0 by
 * default) and finishes. The picture setting is a path, relative to the app's files folder unless
 * it starts with "/".
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(pictureFile());
        if (text == null) {
            Toast.makeText(this, R.string.capture_no_code, Toast.LENGTH_SHORT).show();
        } else {
            ((HSBrowserApplication) getApplication()).getScriptExecutor().getTranslateHander()
                    .obtainMessage(getIntent().getIntExtra("caseWhat", 0), text).sendToTarget();
        }
        finish();
    }

    private File pictureFile() {
        String setting = getString(R.string.capture_picture);
        return setting.startsWith("/") ? new File(setting) : new File(getFilesDir(), setting);
    }

    /** The text of the code in the picture, or null when there is no picture or no code in it. */
    static String decode(File picture) {
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(picture)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // no picture: no code
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
