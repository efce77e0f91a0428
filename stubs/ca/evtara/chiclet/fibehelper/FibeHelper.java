// Stand-in for ca.evtara.chiclet.fibehelper.FibeHelper, the helper library a system app of the
// operator's TV devices provides (served by no registry). Only the members the app calls. Device values
// are read from the system where an ordinary app may read them, and are null where it may not. Turning
// notification access or the Wi-Fi metered override on or off needs the system app's privileges, which
// the stand-in lacks, so those calls change nothing. The app calls it only on the operator's devices.
package ca.evtara.chiclet.fibehelper;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

public class FibeHelper {
    private static final String TAG = "FibeHelper";

    /**
     * @return the device serial number, or null when this app may not read it
     */
    public String getSerialNumber() {
        try {
            String serial = Build.getSerial();
            return Build.UNKNOWN.equals(serial) ? null : serial;
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * @return the board revision the bootloader reports, or null
     */
    public String getHardwareRevision() {
        return systemProperty("ro.boot.revision");
    }

    public String getWifiMacAddress() {
        return interfaceAddress("wlan0");
    }

    public String getEthernetMacAddress() {
        return interfaceAddress("eth0");
    }

    public void enableNotifications() {
        Log.i(TAG, "Notification access can only be granted by the system app");
    }

    public void enableWifiMeteredOverride() {
        Log.i(TAG, "The Wi-Fi metered override can only be set by the system app");
    }

    public void clearWifiMeteredOverride() {
        Log.i(TAG, "The Wi-Fi metered override can only be cleared by the system app");
    }

    private static String interfaceAddress(String interfaceName) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + interfaceName + "/address"))) {
            String address = reader.readLine();
            return address == null || address.trim().isEmpty() ? null : address.trim().toUpperCase(java.util.Locale.ROOT);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static String systemProperty(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value == null || value.isEmpty() ? null : value;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
