package com.wellebex.mobile.hce;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melnerio.android.hceclient.CPSApplyCardInformation;
import com.melnerio.android.hceclient.CPSPaymentCard;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Brings cards to READY through HceCardManager and the cloud-card client, the way the page
 * scripts do, for tests of the jobs that need a card.
 */
public final class HceTestCards implements ResultCallback {
    /** Payments a newly activated card may make before its keys are renewed. */
    public static final int KEY_TOKENS = 10;
    public int successes;
    public String failure;

    @Override
    public void onSuccess() {
        successes++;
    }

    @Override
    public void onFail(String msg) {
        failure = msg;
    }

    /** A manager for this test's application (the singleton outlives each test's application). */
    public static HceCardManager freshManager(Context context, String user) throws Exception {
        Field instance = HceCardManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HceCardManager manager = HceCardManager.getInstance();
        manager.setApplicationContext(context.getApplicationContext());
        manager.setUsername(user);
        return manager;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CPSApplyCardInformation application(String pan) {
        CPSApplyCardInformation info = new CPSApplyCardInformation();
        info.productCode = "P01";
        info.pan = pan;
        info.cardHolderName = "ZHANG SAN";
        info.cardHolderID = "110101199001011234";
        info.cardHolderIDType = "01";
        info.phoneNo = "13800000000";
        info.verificationNumber = "";
        info.expiryDate = "3012";
        return info;
    }

    /** The code the issuer sends for the card (the client logs it in place of an SMS). */
    public static String lastActivationCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CPSClient");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /**
     * Initializes the client if needed, applies for the card and activates it (the first card
     * becomes the default); returns its id.
     */
    public static String readyCard(HceCardManager manager, String pan) throws Exception {
        HceTestCards results = new HceTestCards();
        if (!manager.isCpClientInitialized()) {
            manager.initializeCpClient(results);
            idle();
        }
        manager.requestCloudCard(application(pan), results);
        idle();
        String cardId = null;
        for (Object card : manager.getPaymentCards()) {
            if (pan.equals(((CPSPaymentCard) card).getPan())) {
                cardId = ((CPSPaymentCard) card).getCardId();
            }
        }
        manager.applyCode(cardId, results);
        idle();
        manager.activateCard(cardId, lastActivationCode(), results);
        idle();
        if (results.failure != null) {
            throw new AssertionError(results.failure);
        }
        if (manager.getRunningCpClient().getDefaultPaymentCard() == null) {
            manager.getRunningCpClient().setDefaultPaymentCard(cardId);
        }
        return cardId;
    }
}
