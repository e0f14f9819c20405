/*
 * Keeps the Java wrappers for engine objects identified by long references: a list of PaymentCard
 * wrappers and a single current transaction. Cards are created and registered on first request,
 * found by reference, and wiped before removal. Transactions follow beginTransaction, which
 * replaces currentTransaction, then completeTransaction, which checks the reference, attaches the
 * transaction to its card and clears the slot. createTransaction instead attaches a new
 * transaction to a card directly.
 */
package com.melnerio.android.hceclient;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*HCE engine objects.
Holds the payment cards and the current transaction*/
class HceEngineObjects
{
    /**
     * Raw list of PaymentCard items. Because it is copy-on-write, findPaymentCard iterates a
     * snapshot, so a concurrent add or delete cannot throw ConcurrentModificationException.
     */
    CopyOnWriteArrayList paymentCards; //payment cards list
    /**
     * Null when no transaction is in progress: beginTransaction sets it and completeTransaction
     * clears it.
     */
    HcePaymentTransactionBase currentTransaction = null; //current transaction

    HceEngineObjects()
    {
        Log.d("CPEngineObjects", "Istantiated!!!!");
        //create storage collection
        paymentCards = new CopyOnWriteArrayList();
    }

    //obtain payment card engine object
    PaymentCard obtainPaymentCard(long engineObjectRef)
    {
        PaymentCard foundPc = findPaymentCard(engineObjectRef);
        if (foundPc == null)
        {
            //not found, create payment card java object
            foundPc = new PaymentCard();
            // The wrapper is configured and its card id loaded before it is added, so if
            // loadCardId throws, nothing is registered.
            foundPc.setEngineObjectReference(engineObjectRef);
            foundPc.setEngineObjects(this);
            foundPc.loadCardId(); //load card internal identifier
            paymentCards.add(foundPc);
        }

        // Checked on every call, not only after creation, so each request for a READY card builds
        // its transactions again.
        if (foundPc.getState() == CPSPaymentCard.CardState.READY)
            foundPc.buildTransactions(); //if card is ready, build transactions

        return foundPc;
    }

    //get payment cards
    List getPaymentCards()
    {
        return Collections.unmodifiableList(paymentCards);
    }

    //delete payment card
    PaymentCard deletePaymentCard(long engineObjectRef)
    {
        PaymentCard foundPc = findPaymentCard(engineObjectRef);
        if (foundPc != null)
        {
            try
            {
                // Wipe runs before removal; if it throws, the catch logs it and the card stays in
                // the list.
                foundPc.wipe();
                if (paymentCards.remove(foundPc) == false)
                    Log.w("CPEngineObjects", "deletePaymentCard error deleting payment card");
                else
                    Log.d("CPEngineObjects", "deletePaymentCard card deleted, paymentCardsCount:" + Integer.toString(paymentCards.size()));
            }
            catch (Exception e)
            {
                Log.e("CPEngineObjects", "deletePaymentCard:"+e);
            }
        }
        else
            Log.d("CPEngineObjects", "not found payment card for deletion");
        // Returns the card even when wipe or removal failed, and null when no card has this
        // reference.
        return foundPc;
    }

    PaymentCard findPaymentCard(long engineObjectRef)
    {
        for (Object item: paymentCards)
        {
            PaymentCard pc = (PaymentCard) item;
            Log.d("CPEngineObjects", "findPaymentCard check with handler:" + Long.toString(pc.getEngineObjectRef()));
            if (pc.getEngineObjectRef() == engineObjectRef)
                return pc;
        }

        return null;
    }

    //obtain transaction engine object
    HcePaymentTransactionBase getCurrentTransaction(long engineObjectRef)
    {
        // Must follow beginTransaction, since it reads currentTransaction; a different reference
        // throws instead of returning another transaction.
        if (currentTransaction.getEngineObjectRef() != engineObjectRef)
            throw new IllegalArgumentException(
                    "Current transaction does not match");

        return currentTransaction;
    }

    //begin transaction engine object
    HcePaymentTransactionBase beginTransaction(long engineObjectRef)
    {
        // A zero reference is refused with null and leaves currentTransaction as it was.
        if (engineObjectRef == 0)
            return null;

        if (currentTransaction != null)
        {
            // A replaced transaction with another reference has its reference reset to 0; with the
            // same reference it keeps it but is still replaced.
            if (currentTransaction.getEngineObjectRef() != engineObjectRef)
                currentTransaction.setEngineObjectReference(0);
        }

        currentTransaction = new HcePaymentTransactionBase();
        currentTransaction.setEngineObjectReference(engineObjectRef);
        currentTransaction.setEngineObjects(this);
        return currentTransaction;
    }

    //create transaction engine object
    HcePaymentTransactionBase createTransaction(long engineObjectRef, long paymentTransactionRef)
    {
        PaymentCard foundPc = findPaymentCard(engineObjectRef);
        if (foundPc == null)
            throw new IllegalArgumentException(
                    "Payment card not found");

        HcePaymentTransactionBase transaction = new HcePaymentTransactionBase();
        transaction.setEngineObjectReference(paymentTransactionRef);
        transaction.setEngineObjects(this);

        foundPc.addTransaction(transaction);

        return transaction;
    }

    //complete transaction engine object
    HcePaymentTransactionBase completeTransaction(long engineObjectRef, long paymentTransactionRef)
    {
        // The transaction reference is checked before the card lookup; if either check throws,
        // currentTransaction stays set.
        if (currentTransaction.getEngineObjectRef() != paymentTransactionRef)
            throw new IllegalArgumentException(
                    "Current transaction does not match");

        PaymentCard foundPc = findPaymentCard(engineObjectRef);
        if (foundPc == null)
            throw new IllegalArgumentException(
                    "Payment card not found");

        foundPc.addTransaction(currentTransaction);

        HcePaymentTransactionBase result = currentTransaction;
        currentTransaction = null;
        return result;
    }
}
