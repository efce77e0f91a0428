/*
 * Turns seven card data sources into one observable debug string for a show card. The sources are
 * merged with combine-latest, and each combined emission goes to Mapper. Mapper pulls every value
 * back out by the observable it came from and builds a fresh report. The report stays empty while
 * the schedule item, channel or program detail is pending. Otherwise it holds playability sections
 * for the schedule item and channel when a session configuration is present, followed by formatted
 * dumps of each non-null state data.
 */
package ca.evtara.fiberemote.core.card.impl.debug;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public final class ShowcardDebugInformationObservable {

    /**
     * The same seven observable instances must go both into the combine builder and into Mapper.
     * Mapper looks values up with param.from(observable), so passing a different instance to one
     * side would break that lookup.
     */
    public static SCRATCHObservable<String> from(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
            SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItemObservable,
            SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
            SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
            SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingStateObservable,
            SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetObservable,
            SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable) {

        return SCRATCHObservableCombineLatest.builder()
                .append(sessionConfigurationObservable)
                .append(epgScheduleItemObservable)
                .append(channelObservable)
                .append(programDetailObservable)
                .append(epgScheduleItemRecordingStateObservable)
                .append(recordingAssetObservable)
                .append(pvrItemObservable)
                .buildEx()
                .map(new Mapper(sessionConfigurationObservable,
                        epgScheduleItemObservable,
                        channelObservable,
                        programDetailObservable,
                        epgScheduleItemRecordingStateObservable,
                        recordingAssetObservable,
                        pvrItemObservable));
    }
    
    /**
     * Keeps the seven source observables only as lookup keys into the combined LatestValues, not
     * to subscribe to them.
     */
    private static class Mapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String> {

        private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
        private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItemObservable;
        private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable;
        private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
        private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingStateObservable;
        private final SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetObservable;
        private final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable;

        public Mapper(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItemObservable, SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable, SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable, SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingStateObservable, SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAssetObservable, SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable) {
            this.sessionConfigurationObservable = sessionConfigurationObservable;
            this.epgScheduleItemObservable = epgScheduleItemObservable;
            this.channelObservable = channelObservable;
            this.programDetailObservable = programDetailObservable;
            this.epgScheduleItemRecordingStateObservable = epgScheduleItemRecordingStateObservable;
            this.recordingAssetObservable = recordingAssetObservable;
            this.pvrItemObservable = pvrItemObservable;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues param) {
            // Unpacks the latest value of each source in the parameter order of
            // generateDebugInformationString. The session configuration arrives unwrapped; the
            // other six arrive as state data that may be null.
            return generateDebugInformationString(param.from(sessionConfigurationObservable),
                    param.from(epgScheduleItemObservable),
                    param.from(channelObservable),
                    param.from(programDetailObservable),
                    param.from(epgScheduleItemRecordingStateObservable),
                    param.from(recordingAssetObservable),
                    param.from(pvrItemObservable));

        }

        private String generateDebugInformationString(SessionConfiguration sessionConfiguration,
                   SCRATCHStateData<EpgScheduleItem> epgScheduleItem,
                   SCRATCHStateData<EpgChannel> channel,
                   SCRATCHStateData<ProgramDetail> programDetail,
                   SCRATCHStateData<EpgScheduleItemRecordingState> epgScheduleItemRecordingState,
                   SCRATCHStateData<RecordingAsset> recordingAsset,
                   SCRATCHStateData<BaseSinglePvrItem> pvrItem) {

            // A new builder is created on every emission, so text from earlier emissions never
            // carries into the next report.
            CardDebugReportBuilder cardDebugReportBuilder = new CardDebugReportBuilder();

            // Only these three sources gate the report. Pending recording state, recording asset
            // or PVR item data does not block it, while any of the three gated ones pending yields
            // an empty string instead of a partial report.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(epgScheduleItem, channel, programDetail)) {
                return "";
            } else {
                // The playable sections need the merged account from the session configuration.
                // Without it they are skipped, but the object dumps below are still written.
                if (sessionConfiguration != null) {
                    // Both the wrapper and its data are checked because getRights() is called on
                    // the data itself.
                    if (epgScheduleItem != null && epgScheduleItem.getData() != null) {
                        cardDebugReportBuilder
                                .appendLine("--------------------------")
                                .appendLine("Is Schedule Item Playable?")
                                .appendLine("--------------------------")
                                .addPlayableDetails(sessionConfiguration.getMergedTvAccount(), epgScheduleItem.getData().getRights());
                    }

                    if (channel != null && channel.getData() != null) {
                        cardDebugReportBuilder
                                .appendLine("--------------------------")
                                .appendLine("Is Channel Playable?")
                                .appendLine("--------------------------")
                                .addPlayableDetails(sessionConfiguration.getMergedTvAccount(), channel.getData().getRights());
                    }
                }

                // From here on only the wrapper is checked. A state data without data still adds
                // its titled section, with getData() possibly passing null to the formatter.
                if (epgScheduleItem != null) {
                    cardDebugReportBuilder.addDetailFormattedObjectToString("Schedule Item", epgScheduleItem.getData());
                }

                if (channel != null) {
                    cardDebugReportBuilder.addDetailFormattedObjectToString("Channel", channel.getData());
                }

                if (programDetail != null) {
                    cardDebugReportBuilder.addDetailFormattedObjectToString("Program Detail", programDetail.getData());
                }

                if (epgScheduleItemRecordingState != null) {
                    cardDebugReportBuilder.addDetailFormattedObjectToString("Recording State", epgScheduleItemRecordingState.getData());
                }

                if (recordingAsset != null) {
                    // The recording asset is reported under the title "Download".
                    cardDebugReportBuilder.addDetailFormattedObjectToString("Download", recordingAsset.getData());
                }

                if (pvrItem != null) {
                    cardDebugReportBuilder.addDetailFormattedObjectToString("PVR Item", pvrItem.getData());
                }

                // Sections appear in a fixed order: schedule item and channel playability, then
                // schedule item, channel, program detail, recording state, download and PVR item
                // dumps.
                return cardDebugReportBuilder.toString();
            }
        }
    }
}
