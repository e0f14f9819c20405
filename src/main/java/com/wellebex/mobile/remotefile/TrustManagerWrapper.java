/*
 * X509 trust manager that passes every client and server chain check, and the accepted-issuer
 * list, to the first trust manager a default-algorithm TrustManagerFactory provides. That factory
 * is initialized from the given key store, or the platform default store when the store is null.
 * Construction fails with NoSuchAlgorithmException if the factory yields no managers.
 */
package com.wellebex.mobile.remotefile;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书管理器包装类
 * 
 * 校验逻辑：所有证书链都交由默认证书管理器校验
 * 
 */
final class TrustManagerWrapper implements X509TrustManager {

    /** 默认的证书管理器 */
    private X509TrustManager delegate = null;
    
    /**
     * 构造方法，使用给定的密钥库初始化默认证书管理器
     * @param bksStorage 密钥库，可为 null
     * @throws KeyStoreException
     * @throws NoSuchAlgorithmException 没有可用的证书管理器时抛出
     */
    public TrustManagerWrapper(KeyStore bksStorage) throws KeyStoreException, NoSuchAlgorithmException {
    
        super();
        
        // 获取默认的证书管理器
        TrustManagerFactory factory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes TrustManagerFactory fall back to the platform's default trusted
        // certificates.
        factory.init((KeyStore) bksStorage);
        TrustManager[] tms = factory.getTrustManagers();
        if (tms.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        // Only the first manager is used, and it is cast to X509TrustManager; a factory returning
        // another type would fail with ClassCastException here.
        this.delegate = (X509TrustManager) tms[0];
        
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // 交由默认证书管理器校验，自签名证书同样须为受信任证书
        this.delegate.checkServerTrusted(chain, authType);
        
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }

}
