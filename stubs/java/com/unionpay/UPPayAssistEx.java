// Stand-in for the UnionPay payment plugin (billing): no payment is made; every payment answers "cancel" unless a test sets another answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * startPay opens this activity for a result; it answers at once with the extra "pay_result".
 */
public class UPPayAssistEx extends Activity {
    private static final int REQUEST_CODE = 10;

    private static volatile String answer = "cancel";

    /** For tests only: the answer the next payment gives ("success", "fail" or "cancel"); later ones answer "cancel" again. */
    public static void setAnswerForTest(String payResult) {
        answer = payResult;
    }

    /**
     * Returns 0 when the payment screen was started, -1 when context is no Activity that can
     * receive its result.
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Intent intent = new Intent(context, UPPayAssistEx.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }

    /** There is no plugin to install. */
    public static void installUPPayPlugin(Context context) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", answer);
        answer = "cancel";
        setResult(RESULT_OK, result);
        finish();
    }
}
