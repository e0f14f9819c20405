/*
 * Implements the binder calls a bound client uses to list its ready payment cards and then run a
 * contactless payment to obtain card data. getCardInfo checks a timestamp and RSA signature. It
 * loads the cards into the owning service's shared list and returns the current session key
 * wrapped with the configured sync key. getPayInfo relies on the client holding that session key.
 * It decodes its arguments with it, drives a PPSE select, an AID select and a GPO through the
 * chosen card, and returns the extracted tags encrypted under the same key.
 */
package com.wellebex.mobile.hceonline;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.bank.nanhairuralcommercial.mobile.R;
import com.melnerio.android.hceclient.CPSPaymentCard;
import com.melnerio.android.hceclient.CPSPaymentTransaction;
import com.hce.bank.remote.service.aidl.BankServiceBinder;
import com.hce.bank.remote.service.aidl.BankServiceCallback;
import com.wellebex.mobile.hce.HceCardManager;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class BankServiceStub extends BankServiceBinder {
    /**
     * Owning service: its cards list is shared between both calls, and its logger and key loader
     * are used here.
     */
    final HCEBankService service;

    BankServiceStub(HCEBankService service) {
        this.service = service;
    }

    @Override
    public final String getCardInfo(String data, String signature, BankServiceCallback callback) throws RemoteException {
        // Early failures report through the callback and return this empty string; failures from
        // the timestamp check onwards return null instead.
        String isOk = "";
        Context context = this.service.getApplicationContext();
        if(context == null){
            this.service.logger.debug("context is null");
            callback.onError("context is null");
            return isOk;
        }
        HceCardManager.getInstance().setApplicationContext(context);
        if(!HceCardManager.getInstance().isCpClientInitialized()) {
            this.service.logger.debug("hce is not initailized");
            callback.onError("hce还没初始化");
            return isOk;
        }

        // splitRequest returns one element unless it finds exactly two comma-separated parts, so a
        // length below two means no timestamp and signature could be extracted.
        String[] params = HCEBankService.splitRequest(data);
        if(params.length < 2) {
            callback.onError("request data is invalid");
            return isOk;
        }

        String time = params[0];
        // The signature argument is replaced by the one carried inside data, so only that copy is
        // verified.
        signature = params[1];
        boolean isSuccess = false;

        // Loads the sync key and product code, both of which are read later in this method when
        // building card entries and wrapping the session key.
        SessionConfig.init(context);
        RSAPublicKey pk = BankServiceStub.this.service.loadPublicKey();
        // Requests whose timestamp is unparseable or five or more minutes old are refused before
        // any signature work.
        boolean isExpired = HCEBankService.isTimeExpired(time);
        if(isExpired) {
            callback.onError("时间超过五分钟");
            return null;
        }
        else {
            try {
                // The hex signature is checked over the raw bytes of the timestamp text with the
                // certificate's public key; any exception during verification is treated as a
                // failed check.
                isSuccess = SignatureVerifier.verify(pk,
                        time.getBytes(), CryptoUtil.hexStringToBytes(signature));
                if(!isSuccess) {
                    callback.onError("signature check is not passed ");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("HCEBankService", e.getMessage());
                callback.onError("signature check is not passed ");
                return null;
            }
        }
        // The fetched list is stored on the service so getPayInfo can find the chosen card without
        // fetching again.
        this.service.cards = new ArrayList<>();
        try {
            this.service.cards = HceCardManager.getInstance().getPaymentCards();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
            return null;
        }
        JSONArray arr = new JSONArray();
        String appname = context.getApplicationContext().getString(R.string.appname);
        try {
            for (int i = 0; i < this.service.cards.size(); i++) {
                CPSPaymentCard mCard = (CPSPaymentCard) this.service.cards
                        .get(i);
                // Only READY cards are offered, and the rest are left out; if none remain, the
                // client gets an error instead of an empty list.
                if (CPSPaymentCard.CardState.READY == mCard.getState()) {
                    // Each entry pairs the card id with the app name resource, a fixed type of 01
                    // and the configured product code.
                    JSONObject obj = new JSONObject();
                    obj.put("num", mCard.getCardId());
                    obj.put("name", appname);
                    obj.put("type", "01");
                    obj.put("instNum", SessionConfig.getProductCode());
                    arr.put(obj);
                }
            }
            if(arr.length() == 0) {
                callback.onError("没有可用的卡片");
                return isOk;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The card list goes to the callback encrypted with the session key. The return value
        // carries the session key itself encrypted with the sync key, so a client holding the sync
        // key can recover the session key used for this and later results.
        callback.onResult(CryptoUtil.encode(arr.toString(), SessionConfig.getSessionKey()), null);
        return CryptoUtil.encode(SessionConfig.getSessionKey(), SessionConfig.getSynKey());
    }

    @Override
    public  final void getPayInfo(String cardId, String pdol, String signature, BankServiceCallback callback) throws RemoteException {
        // Both arguments arrive encrypted with the session key that was created at bind time and
        // handed out by getCardInfo.
        String cardId_de = CryptoUtil.decode(cardId, SessionConfig.getSessionKey());

        String pdol_de = CryptoUtil.decode(pdol, SessionConfig.getSessionKey());
        try {
            // If getCardInfo has not filled the shared list, the cards are fetched from the
            // running client instead.
            if (this.service.cards == null) {
                this.service.cards = HceCardManager.getInstance().getRunningCpClient().getPaymentCards();
            }

            CPSPaymentCard successCard = null;
            Iterator iterator = this.service.cards.iterator();
            // The scan does not stop at the first match, so with duplicate ids the last matching
            // card is used.
            while(iterator.hasNext()) {
                CPSPaymentCard card = (CPSPaymentCard)iterator.next();
                if(card.getCardId().equals(cardId_de)) {
                    successCard = card;
                }
            }
            if(successCard == null) {
                Log.d("HCEBankService", "paymentcard is null");
                callback.onError("paymentcard is null");
                return;
            }
            if(successCard.getState() != CPSPaymentCard.CardState.READY) {
                callback.onError("payment card not ready.");
                return;
            }
            ApduBuilder ab = new ApduBuilder();
            String rspApduStr = null;
            // Commands are exchanged locally with the card's transaction in the order SELECT PPSE,
            // SELECT AID, GET PROCESSING OPTIONS, as a contactless terminal would send them.
            CPSPaymentTransaction paymentCall = successCard.startPaymentTransaction(CPSPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);
            String ppseRtnData = HexTlvUtil.bytesToHexString(paymentCall.processCommandApdu(ab.selectPPSE()));
            String aid = "";
            // Tag 4F carries the application identifier in the PPSE response; if the status word
            // is not 9000, aid stays empty and the AID select below is still sent.
            if(HexTlvUtil.checkSWcode(ppseRtnData)) {
                aid = HexTlvUtil.tagValue(ppseRtnData, "4F");
            }

            String aidRtnData = HexTlvUtil.bytesToHexString(paymentCall.processCommandApdu(ab.selectAid(aid)));
            // The GPO command is built from the AID select response and the decoded PDOL, and is
            // sent only when that select ended in 9000; otherwise rspApduStr stays null.
            if(HexTlvUtil.checkSWcode(aidRtnData)) {
                rspApduStr = HexTlvUtil.bytesToHexString(paymentCall.processCommandApdu(ab.GPO(aidRtnData,pdol_de)));
            }
            JSONObject tagObj = new JSONObject();
            // checkSWcode treats null as failure, so a failed step leaves an empty JSON object,
            // which is still reported through onResult rather than onError.
            if(HexTlvUtil.checkSWcode(rspApduStr)) {

                ab.getInfo(rspApduStr,tagObj);

            }
            Log.d("HCEBankService", "tagObj: " + tagObj.length());
            callback.onResult(CryptoUtil.encode(tagObj.toString(), SessionConfig.getSessionKey()), "");
        } catch (Exception e) {
            callback.onError(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
