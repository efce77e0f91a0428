/*
 * Sends one encrypted command to a paired STB and turns the reply into a string or a
 * CommandException. sendCommandToSTB encodes the command with the pair's companion id and pairing
 * key. buildURLForCommand then advances the pair's sequence and signs it together with the encoded
 * length, the bytes are POSTed, and decodeResponse maps the status. Failures are reported through
 * STBCommandErrorLogger with the credentials given at construction and, once
 * setAuthenticationManager was called, the current session. Failures already reported inside
 * decodeResponse are rethrown without a second report.
 */
package com.evtara.cts.iptv.companion.sdk.stb.command;

import android.annotation.SuppressLint;
import android.util.Log;

import com.evtara.cts.iptv.companion.sdk.auth.AuthenticationManager;
import com.evtara.cts.iptv.companion.sdk.auth.client.model.AuthNzSession;
import com.evtara.cts.iptv.companion.sdk.stb.crypto.InvalidEncryptionParametersException;
import com.evtara.cts.iptv.companion.sdk.stb.crypto.STBCrypto;
import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;
import com.evtara.cts.iptv.companion.sdk.util.HttpUrlConnectionUtil;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.commons.io.IOUtils;

@Instrumented
public class STBCommandSender {
    /**
     * Passed to every report; null turns reporting off for this sender.
     */
    private final STBCommandErrorLogger.CtslabAuthenticationData ctslabAuthenticationData;
    /**
     * Optional. While it is unset, reports carry no session.
     */
    private AuthenticationManager authenticationManager;

    public STBCommandSender(STBCommandErrorLogger.CtslabAuthenticationData ctslabAuthenticationData) {
        this.ctslabAuthenticationData = ctslabAuthenticationData;
    }

    /**
     * <p>
     * Sends an STB OP command to the STB and return the response
     * </p>
     *
     * @return an empty string if the http status is 204, null if the error handler handled the failure
     * @throws CommandException
     */
    public String sendCommandToSTB(PairedSTBImpl pairedSTB, String commandURI, STBCommandErrorHandler commandErrorHandler) throws CommandException {
        try {
            // The encoded body is needed first because its byte length goes into the signature in
            // the URL.
            byte[] encodedCommandURI = STBCrypto.encodeData(pairedSTB.getCompanionId(), pairedSTB.getPairingKey(), commandURI);
            String fullSTBOperationURL = buildURLForCommand(commandURI, pairedSTB, encodedCommandURI.length);

            URL stbURL = new URL(fullSTBOperationURL);
            HttpURLConnection connection = (HttpURLConnection) URLConnectionInstrumentation.openConnection(stbURL.openConnection());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Accept", "text/xml");

            // The encoded bytes are written and the stream closed before connect. The status is
            // read only afterwards, in decodeResponse.
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(encodedCommandURI);
            outputStream.close();

            // Actually send the HTTP request
            connection.connect();

            return decodeResponse(connection, pairedSTB, commandErrorHandler, commandURI);
        } catch (InvalidEncryptionParametersException e) {
            CommandException exception = new CommandException("Encryption error", e);
            STBCommandErrorLogger.logCommandException(pairedSTB, commandURI, exception, getSession(), ctslabAuthenticationData);
            throw exception;
        } catch (UnknownHostException e) {
            CommandException exception = new CommandException("STB address resolution error", e);
            STBCommandErrorLogger.logCommandException(pairedSTB, commandURI, exception, getSession(), ctslabAuthenticationData);
            throw exception;
        } catch (IOException e) {
            // Other I/O failures become STBConnectionException, a CommandException subtype that
            // callers can tell apart from encryption or address errors.
            CommandException exception = new STBConnectionException("Communication error with STB", e);
            STBCommandErrorLogger.logCommandException(pairedSTB, commandURI, exception, getSession(), ctslabAuthenticationData);
            throw exception;
        } catch (InvalidSTBResponseException | NotFoundException e) {
            // Already reported where it was raised
            throw new STBConnectionException(e.getMessage(), e);
        } catch (Exception e) {
            // Trap any exception that was not anticipated
            Log.e(getClass().getSimpleName(), "error", e);
            // Unexpected exceptions are also written to the Android log before being wrapped and
            // reported.
            CommandException exception = new STBConnectionException(e.getMessage(), e);
            STBCommandErrorLogger.logCommandException(pairedSTB, commandURI, exception, getSession(), ctslabAuthenticationData);
            throw exception;
        }
    }

    /**
     * Maps the status: 204 gives "", 200 gives the decrypted body, and any other code goes first
     * to the command's error handler. If the handler declines, the reply is reported. Then 403
     * throws InvalidSTBResponseException, 404 throws NotFoundException, and a code such as 500
     * throws InvalidSTBResponseException carrying the error body and the code.
     */
    private String decodeResponse(HttpURLConnection connection, PairedSTBImpl pairedSTB, STBCommandErrorHandler commandErrorHandler, String commandURI) throws InvalidEncryptionParametersException, IllegalStateException, InvalidSTBResponseException, NotFoundException, IOException {
        int responseCode = connection.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
            return "";
        } else if (responseCode == HttpURLConnection.HTTP_OK) {
            return STBCrypto.decodeData(pairedSTB.getCompanionId(), pairedSTB.getPairingKey(), IOUtils.toByteArray(connection.getInputStream()));
        } else {
            // A true return means the handler dealt with the status, so nothing is reported and
            // null is returned. Callers such as TuneCommand treat null as neither success nor
            // failure.
            if (!commandErrorHandler.handleError(responseCode, pairedSTB)) {
                // If neither the specific callback for this command handled the error, then just throw an InvalidSTBResponseException.

                STBCommandErrorLogger.logHttpResponse(pairedSTB, commandURI, connection, getSession(), ctslabAuthenticationData);

                // Take care of generic failures
                if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                    throw new InvalidSTBResponseException("STB OP response has an invalid status code (" + HttpURLConnection.HTTP_FORBIDDEN + ")" +
                            "for STB: " + pairedSTB.getFriendlyName() + " on TV Account: " + pairedSTB.getTvAccountId(), responseCode);
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new NotFoundException("Not found from STB");
                } else {

                    // getInputStream throws for codes of 400 and above, so the body is read from
                    // the error stream, which may be null when the STB sent no body.
                    String body = connection.getErrorStream() != null ? HttpUrlConnectionUtil.getResponseString(connection.getErrorStream()) : "";

                    throw new InvalidSTBResponseException("STB returned invalid status code: " + responseCode
                            + " for STB: " + pairedSTB.getFriendlyName() + " on TV Account: " + pairedSTB.getTvAccountId() + " response body:" + body, responseCode);
                }
            } else {
                return null;
            }
        }
    }

    /**
     * <p>
     * Builds the full operation URL to send to the STB.
     * </p>
     *
     * @throws UnknownHostException
     * @throws InvalidEncryptionParametersException
     */
    @SuppressLint("DefaultLocale")
    private String buildURLForCommand(String commandURI, PairedSTBImpl pairedSTB, int length) throws UnknownHostException, InvalidEncryptionParametersException {
        // Locking the pair makes reading, incrementing and using the sequence one step. Concurrent
        // commands to the same STB therefore get distinct sequences, and each signature matches
        // its URL.
        synchronized (pairedSTB) {
            // The sequence advances by two per command; for example, 10 becomes 12 and is sent as
            // seq=0000000C.
            int nextSequence = pairedSTB.getSequence() + 2;
            pairedSTB.setSequence(nextSequence);

            // Resolves the STB's address for the signature. A failed lookup throws
            // UnknownHostException, which the caller reports as an address resolution error.
            InetAddress address = InetAddress.getByName(pairedSTB.getIpAddress());
            String signature = STBCrypto.generateSignature(pairedSTB.getCompanionId(), pairedSTB.getPairingKey(), address, pairedSTB.getSequence(), length);

            // Uses the fixed port 53208, and %4$08X writes the sequence as eight upper-case hex
            // digits.
            String stbUrlFormat = "http://%1$s:53208/companion?hash=%2$s&cid=%3$s&seq=%4$08X";
            return String.format(stbUrlFormat, pairedSTB.getIpAddress(), signature, pairedSTB.getCompanionId(), pairedSTB.getSequence());
        }
    }

    /**
     * Returns null when no AuthenticationManager was set, and the logger then omits the session.
     */
    private AuthNzSession getSession() {
        if (authenticationManager != null) {
            return authenticationManager.getAuthNzSession();
        }

        return null;
    }

    public void setAuthenticationManager(AuthenticationManager authenticationManager) {
        this.authenticationManager = authenticationManager;
    }
}
