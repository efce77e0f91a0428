package ca.evtara.fiberemote.core.device;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 7: the environment's enrollment service posts a new enrollment to the configured base URL, then keeps and persists it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class DeviceEnrollmentStartTest {
    @Test
    public void initializeEnrollsAtConfiguredUrl() throws Exception {
        for (int i = 0; i < 100 && EnvironmentFactory.currentEnvironment == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // On a phone the application holds outgoing HTTP calls until its first activity is created.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create();
        DeviceEnrollmentService service = EnvironmentFactory.currentEnvironment.provideDeviceEnrollmentService();
        assertTrue(service instanceof DeviceEnrollmentServiceImpl);
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(4);
        try (ServerSocket server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress())) {
            Thread thread = new Thread(() -> serveOnce(server, requests));
            thread.setDaemon(true);
            thread.start();
            service.initialize("http://127.0.0.1:" + server.getLocalPort() + "/device/v3/");
            SCRATCHStateData<DeviceEnrollment> state = null;
            for (int i = 0; i < 100 && (state == null || !state.isSuccess()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
                state = SCRATCHObservableUtil.captureInnerValueOrNull(service.deviceEnrollment());
            }
            String request = requests.poll();
            if (request == null) {
                System.out.println("DIAG state=" + state);
                for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                    System.out.println("DIAG thread " + e.getKey().getName() + " " + java.util.Arrays.toString(java.util.Arrays.copyOf(e.getValue(), Math.min(12, e.getValue().length))));
                }
            }
            assertNotNull("no request sent", request);
            assertTrue(request, request.startsWith("POST /device/v3/deviceEnrollments "));
            assertTrue(request, request.contains("\"clientVersion\""));
            assertTrue("state " + state, state.isSuccess());
            assertEquals("udid-42", state.getData().udid());
            assertTrue(service.isValid());
            String persisted = EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getString(FonseApplicationPreferenceKeys.DEVICE_ENROLLMENT);
            assertTrue(persisted, persisted.contains("udid-42"));
        }
    }

    private static void serveOnce(ServerSocket server, BlockingQueue<String> requests) {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder request = new StringBuilder(in.readLine()).append('\n');
            int length = 0;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] body = new char[length];
            for (int read = 0; read < length; ) {
                read += in.read(body, read, length - read);
            }
            requests.add(request.append(body).toString());
            byte[] reply = "{\"udid\":\"udid-42\",\"signature\":\"sig\",\"expiration\":\"2030-01-01T00:00:00Z\"}".getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 201 Created\r\nContent-Type: application/json\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(reply);
            out.flush();
        } catch (Exception e) {
            requests.add("server error " + e);
        }
    }
}
