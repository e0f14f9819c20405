// Stand-in for the outside cloud-card SDK (client interface); no issuer cloud behind it here.
package com.melnerio.android.hceclient;

import java.util.List;

/**
 * The cloud payment client. Results of initialize, applyCard, applyActivationCode, activateCard
 * and revokeCard arrive later, on the main looper, through the listener or the application
 * interface.
 */
public interface CPSClient {

    enum ClientState {
        NOT_INITIALIZED, INITIALIZED, READY
    }

    interface OnInitializeListener {
        void onInitializeCompleted(CPSError error, String message);
    }

    boolean isInitialized();

    void initialize(String id, OnInitializeListener listener);

    ClientState getState();

    CPSError start();

    void close();

    void applyCard(CPSApplyCardInformation information);

    /** Asks for the activation code of a card, given its id or its PAN. */
    void applyActivationCode(String cardIdOrPan);

    void activateCard(String cardIdOrPan, String activationCode);

    void revokeCard(String cardIdOrPan);

    List<CPSPaymentCard> getPaymentCards();

    /** Null when no card is the default. */
    CPSPaymentCard getDefaultPaymentCard();

    boolean setDefaultPaymentCard(CPSPaymentCard card);

    boolean setDefaultPaymentCard(String cardIdOrPan);
}
