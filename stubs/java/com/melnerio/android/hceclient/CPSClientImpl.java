// Stand-in for the outside cloud-card SDK's client: no issuer cloud here; cards stay on the device and results are posted to the main looper.
package com.melnerio.android.hceclient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class CPSClientImpl implements CPSClient {
    private final CPSApplicationInterface app;
    private final HceEngineObjects engineObjects = new HceEngineObjects();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    private CPSClientImpl(CPSApplicationInterface app) {
        this.app = app;
    }

    /** The cards are those of app.getUserId(). */
    public static CPSClient factory(Context ctx, CPSApplicationInterface app) {
        CPSClientImpl client = new CPSClientImpl(app);
        HceEngine.load(ctx.getApplicationContext(), client, app.getUserId());
        return client;
    }

    private interface CardOperation {
        HceEngine.Card run() throws HceEngine.Failure;
    }

    /** Runs the operation later on the main looper and reports its outcome to the application. */
    private void later(final CPSApplicationInterface.PaymentCardEvent event, final CardOperation operation) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                HceEngine.Card card;
                try {
                    card = operation.run();
                } catch (HceEngine.Failure f) {
                    app.onPaymentCardError(f.error, f.card == null ? null : engineObjects.obtainPaymentCard(f.card.ref), f.getMessage());
                    return;
                }
                CPSPaymentCard paymentCard = event == CPSApplicationInterface.PaymentCardEvent.CARD_DELETED
                        ? engineObjects.deletePaymentCard(card.ref) : engineObjects.obtainPaymentCard(card.ref);
                app.onPaymentCardEvent(event, paymentCard);
            }
        });
    }

    void transactionCompleted(final CPSPaymentTransaction transaction) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                app.onPaymentTransactionEvent(CPSApplicationInterface.PaymentTransactionEvent.TRANSACTION_COMPLETED_SUCCESS, transaction);
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return HceEngine.isInitialized();
    }

    @Override
    public void initialize(String id, final OnInitializeListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (HceEngine.isInitialized()) {
                    listener.onInitializeCompleted(CPSError.ERROR_ALREADY_INITIALIZED, "already initialized");
                } else {
                    HceEngine.setInitialized();
                    listener.onInitializeCompleted(CPSError.ERROR_NONE, null);
                }
            }
        });
    }

    @Override
    public ClientState getState() {
        if (started) {
            return ClientState.READY;
        }
        return isInitialized() ? ClientState.INITIALIZED : ClientState.NOT_INITIALIZED;
    }

    @Override
    public CPSError start() {
        if (!isInitialized()) {
            return CPSError.ERROR_NOT_INITIALIZED;
        }
        if (started) {
            return CPSError.ERROR_ALREADY_STARTED;
        }
        started = true;
        HceEngine.renewKeys();
        return CPSError.ERROR_NONE;
    }

    @Override
    public void close() {
        started = false;
    }

    @Override
    public void applyCard(final CPSApplyCardInformation information) {
        later(CPSApplicationInterface.PaymentCardEvent.CARD_ADDED, new CardOperation() {
            @Override
            public HceEngine.Card run() throws HceEngine.Failure {
                return HceEngine.addCard(information);
            }
        });
    }

    @Override
    public void applyActivationCode(final String cardIdOrPan) {
        later(CPSApplicationInterface.PaymentCardEvent.CARD_ACTIVATION_CODE_APPLIED, new CardOperation() {
            @Override
            public HceEngine.Card run() throws HceEngine.Failure {
                return HceEngine.applyCode(cardIdOrPan);
            }
        });
    }

    @Override
    public void activateCard(final String cardIdOrPan, final String activationCode) {
        later(CPSApplicationInterface.PaymentCardEvent.CARD_ACTIVATED, new CardOperation() {
            @Override
            public HceEngine.Card run() throws HceEngine.Failure {
                return HceEngine.activate(cardIdOrPan, activationCode);
            }
        });
    }

    @Override
    public void revokeCard(final String cardIdOrPan) {
        later(CPSApplicationInterface.PaymentCardEvent.CARD_DELETED, new CardOperation() {
            @Override
            public HceEngine.Card run() throws HceEngine.Failure {
                engineObjects.obtainPaymentCard(HceEngine.find(cardIdOrPan).ref);
                return HceEngine.remove(cardIdOrPan);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<CPSPaymentCard> getPaymentCards() {
        for (long ref : HceEngine.cardRefs()) {
            engineObjects.obtainPaymentCard(ref);
        }
        return engineObjects.getPaymentCards();
    }

    @Override
    public CPSPaymentCard getDefaultPaymentCard() {
        long ref = HceEngine.defaultRef();
        return ref == 0 ? null : engineObjects.obtainPaymentCard(ref);
    }

    @Override
    public boolean setDefaultPaymentCard(CPSPaymentCard card) {
        return card != null && HceEngine.setDefault(card.getCardId());
    }

    @Override
    public boolean setDefaultPaymentCard(String cardIdOrPan) {
        return HceEngine.setDefault(cardIdOrPan);
    }
}
