/*
 * Presents a switch between surround and stereo sound in the TV settings list. The title and image
 * are both derived from the same enabled-flag observable. Activation flips the surround preference
 * directly in the application preferences and records that the user set it. The static check
 * decides, per session and device, whether the entry is offered at all.
 */
package ca.evtara.fiberemote.core.settings.tv.impl.setting;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class TvSettingSurroundSound extends TvSettingFromObservables {

    public TvSettingSurroundSound(ApplicationPreferences applicationPreferences, SCRATCHObservable<Boolean> isSurroundSoundEnabled) {
        super(
                getTitleObservable(isSurroundSoundEnabled),
                null,
                getImageObservable(isSurroundSoundEnabled),
                null,
                getCallbackObservable(applicationPreferences));
    }

    /**
     * True maps to the surround title and false to the stereo title, so the label names the mode
     * the flag currently reports.
     */
    private static SCRATCHObservable<String> getTitleObservable(SCRATCHObservable<Boolean> isSurroundSoundEnabled) {
        return isSurroundSoundEnabled.map(new SCRATCHFunction<Boolean, String>() {
            @Override
            public String apply(Boolean isSurroundSoundEnabled) {
                return isSurroundSoundEnabled
                        ? CoreLocalizedStrings.SETTINGS_SURROUND_SOUND_TITLE.get()
                        : CoreLocalizedStrings.SETTINGS_STEREO_SOUND_TITLE.get();
            }
        });
    }

    /**
     * Same flag as the title: true picks SURROUND_SOUND_ON and false picks VOLUME_CONTROL, keeping
     * image and title in step.
     */
    private static SCRATCHObservable<TvSetting.Image> getImageObservable(SCRATCHObservable<Boolean> isSurroundSoundEnabled) {
       return isSurroundSoundEnabled.map(new SCRATCHFunction<Boolean, TvSetting.Image>() {
            @Override
            public TvSetting.Image apply(Boolean isSurroundSoundEnabled) {
                return isSurroundSoundEnabled ? TvSetting.Image.SURROUND_SOUND_ON : TvSetting.Image.VOLUME_CONTROL;
            }
        });
    }

    /**
     * Reads the stored value and writes its negation, so each activation toggles it: false becomes
     * true and true becomes false. The second write marks the setting as configured by the user on
     * every activation, including when switching back.
     */
    private static Executable.Callback<TvSetting> getCallbackObservable(final ApplicationPreferences applicationPreferences) {
        return new Executable.Callback<TvSetting>() {
            @Override
            public void onExecute(TvSetting param) {
                final BooleanApplicationPreferenceKey surroundSoundEnabledKey = FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_ENABLED;
                boolean isSurroundSoundEnabled = applicationPreferences.getBoolean(surroundSoundEnabledKey);
                applicationPreferences.putBoolean(surroundSoundEnabledKey, !isSurroundSoundEnabled);
                applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SURROUND_SOUND_WAS_CONFIGURED_BY_USER, true);
            }
        };
    }

    /**
     * Returns false when the session has the surround sound feature turned off. Otherwise it
     * returns false only when the device short name is in the stored blocklist, so with the
     * feature on and the name listed the setting is not shown.
     */
    public static boolean shouldDisplaySetting(ApplicationPreferences applicationPreferences, SessionConfiguration sessionConfiguration, String deviceshortname) {
        if (!sessionConfiguration.isFeatureEnabled(Feature.SURROUND_SOUND)) {
            return false;
        }
        return !applicationPreferences.getList(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AUDIO_SURROUND_BLOCKLIST).contains(deviceshortname);
    }

}
