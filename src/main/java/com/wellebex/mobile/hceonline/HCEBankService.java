/*
 * Android service that hands bound clients the bank binder and supplies the helpers that binder
 * calls. Each bind creates a new session key and then returns the one binder instance. The cards
 * list is state shared by the binder's calls: getCardInfo fills it and getPayInfo reads it. The
 * service also loads the RSA verification key from a certificate asset, checks request timestamps
 * against a five-minute window, and splits the request string into timestamp and signature.
 */
package com.wellebex.mobile.hceonline;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hce.bank.remote.service.aidl.BankServiceBinder;
import com.wellebex.mobile.logging.AndroidLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HCEBankService extends Service {
    /**
     * Created once per service instance, so every bind returns the same binder.
     */
    private final BankServiceBinder binder = new BankServiceStub(this);
    AndroidLogger logger = new AndroidLogger(HCEBankService.class);
    /**
     * Raw list of payment cards, null until the binder first loads it.
     */
    List cards;

    /**
     * 用于RSA验签的公钥证书，从assets中获取
     * @return RSA公钥
     */
    final RSAPublicKey loadPublicKey() {
        // Stays null if the asset cannot be opened or parsed, because errors are only printed.
        RSAPublicKey pKey = null;
        InputStream isVerifyFile = null;
        try {
            // 获取证书
            isVerifyFile  = getApplication().getAssets().open("acp_test_verify_sign_new.cer");
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate)cf.generateCertificate(isVerifyFile);

            pKey = (RSAPublicKey)cert.getPublicKey();

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (isVerifyFile != null) {
                try {
                    isVerifyFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pKey;
    }

    /*** 校验时间是否超过5分钟
     * @param time 待校验的时间
     * @return 超过5分钟或无法解析时返回true
     */
    protected static boolean isTimeExpired(String time) {
        // Five minutes in milliseconds, 300000.
        final long WINDOW = 5 * 60 * 1000;
        Date date = null;
        // The 14-digit pattern is parsed in the device's default time zone, and SimpleDateFormat
        // is lenient by default, so out-of-range fields roll over rather than fail.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        try {
            date = format.parse(time);
            System.out.println(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
            return true;
        }

        Date now = new Date();
        // A timestamp three minutes old gives a diff of 180000, under the window, so it is
        // accepted; a timestamp in the future gives a negative diff and is also accepted.
        long diff = now.getTime() - date.getTime();
        if (diff < WINDOW) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 从请求数据中拆分出时间和签名
     * @param data 请求数据
     * @return 两段时为{时间, 签名}，否则为{data}
     */
    static String[] splitRequest(String data) {
        // Offsets come from the first colon in the whole string and are applied to both parts, so
        // both key names must have the same length. For {"t":"X","s":"Y"} that colon is at index
        // 4, giving substring(6,7) = X from the first part and substring(5,6) = Y from the second.
        String[] params = data.split(",");
        if (params.length == 2) {
            String time = params[0].substring(data.indexOf(":") + 2,params[0].length() - 1);
            String des = params[1].substring(data.indexOf(":") + 1,params[1].length() - 2);
            params = new String[2];
            params[0] =  time;
            params[1] = des;
        } else {
            params = new String[1];
            params[0] = data;
        }
        return params;
    }

    @Override
    public IBinder onBind(Intent intent) {
        //产生的密钥
        SessionConfig.generateSessionKey();
        return binder;
    }
}
