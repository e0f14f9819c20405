/*
 * Process-wide session settings kept in static fields: the session key that encrypts binder
 * payloads, and the sync key and product code read from a raw properties resource.
 * generateSessionKey runs on each bind and init on each card-list request. The productCode and
 * synKey getters return null until init has completed once.
 */
package com.wellebex.mobile.hceonline;

import android.content.Context;
import android.util.Log;

import com.bank.nanhairuralcommercial.mobile.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

public final class SessionConfig {
    private static String sessionKey = "ab12345abc67de89cba098eac7654321";
    public static String getProductCode() {
        return productCode;
    }

    private static String productCode;

    public static String getSessionKey() {
        return sessionKey;
    }

    private static String synKey;

    public static String getSynKey() {
        return synKey;
    }

   public static  void generateSessionKey() {
        // A random UUID without its four dashes gives 32 lowercase hex characters.
        sessionKey = UUID.randomUUID().toString().replaceAll("-", "");
       Log.d("TAG", "generate session key");
    }

    /**
     * The resource is reread on every call; on a read error the previous sync key and product code
     * are kept.
     */
    public static void init(Context context) {
        Properties navConfig = new Properties();
        InputStream inputStream=context.getResources().openRawResource(R.raw.uphce);
        try {
            navConfig.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        synKey = navConfig.getProperty("mSynKey").toString();
        productCode = navConfig.getProperty("producetcode").toString();
        navConfig.clear();
    }


}
