// Stand-in for the outside cloud-card SDK (a contactless transaction).
package com.melnerio.android.hceclient;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.json.JSONObject;

public interface CPSPaymentTransaction {

    enum TransactionState {
        STARTED, COMPLETED, ABORTED
    }

    enum AbortReason {
        APPLICATION_ABORT
    }

    boolean isObjectValid();

    int getATC();

    BigDecimal getPaymentAmount();

    CPSPaymentCard getPaymentCard();

    Currency getPaymentCurrency();

    Date getPaymentDateTime();

    JSONObject getPaymentTransactionData();

    TransactionState getState();

    String getUnpredictableNumber();

    void abortPaymentTransaction(AbortReason abortReason);

    /** Answers one command of the terminal; the reply ends with its status word. */
    byte[] processCommandApdu(byte[] commandApdu);
}
