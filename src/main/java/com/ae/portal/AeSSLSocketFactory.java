/*
 * Builds TLS sockets that connect to an already chosen IP address while presenting and checking a
 * separate logical host name, taken from the connection's Host header. The work is done in the
 * layered createSocket overload. It reads the peer address from the given plain socket, opens a
 * new TLS socket to that address, sets SNI to the stored host, completes the handshake and
 * verifies the certificate against that same host.
 */
package com.ae.portal;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class AeSSLSocketFactory extends SSLSocketFactory {
    private static final String TAG = "AeSSLSocketFactory";
    private String mHost;

    public AeSSLSocketFactory(HttpsURLConnection conn) {
        super();
        // Read once at construction, so setting the Host header afterwards has no effect here.
        mHost = conn.getRequestProperty("Host");
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {

        DLOG.i("createSocket with socket " + s + " host " + host + " port " + port + " autoClose" + autoClose);
        // When the header was absent the first host passed in is kept, and later calls reuse it
        // because mHost is then non-empty.
        if(TextUtils.isEmpty(mHost)) {
            mHost = host;
        }
        DLOG.i("customized createSocket host is: " + mHost);
        // The address is read before the optional close. The old socket only supplies the peer
        // address, and a brand new connection is made to it.
        InetAddress address = s.getInetAddress();
        if (autoClose) {
            // With autoClose false the original socket stays open and remains the caller's to
            // close.
            s.close();
        }
        // getDefault(0) asks for a factory with no handshake timeout.
        SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory)SSLCertificateSocketFactory.getDefault(0);
        SSLSocket ss = (SSLSocket)sf.createSocket(address, port);
        // Turns on every protocol version the socket supports, not only the default set.
        ss.setEnabledProtocols(ss.getSupportedProtocols());
        // Sends mHost as the SNI name, so a server on a shared IP returns the certificate for that
        // host rather than for the address.
        sf.setHostname(ss, mHost);
        // getSession runs the handshake if it hasn't happened yet, so the session is complete
        // before verification.
        SSLSession session = ss.getSession();
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();

        // The certificate is checked against mHost, not the IP, and a mismatch fails the
        // connection with SSLPeerUnverifiedException.
        if (!hv.verify(mHost, session)) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + mHost);
        } else {
            DLOG.i( "Established " + session.getProtocol() + " connection with " + session.getPeerHost() + " using " + session.getCipherSuite());
        }
        return ss;
    }
}
