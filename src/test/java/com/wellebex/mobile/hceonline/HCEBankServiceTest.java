package com.wellebex.mobile.hceonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hce.HceCardManager;
import com.wellebex.mobile.hce.HceTestCards;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A wallet app binds HCEBankService and calls it through the binder, with its own key pair (the
 * certificate shipped as the asset is this test key's).
 */
@RunWith(RobolectricTestRunner.class)
public class HCEBankServiceTest {
    private static final String SERVICE = "com.hce.bank.remote.service.aidl.BankServiceBinder";
    private static final String CALLBACK = "com.hce.bank.remote.service.aidl.BankServiceCallback";

    private final List<String> results = new ArrayList<String>();
    private final List<String> errors = new ArrayList<String>();
    private Application app;
    private HceCardManager manager;
    private IBinder service;
    private String synKey;

    /** The wallet's callback: a binder of another process, reached through parcels. */
    private final Binder callback = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(CALLBACK);
            if (code == IBinder.FIRST_CALL_TRANSACTION) {
                results.add(data.readString());
            } else {
                errors.add(data.readString());
            }
            return true;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = HceTestCards.freshManager(app, "user-wallet");
        service = Robolectric.buildService(HCEBankService.class).create().get().onBind(new Intent());
        Properties agreed = new Properties();
        agreed.load(app.getResources().openRawResource(R.raw.uphce));
        synKey = agreed.getProperty("mSynKey");
    }

    private static String sign(String text) throws Exception {
        // PKCS#8 PEM: text, so the filtered test resources leave it intact.
        Scanner pem = new Scanner(HCEBankServiceTest.class.getResourceAsStream("/hce/caller_key.pem"), "US-ASCII");
        byte[] der = Base64.getMimeDecoder().decode(pem.useDelimiter("\\A").next()
                .replaceAll("-----[A-Z ]+-----", ""));
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(text.getBytes(StandardCharsets.UTF_8));
        return HexTlvUtil.bytesToHexString(signer.sign());
    }

    private static byte[] des(int mode, String keyHex, byte[] in) throws Exception {
        byte[] k = HexTlvUtil.hexStringToBytes(keyHex);
        byte[] k3 = new byte[24];
        System.arraycopy(k, 0, k3, 0, 16);
        System.arraycopy(k, 0, k3, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k3, "DESede"));
        return cipher.doFinal(in);
    }

    private static String decrypt(String hex, String key) throws Exception {
        return new String(des(Cipher.DECRYPT_MODE, key, HexTlvUtil.hexStringToBytes(hex)), StandardCharsets.UTF_8);
    }

    private static String encrypt(String text, String key) throws Exception {
        return HexTlvUtil.bytesToHexString(des(Cipher.ENCRYPT_MODE, key, text.getBytes(StandardCharsets.UTF_8)));
    }

    private String getCardInfo(String time, String signature) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SERVICE);
        data.writeString("{\"time\":\"" + time + "\",\"sign\":\"" + signature + "\"}");
        data.writeString(signature);
        data.writeStrongBinder(callback);
        assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
        reply.readException();
        return reply.readString();
    }

    private void getPayInfo(String encCardId, String encPdol) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(SERVICE);
        data.writeString(encCardId);
        data.writeString(encPdol);
        data.writeString("");
        data.writeStrongBinder(callback);
        assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0));
        reply.readException();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    @Test
    public void walletGetsTheReadyCardsAndThePaymentData() throws Exception {
        String cardId = HceTestCards.readyCard(manager, "6212340000000011");
        manager.requestCloudCard(HceTestCards.application("6212340000000012"), new HceTestCards());
        HceTestCards.idle();

        String time = now();
        String sessionKey = decrypt(getCardInfo(time, sign(time)), synKey);
        assertTrue(errors.toString(), errors.isEmpty());
        JSONArray cards = new JSONArray(decrypt(results.get(0), sessionKey));
        assertEquals(1, cards.length());
        assertEquals(cardId, cards.getJSONObject(0).getString("num"));
        assertEquals(app.getString(R.string.appname), cards.getJSONObject(0).getString("name"));
        assertEquals("00000000", cards.getJSONObject(0).getString("instNum"));

        String terminal = "9F0206000000008800" + "5F2A020156" + "9A03261216" + "9F37040A0B0C0D";
        getPayInfo(encrypt(cardId, sessionKey), encrypt(terminal, sessionKey));
        assertTrue(errors.toString(), errors.isEmpty());
        JSONObject tags = new JSONObject(decrypt(results.get(1), sessionKey));
        assertTrue(tags.getString("57").startsWith("6212340000000011D3012"));
        assertEquals("0001", tags.getString("9F36"));
        assertEquals(16, tags.getString("9F26").length());
    }

    @Test
    public void staleForgedOrCardlessRequestsAreRefused() throws Exception {
        manager.initializeCpClient(new HceTestCards());
        HceTestCards.idle();

        String old = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 6 * 60 * 1000));
        assertNull(getCardInfo(old, sign(old)));
        String time = now();
        assertNull(getCardInfo(time, sign("20200101000000")));
        assertEquals("", getCardInfo(time, sign(time)));
        assertEquals("[时间超过五分钟, signature check is not passed , 没有可用的卡片]", errors.toString());
        assertTrue(this.results.isEmpty());

        getPayInfo("00", "00");
        assertEquals("paymentcard is null", errors.get(3));
    }
}
