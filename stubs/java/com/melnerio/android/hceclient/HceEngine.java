// Stand-in for the outside cloud-card SDK's native engine: cards kept on the device, contactless answers built from the card's own data (no issuer keys, so cryptograms are not real).
package com.melnerio.android.hceclient;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the cards and transactions behind the handles that HceEngineObjects wraps. One engine per
 * process, like the native one; CPSClientImpl.factory reloads it for the application's user.
 */
final class HceEngine {

    static final String PPSE = "325041592E5359532E4444463031";
    /** The application the cards answer for (also listed in the app's apduservice.xml). */
    static final String AID = "A000000333010101";
    /** Terminal data asked for in GPO: TTQ, amount, other amount, country, TVR, currency, date, type, UN. */
    static final String PDOL = "9F66049F02069F03069F1A0295055F2A029A039C019F3704";
    /** Payments a card may make before start() renews its keys. */
    static final int KEY_TOKENS = 10;

    static final class Card {
        long ref;
        String cardId, pan, productCode, holderName, expiry, code;
        CPSPaymentCard.CardState state = CPSPaymentCard.CardState.WAITING_FOR_ACTIVATION;
        int keys, atc;
        boolean isDefault;
        final List<Long> done = new ArrayList<Long>();
    }

    static final class Tx {
        final long ref;
        final Card card;
        CPSPaymentTransaction.TransactionState state = CPSPaymentTransaction.TransactionState.STARTED;
        AuthorizationState auth = AuthorizationState.UNKNOWN;
        boolean aidSelected, gpoDone, pinUsed;
        BigDecimal amount;
        Currency currency;
        Date date;
        String un;
        int atc;
        final JSONObject data = new JSONObject();

        Tx(long ref, Card card) {
            this.ref = ref;
            this.card = card;
        }
    }

    static final class Failure extends Exception {
        final CPSError error;
        final Card card;

        Failure(CPSError error, Card card, String message) {
            super(message);
            this.error = error;
            this.card = card;
        }
    }

    private static final Map<Long, Card> cards = new LinkedHashMap<Long, Card>();
    private static final Map<Long, Tx> txs = new HashMap<Long, Tx>();
    private static final SecureRandom random = new SecureRandom();
    private static long nextRef = 1;
    private static SharedPreferences prefs;
    private static String user;
    static CPSClientImpl client;

    private HceEngine() {
    }

    static synchronized void load(Context context, CPSClientImpl owner, String userId) {
        client = owner;
        user = userId == null ? "" : userId;
        prefs = context.getSharedPreferences("hceclient", Context.MODE_PRIVATE);
        cards.clear();
        txs.clear();
        try {
            JSONArray arr = new JSONArray(prefs.getString("cards:" + user, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                Card c = new Card();
                c.ref = nextRef++;
                c.cardId = o.getString("cardId");
                c.pan = o.getString("pan");
                c.productCode = o.optString("productCode");
                c.holderName = o.optString("holderName");
                c.expiry = o.optString("expiry");
                c.code = o.has("code") ? o.getString("code") : null;
                c.state = CPSPaymentCard.CardState.valueOf(o.getString("state"));
                c.keys = o.getInt("keys");
                c.atc = o.getInt("atc");
                c.isDefault = o.getBoolean("isDefault");
                cards.put(c.ref, c);
            }
        } catch (Exception e) {
            throw new IllegalStateException("stored cards unreadable", e);
        }
    }

    private static void save() {
        JSONArray arr = new JSONArray();
        try {
            for (Card c : cards.values()) {
                JSONObject o = new JSONObject();
                o.put("cardId", c.cardId).put("pan", c.pan).put("productCode", c.productCode)
                        .put("holderName", c.holderName).put("expiry", c.expiry).put("code", c.code)
                        .put("state", c.state.name()).put("keys", c.keys).put("atc", c.atc)
                        .put("isDefault", c.isDefault);
                arr.put(o);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("cards:" + user, arr.toString()).commit();
    }

    static synchronized boolean isInitialized() {
        return prefs.getBoolean("init:" + user, false);
    }

    static synchronized void setInitialized() {
        prefs.edit().putBoolean("init:" + user, true).commit();
    }

    static synchronized List<Long> cardRefs() {
        return new ArrayList<Long>(cards.keySet());
    }

    static synchronized Card card(long ref) {
        return cards.get(ref);
    }

    static synchronized Tx tx(long ref) {
        return txs.get(ref);
    }

    static synchronized long defaultRef() {
        for (Card c : cards.values()) {
            if (c.isDefault) {
                return c.ref;
            }
        }
        return 0;
    }

    /** A card by its id or, failing that, by its PAN. */
    static synchronized Card find(String cardIdOrPan) throws Failure {
        for (Card c : cards.values()) {
            if (c.cardId.equals(cardIdOrPan)) {
                return c;
            }
        }
        for (Card c : cards.values()) {
            if (c.pan.equals(cardIdOrPan)) {
                return c;
            }
        }
        throw new Failure(CPSError.ERROR_CARD_NOT_FOUND, null, "no card " + cardIdOrPan);
    }

    static synchronized Card addCard(CPSApplyCardInformation info) throws Failure {
        String pan = info == null || info.pan == null ? "" : info.pan.replace(" ", "");
        if (!pan.matches("\\d{12,19}")) {
            throw new Failure(CPSError.ERROR_INVALID_PARAMETER, null, "invalid card number");
        }
        if (info.expiryDate == null || !info.expiryDate.matches("\\d{4}")) {
            throw new Failure(CPSError.ERROR_INVALID_PARAMETER, null, "invalid expiry date");
        }
        for (Card c : cards.values()) {
            if (c.pan.equals(pan)) {
                throw new Failure(CPSError.ERROR_CARD_ALREADY_EXISTS, null, "card already applied");
            }
        }
        Card c = new Card();
        c.ref = nextRef++;
        c.cardId = String.format(Locale.US, "%016X", random.nextLong());
        c.pan = pan;
        c.productCode = info.productCode;
        c.holderName = info.cardHolderName;
        c.expiry = info.expiryDate;
        cards.put(c.ref, c);
        save();
        return c;
    }

    /** The issuer would send the code by SMS; here it is logged. */
    static synchronized Card applyCode(String cardIdOrPan) throws Failure {
        Card c = find(cardIdOrPan);
        if (c.state != CPSPaymentCard.CardState.WAITING_FOR_ACTIVATION) {
            throw new Failure(CPSError.ERROR_CARD_STATE, c, "card is already active");
        }
        c.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        save();
        android.util.Log.i("CPSClient", "activation code for card " + c.cardId + ": " + c.code);
        return c;
    }

    static synchronized Card activate(String cardIdOrPan, String code) throws Failure {
        Card c = find(cardIdOrPan);
        if (c.state != CPSPaymentCard.CardState.WAITING_FOR_ACTIVATION) {
            throw new Failure(CPSError.ERROR_CARD_STATE, c, "card is already active");
        }
        if (c.code == null || !c.code.equals(code)) {
            throw new Failure(CPSError.ERROR_WRONG_ACTIVATION_CODE, c, "wrong activation code");
        }
        c.code = null;
        c.state = CPSPaymentCard.CardState.READY;
        c.keys = KEY_TOKENS;
        save();
        return c;
    }

    static synchronized Card remove(String cardIdOrPan) throws Failure {
        Card c = find(cardIdOrPan);
        cards.remove(c.ref);
        save();
        return c;
    }

    static synchronized boolean setDefault(String cardIdOrPan) {
        Card chosen;
        try {
            chosen = find(cardIdOrPan);
        } catch (Failure f) {
            return false;
        }
        for (Card c : cards.values()) {
            c.isDefault = c == chosen;
        }
        save();
        return true;
    }

    /** Renews the keys of the ready cards, as the cloud does when the client starts. */
    static synchronized void renewKeys() {
        for (Card c : cards.values()) {
            if (c.state == CPSPaymentCard.CardState.READY) {
                c.keys = KEY_TOKENS;
            }
        }
        save();
    }

    /** A new transaction on the card, aborting any other one still running; 0 when it cannot pay. */
    static synchronized long begin(long cardRef) {
        Card c = cards.get(cardRef);
        if (c == null || c.state != CPSPaymentCard.CardState.READY || c.keys <= 0) {
            return 0;
        }
        for (Tx t : txs.values()) {
            if (t.state == CPSPaymentTransaction.TransactionState.STARTED) {
                t.state = CPSPaymentTransaction.TransactionState.ABORTED;
            }
        }
        long ref = nextRef++;
        txs.put(ref, new Tx(ref, c));
        return ref;
    }

    static synchronized void abort(long txRef) {
        Tx t = txs.get(txRef);
        if (t != null && t.state == CPSPaymentTransaction.TransactionState.STARTED) {
            t.state = CPSPaymentTransaction.TransactionState.ABORTED;
            t.auth = AuthorizationState.DECLINED;
        }
    }

    /** Answers a terminal's command for the transaction that the bridge stands for. */
    static byte[] process(HcePaymentTransactionJNIBridge bridge, byte[] apdu) {
        Tx t;
        byte[] reply;
        synchronized (HceEngine.class) {
            t = txs.get(bridge.engineObjectRef);
            if (t == null || t.state != CPSPaymentTransaction.TransactionState.STARTED) {
                return hex("6985");
            }
            reply = hex(answer(t, apdu));
        }
        if (t.state == CPSPaymentTransaction.TransactionState.COMPLETED) {
            bridge.completed(t.card.ref);
        }
        return reply;
    }

    private static String answer(Tx t, byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return "6700";
        }
        int cla = apdu[0] & 0xff, ins = apdu[1] & 0xff, p1 = apdu[2] & 0xff, p2 = apdu[3] & 0xff;
        int lc = apdu.length > 5 ? apdu[4] & 0xff : 0;
        if (apdu.length > 5 && apdu.length < 5 + lc) {
            return "6700";
        }
        String data = lc > 0 ? hex(apdu, 5, lc) : "";
        Card c = t.card;
        if (cla == 0x00 && ins == 0xA4 && p1 == 0x04) {
            if (PPSE.equals(data)) {
                String entry = tlv("61", tlv("4F", AID) + tlv("87", "01"));
                return tlv("6F", tlv("84", PPSE) + tlv("A5", tlv("BF0C", entry))) + "9000";
            }
            if (AID.equals(data)) {
                t.aidSelected = true;
                return tlv("6F", tlv("84", AID) + tlv("A5", tlv("50", hex("UnionPay".getBytes(), 0, 8))
                        + tlv("87", "01") + tlv("9F38", PDOL))) + "9000";
            }
            return "6A82";
        }
        if (cla == 0x80 && ins == 0xA8) {
            if (!t.aidSelected || t.gpoDone) {
                return "6985";
            }
            if (!data.startsWith("83") || data.length() < 4) {
                return "6A80";
            }
            String values = data.substring(4);
            if (values.length() != pdolLength() * 2) {
                return "6A80";
            }
            readTerminalData(t, values);
            c.atc++;
            c.keys--;
            t.atc = c.atc;
            String atc = String.format(Locale.US, "%04X", t.atc & 0xffff);
            String ac = cryptogram(c, t);
            put(t.data, "9F36", atc);
            put(t.data, "9F26", ac);
            t.gpoDone = true;
            save();
            return tlv("77", tlv("82", "7C00") + tlv("94", "08010100") + tlv("57", track2(c))
                    + tlv("5F34", "01") + tlv("9F10", "07010103A00000") + tlv("9F26", ac)
                    + tlv("9F27", "40") + tlv("9F36", atc)) + "9000";
        }
        if (cla == 0x00 && ins == 0xB2) {
            if (!t.gpoDone) {
                return "6985";
            }
            if (p1 != 1 || p2 != 0x0C) {
                return "6A83";
            }
            String pan = c.pan.length() % 2 == 0 ? c.pan : c.pan + "F";
            t.state = CPSPaymentTransaction.TransactionState.COMPLETED;
            t.auth = AuthorizationState.APPROVED;
            c.done.add(t.ref);
            return tlv("70", tlv("57", track2(c)) + tlv("5A", pan) + tlv("5F24", c.expiry + "31")
                    + tlv("5F34", "01")) + "9000";
        }
        return "6D00";
    }

    private static int pdolLength() {
        int n = 0;
        for (int i = 0; i < PDOL.length(); ) {
            int tagLen = (Integer.parseInt(PDOL.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            n += Integer.parseInt(PDOL.substring(i + tagLen, i + tagLen + 2), 16);
            i += tagLen + 2;
        }
        return n;
    }

    private static void readTerminalData(Tx t, String values) {
        int pos = 0;
        for (int i = 0; i < PDOL.length(); ) {
            int tagLen = (Integer.parseInt(PDOL.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String tag = PDOL.substring(i, i + tagLen);
            int len = Integer.parseInt(PDOL.substring(i + tagLen, i + tagLen + 2), 16);
            String v = values.substring(pos, pos + len * 2);
            put(t.data, tag, v);
            if (tag.equals("9F02")) {
                t.amount = new BigDecimal(v).movePointLeft(2);
            } else if (tag.equals("5F2A")) {
                t.currency = currency(Integer.parseInt(v));
            } else if (tag.equals("9A")) {
                try {
                    t.date = new SimpleDateFormat("yyMMdd", Locale.US).parse(v);
                } catch (Exception e) {
                    t.date = new Date();
                }
            } else if (tag.equals("9F37")) {
                t.un = v;
            }
            pos += len * 2;
            i += tagLen + 2;
        }
    }

    private static Currency currency(int numericCode) {
        for (Currency cur : Currency.getAvailableCurrencies()) {
            if (cur.getNumericCode() == numericCode) {
                return cur;
            }
        }
        return null;
    }

    /** Not an issuer cryptogram: a digest of the card and transaction data. */
    private static String cryptogram(Card c, Tx t) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((c.cardId + c.pan + t.atc + t.data.toString()).getBytes("UTF-8"));
            return hex(md.digest(), 0, 8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String track2(Card c) {
        String t2 = c.pan + "D" + c.expiry + "201" + "0000000";
        return t2.length() % 2 == 0 ? t2 : t2 + "F";
    }

    private static void put(JSONObject o, String k, String v) {
        try {
            o.put(k, v);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String tlv(String tag, String value) {
        int n = value.length() / 2;
        String len = n < 0x80 ? String.format("%02X", n) : String.format("81%02X", n);
        return tag + len + value;
    }

    static String hex(byte[] b, int off, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = off; i < off + len; i++) {
            sb.append(String.format("%02X", b[i] & 0xff));
        }
        return sb.toString();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
