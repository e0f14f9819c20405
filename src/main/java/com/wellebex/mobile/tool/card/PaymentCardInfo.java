/*
 * Plain data holder for one payment card. It keeps the card id, a default-card flag, the card
 * state and payment readiness state types from the imported CPSPaymentCard class, the pan, a card
 * type and an image id. The two constructors differ only in whether the card type is set. Neither
 * sets the image id, so it stays null until setImageId is called. Every field has a getter and a
 * setter, and none of them checks its value.
 */
package com.wellebex.mobile.tool.card;

import com.melnerio.android.hceclient.CPSPaymentCard.CardState;
import com.melnerio.android.hceclient.CPSPaymentCard.PaymentReadinessState;

public final class PaymentCardInfo
{
    private String cardId;
    private boolean defaultCard;
    private CardState state;
    private String pan;
    private PaymentReadinessState paymentReadinessState;
    private String cardtype;
    private String imageId;

    /**
     * Leaves cardtype and imageId null.
     */
    public PaymentCardInfo(String cardId, boolean isDefaultCard,
            CardState state, String pan,
            PaymentReadinessState paymentReadinessState)
    {
        this.cardId = cardId;
        this.defaultCard = isDefaultCard;
        this.state = state;
        this.pan = pan;
        this.paymentReadinessState = paymentReadinessState;
    }
    
    /**
     * Also sets cardtype, but imageId still starts null.
     */
    public PaymentCardInfo(String cardId, boolean isDefaultCard,
            CardState state, String pan,
            PaymentReadinessState paymentReadinessState, String cardtype)
    {
        this.cardId = cardId;
        this.defaultCard = isDefaultCard;
        this.state = state;
        this.pan = pan;
        this.paymentReadinessState = paymentReadinessState;
        this.cardtype = cardtype;
    }

    public String getCardId()
    {
        return cardId;
    }

    public String getCardtype()
    {
        return cardtype;
    }
    
    /**
     * Returns null unless setImageId has been called, because neither constructor sets this field.
     */
    public String getImageId(){
    	return imageId;
    }

    public String getPan()
    {
        return pan;
    }

    public PaymentReadinessState getPaymentReadinessState()
    {
        return paymentReadinessState;
    }

    public CardState getState()
    {
        return state;
    }

    public boolean isDefaultCard()
    {
        return defaultCard;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    public void setCardtype(String cardtype)
    {
        this.cardtype = cardtype;
    }

    public void setDefaultCard(boolean defaultCard)
    {
        this.defaultCard = defaultCard;
    }
    
    public void setImageId(String imageId){
    	this.imageId = imageId;
    }

    public void setPan(String pan)
    {
        this.pan = pan;
    }

    public void setPaymentReadinessState(
            PaymentReadinessState paymentReadinessState)
    {
        this.paymentReadinessState = paymentReadinessState;
    }

    public void setState(CardState state)
    {
        this.state = state;
    }

    @Override
    public String toString()
    {
        // Uses the label JsonModelCPSPaymentCard instead of this class's name, and leaves out
        // imageId.
        return "JsonModelCPSPaymentCard [cardId=" + cardId + ", isDefaultCard=" + defaultCard + ", state=" + state + ", pan=" + pan + ", paymentReadinessState=" + paymentReadinessState + ", cardtype=" + cardtype + "]";
    }

}
