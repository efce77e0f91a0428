/*
 * Builds the trending card section from the trending service's list of programs. The list is gated
 * by an auto-refresh observable, which integration tests can force to true through a preference.
 * Each trending program's schedules are resolved to known channels, and the EPG service picks the
 * best one. An item following the current program on that channel is then added. A state that is
 * not a success with data, including the pending fallback supplied when the gate does not pass,
 * clears the section to one empty sub-section. The refresh modulation is read once at attach time
 * and shared by every item.
 */
package ca.evtara.fiberemote.core.card.cardsection.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.impl.DynamicCardSubSectionItemForCurrentProgramOnChannel;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.reco.TrendingProgram;
import ca.evtara.fiberemote.core.reco.TrendingProgramSchedule;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrendingCardSection extends DynamicCardSectionForRefreshablePlayable {

    private final FilteredEpgChannelService channelService;
    private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration;
    private final ProgramDetailService programDetailService;
    private final PvrService pvrService;
    private final DateProvider dateProvider;
    private final DownloadAssetService downloadAssetService;
    private final TrendingService trendingService;
    private final EpgService epgService;
    private final SCRATCHDispatchQueue dispatchQueue;
    /**
     * Condition for the trending stream; when the forcing preference is set, the argument is
     * ignored and a constant true observable is used instead.
     */
    private final SCRATCHObservable<Boolean> autoRefreshIsActive;

    public TrendingCardSection(SCRATCHObservable<Playable> playableObservable, FilteredEpgChannelService channelService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration, ProgramDetailService programDetailService, PvrService pvrService, DateProvider dateProvider, DynamicCardSectionForPlayable.Callback callback, DownloadAssetService downloadAssetService, TrendingService trendingService, EpgService epgService, SCRATCHTimerFactory timerFactory, ApplicationPreferences applicationPreferences, SCRATCHDispatchQueue dispatchQueue, SCRATCHObservable<Boolean> autoRefreshIsActive) {
        super(DynamicCardSection.DynamicType.TRENDING, playableObservable, timerFactory, applicationPreferences, callback);
        this.channelService = channelService;
        this.parentalControlSettingsConfiguration = parentalControlSettingsConfiguration;
        this.programDetailService = programDetailService;
        this.pvrService = pvrService;
        this.dateProvider = dateProvider;
        this.downloadAssetService = downloadAssetService;
        this.trendingService = trendingService;
        this.epgService = epgService;
        this.dispatchQueue = dispatchQueue;
        // The preference is read only once, at construction, so changing it later does not affect
        // an existing section.
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.INTEGRATION_TESTS_TRENDING_SECTION_FORCE_AUTOREFRESH_IS_ACTIVE)) {
            // integration tests can force the auto refresh to be always active
            this.autoRefreshIsActive = SCRATCHObservables.justTrue();
        } else {
            this.autoRefreshIsActive = autoRefreshIsActive;
        }
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // The callback is rebuilt on each attach, taking a fresh snapshot of refreshModulation.
        TrendingProgramsCallback trendingProgramsCallback = new TrendingProgramsCallback(dateProvider, channelService, programDetailService, pvrService, downloadAssetService, parentalControlSettingsConfiguration, epgService, timerFactory, refreshModulation.get(), dispatchQueue);
        // onlyWhenWithFallback uses autoRefreshIsActive as the condition and a single pending
        // state as the fallback. The callback treats that pending state like any other
        // non-success.
        trendingService.getTrendingPrograms()
            .compose(SCRATCHTransformers.onlyWhenWithFallback(autoRefreshIsActive, SCRATCHObservables.just(SCRATCHStateData.<List<TrendingProgram>>createPending())))
            .subscribe(subscriptionManager, this, trendingProgramsCallback);
    }

    /**
     * Static; the section comes in as the second argument of accept, and every service it uses is
     * copied into its fields.
     */
    private static class TrendingProgramsCallback implements SCRATCHConsumer2<SCRATCHStateData<List<TrendingProgram>>, TrendingCardSection> {

        private final DateProvider dateProvider;
        private final FilteredEpgChannelService channelService;
        private final ProgramDetailService programDetailService;
        private final PvrService pvrService;
        private final DownloadAssetService downloadAssetService;
        private final SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration;
        private final EpgService epgService;
        private final SCRATCHTimerFactory timerFactory;
        private final SCRATCHDuration refreshModulation;
        private final SCRATCHDispatchQueue dispatchQueue;

        private TrendingProgramsCallback(DateProvider dateProvider, FilteredEpgChannelService channelService, ProgramDetailService programDetailService, PvrService pvrService, DownloadAssetService downloadAssetService, SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfiguration, EpgService epgService, SCRATCHTimerFactory timerFactory, SCRATCHDuration refreshModulation, SCRATCHDispatchQueue dispatchQueue) {
            this.dateProvider = dateProvider;
            this.channelService = channelService;
            this.programDetailService = programDetailService;
            this.pvrService = pvrService;
            this.downloadAssetService = downloadAssetService;
            this.parentalControlSettingsConfiguration = parentalControlSettingsConfiguration;
            this.epgService = epgService;
            this.timerFactory = timerFactory;
            this.refreshModulation = refreshModulation;
            this.dispatchQueue = dispatchQueue;
        }

        @Override
        public void accept(SCRATCHStateData<List<TrendingProgram>> state, TrendingCardSection trendingCardSection) {
            // Both success and non-null data are required; a pending or failed state falls through
            // to the branch that clears the section.
            if (state.isSuccess() && state.getData() != null) {
                List<TrendingProgram> trendingPrograms = state.getData();
                List<DynamicCardSubSectionItem> items = new ArrayList<>(trendingPrograms.size());
                for (TrendingProgram trendingProgram : trendingPrograms) {
                    // Missing schedules become an empty list, and that program then gets no
                    // channel and no item.
                    List<EpgChannel> epgChannels = createEpgChannelsFromTrendingProgramsChannels(SCRATCHCollectionUtils.nullSafe(trendingProgram.getSchedules()));
                    // Named local so the getBestChannel call shows which flag is being passed.
                    boolean offlineOnly = false;
                    // The best channel is chosen only from the channels resolved for this
                    // program's schedules, and it may be null.
                    EpgChannel bestChannel = epgService.getBestChannel(epgChannels, offlineOnly);
                    // Programs without a best channel are skipped. Example: 5 trending programs, 2
                    // of them with no resolvable channel, give 3 items in trending order.
                    if(bestChannel != null) {
                        DynamicCardSubSectionItem newItem = new DynamicCardSubSectionItemForCurrentProgramOnChannel(bestChannel, dateProvider, programDetailService, pvrService, parentalControlSettingsConfiguration, trendingCardSection.dynamicCardSubSectionItemForPlayableCallback(), downloadAssetService, timerFactory, refreshModulation, dispatchQueue);
                        items.add(newItem);
                    }
                }

                trendingCardSection.setSubSections(trendingCardSection.createSingleDynamicCardSubSectionWithItems(items));
            } else {
                // Clears the items instead of keeping stale ones, so disabling auto-refresh
                // empties the section through the pending fallback.
                trendingCardSection.setSubSections(trendingCardSection.createSingleDynamicCardSubSectionWithItems(Collections.<DynamicCardSubSectionItem>emptyList()));
            }
        }

        /**
         * Resolves each schedule's channel id synchronously and keeps the schedules' order.
         */
        private List<EpgChannel> createEpgChannelsFromTrendingProgramsChannels(List<TrendingProgramSchedule> schedules) {
            List<EpgChannel> channels = new ArrayList<>(schedules.size());
            for (TrendingProgramSchedule schedule : schedules) {
                // Ids with no matching channel return null and are dropped. Example: schedules on
                // channels A, B and an unknown id give [A, B].
                EpgChannel channel = channelService.getChannelByIdSync(schedule.getChannelId());
                if (channel != null) {
                    channels.add(channel);
                }
            }

            // The resolved list is handed to getBestChannel wrapped as read-only.
            return Collections.unmodifiableList(channels);
        }
    }
}
