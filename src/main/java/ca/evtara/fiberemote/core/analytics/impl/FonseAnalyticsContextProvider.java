/*
 * Assembles the key/value context attached to analytics events. It starts from the authentication
 * service's context and adds the environment, app flavor, build and device details from the
 * platform factory, plus a text form of the currently known internal networks. Optional device
 * details (uptime, hardware revision, serial number, MAC addresses) are added only when present,
 * so their keys may be missing from the map. Also reports the current locale's ISO 639-1 language
 * code.
 */
package ca.evtara.fiberemote.core.analytics.impl;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsContextProvider;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.semver.SemVer;
import ca.evtara.fiberemote.ticore.util.AvailableInternalNetwork;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FonseAnalyticsContextProvider implements AnalyticsContextProvider
{
    private final String environmentName;
    private final AuthenticationService authenticationService;
    private final PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory;
    private final SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworksObservable;
    private final String appFlavor;

    public FonseAnalyticsContextProvider(String environmentName, AuthenticationService authenticationService, PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory,
                                         SCRATCHObservable<SCRATCHStateData<List<AvailableInternalNetwork>>> availableInternalNetworksObservable,
                                         String appFlavor)
    {
        this.environmentName = environmentName;
        this.authenticationService = authenticationService;
        this.platformSpecificImplementationsFactory = platformSpecificImplementationsFactory;
        this.availableInternalNetworksObservable = availableInternalNetworksObservable;
        this.appFlavor = appFlavor;
    }

    @Override
    public Map<String, Object> getContext()
    {
        // Copied into a new HashMap so the keys added below do not touch the map returned by the
        // authentication service. A key set below replaces any entry with the same name from that
        // map.
        Map<String, Object> context = new HashMap<>(authenticationService.getContext());

        // Takes the value the observable holds right now, mapped to a string. When no value is
        // available the result is null, and nullSafe handles it on the next lines.
        String filteredNetworks = SCRATCHObservableUtil.captureInnerValueOrNull(availableInternalNetworksObservable.map(new AvailableNetworksToStringMapper()));

        context.put("environment", environmentName);
        context.put("availableNetworks", StringUtils.nullSafe(filteredNetworks));
        context.put("buildNumber", StringUtils.nullSafe(platformSpecificImplementationsFactory.getBuildNumber()));
        // The same build number is parsed again and cut to at most three parts, so a four-part
        // build number keeps only its first three.
        context.put("semVer", SemVer.parse(platformSpecificImplementationsFactory.getBuildNumber()).toStringWithMaxPartCount(3));
        context.put("deviceName", StringUtils.nullSafe(platformSpecificImplementationsFactory.getDeviceName()));
        context.put("appFlavor", appFlavor);
        context.put("kotlinPlatformType", platformSpecificImplementationsFactory.getPlatformTypeFromKotlin());
        // Uptime is nullable, so its key is written only when the platform supplies a value.
        Long deviceUptimeInMillis = platformSpecificImplementationsFactory.getDeviceUptimeInMillis();
        if (deviceUptimeInMillis != null)
        {
            context.put("deviceUptime", deviceUptimeInMillis);
        }
        String deviceHardwareRevision = platformSpecificImplementationsFactory.getDeviceHardwareRevision();
        // Blank or null identifiers are left out rather than sent as empty values. The serial
        // number and both MAC addresses below follow the same rule.
        if (StringUtils.isNotBlank(deviceHardwareRevision))
        {
            context.put("deviceHardwareRevision", deviceHardwareRevision);
        }
        String deviceSerialNumber = platformSpecificImplementationsFactory.getDeviceSerialNumber();
        if (StringUtils.isNotBlank(deviceSerialNumber))
        {
            context.put("deviceSerialNumber", deviceSerialNumber);
        }
        String deviceWifiMacAddress = platformSpecificImplementationsFactory.getDeviceWifiMacAddress();
        if (StringUtils.isNotBlank(deviceWifiMacAddress))
        {
            context.put("deviceWifiMacAddress", deviceWifiMacAddress);
        }
        String deviceEthernetMacAddress = platformSpecificImplementationsFactory.getDeviceEthernetMacAddress();
        if (StringUtils.isNotBlank(deviceEthernetMacAddress))
        {
            context.put("deviceEthernetMacAddress", deviceEthernetMacAddress);
        }
        return context;
    }

    @Override
    public String getApplicationLanguage()
    {
        // Reads the global current locale on each call, so the next call sees a language change.
        return LocaleService.Current.LOCALE.getLanguage().getCodeIso639_1();
    }
}
