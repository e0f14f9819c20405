// Stand-in for the outside cloud-card SDK (callbacks the application implements).
package com.melnerio.android.hceclient;

/**
 * Implemented by the application. The client calls these on the main looper.
 */
public interface CPSApplicationInterface {

    enum ClientEvent {
        INITIALIZING, READY, REVOKED
    }

    enum OperationEvent {
        OPERATION_PENDING_NO_NETWORK
    }

    enum PaymentCardEvent {
        CARD_ADDED, CARD_ACTIVATION_CODE_APPLIED, CARD_ACTIVATED, CARD_DELETED
    }

    enum PaymentTransactionEvent {
        TRANSACTION_COMPLETED_SUCCESS
    }

    /** Cards are kept per user. */
    String getUserId();

    void onClientEvent(ClientEvent clientEvent);

    void onOperationError(CPSError error, String errorMessage);

    void onOperationEvent(OperationEvent operationEvent);

    void onPaymentCardError(CPSError error, CPSPaymentCard paymentCard, String errorMessage);

    void onPaymentCardEvent(PaymentCardEvent paymentCardEvent, CPSPaymentCard paymentCard);

    void onPaymentTransactionError(CPSError error, CPSPaymentTransaction paymentTransaction, String errorMessage);

    void onPaymentTransactionEvent(PaymentTransactionEvent paymentTransactionEvent, CPSPaymentTransaction paymentTransaction);

    void pushNotificationIdArrived();
}
