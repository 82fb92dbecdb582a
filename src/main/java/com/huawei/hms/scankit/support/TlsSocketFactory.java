/*
 * Supplies TLS sockets from an SSLContext whose trust decisions come from an AssetTrustManager
 * built from the given Context. Every createSocket variant ends in the underlying context's
 * factory and then configureSocket. That step limits the socket to one protocol version on API 16
 * and above, and disables any cipher suite whose name contains an excluded part. getInstance
 * lazily builds one shared factory under the class lock; if construction fails it logs the error,
 * returns null and tries again on the next call.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Shared factory created on first use.
     */
    public static SocketFactory instance;

    /**
     * Cipher suites whose names contain any of these parts are disabled on created sockets.
     */
    public static final String[] EXCLUDED_CIPHER_SUITES = new String[]{StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern()};

    /**
     * Created once in the constructor. All sockets made by this factory come from its socket
     * factory.
     */
    public final SSLContext sslContext;

    public TlsSocketFactory(Context context)
            throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        sslContext = SSLContext.getInstance(StringDecoder.decode("").intern());
        // Key managers and the random source are null, so provider defaults are used for them.
        // Only the trust side is replaced, which means server certificates are checked by
        // AssetTrustManager.
        sslContext.init(null, new X509TrustManager[]{new AssetTrustManager(context)}, null);
    }

    /**
     * Returns the shared factory, or null if it could not be created.
     */
    public static synchronized SocketFactory getInstance(Context context) {
        try {
            if (instance == null) {
                // If the constructor throws, instance stays null, so a later call attempts
                // construction again.
                instance = new TlsSocketFactory(context);
            }
            return instance;
        } catch (KeyManagementException e) {
            ReportLog.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        } catch (NoSuchAlgorithmException e) {
            ReportLog.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        } catch (KeyStoreException e) {
            ReportLog.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        } catch (GeneralSecurityException e) {
            // Catches the remaining security failures, including CertificateException from the
            // constructor. It must follow the more specific catches, or those would be unreachable
            // and fail to compile.
            ReportLog.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        } catch (IOException e) {
            ReportLog.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        }
        return null;
    }

    /**
     * Sockets that are not SSLSockets are returned unchanged.
     */
    private void configureSocket(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sSLSocket = (SSLSocket) socket;
            setTlsProtocol(sSLSocket);
            removeExcludedCipherSuites(sSLSocket);
        }
    }

    /**
     * Filters the socket's own enabled list rather than a fixed list, so suites the platform never
     * enabled are not added. A socket reporting no enabled suites is left as it is.
     */
    public static void removeExcludedCipherSuites(SSLSocket sSLSocket) {
        String[] enabledCipherSuites = sSLSocket.getEnabledCipherSuites();
        if (enabledCipherSuites == null || enabledCipherSuites.length == 0) {
            return;
        }
        List<String> arrayList = new ArrayList<>();
        for (int i = 0; i < enabledCipherSuites.length; i++) {
            String regEnabledCipherSuites = enabledCipherSuites[i];
            if (!regExcludedCipherSuites(regEnabledCipherSuites)) {
                arrayList.add(regEnabledCipherSuites);
            }
        }
        sSLSocket.setEnabledCipherSuites((String[]) arrayList.toArray(new String[arrayList.size()]));
    }

    /**
     * A single substring hit is enough to exclude a suite, and the match is case-sensitive.
     */
    public static boolean regExcludedCipherSuites(String str) {
        for (String cipherSuite : EXCLUDED_CIPHER_SUITES) {
            if (str.contains(cipherSuite)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advertised lists are empty. They play no part in the sockets created here, which are
     * filtered from each socket's own enabled suites.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    /**
     * Restricts the socket to a single protocol version.
     */
    private void setTlsProtocol(SSLSocket socket) {
        if (socket == null) {
            return;
        }
        // Below API 16 the platform's default protocols stay enabled, but cipher filtering still
        // runs.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            socket.setEnabledProtocols(new String[]{StringDecoder.decode("").intern()});
        }
    }

    @Override
    public Socket createSocket(String str, int i) throws IOException {
        // Settings are applied right after creation. The handshake normally starts later, on first
        // I/O or on startHandshake, so they take effect for it.
        Socket createSocket = sslContext.getSocketFactory().createSocket(str, i);
        configureSocket(createSocket);
        return createSocket;
    }

    @Override
    public Socket createSocket(String str, int i, InetAddress ia, int i0) throws IOException {
        // Delegates to the host-and-port variant, so the socket gets the same configuration.
        return createSocket(str, i);
    }

    @Override
    public Socket createSocket(InetAddress host, int i) throws IOException {
        // The address is turned into its textual IP, so the underlying factory receives an IP
        // literal as the host.
        return createSocket(host.getHostAddress(), i);
    }

    @Override
    public Socket createSocket(InetAddress address, int i, InetAddress localAddress, int i0) throws IOException {
        return createSocket(address.getHostAddress(), i);
    }

    @Override
    public Socket createSocket(Socket socket, String str, int i, boolean b) throws IOException {
        // Layers TLS over an already connected socket, with the last argument deciding whether
        // closing the TLS socket also closes the wrapped one. It is configured the same way as a
        // newly created socket.
        Socket createSocket = sslContext.getSocketFactory().createSocket(socket, str, i, b);
        configureSocket(createSocket);
        return createSocket;
    }
}
