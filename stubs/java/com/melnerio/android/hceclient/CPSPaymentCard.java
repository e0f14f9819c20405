// Stand-in for the outside cloud-card SDK (a cloud card).
package com.melnerio.android.hceclient;

public interface CPSPaymentCard {

    /** WAITING_FOR_ACTIVATION after applyCard, READY after activateCard. */
    enum CardState {
        WAITING_FOR_ACTIVATION, READY
    }

    enum PaymentReadinessState {
        NOT_ACTIVATED, READY, NO_KEYS
    }

    enum PaymentMode {
        CONTACTLESS_PAYMENT
    }

    String getCardId();

    String getPan();

    CardState getState();

    PaymentReadinessState getPaymentReadinessState();

    boolean isDefaultCard();

    String getImageId();

    /** Payments left before the keys must be renewed. */
    int getKeyTokensCount();

    /** Null when the card cannot pay now. */
    CPSPaymentTransaction startPaymentTransaction(PaymentMode mode);
}
