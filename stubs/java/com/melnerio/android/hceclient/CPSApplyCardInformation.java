// Stand-in for the outside cloud-card SDK (data of a card application).
package com.melnerio.android.hceclient;

public class CPSApplyCardInformation {
    public String productCode;
    public String pan;
    public String cardHolderName;
    public String cardHolderID;
    public String cardHolderIDType;
    public String phoneNo;
    public String verificationNumber;
    /** YYMM, as on the card's track data. */
    public String expiryDate;
    public String verificationPin;
}
