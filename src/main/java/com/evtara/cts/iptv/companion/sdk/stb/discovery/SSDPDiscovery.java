package com.evtara.cts.iptv.companion.sdk.stb.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;

/**
 * Finds the set-top boxes of the local network with SSDP. While receiving, it listens to the
 * NOTIFY announcements of the multicast group 239.255.255.250:1900 and sends an M-SEARCH for the
 * boxes' device type at once and then every minute, reading the unicast answers. A box is known
 * by a message whose NT (announcement) or ST (answer) is its device type. Its friendly name is
 * read once per USN from the UPnP description at its LOCATION. The handler gets the location as
 * "host:port", the USN, the friendly name and the SERVER header, one message at a time.
 */
public class SSDPDiscovery {
    private static final String TAG = "BellCompanionSDK";
    private static final String SSDP_ADDRESS = "239.255.255.250";
    private static final int SSDP_PORT = 1900;
    /**
     * Device type the boxes announce. Their event types share its "urn:microsoft:" prefix.
     */
    static final String STB_DEVICE_TYPE = "urn:microsoft:mediaroom:device:stb:1";
    private static final int DESCRIPTION_TIMEOUT_MILLIS = 3000;

    public interface SSDPMessageHandler {
        void discovery(String location, String usn, String friendlyName, String serverDescription);
    }

    private final Context context;
    private final Map<String, String> friendlyNamesByUsn = new ConcurrentHashMap<>();
    private SSDPMessageHandler messageHandler;
    private WifiManager.MulticastLock multicastLock;
    private MulticastSocket notifySocket;
    private DatagramSocket searchSocket;
    private ExecutorService receivers;
    private ScheduledExecutorService searcher;
    /**
     * Handles the messages of both sockets on one thread, so the handler is never called twice at
     * once.
     */
    private volatile ExecutorService handlerExecutor;

    public SSDPDiscovery(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setMessageHandler(SSDPMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Starts listening and searching. Does nothing while already receiving.
     */
    public synchronized void startReceive() {
        if (receivers != null) {
            return;
        }
        acquireMulticastLock();
        try {
            InetAddress group = InetAddress.getByName(SSDP_ADDRESS);
            notifySocket = new MulticastSocket(null);
            notifySocket.setReuseAddress(true);
            notifySocket.bind(new InetSocketAddress(SSDP_PORT));
            notifySocket.joinGroup(group);
            searchSocket = new DatagramSocket();
        } catch (IOException e) {
            Log.e(TAG, "Unable to open the SSDP sockets", e);
            closeSockets();
            releaseMulticastLock();
            return;
        }
        handlerExecutor = Executors.newSingleThreadExecutor();
        receivers = Executors.newFixedThreadPool(2);
        receivers.execute(new ReceivingTask(notifySocket));
        receivers.execute(new ReceivingTask(searchSocket));
        searcher = Executors.newSingleThreadScheduledExecutor();
        final DatagramSocket socket = searchSocket;
        searcher.scheduleWithFixedDelay(() -> sendSearch(socket), 0, 60, TimeUnit.SECONDS);
    }

    /**
     * Stops listening and searching. Does nothing while not receiving.
     */
    public synchronized void stopReceive() {
        if (receivers == null) {
            return;
        }
        searcher.shutdownNow();
        receivers.shutdownNow();
        handlerExecutor.shutdownNow();
        // Closing the sockets ends the blocked receive calls.
        closeSockets();
        releaseMulticastLock();
        searcher = null;
        receivers = null;
        handlerExecutor = null;
    }

    private void sendSearch(DatagramSocket socket) {
        String search = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + SSDP_ADDRESS + ":" + SSDP_PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: 2\r\n"
                + "ST: " + STB_DEVICE_TYPE + "\r\n"
                + "\r\n";
        byte[] data = search.getBytes(StandardCharsets.US_ASCII);
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(SSDP_ADDRESS), SSDP_PORT));
        } catch (IOException e) {
            Log.w(TAG, "Unable to send SSDP search", e);
        }
    }

    /**
     * Reads an SSDP message: a NOTIFY or an answer to a search. Returns its headers with upper-case
     * names, or null for any other message, such as another device's search.
     */
    static Map<String, String> parseMessage(String message) {
        String[] lines = message.split("\r?\n");
        String startLine = lines[0].trim().toUpperCase(Locale.ROOT);
        if (!startLine.startsWith("NOTIFY ") && !startLine.startsWith("HTTP/1.1 200")) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private void handleMessage(Map<String, String> headers, InetAddress sender) {
        String type = headers.containsKey("NT") ? headers.get("NT") : headers.get("ST");
        String usn = headers.get("USN");
        if (!STB_DEVICE_TYPE.equals(type) || usn == null || "ssdp:byebye".equalsIgnoreCase(headers.get("NTS"))) {
            return;
        }
        String descriptionUrl = headers.get("LOCATION");
        String location = sender.getHostAddress();
        if (descriptionUrl != null) {
            try {
                URI uri = URI.create(descriptionUrl);
                if (uri.getHost() != null) {
                    location = uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
                }
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Invalid SSDP location " + descriptionUrl);
            }
        }
        String friendlyName = friendlyNamesByUsn.get(usn);
        if (friendlyName == null && descriptionUrl != null) {
            friendlyName = readFriendlyName(descriptionUrl);
            if (friendlyName != null) {
                friendlyNamesByUsn.put(usn, friendlyName);
            }
        }
        // A box whose name cannot be read yet is reported at its next message.
        SSDPMessageHandler handler = messageHandler;
        if (friendlyName != null && handler != null) {
            handler.discovery(location, usn, friendlyName, headers.get("SERVER"));
        }
    }

    /**
     * Reads the friendlyName element of a UPnP device description, or returns null.
     */
    private static String readFriendlyName(String descriptionUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(descriptionUrl).openConnection();
            connection.setConnectTimeout(DESCRIPTION_TIMEOUT_MILLIS);
            connection.setReadTimeout(DESCRIPTION_TIMEOUT_MILLIS);
            try (InputStream stream = connection.getInputStream()) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(stream, null);
                for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "friendlyName".equals(parser.getName())) {
                        return parser.nextText().trim();
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Unable to read the device description at " + descriptionUrl, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private void acquireMulticastLock() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            multicastLock = wifiManager.createMulticastLock("CompanionSSDPDiscovery");
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        }
    }

    private void releaseMulticastLock() {
        if (multicastLock != null) {
            multicastLock.release();
            multicastLock = null;
        }
    }

    private void closeSockets() {
        if (notifySocket != null) {
            notifySocket.close();
            notifySocket = null;
        }
        if (searchSocket != null) {
            searchSocket.close();
            searchSocket = null;
        }
    }

    private class ReceivingTask implements Runnable {
        private final DatagramSocket socket;

        ReceivingTask(DatagramSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        Log.w(TAG, "Error receiving SSDP message", e);
                    }
                    continue;
                }
                final Map<String, String> headers = parseMessage(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                final InetAddress sender = packet.getAddress();
                ExecutorService handlers = handlerExecutor;
                if (headers != null && handlers != null) {
                    try {
                        handlers.execute(() -> handleMessage(headers, sender));
                    } catch (RejectedExecutionException e) {
                        // Receiving was stopped meanwhile.
                    }
                }
            }
        }
    }
}
