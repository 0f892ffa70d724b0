/*
 * Wraps another SSLSocketFactory so that each socket it creates is limited to TLSv1.1 and TLSv1.2.
 * Every createSocket overload passes its arguments straight to the delegate and hands the result
 * to applyTlsVersions, while the cipher-suite queries are answered by the delegate unchanged.
 */
package com.transsion.pay.paysdk.manager.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Support for TLSv1.2
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * TLSv1.1 TLSV1.2
     */
    public static final String[] tlsVersions = {"TLSv1.1", "TLSv1.2"};

    /**
     * Factory that does the real socket creation; it is set once in the constructor.
     */
    public final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return applyTlsVersions(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyTlsVersions(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return applyTlsVersions(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyTlsVersions(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyTlsVersions(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Replaces the enabled protocol list rather than adding to it, so any other version the
     * delegate had enabled is switched off; a plain non-SSL socket is returned untouched.
     */
    public final Socket applyTlsVersions(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(tlsVersions);
        }
        return socket;
    }
}
