/*
 * Talks to the pairing web service in two ways: renames go through the injected
 * PairingV4Connector, while completing a pairing is a hand-built HTTP GET to a base URL that can
 * be changed. The constructor subscribes to device enrollment and keeps the latest udid, which
 * each completePair request sends as a header next to the API key. completePair decodes the JSON
 * body into a CompanionPair, or into a PairNotFoundException on 404, and wraps any other failure
 * in a RuntimeException.
 */
package com.evtara.cts.iptv.companion.sdk.stb.pairing;

import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.pairing.connector.PairingV4Connector;
import ca.evtara.fiberemote.core.pairing.connector.RenameStbRequestBodyImpl;

import com.evtara.cts.iptv.companion.sdk.util.HttpUrlConnectionUtil;
import com.google.gson.Gson;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;

@Instrumented
public class PairingWSClientImpl implements PairingWSClient {
    /**
     * Holds the enrollment subscription made in the constructor.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final String apiKey;
    private final PairingV4Connector pairingV4Connector;
    /**
     * Replaced on each enrollment emission and read when the headers are built, so each request
     * uses the last udid received.
     */
    private String udid = "";

    /**
     * Not final, because setPairingWsUrl can replace it and completePair reads it on every call.
     */
    private String pairingWsUrl;

    public PairingWSClientImpl(
            String apiKey,
            SCRATCHObservable<DeviceEnrollment> deviceEnrollmentManager,
            String pairingWsUrl,
            PairingV4Connector pairingV4Connector
    ) {
        this.pairingWsUrl = pairingWsUrl;
        this.apiKey = apiKey;
        this.pairingV4Connector = pairingV4Connector;
        // Each enrollment emission overwrites udid, so later requests carry the newest value.
        deviceEnrollmentManager.subscribe(subscriptionManager, deviceEnrollment -> {
            udid = deviceEnrollment.udid();
        });
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> renameStb(String epgId, String name, String tvAccountId) {
        // The device id, name and account id go into the body, and the account id is also passed
        // separately to the connector.
        RenameStbRequestBodyImpl requestBody = RenameStbRequestBodyImpl.builder()
                                                                       .deviceId(epgId)
                                                                       .deviceName(name)
                                                                       .tvAccountId(tvAccountId)
                                                                       .build();
        return pairingV4Connector.renameStb(requestBody, tvAccountId);
    }

    @Override
    public CompanionPair completePair(String companionPairingCode) {
        try {
            // The code is appended as-is, so a base ending in /api and the code AB12 give
            // .../api/pairing/AB12.
            URL url = new URL(pairingWsUrl + "/pairing/" + companionPairingCode);
            // The cast assumes an HTTP or HTTPS URL; any other scheme fails the cast, and that
            // failure is wrapped below.
            HttpURLConnection urlConnection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());

            urlConnection.setRequestMethod("GET");
            // Headers must be added before connect(), because request properties cannot change
            // once the connection is made.
            addMandatoryHeaders(urlConnection);

            urlConnection.connect();

            // For statuses of 400 and above other than 404, getInputStream throws an IOException,
            // which ends up as a RuntimeException below.
            final int responseCode = urlConnection.getResponseCode();
            // A 404 body is only available through the error stream
            String responseJson = HttpUrlConnectionUtil.getResponseString(
                    responseCode == 404 ? urlConnection.getErrorStream() : urlConnection.getInputStream());

            // Only 404 is special-cased, so every status below 400 that reaches here has its body
            // decoded as a pair.
            switch (responseCode) {
                case 404:
                    // Gson fills CompanionPairError from the 404 body; a body without a recognised
                    // code leaves the code null.
                    throw new PairNotFoundException(GsonInstrumentation.fromJson(new Gson(), responseJson, CompanionPairError.class));
                default:
                    return GsonInstrumentation.fromJson(new Gson(), responseJson, CompanionPair.class);
            }
        } catch (PairNotFoundException ex) {
            // Rethrown unchanged so the next catch does not wrap it and callers can still catch it
            // by its type.
            throw ex;
        } catch (Exception ex) {
            // Malformed URLs, I/O errors, JSON parse errors and failed casts all become unchecked
            // RuntimeExceptions that keep the original cause.
            throw new RuntimeException(ex);
        }
    }

    private void addMandatoryHeaders(HttpURLConnection urlConnection) {
        // Only completePair calls this; renameStb goes through the connector and does not send
        // these headers.
        urlConnection.addRequestProperty("X-Bell-API-Key", apiKey);
        urlConnection.addRequestProperty("X-Bell-UDID", udid);
    }

    @Override
    public void setPairingWsUrl(String pairingWsUrl) {
        // Takes effect on the next completePair call, and renameStb never reads this URL.
        this.pairingWsUrl = pairingWsUrl;
    }
}
