/*
 * Builds a player-agent string from the application name, version, supported players and feature
 * flags, and exposes it as one shared observable. Whenever the combined pair of features
 * configuration and supported-player list emits, the pair is mapped to a string of the form
 * name/version players (capabilities). Repeated identical strings are dropped, and all subscribers
 * share one upstream subscription. createPlayerAgent returns that same observable on every call.
 */
package ca.evtara.fiberemote.core.playback.player;

import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHJoiner;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PlayerAgentFactoryImpl implements PlayerAgentFactory
{
    private final SCRATCHObservable<String> playerAgent;

    public PlayerAgentFactoryImpl(final String applicationName, final String version, final SCRATCHObservable<List<SupportedPlayer>> supportedPlayers,
                                  final SCRATCHObservable<FeaturesConfiguration> featuresConfiguration)
    {
        // distinctUntilChanged keeps subscribers from receiving the same agent text twice in a row
        // when a new pair yields identical output.
        this.playerAgent = new SCRATCHObservableCombinePair<>(featuresConfiguration, supportedPlayers)
                .map(new FeaturesConfigurationToPlayerAgentMapper(applicationName, version))
                .distinctUntilChanged()
                .share();
    }

    @Override
    public SCRATCHObservable<String> createPlayerAgent()
    {
        return playerAgent;
    }

    private static final class FeaturesConfigurationToPlayerAgentMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<FeaturesConfiguration, List<SupportedPlayer>>, String>, Serializable
    {
        private final String applicationName;
        private final String version;

        private FeaturesConfigurationToPlayerAgentMapper(String applicationName, String version)
        {
            this.applicationName = applicationName;
            this.version = version;
        }

        @Override
        public String apply(final SCRATCHObservableCombinePair.PairValue<FeaturesConfiguration, List<SupportedPlayer>> value)
        {

            FeaturesConfiguration featuresConfiguration = value.first();
            List<SupportedPlayer> supportedPlayers = value.second();

            String supportedPlayersString = createSupportedPlayersString(supportedPlayers);
            // An empty player list joins to the empty string, so the agent is empty and the
            // capability work is skipped.
            if (supportedPlayersString.isEmpty())
            {
                return "";
            }
            String capabilitiesString = createCapabilitiesString(featuresConfiguration, supportedPlayers);

            // Example: app "App" version "1.2", one player rendering as P/3 that reports
            // "download", with live pause and native download enabled and ad insertion off, gives
            // "App/1.2 P/3 (download;livePause)".
            return String.format("%s/%s %s (%s)",
                    this.applicationName,
                    this.version,
                    supportedPlayersString,
                    capabilitiesString);
        }

        /**
         * Each player goes through SupportedPlayer.Util.playerToString, which fails validation on
         * a null or UNKNOWN type or a blank version; entries are joined with ';' in list order.
         */
        private String createSupportedPlayersString(List<SupportedPlayer> supportedPlayers)
        {
            List<String> supportedPlayerStrings = new ArrayList<>(supportedPlayers.size());
            for (SupportedPlayer supportedPlayer : supportedPlayers)
            {
                supportedPlayerStrings.add(SupportedPlayer.Util.playerToString(supportedPlayer));
            }
            return SCRATCHJoiner.on(';').join(supportedPlayerStrings);
        }

        private String createCapabilitiesString(FeaturesConfiguration featuresConfiguration, List<SupportedPlayer> supportedPlayers)
        {
            boolean livePauseEnabled = featuresConfiguration.isFeatureEnabled(Feature.LIVE_PAUSE);
            boolean nativeDownloadEnabled = featuresConfiguration.isFeatureEnabled(Feature.DOWNLOAD_AND_GO_NATIVE);
            boolean dynamicAdInsertionEnabled = featuresConfiguration.isFeatureEnabled(Feature.DYNAMIC_AD_INSERTION);

            // A set, so a key reported by several players, or also added by a flag, appears once.
            Collection<String> capabilitiesSet = new HashSet<>();

            for (SupportedPlayer supportedPlayer : supportedPlayers)
            {
                // nullSafe lets a player with null capabilities contribute nothing instead of
                // failing addAll.
                capabilitiesSet.addAll(SCRATCHCollectionUtils.nullSafe(supportedPlayer.getCapabilities()));
            }

            if (livePauseEnabled)
            {
                capabilitiesSet.add(SupportedPlayer.Capability.LIVE_PAUSE.getKey());
            }

            // Download is stripped when native download is off, even if a player reports it, while
            // live pause and ad insertion are only ever added by their flags.
            if (!nativeDownloadEnabled)
            {
                capabilitiesSet.remove(SupportedPlayer.Capability.NATIVE_DOWNLOAD.getKey());
            }
            if (dynamicAdInsertionEnabled)
            {
                capabilitiesSet.add(SupportedPlayer.Capability.DYNAMIC_AD_INSERTION.getKey());
            }

            ArrayList<String> capabilities = new ArrayList<>(capabilitiesSet);
            // Sorting makes the text independent of HashSet iteration order, so
            // distinctUntilChanged compares stable strings.
            Collections.sort(capabilities);
            return SCRATCHJoiner.on(';').join(capabilities);
        }
    }
}
