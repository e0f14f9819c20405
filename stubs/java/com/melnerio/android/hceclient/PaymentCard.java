// Stand-in for the outside cloud-card SDK (Java side of an engine card; the data lives in HceEngine).
package com.melnerio.android.hceclient;

import java.util.ArrayList;
import java.util.List;

class PaymentCard implements CPSPaymentCard {
    private long engineObjectRef;
    private HceEngineObjects engineObjects;
    private String cardId;
    private final List<HcePaymentTransactionBase> transactions = new ArrayList<HcePaymentTransactionBase>();

    public PaymentCard() {
    }

    void setEngineObjectReference(long ref) {
        engineObjectRef = ref;
    }

    long getEngineObjectRef() {
        return engineObjectRef;
    }

    void setEngineObjects(HceEngineObjects objects) {
        engineObjects = objects;
    }

    void loadCardId() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        cardId = c == null ? null : c.cardId;
    }

    /** Wraps the completed transactions of the engine that this card does not hold yet. */
    void buildTransactions() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        if (c == null) {
            return;
        }
        for (Long txRef : new ArrayList<Long>(c.done)) {
            boolean held = false;
            for (HcePaymentTransactionBase t : transactions) {
                held |= t.getEngineObjectRef() == txRef;
            }
            if (!held) {
                engineObjects.createTransaction(engineObjectRef, txRef);
            }
        }
    }

    void addTransaction(HcePaymentTransactionBase transaction) {
        if (!transactions.contains(transaction)) {
            transactions.add(transaction);
        }
    }

    void wipe() {
        transactions.clear();
        engineObjectRef = 0;
    }

    @Override
    public String getCardId() {
        return cardId;
    }

    @Override
    public String getPan() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        return c == null ? null : c.pan;
    }

    @Override
    public CardState getState() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        return c == null ? null : c.state;
    }

    @Override
    public PaymentReadinessState getPaymentReadinessState() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        if (c == null || c.state != CardState.READY) {
            return PaymentReadinessState.NOT_ACTIVATED;
        }
        return c.keys > 0 ? PaymentReadinessState.READY : PaymentReadinessState.NO_KEYS;
    }

    @Override
    public boolean isDefaultCard() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        return c != null && c.isDefault;
    }

    /** The card art follows the card product. */
    @Override
    public String getImageId() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        return c == null ? null : c.productCode;
    }

    @Override
    public int getKeyTokensCount() {
        HceEngine.Card c = HceEngine.card(engineObjectRef);
        return c == null ? 0 : c.keys;
    }

    @Override
    public CPSPaymentTransaction startPaymentTransaction(PaymentMode mode) {
        long txRef = HceEngine.begin(engineObjectRef);
        if (txRef == 0) {
            return null;
        }
        return engineObjects.beginTransaction(txRef);
    }
}
