package com.dralanor.scratch.core.http.ok;

import okhttp3.OkHttpClient;

/**
 * The certificate checks a client applies to its TLS connections: its socket factory, trust
 * manager and hostname verifier, as set when the client was built.
 */
public class OkHttpCertificateValidationSettings {
    private final OkHttpClient client;

    public OkHttpCertificateValidationSettings(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public String toString() {
        return "OkHttpCertificateValidationSettings{hostnameVerifier=" + client.hostnameVerifier()
                + ", certificatePinner=" + client.certificatePinner() + '}';
    }
}
