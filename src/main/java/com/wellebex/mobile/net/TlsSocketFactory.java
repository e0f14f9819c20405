/*
 * Apache SSLSocketFactory subclass whose sockets come from its own TLS SSLContext, initialized
 * with trust managers built from the given keystore. Each socket it creates has TLSv1.1 and
 * TLSv1.2 added to its enabled protocols before being returned. RequestThread registers it as the
 * https scheme on port 443.
 */
package com.wellebex.mobile.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

import com.wellebex.mobile.tool.AppConfig;

public final class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Field initializers run after super(keyStore) and before the constructor body, so the context
	 * exists when init is called.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore keyStore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(keyStore);

		TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
		tmf.init(keyStore);
		TrustManager[] trustManagers = tmf.getTrustManagers();

		// No key managers, so no client certificate is offered; null SecureRandom means the
		// default source.
		sslContext.init(null, trustManagers, null);
	}

	// 打开TLS协议的支持
	private static Socket enableTlsProtocols(Socket socket) {
		// Keeps the socket's enabled protocols and appends TLSv1.1 and TLSv1.2, which may
		// duplicate ones already present. If setEnabledProtocols rejects them, the exception is
		// caught and the socket keeps its previous protocols; non-SSL sockets come back untouched.
		try {
			if (socket != null && socket instanceof SSLSocket) {
				String[] protocols = ((SSLSocket) socket).getEnabledProtocols();

				List<String> finalProtocals = new ArrayList<String>();
				if (protocols != null && protocols.length > 0) {
					finalProtocals.addAll(Arrays.asList(protocols));
				}

				finalProtocals.addAll(Arrays
						.asList(new String[] { "TLSv1.1", "TLSv1.2" }));

				((SSLSocket) socket)
						.setEnabledProtocols(finalProtocals
								.toArray(new String[finalProtocals.size()]));
			}
		} catch (Exception e) {
			if (AppConfig.logEnabled) {
				e.printStackTrace();
			}
		}

		return socket;
	}

	@Override
	public final Socket createSocket() throws IOException {
		// Returns an unconnected socket; the overload below layers TLS over an existing connected
		// socket.
		return enableTlsProtocols(sslContext.getSocketFactory().createSocket());
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return enableTlsProtocols(sslContext.getSocketFactory().createSocket(
				socket, host, port, autoClose));
	}
}
