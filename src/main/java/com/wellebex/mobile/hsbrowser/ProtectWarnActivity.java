package com.wellebex.mobile.hsbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bank.nanhairuralcommercial.mobile.R;

/**
 * Warns that the app went to the background and another app ("source") is in front.
 */
public class ProtectWarnActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra("source");
        CharSequence label = source;
        try {
            PackageManager pm = getPackageManager();
            label = pm.getApplicationLabel(pm.getApplicationInfo(source, 0));
        } catch (Exception e) {
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.protecttitle)
                .setMessage(getString(R.string.protectwarn, getString(R.string.appname), label))
                .setPositiveButton(R.string.btnOk, new WarnDialogListener(this))
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }
}
