/*
 * Picks the Widevine security level for playback by checking sources in a fixed priority order. A
 * debug setting wins when it holds a level other than UNKNOWN. Next comes a software override set
 * through forceSoftwareSecurityLevel. Last is a device check, which reads a comma-separated device
 * list kept current from an observable and asks the injected WidevineMediaDrm whether Widevine is
 * supported.
 */
package ca.evtara.fiberemote.widevine;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.BindableReference;
import ca.evtara.fiberemote.ticore.util.CoreEnum;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collection;

public class AndroidWidevineSecurityLevelSelector implements WidevineSecurityLevelSelector {
    private final String deviceName;
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final BindableReference<String> playerSoftwareDecryptionWhiteListedDevices = new BindableReference<>();
    private final CoreEnum<SecurityLevel> debugSecurityLevel;
    /**
     * Set by forceSoftwareSecurityLevel and read on each securityLevel call; it starts false, so
     * no override applies until one is requested.
     */
    private boolean shouldForceSoftwareSecurityLevel = false;
    private final WidevineMediaDrm widevineMediaDrm;

    public AndroidWidevineSecurityLevelSelector(String deviceName, SCRATCHObservable<String> playerSoftwareDecryptionWhiteListedDevicesObservable, CoreEnum<SecurityLevel> debugSecurityLevel, WidevineMediaDrm widevineMediaDrm) {
        this.deviceName = deviceName;
        // Keeps the reference updated from the observable, with the subscription held in
        // subscriptionManager.
        this.playerSoftwareDecryptionWhiteListedDevices.bindTo(playerSoftwareDecryptionWhiteListedDevicesObservable, subscriptionManager);
        this.debugSecurityLevel = debugSecurityLevel;
        this.widevineMediaDrm = widevineMediaDrm;
    }

    @Override
    public SecurityLevel securityLevel() {
        SecurityLevel debugSecurityLevel = this.debugSecurityLevel.getValue();
        if (debugSecurityLevel != null && debugSecurityLevel != SecurityLevel.UNKNOWN) {
            return debugSecurityLevel;
        } else if (shouldForceSoftwareSecurityLevel) {
            return SecurityLevel.SOFTWARE;
        } else if (widevineMediaDrm != null && playerSoftwareDecryptionWhiteListedDevices != null) {
            final String softwareDecryptionWhiteListedDevices = playerSoftwareDecryptionWhiteListedDevices.getValue();
            final boolean isWidevineMediaDrmSupported = widevineMediaDrm.isWidevineMediaDrmSupported();
            // Hardware is returned only when the device name is absent from the list and Widevine
            // is supported. For example, the list "a,b" with device "b" yields SOFTWARE. Entries
            // are not trimmed, so " b" would not match "b".
            return (!splitStringIntoArrayList(softwareDecryptionWhiteListedDevices).contains(deviceName) && isWidevineMediaDrmSupported) ?
                    SecurityLevel.HARDWARE :
                    SecurityLevel.SOFTWARE;
        } else {
            // Reached when widevineMediaDrm is null.
            return SecurityLevel.UNKNOWN;
        }
    }

    private static Collection<String> splitStringIntoArrayList(String value) {
        return TiCollectionsUtils.setOf(StringUtils.nullSafe(value).split(","));
    }

    @Override
    public void forceSoftwareSecurityLevel(boolean force) {
        this.shouldForceSoftwareSecurityLevel = force;
    }
}
