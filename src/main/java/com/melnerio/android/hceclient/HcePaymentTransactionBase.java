package com.melnerio.android.hceclient;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.json.JSONObject;

//Transaction methods.
class HcePaymentTransactionBase extends HcePaymentTransactionJNIBridge implements CPSPaymentTransaction
{
    /**
     * Every method delegates to the JNI bridge superclass. This class holds no state of its own.
     */
    public HcePaymentTransactionBase()
    {
    }

    @Override
    public boolean isObjectValid()
    {
        return super.isObjectValid();
    }

    //return ATC for current transaction
    @Override
    public int getATC()
    {
        return super.getATCJNI();
    }

    //get payment amount
    @Override
    public BigDecimal getPaymentAmount()
    {
        return super.getPaymentAmountJNI();
    }

    //get card
    @Override
    public CPSPaymentCard getPaymentCard()
    {
        return super.getPaymentCardJNI();
    }

    //get payment currency
    @Override
    public Currency getPaymentCurrency()
    {
        return super.getPaymentCurrencyJNI();
    }

    //get payment date/time
    @Override
    public Date getPaymentDateTime()
    {
        return super.getPaymentDateTimeJNI();
    }

    //get transaction data
    @Override
    public JSONObject getPaymentTransactionData()
    {
        return super.getPaymentTransactionDataJNI();
    }

    //pass a pin provided by user
    public CPSError providePin(String pin)
    {
        return super.providePinJNI(pin);
    }

    //return transaction state
    @Override
    public TransactionState getState()
    {
        return super.getStateJNI();
    }

    //Get authorization result
    public AuthorizationState getAuthorizationResult()
    {
        return super.getAuthorizationResultJNI();
    }

    //return if pin was used in current transaction
    public boolean isPinUsed()
    {
        return super.pinUsedJNI();
    }


    //get Unpredictable Number
    @Override
    public String getUnpredictableNumber() {
        return super.getUnpredictableNumberJNI();
    }

    //abort transaction
    @Override
    public void abortPaymentTransaction (CPSPaymentTransaction.AbortReason abortReason)
    {
        // The reason crosses to native code as its enum ordinal, so reordering AbortReason
        // constants changes the value native code receives.
        super.abortPaymentTransactionJNI(abortReason.ordinal());
    }

    //Process command APDU
    @Override
    public byte[] processCommandApdu(byte[] commandApdu)
    {
        // The command APDU bytes go to native code unchanged, and its byte array is returned as
        // the response.
        return super.processCommandApduJNI(commandApdu);
    }
}
