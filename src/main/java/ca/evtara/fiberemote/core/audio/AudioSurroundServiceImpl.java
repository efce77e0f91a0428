package ca.evtara.fiberemote.core.audio;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

import java.util.Arrays;
import java.util.List;

public class AudioSurroundServiceImpl implements AudioSurroundService {

    private final SCRATCHObservable<Boolean> isSurroundEnabled;
    private final SerializableStandIn<AudioSurroundService> standIn;

    public AudioSurroundServiceImpl(SerializableStandIn<AudioSurroundService> standIn,
                                    ApplicationPreferences preferences, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, String audioDeviceName) {
        this.standIn = standIn;

        // The feature flag comes from the session configuration, so it can change whenever a new
        // configuration is emitted, separately from the two preferences.
        SCRATCHObservable<Boolean> surroundFeatureObservable = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SURROUND_SOUND));
        SCRATCHObservable<Boolean> surroundSettingObservable = preferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_ENABLED);
        SCRATCHObservable<String> surroundBlockListObservable = preferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AUDIO_SURROUND_BLOCKLIST);
        // The observables passed to the mapper are the same instances appended here, because the
        // mapper reads each value with latestValues.from(observable); a freshly built observable
        // would not match an appended source.
        isSurroundEnabled = SCRATCHObservableCombineLatest.builder()
                .append(surroundFeatureObservable)
                .append(surroundSettingObservable)
                .append(surroundBlockListObservable)
                .buildEx()
                .map(new SurroundEnabledMapper(surroundFeatureObservable, surroundSettingObservable, surroundBlockListObservable, audioDeviceName))
                .share();
    }

    @Override
    public SCRATCHObservable<Boolean> isSurroundEnabled() {
        return isSurroundEnabled;
    }

    protected Object writeReplace() {
        return standIn;
    }

    private static class SurroundEnabledMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final SCRATCHObservable<Boolean> surroundFeatureObservable;
        private final SCRATCHObservable<Boolean> surroundSettingObservable;
        private final SCRATCHObservable<String> surroundBlockListObservable;
        private final String deviceName;

        SurroundEnabledMapper(SCRATCHObservable<Boolean> surroundFeatureObservable,
                              SCRATCHObservable<Boolean> surroundSettingObservable,
                              SCRATCHObservable<String> surroundBlockListObservable,
                              String deviceName) {
            this.surroundFeatureObservable = surroundFeatureObservable;
            this.surroundSettingObservable = surroundSettingObservable;
            this.surroundBlockListObservable = surroundBlockListObservable;
            this.deviceName = deviceName;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // The feature and setting values are unboxed in the return expression, so both must be
            // non-null when a combination is emitted.
            Boolean isFeatureEnabled = latestValues.from(surroundFeatureObservable);
            Boolean isSurroundSettingEnabled = latestValues.from(surroundSettingObservable);
            // Comma-separated list of device names for which surround is blocked
            List<String> devices = Arrays.asList(latestValues.from(surroundBlockListObservable).split(","));

            // Example: feature true, setting true, block list "devA,devB" and device name "devB"
            // gives false, because "devB" is in the list. Entries are not trimmed, so with "devA,
            // devB" the entry is " devB", which does not match "devB". An empty block list splits
            // to a single empty entry, which matches only an empty device name.
            return isFeatureEnabled && isSurroundSettingEnabled && !devices.contains(deviceName);
        }
    }
}
