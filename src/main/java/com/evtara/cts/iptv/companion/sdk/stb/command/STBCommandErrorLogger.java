/*
 * Turns an STB command failure or an unexpected STB HTTP status into a JSON report and posts it to
 * the logging host over HTTPS. Both public entry points stop at once when no credentials are
 * given. Otherwise buildBodyBase assembles the shared part (time, type, command, paired STB,
 * device and optional session), and the caller adds an "error" or "httpResponse" object.
 * sendToCtslab then installs a process-wide Authenticator and queues the POST on a background
 * thread, so the logging call returns before anything is sent. Two static fields are shared across
 * calls: the executor, made on first use, and the device details, built once and reused.
 */
package com.evtara.cts.iptv.companion.sdk.stb.command;

import android.os.Build;

import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthNzSession;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzAccount;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthnzAddress;
import com.evtara.cts.iptv.companion.sdk.stb.STBInfo;
import com.evtara.cts.iptv.companion.sdk.stb.TunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;
import com.evtara.cts.iptv.companion.sdk.util.HttpUrlConnectionUtil;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends STB command errors and unexpected STB HTTP responses, together with the paired STB, device and session
 * details, to the CTSLab logging server. Nothing is sent when no CTSLab credentials are given.
 */
@Instrumented
public class STBCommandErrorLogger {

    /**
     * Credentials for the logging host. They are read only when that host issues a password
     * challenge, and password must then be non-null because toCharArray is called on it.
     */
    public static class CtslabAuthenticationData {
        public String username;
        public String password;
    }

    /**
     * Created by getExecutor on the first send with a single thread, so reports are posted one at
     * a time in the order they were queued.
     */
    private static ExecutorService executor;

    /**
     * Filled by buildDeviceInfoJson on its first call. The same object is then placed into every
     * later report, since the Build values it holds stay fixed while the process runs.
     */
    private static JSONObject deviceInfo;

    /**
     * Used both to build the upload URL and by CtslabAuthenticator to pick which challenges get
     * credentials, so the two always refer to the same host.
     */
    private static final String CTSLAB_HOST = "logging.example";

    /**
     * Reports a CommandException as type "ERROR", with its details under "error". The post runs
     * later on the executor, and the Future that submit returns is not kept, so an exception
     * thrown by the post never reaches this caller.
     */
    public static void logCommandException(PairedSTBImpl paired, String commandUri, CommandException e, AuthNzSession auth, CtslabAuthenticationData authenticationData) {
        // A null credentials object turns logging off: no JSON is built and no Authenticator is
        // installed.
        if (authenticationData == null) {
            return;
        }

        JSONObject payload = buildBodyBase("ERROR", paired, commandUri, auth);
        putJsonValue(payload, "error", buildExceptionJson(e));

        sendToCtslab(payload, authenticationData);
    }

    /**
     * Reports an STB reply that the command error handler did not accept, as type "HTTP_RESPONSE"
     * with the status code and, when it can be read, the body.
     */
    public static void logHttpResponse(PairedSTBImpl paired, String commandUri, HttpURLConnection connection, AuthNzSession auth, CtslabAuthenticationData authenticationData) {
        if (authenticationData == null) {
            return;
        }

        JSONObject payload = buildBodyBase("HTTP_RESPONSE", paired, commandUri, auth);
        putJsonValue(payload, "httpResponse", buildHttpResponseJson(connection));

        sendToCtslab(payload, authenticationData);
    }

    // JSON serialization utility functions
    private static void putJsonValue(JSONObject json, String name, Object value) {
        // Android's org.json removes the key when put gets a null value, so a null getter result
        // leaves the key out instead of writing a JSON null. The checked JSONException is
        // swallowed, so a value that put rejects is simply left out.
        try {
            json.put(name, value);
        } catch (JSONException e) {
            /* Should never happen. */
        }
    }

    /**
     * The int and long overloads send primitives to the matching typed put, so they are stored as
     * JSON numbers.
     */
    private static void putJsonValue(JSONObject json, String name, int value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            /* Should never happen. */
        }
    }

    private static void putJsonValue(JSONObject json, String name, long value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            /* Should never happen. */
        }
    }

    /**
     * Builds the keys shared by both report types. pairedSTB must be non-null because
     * buildPairedSTBJson and the session branch call its getters directly.
     */
    private static JSONObject buildBodyBase(String type, PairedSTBImpl pairedSTB, String uri, AuthNzSession session) {
        JSONObject json = new JSONObject();

        // Add time stamp
        putJsonValue(json, "time", KompatClock.System.INSTANCE.now());

        putJsonValue(json, "type", type);
        putJsonValue(json, "command", uri);
        putJsonValue(json, "pairedSTB", buildPairedSTBJson(pairedSTB));
        putJsonValue(json, "deviceInfo", buildDeviceInfoJson());

        // Without a session there is no "session" key at all. With one, the paired STB's TV
        // account id is passed along to pick the matching account.
        if (session != null) {
            putJsonValue(json, "session", buildSessionJson(session, pairedSTB.getTvAccountId()));
        }

        return json;
    }

    /**
     * Reads the status code first, then the body. getInputStream throws an IOException for
     * statuses of 400 and above, and the catch swallows it. A 403 therefore yields just
     * {"code":403}, and a body appears only for statuses below 400.
     */
    private static JSONObject buildHttpResponseJson(HttpURLConnection connection) {
        JSONObject json = new JSONObject();

        try {
            putJsonValue(json, "code", connection.getResponseCode());
            putJsonValue(json, "body", HttpUrlConnectionUtil.getResponseString(connection.getInputStream()));
        } catch (IOException ignored) {
        }

        return json;
    }

    /**
     * Records the message, the exception's toString, the cause's toString when there is a cause,
     * and the stack frames as a list. A null message leaves the "message" key out.
     */
    private static JSONObject buildExceptionJson(Exception e) {
        JSONObject json = new JSONObject();
        putJsonValue(json, "message", e.getMessage());
        putJsonValue(json, "exception", e.toString());

        if (e.getCause() != null) {
            putJsonValue(json, "cause", e.getCause().toString());
        }
        putJsonValue(json, "stackTrace", Arrays.asList(e.getStackTrace()));

        return json;
    }

    /**
     * Copies the expiry and revalidation values, then scans the TV accounts for the one whose id
     * equals the paired STB's account id and stops at the first match. With no match, the
     * "tvAccount" key is absent.
     */
    private static JSONObject buildSessionJson(AuthNzSession session, String tvAccountId) {
        JSONObject json = new JSONObject();

        putJsonValue(json, "expiration", session.getExpiration());
        putJsonValue(json, "revalidation", session.getReValidation());

        for (AuthnzAccount a : session.getTvAccounts()) {
            if (a.getId().equals(tvAccountId)) {
                putJsonValue(json, "tvAccount", buildTvAccountJson(a));
                break;
            }
        }

        return json;
    }

    private static JSONObject buildTvAccountJson(AuthnzAccount account) {
        JSONObject json = new JSONObject();

        putJsonValue(json, "id", account.getId());
        putJsonValue(json, "network", account.getNetwork());
        putJsonValue(json, "type", account.getType().name());
        putJsonValue(json, "address", buildAddressJson(account.getServiceAddress()));
        putJsonValue(json, "isConsumption", account.isConsumption());
        putJsonValue(json, "isPvrAvailable", account.isPvrAvailable());
        putJsonValue(json, "authenticationMethods", account.getAuthMethods());

        return json;
    }

    private static JSONObject buildAddressJson(AuthnzAddress address) {
        // No address fields are serialized
        JSONObject json = new JSONObject();

        return json;
    }

    /**
     * Builds the device description from android.os.Build on the first call and caches it. Later
     * calls return the cached object unchanged.
     */
    private static JSONObject buildDeviceInfoJson() {
        if (deviceInfo == null) {
            JSONObject json = new JSONObject();

            putJsonValue(json, "sdkVersion", Build.VERSION.SDK_INT);
            putJsonValue(json, "board", Build.BOARD);
            putJsonValue(json, "bootLoader", Build.BOOTLOADER);
            putJsonValue(json, "brand", Build.BRAND);
            putJsonValue(json, "device", Build.DEVICE);
            putJsonValue(json, "fingerprint", Build.FINGERPRINT);
            putJsonValue(json, "hardware", Build.HARDWARE);
            putJsonValue(json, "host", Build.HOST);
            putJsonValue(json, "id", Build.ID);
            putJsonValue(json, "manufacturer", Build.MANUFACTURER);
            putJsonValue(json, "model", Build.MODEL);
            putJsonValue(json, "product", Build.PRODUCT);
            putJsonValue(json, "display", Build.DISPLAY);
            putJsonValue(json, "user", Build.USER);
            putJsonValue(json, "type", Build.TYPE);

            deviceInfo = json;
        }

        return deviceInfo;
    }

    /**
     * Combines pairing state, discovery details, and the nested STB and tuner status. getSTBInfo
     * and getTunerStatusInfo must return non-null objects because their builders call getters on
     * them directly.
     */
    private static JSONObject buildPairedSTBJson(PairedSTBImpl pairedSTB) {
        JSONObject json = new JSONObject();

        // Paired info
        putJsonValue(json, "companionId", pairedSTB.getCompanionId());
        putJsonValue(json, "lastAvailability", pairedSTB.getLastAvailability());
        putJsonValue(json, "isAvailable", pairedSTB.isAvailable());
        putJsonValue(json, "deviceId", pairedSTB.getDeviceId());
        putJsonValue(json, "networkSSID", pairedSTB.getNetworkSSID());
        putJsonValue(json, "sequence", pairedSTB.getSequence());
        putJsonValue(json, "tvAccountId", pairedSTB.getTvAccountId());

        // Discovered info
        putJsonValue(json, "name", pairedSTB.getFriendlyName());
        putJsonValue(json, "ipAddress", pairedSTB.getIpAddress());
        putJsonValue(json, "usn", pairedSTB.getUsn());

        // STB info
        putJsonValue(json, "stbInfo", buildSTBInfoJson(pairedSTB.getSTBInfo()));
        putJsonValue(json, "tunerStatusInfo", buildSTBTunerStatusInfoJson(pairedSTB.getTunerStatusInfo()));

        return json;
    }

    private static JSONObject buildSTBInfoJson(STBInfo stbInfo) {
        JSONObject json = new JSONObject();

        putJsonValue(json, "accountId", stbInfo.getAccountId());
        putJsonValue(json, "application", stbInfo.getApplication());
        putJsonValue(json, "audioLevel", stbInfo.getAudioLevel());
        putJsonValue(json, "boxType", stbInfo.getBoxType());
        putJsonValue(json, "boxVendor", stbInfo.getBoxVendor());
        putJsonValue(json, "clientVersion", stbInfo.getClientVersion());
        putJsonValue(json, "deviceId", stbInfo.getDeviceId());
        putJsonValue(json, "locale", stbInfo.getLocale());
        putJsonValue(json, "isAwake", stbInfo.isAwake());
        putJsonValue(json, "idDiskPresent", stbInfo.isDiskPresent());
        putJsonValue(json, "isMuted", stbInfo.isMuted());
        putJsonValue(json, "isRecording", stbInfo.isRecording());
        putJsonValue(json, "isStreaming", stbInfo.isStreaming());

        return json;
    }

    private static JSONObject buildSTBTunerStatusInfoJson(TunerStatusInfo tunerStatusInfo) {
        JSONObject json = new JSONObject();

        putJsonValue(json, "assetType", tunerStatusInfo.getAssetType());
        putJsonValue(json, "channelNumber", tunerStatusInfo.getChannelNumber());
        putJsonValue(json, "currentSeek", tunerStatusInfo.getCurrentSeek());
        putJsonValue(json, "maxSeek", tunerStatusInfo.getMaxSeek());
        putJsonValue(json, "minSeek", tunerStatusInfo.getMinSeek());
        putJsonValue(json, "ntpSeekPosition", tunerStatusInfo.getNtpSeekPosition());
        putJsonValue(json, "pendingCount", tunerStatusInfo.getPendingCount());
        putJsonValue(json, "errorCount", tunerStatusInfo.getErrorCount());
        putJsonValue(json, "programDuration", tunerStatusInfo.getProgramDuration());
        putJsonValue(json, "programExternalId", tunerStatusInfo.getProgramExternalId());
        putJsonValue(json, "programSeekPosition", tunerStatusInfo.getProgramSeekPosition());
        putJsonValue(json, "programStartTime", tunerStatusInfo.getProgramStartTime());
        putJsonValue(json, "programTitle", tunerStatusInfo.getProgramTitle());
        putJsonValue(json, "streamTime", tunerStatusInfo.getStreamTime());
        putJsonValue(json, "timeShiftInSeconds", tunerStatusInfo.getTimeShiftSeconds());
        putJsonValue(json, "tuneStartTime", tunerStatusInfo.getTuneStartTime());
        putJsonValue(json, "tuneUrl", tunerStatusInfo.getTuneUrl());

        return json;
    }

    /**
     * Creates the one-thread pool on first use and returns that same pool afterwards.
     */
    private static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }

        return executor;
    }

    /**
     * Answers the password challenges of the logging host, and no other, with the CTSLab
     * credentials it was built with.
     */
    private static class CtslabAuthenticator extends Authenticator {
        /**
         * Credentials captured when this authenticator was made. Each sendToCtslab call makes a
         * new authenticator with the credentials it was given.
         */
        private final CtslabAuthenticationData ctslabAuthenticationData;

        public CtslabAuthenticator(CtslabAuthenticationData ctslabAuthenticationData) {
            this.ctslabAuthenticationData = ctslabAuthenticationData;
        }

        @Override
        public PasswordAuthentication getPasswordAuthentication() {
            // getRequestingHost gives the host that issued the challenge. For any other host null
            // is returned, which means no credentials are offered.
            if (!CTSLAB_HOST.equals(getRequestingHost())) {
                return null;
            }
            return new PasswordAuthentication(ctslabAuthenticationData.username, ctslabAuthenticationData.password.toCharArray());
        }
    }

    /**
     * Installs the authenticator on the calling thread, then queues the upload. The POST runs
     * later on the executor thread and uses whichever default Authenticator is set when the host
     * challenges, not necessarily the one set here.
     */
    private static void sendToCtslab(JSONObject payload, CtslabAuthenticationData authentication) {
        // This sets the process-wide default. An HttpURLConnection in the app that meets a
        // challenge from the logging host gets these credentials, and the latest call wins.
        Authenticator.setDefault(new CtslabAuthenticator(authentication));

        // The lambda returns null, which makes it a Callable. This lets the checked IOException
        // from the connection calls be thrown inside it, where it ends up in the Future.
        getExecutor().submit(() -> {
                    URL url = new URL("https://" + CTSLAB_HOST + "/devel/Logs.php");
                    HttpsURLConnection connection = (HttpsURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    // setDoOutput must be set before getOutputStream, or no stream is given for
                    // writing the body.
                    connection.setDoOutput(true);

                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    // The JSON text is written as UTF-8 bytes, matching the charset declared in
                    // the Content-Type header.
                    wr.write((!(payload instanceof JSONObject)?payload.toString():JSONObjectInstrumentation.toString(payload)).getBytes(StandardCharsets.UTF_8));
                    wr.flush();
                    wr.close();

                    return null;
                }
        );
    }
}
