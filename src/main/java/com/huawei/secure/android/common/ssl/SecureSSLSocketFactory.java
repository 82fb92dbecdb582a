/*
 * Supplies one process-wide TLS socket factory. Every socket method passes its call to a factory
 * from an SSLContext built with the platform defaults. The shared instance is created lazily with
 * double-checked locking, so the TLS context is set up at most once, however many threads ask for
 * it. Callers reach it only through getInstance, because the constructor is private.
 */
package com.huawei.secure.android.common.ssl;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

// TLS sockets checked against the platform's trusted certificates.
public class SecureSSLSocketFactory extends SSLSocketFactory {
    /**
     * It is volatile so that a thread reading it without the lock sees either null or a fully
     * built factory, never a half-built one.
     */
    private static volatile SecureSSLSocketFactory instance;

    /**
     * It is fixed at construction, and each override below forwards to it unchanged.
     */
    private final SSLSocketFactory delegate;

    private SecureSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    public static SecureSSLSocketFactory getInstance(Context context) throws KeyManagementException,
            NoSuchAlgorithmException, IOException, CertificateException, KeyStoreException, IllegalAccessException {
        // This first check skips the lock once the instance exists, which keeps later calls cheap.
        if (instance == null) {
            synchronized (SecureSSLSocketFactory.class) {
                // It is checked again under the lock, because another thread may have built the
                // instance while this one waited. Without this check, two factories could be
                // created.
                if (instance == null) {
                    SSLContext tls = SSLContext.getInstance("TLS");
                    // Passing null for the key managers, trust managers and random source makes
                    // the context use the installed default key and trust managers and a default
                    // SecureRandom.
                    tls.init(null, null, null);
                    // The instance is assigned only after the context is initialized, so no thread
                    // sees a factory whose context is not ready.
                    instance = new SecureSSLSocketFactory(tls.getSocketFactory());
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // The cipher suite lists come straight from the delegate, so they match the sockets it
        // creates.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // This layers TLS over an already connected socket. With autoClose true, closing the TLS
        // socket also closes s.
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        // All five createSocket overloads behave alike: each returns the delegate's socket
        // unchanged.
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
