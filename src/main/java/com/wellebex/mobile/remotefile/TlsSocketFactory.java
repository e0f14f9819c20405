/*
 * Socket factory for the Apache HTTP client that opens TLS sockets. It builds one TLS SSLContext
 * lazily on first use. That context trusts only what the platform's default trust manager accepts,
 * through TrustManagerWrapper. createSocket makes unconnected sockets. The layered createSocket
 * wraps an existing connection in TLS. connectSocket binds, connects, applies timeouts from
 * HttpParams and checks the server host name before returning the socket. equals and hashCode
 * treat every instance as equal, so scheme registries see one factory type.
 */
package com.wellebex.mobile.remotefile;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 支持加密的套接口工厂类
 */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

    /**
     * 延迟创建的 SSL 上下文，为 <code>null</code> 表示尚未创建
     */
    private SSLContext sslContext = null;
    
    /**
     * Any failure from getInstance, the wrapper or init is rethrown as an IOException carrying
     * only the message.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            
            // 证书校验交由 TrustManagerWrapper 处理，即默认证书管理器
            TrustManager delegate = new TrustManagerWrapper(null);
            sslContext.init(null, new TrustManager[] { delegate }, null);
            return sslContext;
            
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * The context is created on the first socket request and reused for every later socket from
     * this factory.
     */
    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = createSslContext();
        }
        return sslContext;
    }
    
    @Override
    public Socket connectSocket(
            Socket                  socket, 
            String                  host, 
            int                     port,
            InetAddress             localhost, 
            int                     localPort, 
            HttpParams              params
            ) 
            throws IOException
    {
        // Both timeouts are in milliseconds: the first limits connect, the second limits each read
        // once connected.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
        SSLSocket sslsock = (SSLSocket) 
                ((socket != null) ? socket : createSocket());
        // An explicit bind happens only when a local address or a positive local port is
        // requested; otherwise the OS picks both at connect time.
        if ((localhost != null) || (localPort > 0)) {
            // we need to bind explicitly
            if (localPort < 0) {
                localPort = 0; // indicates "any"
            }
            InetSocketAddress isa
                = new InetSocketAddress(localhost, localPort);
            sslsock.bind(isa);
        }
        sslsock.connect(remoteAddress, connTimeout);
        sslsock.setSoTimeout(soTimeout);
        // The host name is checked after the handshake-capable connect. On mismatch the socket is
        // closed and the original IOException is rethrown, so no unverified socket escapes.
        try {
            SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(host, sslsock);
        } catch (IOException e) {
            try { sslsock.close(); } catch (Exception ignored) { }
            throw e;
        }
        return sslsock;
    }

    /**
     * @see SocketFactory#createSocket()
     */
    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected SSL socket; connectSocket relies on this being an SSLSocket for
        // its cast.
        return getSslContext().getSocketFactory().createSocket();
    }
    
    @Override
    public boolean equals(Object obj) {
        // Class equality, not instanceof, so a subclass instance is never equal to a plain
        // TlsSocketFactory.
        return ((obj != null) && obj.getClass().equals(TlsSocketFactory.class));
    }

    @Override
    public int hashCode() {
        return TlsSocketFactory.class.hashCode();
    }

    /**
     * Every socket from this factory is TLS, so the client treats all of them as secure.
     */
    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return true;
    }
    
    /**
     * @see LayeredSocketFactory#createSocket(Socket, String, int, boolean)
     */
    @Override
    public Socket createSocket(
            Socket socket,
            String host,
            int port,
            boolean autoClose) throws IOException
    {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        return getSslContext().getSocketFactory().createSocket(
                socket,
                host,
                port,
                autoClose);
    }
}
