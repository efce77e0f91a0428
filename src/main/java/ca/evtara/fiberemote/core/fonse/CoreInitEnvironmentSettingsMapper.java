/*
 * Runs a preference migration once core initialization reports its result. When the app is
 * upgrading and the cached bootstrap application version has a major number below 11, it rewrites
 * the max streaming quality choice.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.operation.SimpleOperationResult;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.util.IntParser;

import com.dralanor.scratch.core.event.SCRATCHConsumer;

import java.util.List;

/**
 * A SCRATCHConsumer that will do mapping from legacy values or settings names.
 */
public class CoreInitEnvironmentSettingsMapper implements SCRATCHConsumer<SimpleOperationResult<CoreInitializedEnvironment>> {

    /**
     * Set by the caller; when false, accept makes no preference writes.
     */
    private final boolean isUpgrading;

    private final ApplicationPreferences applicationPreferences;

    CoreInitEnvironmentSettingsMapper(ApplicationPreferences applicationPreferences, boolean isUpgrading) {
        this.isUpgrading = isUpgrading;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void accept(SimpleOperationResult<CoreInitializedEnvironment> result) {
        // The result argument is not read, so the migration runs the same whether or not
        // initialization reports success.
        migrateStreamingQualitySettings();
    }

    private void migrateStreamingQualitySettings() {
        String appVersion = applicationPreferences.getString(FonseApplicationPreferenceKeys.BOOTSTRAP_CONFIG_CACHE_APPLICATION_VERSION);
        List<String> itemVersion = StringUtils.split(appVersion, ".");
        // Takes the major number. For example, "10.4.2" splits to ["10","4","2"] and yields 10,
        // which is below 11. A non-numeric first part such as "x" falls back to 0, which also
        // passes the check.
        int currentAppVersion = IntParser.strToIntWithDefault(itemVersion.get(0), 0);

        if (isUpgrading && currentAppVersion < 11) {
            // The write happens only when the choice reads as AUTO; any other stored quality is
            // left unchanged.
            if (applicationPreferences.getChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY) == StreamingQuality.AUTO) {
                applicationPreferences.putChoice(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_MAX_STREAMING_QUALITY, StreamingQuality.AUTO);
            }
        }
    }
}
