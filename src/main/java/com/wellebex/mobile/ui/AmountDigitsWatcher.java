/*
 * Trims a typed amount to at most two digits after the decimal point, but only while the owning
 * Amount has needToLimitDigits set. It rewrites the number field and moves the cursor to the end.
 */
package com.wellebex.mobile.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class AmountDigitsWatcher implements TextWatcher {
    final Amount amount;

    AmountDigitsWatcher(Amount amount) {
        this.amount = amount;
    }

    public final void afterTextChanged(Editable s) {
        if (amount.needToLimitDigits) {
            String text = s.toString();
            if (text.contains(".")) {
                String[] amountSplits = text.split("\\.");
                // Only text with exactly one dot is trimmed. Java's split drops trailing empty
                // parts, so "12." yields one part, and "1.2.3" yields three; both stay as typed.
                if (amountSplits != null && amountSplits.length == 2) {
                    // Example: "12.345" splits into "12" and "345", and keeping two digits gives
                    // "12.34". A fraction of two digits or fewer is left alone, so the rewritten
                    // text passes this check unchanged.
                    if (amountSplits[1].length() >= 3) {
                        String textChanged = amountSplits[0] + "." + amountSplits[1].substring(0, 2);
                        amount.number.setText(textChanged);
                        amount.number.setSelection(textChanged.length());
                    }
                }
            }
        }
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
