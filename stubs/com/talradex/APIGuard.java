// Stand-in for com.talradex.APIGuard, a request-signing (bot defence) library served by no registry.
// Only the members the app calls. Its configuration is an encoded resource that the stand-in checks is
// present and readable but does not read; so the stand-in adds no signing headers to requests and
// ignores responses, which suits a backend stand-in that does not check them.
package com.talradex;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class APIGuard {
    private static final APIGuard sharedInstance = new APIGuard();

    private volatile AGState state = AGState.APIGuardStateNotInitialized;

    /**
     * Told how the initialization ended, and of the guard's certificate checks and log lines.
     */
    public interface InitializationCallback {
        void onInitializationSuccess();

        void onInitializationFailure(String reason);

        void checkCertificates(List<Certificate> certificates, String host);

        void log(String message);
    }

    public static APIGuard getSharedInstance() {
        return sharedInstance;
    }

    public AGState getState() {
        return state;
    }

    /**
     * Runs on the caller's thread and tells the callback before returning.
     *
     * @param configResourceId the raw resource holding the guard's configuration
     * @param environment      the name of the environment the configuration is for
     */
    public void initialize(Context context, InitializationCallback callback, int configResourceId, String environment) {
        state = AGState.APIGuardStateInitializing;
        try (InputStream config = context.getResources().openRawResource(configResourceId)) {
            if (config.read() == -1) {
                throw new IOException("Empty configuration");
            }
        } catch (IOException | Resources.NotFoundException e) {
            state = AGState.APIGuardStateFailed;
            callback.onInitializationFailure("Unable to read the configuration for " + environment + ": " + e.getMessage());
            return;
        }
        state = AGState.APIGuardStateReady;
        callback.onInitializationSuccess();
    }

    /**
     * @return the headers to add to the request: none from the stand-in
     */
    public Map<String, String> generateHeaders(String url, String method, Map<String, List<String>> headers, byte[] body) {
        return Collections.emptyMap();
    }

    /**
     * The stand-in keeps nothing from responses.
     */
    public void analyzeResponse(String url, Map<String, List<String>> headers, byte[] body, int code) {
    }
}
