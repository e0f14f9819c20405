/*
 * Handles a static function row by showing a notice alert whose OK does nothing, so the entry
 * cannot be toggled. The clickable flag is reset right after show(), because show() returns
 * without waiting for the user.
 */
package com.wellebex.mobile.ui;

import android.app.AlertDialog;
import android.view.View;

import com.bank.nanhairuralcommercial.mobile.R;

/**
 * 静态功能点击事件处理
 */
final class StaticFunctionClickListener2 implements android.view.View.OnClickListener {

    private final DeskSelectDialog3 dialog;
    
    StaticFunctionClickListener2(DeskSelectDialog3 dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(View v) {
        if (dialog.clickable) {
            dialog.clickable = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getContext());
            builder.setTitle(R.string.alertPromptTitle);
            builder.setMessage(R.string.staticfunction);
            builder.setPositiveButton(R.string.btnOk,
                    new StaticFunctionOkListener2(this));
            AlertDialog ad = builder.create();
            ad.show();
            dialog.clickable = true;
        }
    }
    
}
