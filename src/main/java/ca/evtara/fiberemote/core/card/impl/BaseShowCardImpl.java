/*
 * Builds the live data behind a card for one scheduled showing on a channel, identified by channel
 * id, start date and program id. The card wires many sources into outward subjects and proxies:
 * the channel, program detail, schedule item, recording state, PPV state, download state and
 * clocks. Those outputs include the summary, card sections, status label, buttons, artwork, panels
 * and playback strings. The constructor fixes the identity fields and creates the subjects.
 * initializeTransients then builds the transient proxies and takes services from the global
 * service factory. doAttach rebinds the whole graph each time the session configuration emits. The
 * static nested callbacks receive the card as an argument rather than capturing it.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.entity.PersonImpl;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionFactory;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.authentication.transformer.features.statedata.FeaturesConfigurationStateDataTransformers;
import ca.evtara.fiberemote.core.card.AssetStatusProperties;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.CardSummary;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.base.BaseShowCardButtonsProvider;
import ca.evtara.fiberemote.core.card.cardsection.subsections.AvailabilitySubSection;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.AvailabilitySubSectionImpl;
import ca.evtara.fiberemote.core.card.cardsection.subsections.impl.PvrRecordingRecordingWarningSubSectionImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.DynamicDescriptionSection;
import ca.evtara.fiberemote.core.card.impl.cardsection.PeopleCardSectionImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.ShowTimesCardSectionFactory;
import ca.evtara.fiberemote.core.card.impl.cardsection.helper.ShowCardAvailabilityResultObservable;
import ca.evtara.fiberemote.core.card.impl.debug.ShowcardDebugInformationObservable;
import ca.evtara.fiberemote.core.card.impl.provider.SeriesCardPanelsProvider;
import ca.evtara.fiberemote.core.card.impl.showcard.DownloadProgressionVisibilityObservable;
import ca.evtara.fiberemote.core.card.impl.showcard.LiveProgressionVisibilityObservable;
import ca.evtara.fiberemote.core.card.impl.showcard.ShowcardProgressionVisibilityObservable;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshiftAvailabilityPeriod;
import ca.evtara.fiberemote.core.connectivity.Connectivity;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.DownloadUtil;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.RecordingAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadedAssetExpirationManager;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAssetCheckOutStorage;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.osp.factories.OnScreenPurchaseUseCaseFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlFieldCensorshipStrategy;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlLockConfiguration;
import ca.evtara.fiberemote.core.parentalcontrol.RatedContent;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.ppv.PpvService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.NpvrItemAvailabilityResolver;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.datasource.PvrRecordingWarning;
import ca.evtara.fiberemote.core.pvr.datasource.SkipReason;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.rights.NoRightsOwner;
import ca.evtara.fiberemote.core.rights.availability.AvailabilityResultImpl;
import ca.evtara.fiberemote.core.time.AlarmClockUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.universal.PanelsProviderFactory;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesInfoService;
import ca.evtara.fiberemote.core.universal.usecases.impl.UniversalVodAssetsBySeasonUseCaseImpl;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityResult;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.ticore.playback.model.PlayerName;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableMultiLevelDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class BaseShowCardImpl extends CardImpl implements ShowCard {

    /**
     * Stands in for a null start date passed to the constructor, so the startDate field itself is
     * never null.
     */
    private static final KompatInstant NO_START_DATE_SPECIFIED = KompatInstant.Companion.fromEpochMilliseconds(0);

    /**
     * Runs each time observablePvrItemKeys emits. It points the epgScheduleItemRecordingState
     * switch at a fresh pvrService query for this channel and start date, using the latest program
     * id and PVR series id. A key change therefore swaps the recording state stream that every
     * downstream consumer sees. Validate.notNull fails if initializeTransients has not created the
     * switch yet.
     */
    private static class SetEpgScheduleItemRecordingStateCallback implements SCRATCHConsumer2<PvrItemKeys, BaseShowCardImpl> {
        @Override
        public void accept(PvrItemKeys pvrItemKeys, BaseShowCardImpl showCard) {
            Validate.notNull(showCard.epgScheduleItemRecordingState).setDelegate(showCard.pvrService.epgScheduleItemRecordingState(
                    showCard.getChannelId(),
                    showCard.getStartDate(),
                    pvrItemKeys.programId,
                    pvrItemKeys.pvrSeriesId));
        }
    }

    /**
     * Fills the EPG_CHANNEL level of the channel proxies from the channel paired with its playback
     * availability bundle, and also refreshes the logo and the source definition icon. When the
     * state data carries no pair, that level is cleared on every proxy so values from the other
     * levels remain.
     */
    private static class BindEpgChannelCallback implements SCRATCHConsumer2<SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>>, BaseShowCardImpl> {
        @Override
        public void accept(SCRATCHStateData<SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle>> eventSourceDefinitionImageInfo, BaseShowCardImpl showCard) {
            SCRATCHPair<EpgChannel, PlaybackAvailabilityBundle> result = eventSourceDefinitionImageInfo.getData();
            if (result != null) {
                EpgChannel epgChannel = result.value0;
                PlaybackAvailabilityBundle playbackAvailabilityBundle = result.value1;

                showCard.channelLogoManager.notifyEventIfChanged(CardLogoInfoManagerImpl.createFromEpgChannel(epgChannel));

                showCard.channelNumberProxy.setValueForLevel(DataLevels.EPG_CHANNEL, epgChannel.getChannelNumber());
                showCard.channelDisplayNumberProxy.setValueForLevel(DataLevels.EPG_CHANNEL, epgChannel.getFormattedDisplayNumber());
                ShowCardChannelDefinitionImageStrategy.configure(showCard.sourceDefinitionIcon, epgChannel, playbackAvailabilityBundle);
            } else {
                showCard.clearAllValuesForLevel(DataLevels.EPG_CHANNEL);
            }
        }
    }

    /**
     * Copies the schedule item's title, duration, show type, new flag, series ids and the item
     * itself (as rights owner) into the EPG_SCHEDULE_ITEM level of seven proxies. With no item,
     * that level is cleared on all proxies.
     */
    private static class BindEpgScheduleItemCallback implements SCRATCHConsumer2<SCRATCHStateData<EpgScheduleItem>, BaseShowCardImpl> {
        @Override
        public void accept(SCRATCHStateData<EpgScheduleItem> epgScheduleItemStateData, BaseShowCardImpl showCard) {
            EpgScheduleItem epgScheduleItem = epgScheduleItemStateData.getData();
            if (epgScheduleItem != null) {
                showCard.titleProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getTitle());
                showCard.durationInMinutesProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getDurationInMinutes());
                showCard.showTypeProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getShowType());
                showCard.isNewProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.isNew());
                showCard.seriesIdProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getSeriesId());
                showCard.pvrSeriesIdProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem.getPvrSeriesId());
                showCard.epgScheduleItemRightsProxy.setValueForLevel(DataLevels.EPG_SCHEDULE_ITEM, epgScheduleItem);
            } else {
                showCard.clearAllValuesForLevel(DataLevels.EPG_SCHEDULE_ITEM);
            }
        }
    }

    /**
     * Turns the schedule item stream into one list of asset actions. Pending and error states are
     * passed on unchanged as single-value observables. A successful item yields one observable per
     * action source from the factory, and these are combined so that a change in any source
     * re-emits the merged list.
     */
    private static class AsAssetActions implements SCRATCHSerializableFunction<SCRATCHStateData<EpgScheduleItem>, SCRATCHObservable<SCRATCHStateData<List<AssetAction>>>> {

        private final AssetActionFactory assetActionFactory;

        public AsAssetActions(AssetActionFactory assetActionFactory) {
            this.assetActionFactory = assetActionFactory;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> apply(SCRATCHStateData<EpgScheduleItem> epgScheduleItemStateData) {
            if (epgScheduleItemStateData.isPending()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AssetAction>>createPending());
            }
            if (epgScheduleItemStateData.hasErrors()) {
                return SCRATCHObservables.just(SCRATCHStateData.<List<AssetAction>>createWithErrors(epgScheduleItemStateData.getErrors(), null));
            }

            // Keeps this list because the mapper below reads each source's latest value back by
            // the same observable instances, in this same order.
            final List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables = assetActionFactory.createAllEpgAssetActions(epgScheduleItemStateData.getNonNullData());

            SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder();
            for (SCRATCHObservable<List<AssetAction>> eachAssetActionObservable : allAssetActionObservables) {
                builder.append(eachAssetActionObservable);
            }

            return builder.buildEx().map(new FlattenAssetActionListsMapper(allAssetActionObservables));
        }
    }

    /**
     * Concatenates the latest action lists in the order the factory returned their observables.
     * For example, sources emitting [A] and [B, C] give [A, B, C]. The result is unmodifiable and
     * always a success state, because pending and error states were already handled upstream.
     */
    private static class FlattenAssetActionListsMapper implements SCRATCHSerializableFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<AssetAction>>> {
        private final List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables;

        private FlattenAssetActionListsMapper(List<SCRATCHObservable<List<AssetAction>>> allAssetActionObservables) {
            this.allAssetActionObservables = allAssetActionObservables;
        }

        @Override
        public SCRATCHStateData<List<AssetAction>> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            // The capacity is the number of sources, not the number of actions, so it is only a
            // starting size.
            List<AssetAction> allAssetActions = new ArrayList<>(allAssetActionObservables.size());
            for (SCRATCHObservable<List<AssetAction>> eachAssetActionObservable : allAssetActionObservables) {
                allAssetActions.addAll(latestValues.from(eachAssetActionObservable));
            }

            return SCRATCHStateData.createSuccess(Collections.unmodifiableList(allAssetActions));
        }
    }

    /**
     * Runs for every channel emission with a child subscription manager from bindEpgScheduleItem.
     * Pending and error channel states are mirrored into scheduleItem. A successful channel is
     * asked for schedule items at the card's start date with a count argument of 1. The fetch is
     * subscribed on the child manager, so it is scoped to this one channel emission.
     */
    private static class FetchEpgScheduleItemCallback implements SCRATCHConsumer3<SCRATCHStateData<EpgChannel>, SCRATCHSubscriptionManager, BaseShowCardImpl> {
        @Override
        public void accept(SCRATCHStateData<EpgChannel> epgChannelSCRATCHStateData, SCRATCHSubscriptionManager subscriptionManager, BaseShowCardImpl showCard) {
            if (epgChannelSCRATCHStateData.isPending()) {
                showCard.scheduleItem.notifyPending();
            } else if (epgChannelSCRATCHStateData.hasErrors()) {
                showCard.scheduleItem.notifyErrors(epgChannelSCRATCHStateData.getErrors());
            } else {
                EpgChannel epgChannel = epgChannelSCRATCHStateData.getData();
                // The success branch assumes the channel data is non-null. The pending filter lets
                // only the final fetch result reach the callback, so scheduleItem is not flipped
                // back to pending mid-fetch.
                epgChannel.createANewFetchEpgScheduleItemObservable(showCard.getStartDate(), 1)
                        .filter(SCRATCHFilters.<List<EpgScheduleItem>>isNotPending())
                        .subscribe(subscriptionManager, showCard, new FetchEpgScheduleItemsOperationDidFinishCallback());
            }
        }

        /**
         * Turns the fetch result into scheduleItem's state. Errors are forwarded, and a null or
         * empty list becomes error code 1 "ScheduleItem not found". Otherwise the first item wins:
         * a list [item at 20:00, item at 20:30] yields the 20:00 item.
         */
        private static class FetchEpgScheduleItemsOperationDidFinishCallback implements SCRATCHConsumer2<SCRATCHStateData<List<EpgScheduleItem>>, BaseShowCardImpl> {
            @Override
            public void accept(SCRATCHStateData<List<EpgScheduleItem>> listSCRATCHStateData, BaseShowCardImpl showCard) {
                if (listSCRATCHStateData.hasErrors()) {
                    showCard.scheduleItem.notifyErrors(listSCRATCHStateData.getErrors());
                } else if (listSCRATCHStateData.getData() == null || listSCRATCHStateData.getData().isEmpty()) {
                    showCard.scheduleItem.notifyError(new SCRATCHError(1, "ScheduleItem not found"));
                } else {
                    showCard.scheduleItem.notifySuccess(SCRATCHCollectionUtils.first(listSCRATCHStateData.getData()));
                }
            }
        }
    }

    /**
     * Forwards each downloadable asset state together with the child manager. This lets the status
     * subscription made in updateDownloadableAsset live only as long as this emission.
     */
    private static class DownloadableRecordingAssetCallback implements SCRATCHConsumer3<SCRATCHStateData<Downloadable<RecordingAsset>>, SCRATCHSubscriptionManager, BaseShowCardImpl> {

        @Override
        public void accept(SCRATCHStateData<Downloadable<RecordingAsset>> downloadableStateData, SCRATCHSubscriptionManager subscriptionManager, BaseShowCardImpl baseShowCard) {
            baseShowCard.updateDownloadableAsset(subscriptionManager, downloadableStateData);
        }
    }

    /**
     * Relays every download status change into the status label properties through
     * updateDownloadAssetStatus.
     */
    private static class DownloadStatusCallback implements SCRATCHConsumer2<DownloadAsset.DownloadStatus, BaseShowCardImpl> {
        @Override
        public void accept(DownloadAsset.DownloadStatus downloadStatus, BaseShowCardImpl baseShowCard) {
            baseShowCard.updateDownloadAssetStatus(downloadStatus);
        }
    }

    /**
     * Holds the typed keys issued by the builder in bindArtworkManager. getFromArray can only read
     * the combined array correctly with keys from that same builder.
     */
    private static class BindArtworkManagerCallback implements SCRATCHConsumer2<Object[], BaseShowCardImpl> {

        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> keyChannelAndProgramDetailAndShowType_ProgramDetail;
        private final SCRATCHObservableCombineLatest.TypedValue<ShowType> keyChannelAndProgramDetailAndShowType_ShowType;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> keyChannelAndProgramDetailAndShowType_EpgChannel;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> keyChannelAndProgramDetailAndShowType_ContentPlayable;

        private BindArtworkManagerCallback(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> keyChannelAndProgramDetailAndShowType_ProgramDetail,
                                           SCRATCHObservableCombineLatest.TypedValue<ShowType> keyChannelAndProgramDetailAndShowType_ShowType,
                                           SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> keyChannelAndProgramDetailAndShowType_EpgChannel,
                                           SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> keyChannelAndProgramDetailAndShowType_ContentPlayable) {
            this.keyChannelAndProgramDetailAndShowType_ProgramDetail = keyChannelAndProgramDetailAndShowType_ProgramDetail;
            this.keyChannelAndProgramDetailAndShowType_ShowType = keyChannelAndProgramDetailAndShowType_ShowType;
            this.keyChannelAndProgramDetailAndShowType_EpgChannel = keyChannelAndProgramDetailAndShowType_EpgChannel;
            this.keyChannelAndProgramDetailAndShowType_ContentPlayable = keyChannelAndProgramDetailAndShowType_ContentPlayable;
        }

        @Override
        public void accept(Object[] values, BaseShowCardImpl showCard) {
            SCRATCHStateData<ProgramDetail> programDetailSCRATCHStateData = keyChannelAndProgramDetailAndShowType_ProgramDetail.getFromArray(values);
            ShowType showType = keyChannelAndProgramDetailAndShowType_ShowType.getFromArray(values);
            SCRATCHStateData<EpgChannel> epgChannelSCRATCHStateData = keyChannelAndProgramDetailAndShowType_EpgChannel.getFromArray(values);
            SCRATCHStateData<Boolean> contentPlayableSCRATCHStateData = keyChannelAndProgramDetailAndShowType_ContentPlayable.getFromArray(values);

            // A new artwork manager is built for every combined emission. The comparison inside
            // notifyEventIfChanged decides whether observers hear about it.
            showCard.cardArtworkManager.notifyEventIfChanged(showCard.createNewCardArtworkManager(epgChannelSCRATCHStateData, programDetailSCRATCHStateData, showType, contentPlayableSCRATCHStateData));
        }

    }

    /**
     * Shared by the display and accessible playback time bindings. The remainingDuration and
     * startTime subjects act both as sources and as keys into LatestValues, so they must be the
     * same instances appended to the builder. The result combines remaining duration with start
     * time as the fallback through StringUtils.defaultString.
     */
    private static class BindPlaybackTimeDetailCallback implements SCRATCHConsumer<SCRATCHObservableCombineLatest.LatestValues> {
        private final SCRATCHBehaviorSubject<String> playbackTimeDetail;
        private final SCRATCHBehaviorSubject<String> remainingDuration;
        private final SCRATCHBehaviorSubject<String> startTime;

        public BindPlaybackTimeDetailCallback(SCRATCHBehaviorSubject<String> playbackTimeDetail,
                                              SCRATCHBehaviorSubject<String> remainingDuration,
                                              SCRATCHBehaviorSubject<String> startTime) {
            this.playbackTimeDetail = playbackTimeDetail;
            this.remainingDuration = remainingDuration;
            this.startTime = startTime;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            final String remainingDuration = latestValues.from(this.remainingDuration);
            final String startTime = latestValues.from(this.startTime);

            playbackTimeDetail.notifyEventIfChanged(StringUtils.defaultString(remainingDuration, startTime));
        }
    }

    /**
     * Pushes each PPV state from the service into the card's own subject, which bindRecordingState
     * and the buttons read.
     */
    private static class BindPpvItemStateCallback implements SCRATCHConsumer2<PpvItemState, BaseShowCardImpl> {
        @Override
        public void accept(PpvItemState ppvItemState, BaseShowCardImpl showCard) {
            showCard.ppvItemState.notifyEventIfChanged(ppvItemState);
        }
    }

    /**
     * Writes title, episode title, series ids and show type into the PROGRAM_DETAIL level.
     * Duration and the new flag are not set here, so for those the schedule item or pre-fetched
     * levels remain the only sources. Missing detail clears the whole level.
     */
    private static class BindProgramDetailCallback implements SCRATCHConsumer2<SCRATCHStateData<ProgramDetail>, BaseShowCardImpl> {
        @Override
        public void accept(SCRATCHStateData<ProgramDetail> programDetailStateData, BaseShowCardImpl showCard) {
            ProgramDetail programDetail = programDetailStateData.getData();
            if (programDetail != null) {
                showCard.titleProxy.setValueForLevel(DataLevels.PROGRAM_DETAIL, programDetail.getTitle());
                showCard.episodeTitleProxy.setValueForLevel(DataLevels.PROGRAM_DETAIL, programDetail.getEpisodeTitle());
                showCard.seriesIdProxy.setValueForLevel(DataLevels.PROGRAM_DETAIL, programDetail.getSeriesId());
                showCard.pvrSeriesIdProxy.setValueForLevel(DataLevels.PROGRAM_DETAIL, programDetail.getPvrSeriesId());
                showCard.showTypeProxy.setValueForLevel(DataLevels.PROGRAM_DETAIL, programDetail.getShowType());
            } else {
                showCard.clearAllValuesForLevel(DataLevels.PROGRAM_DETAIL);
            }
        }
    }

    /**
     * On each session configuration value the whole observable graph is bound again with the child
     * manager supplied for that value. forceReloadAll runs after binding, so it acts on the
     * freshly bound graph.
     */
    private static class ReloadAllOnSessionConfigurationChangeCallback implements SCRATCHConsumer3<SessionConfiguration, SCRATCHSubscriptionManager, BaseShowCardImpl> {
        @Override
        public void accept(SessionConfiguration sessionConfiguration, SCRATCHSubscriptionManager subscriptionManager, BaseShowCardImpl showCard) {
            showCard.bindObservables(subscriptionManager);

            showCard.forceReloadAll();
        }
    }

    /**
     * Combines recording state, channel, mobility exclusivity and the resolved PPV state into the
     * status label properties. It then republishes the recording state set and notifies that data
     * changed.
     */
    private static class BindRecordingStateCallback implements SCRATCHConsumer2<Object[], BaseShowCardImpl> {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItemRecordingState>> keyChannelAndRecordings_EpgScheduleItemRecordingState;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> keyChannelAndRecordings_EpgChannel;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> key_isMobilityExclusive;
        private final SCRATCHObservableCombineLatest.TypedValue<PpvItemState> keyChannelAndRecordings_PpvItemState;

        private BindRecordingStateCallback(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItemRecordingState>> keyChannelAndRecordings_EpgScheduleItemRecordingState,
                                           SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> keyChannelAndRecordings_EpgChannel,
                                           SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> key_isMobilityExclusive,
                                           SCRATCHObservableCombineLatest.TypedValue<PpvItemState> keyChannelAndRecordings_PpvItemState) {
            this.keyChannelAndRecordings_EpgScheduleItemRecordingState = keyChannelAndRecordings_EpgScheduleItemRecordingState;
            this.keyChannelAndRecordings_EpgChannel = keyChannelAndRecordings_EpgChannel;
            this.key_isMobilityExclusive = key_isMobilityExclusive;
            this.keyChannelAndRecordings_PpvItemState = keyChannelAndRecordings_PpvItemState;
        }

        @Override
        public void accept(Object[] latestValues, BaseShowCardImpl showCard) {
            SCRATCHStateData<EpgScheduleItemRecordingState> epgScheduleItemRecordingState = keyChannelAndRecordings_EpgScheduleItemRecordingState.getFromArray(latestValues);
            SCRATCHStateData<EpgChannel> epgChannelStateData = keyChannelAndRecordings_EpgChannel.getFromArray(latestValues);
            SCRATCHStateData<Boolean> isMobilityExclusiveStateData = key_isMobilityExclusive.getFromArray(latestValues);
            PpvItemState ppvItemState = keyChannelAndRecordings_PpvItemState.getFromArray(latestValues);

            // While the channel or recording state is still pending nothing is written, so the
            // previous label and recording states stay in place.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(epgChannelStateData, epgScheduleItemRecordingState)) {
                return;
            }

            // With a failed channel both flags stay false. Mobility exclusivity is true only when
            // its own state succeeded with a non-null true; a pending or failed exclusivity state
            // counts as false.
            boolean isSubscribedToChannel = false;
            boolean isMobilityExclusive = false;
            if (epgChannelStateData.isSuccess()) {
                isSubscribedToChannel = showCard.isSubscribedToChannel(epgChannelStateData.getData());
                isMobilityExclusive = isMobilityExclusiveStateData.isSuccess() && isMobilityExclusiveStateData.getData() != null ? isMobilityExclusiveStateData.getData() : false;
            }

            // These defaults apply when the recording state failed or is empty: no skip reason, no
            // PVR item and an empty state set. Buttons and the recorded and conflict flags then
            // see "nothing recorded".
            SkipReason skipReason = SkipReason.NO_SKIP;
            BaseSinglePvrItem pvrItem = null;
            Set<RecordingState> recordingStates = Collections.emptySet();
            EpgScheduleItemRecordingState recordingState = epgScheduleItemRecordingState.getData();
            if (epgScheduleItemRecordingState.isSuccess() && recordingState != null) {
                pvrItem = recordingState.getPvrItem();
                skipReason = recordingState.getSkipReason();
                recordingStates = recordingState.getStates();
            }

            // statusLabelProperties is shared with the connectivity, mobile-download and
            // download-status callbacks. Each writer updates only its own fields, then the label
            // is rebuilt from all current values.
            showCard.statusLabelProperties.isSubscribed = isSubscribedToChannel;
            showCard.statusLabelProperties.isMobilityExclusive = isMobilityExclusive;
            showCard.statusLabelProperties.pvrItem = pvrItem;
            showCard.statusLabelProperties.recordingStates = recordingStates;
            showCard.statusLabelProperties.ppvItemState = ppvItemState;
            showCard.statusLabelProperties.skipReason = skipReason;

            // recordingStateSet drives isRecordedObservable, isInConflictObservable and the
            // buttons.
            showCard.recordingStateSet.notifyEventIfChanged(recordingStates);

            showCard.updateStatusLabel();

            // The overridden notifyDataChanged also republishes the program and PVR series keys.
            // That may retarget epgScheduleItemRecordingState once the series id becomes known.
            showCard.notifyDataChanged();
        }
    }

    /**
     * Stores whether downloads may use the mobile network, then rebuilds the status label with it.
     */
    private static class OnAllowDownloadOverMobileNetworkChange implements SCRATCHConsumer2<Boolean, BaseShowCardImpl> {
        @Override
        public void accept(Boolean allowDownloadOverMobileNetwork, BaseShowCardImpl baseShowCard) {
            baseShowCard.statusLabelProperties.allowDownloadOverMobileNetwork = allowDownloadOverMobileNetwork;

            baseShowCard.updateStatusLabel();
        }
    }

    /**
     * Stores the latest connectivity, then rebuilds the status label with it.
     */
    private static class OnConnectivityChange implements SCRATCHConsumer2<Connectivity, BaseShowCardImpl> {
        @Override
        public void accept(Connectivity connectivity, BaseShowCardImpl baseShowCard) {
            baseShowCard.statusLabelProperties.connectivity = connectivity;

            baseShowCard.updateStatusLabel();
        }
    }

    /**
     * Drops FETCHING_INFO, which the constructor seeds and bindPpvItemState resets. The
     * recording-state combination therefore waits for a real PPV state before producing a label.
     */
    private static class IsNotFetchingInfo implements SCRATCHFilter<PpvItemState> {
        @Override
        public boolean passesFilter(PpvItemState ppvItemState) {
            return ppvItemState != PpvItemState.FETCHING_INFO;
        }
    }

    /**
     * Fired every second from clock.tickBySecond in bindPpvItemState. It refreshes the remaining
     * duration and start time strings and notifies a data change.
     */
    private static class UpdateTimeSensitiveFieldsOnClockTickCallback implements SCRATCHConsumer2<SCRATCHMoment, BaseShowCardImpl> {
        @Override
        public void accept(SCRATCHMoment date, BaseShowCardImpl showCard) {
            showCard.updateTimeSensitiveFields();
            showCard.notifyDataChanged();
        }
    }

    /**
     * Points the panels switch at a new source whenever program detail changes. Pending and error
     * states become single-value pending or error panel lists. A successful detail builds a season
     * use case from its series root id, wrapped as an optional that is empty when the id is null,
     * and uses the panels that the provider builds from it.
     */
    private static class ProgramDetailsToPanelsConsumer implements SCRATCHConsumer2<SCRATCHStateData<ProgramDetail>, BaseShowCardImpl> {

        @Override
        public void accept(SCRATCHStateData<ProgramDetail> programDetailSCRATCHStateData, BaseShowCardImpl showCard) {

            if (programDetailSCRATCHStateData.isPending()) {
                showCard.panels.setDelegate(SCRATCHObservables.<SCRATCHStateData<List<Panel>>>just(SCRATCHStateData.<List<Panel>>createPending()));
            } else if (programDetailSCRATCHStateData.hasErrors()) {
                showCard.panels.setDelegate(SCRATCHObservables.<SCRATCHStateData<List<Panel>>>just(SCRATCHStateData.<List<Panel>>createWithErrors(programDetailSCRATCHStateData.getErrors(), null)));
            } else {

                UniversalVodAssetsBySeasonUseCaseImpl assetsBySeasonUseCase = new UniversalVodAssetsBySeasonUseCaseImpl(
                                        Validate.notNull(showCard.universalVodSeriesInfoService),
                                        Validate.notNull(showCard.universalVodSeriesAssetsService),
                                        SCRATCHObservables.just(SCRATCHOptional.ofNullable(programDetailSCRATCHStateData.getNonNullData().getSeriesRootId())));

                SeriesCardPanelsProvider panelsProvider = Validate.notNull(showCard.panelsProviderFactory).createPanelsProviderForSeriesCard(assetsBySeasonUseCase);

                showCard.panels.setDelegate(panelsProvider.buildPanels());
            }
        }
    }

    /**
     * Chooses the rights owner used for the UHD check on other devices. A successful recording
     * whose resolution is UNKNOWN yields the channel stream, cast to a rights owner. Any other
     * state is used as the rights owner itself: pending, error, null data, or a recording with a
     * known resolution.
     */
    private static class ToEpgChannelResolution implements SCRATCHFunction<SCRATCHStateData<BaseSinglePvrItem>, SCRATCHObservable<SCRATCHStateData<? extends RightsOwner>>> {
        private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable;

        public ToEpgChannelResolution(SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable) {
            this.epgChannelObservable = epgChannelObservable;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<? extends RightsOwner>> apply(SCRATCHStateData<BaseSinglePvrItem> pvrItemStateData) {
            // A recording without a known resolution falls back to the channel's rights
            if (pvrItemStateData.isSuccess() && pvrItemStateData.getData() != null && pvrItemStateData.getData().getResolution() == Resolution.UNKNOWN) {
                return epgChannelObservable.map(Mappers.cast());
            }
            return SCRATCHObservables.just(pvrItemStateData);
        }
    }

    /**
     * Produces the timeshift availability entry for the summary from the latest schedule item,
     * timeshift feature flag and availability period. It reads them through the same observable
     * instances that were appended to the builder.
     */
    private static class AsTimeshiftAvailabilitySubSection implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHOptional<AvailabilitySubSection>> {
        private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItem;
        private final SCRATCHObservable<Boolean> isTimeshiftFeatureEnabled;
        private final SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriod;
        private final DateProvider deviceTimeDateProvider;
        private final DateFormatter dateFormatter;

        public AsTimeshiftAvailabilitySubSection(SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleItem,
                                                 SCRATCHObservable<Boolean> isTimeshiftFeatureEnabled,
                                                 SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriod,
                                                 DateProvider deviceTimeDateProvider,
                                                 DateFormatter dateFormatter) {
            this.scheduleItem = scheduleItem;
            this.isTimeshiftFeatureEnabled = isTimeshiftFeatureEnabled;
            this.timeshiftAvailabilityPeriod = timeshiftAvailabilityPeriod;
            this.deviceTimeDateProvider = deviceTimeDateProvider;
            this.dateFormatter = dateFormatter;
        }

        @Override
        public SCRATCHOptional<AvailabilitySubSection> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<EpgScheduleItem> scheduleItemStateData = latestValues.from(scheduleItem);
            // booleanValue requires the feature stream to have emitted a non-null value. Any
            // schedule item state other than success yields an empty optional.
            if (scheduleItemStateData.isSuccess() && latestValues.from(isTimeshiftFeatureEnabled).booleanValue()) {
                EpgScheduleItem epgScheduleItem = scheduleItemStateData.getNonNullData();
                // Worked case: a show ends at 20:00 with expiration at 20:00 the next day, and the
                // device clock reads 21:00. Lookback is allowed, so the relative expiration text,
                // lower-cased, fills TIMESHIFT_AVAILABLE_UNTIL_MASK.
                KompatInstant now = deviceTimeDateProvider.now();
                KompatInstant expirationDate = latestValues.from(timeshiftAvailabilityPeriod).getExpirationDate(epgScheduleItem);
                if (isLookbackAllowed(epgScheduleItem, now, expirationDate)) {
                    String formattedExpirationDate = DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, now, expirationDate,
                            DateFormatter.DateFormat.LONG_MONTH_LONG_DAY).toLowerCase();
                    AvailabilityResultImpl availabilityResult = new AvailabilityResultImpl(AvailabilityStatus.TIMESHIFT_AVAILABLE,
                            CoreLocalizedStrings.TIMESHIFT_AVAILABLE_UNTIL_MASK.getFormatted(formattedExpirationDate));
                    return SCRATCHOptional.ofNullable(new AvailabilitySubSectionImpl(availabilityResult));
                }
            }
            return SCRATCHOptional.empty();
        }

        // The show must be over and its lookback period not yet expired
        private static boolean isLookbackAllowed(EpgScheduleItem epgScheduleItem, KompatInstant now, KompatInstant expirationDate) {
            // Both time checks are strict: at exactly the end date or exactly the expiration date
            // lookback is refused. The item must also report allowsLookback.
            return epgScheduleItem.allowsLookback() && now.compareTo(expirationDate) < 0 && now.compareTo(epgScheduleItem.getEndDate()) > 0;
        }
    }

    /**
     * Adds recording warnings to the latest description section and emits that same mutated
     * instance as the summary. With no successful PVR item the section is returned as it is,
     * keeping whatever warnings it already holds.
     */
    private static class AsSummaryWithPvrRecordingWarningSubSections implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, CardSummary> {
        private final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable;
        private final SCRATCHObservable<DynamicDescriptionSection> dynamicDescriptionSectionObservable;

        public AsSummaryWithPvrRecordingWarningSubSections(SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable,
                                                           SCRATCHObservable<DynamicDescriptionSection> dynamicDescriptionSectionObservable) {
            this.pvrItemObservable = pvrItemObservable;
            this.dynamicDescriptionSectionObservable = dynamicDescriptionSectionObservable;
        }

        @Override
        public CardSummary apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            DynamicDescriptionSection descriptionSection = latestValues.from(dynamicDescriptionSectionObservable);
            SCRATCHStateData<BaseSinglePvrItem> pvrItemStateData = latestValues.from(pvrItemObservable);
            if (pvrItemStateData.isSuccess() && pvrItemStateData.getData() != null) {
                List<PvrRecordingWarning> warnings = pvrItemStateData.getNonNullData().getWarnings();
                // Null warnings are dropped before wrapping, so [w1, null, w2] yields two
                // sub-sections. The published list is unmodifiable.
                List warningSubSections = new ArrayList<>(warnings.size());
                for (PvrRecordingWarning warning : SCRATCHCollectionUtils.createListWithoutNullElements(warnings)) {
                    warningSubSections.add(new PvrRecordingRecordingWarningSubSectionImpl(warning));
                }
                descriptionSection.setPvrRecordingWarningSubSection(Collections.unmodifiableList(warningSubSections));
            }
            return descriptionSection;
        }
    }

    /**
     * Sets the description section's availability entries to whichever of the nPVR and timeshift
     * entries are present, nPVR first. That is zero to two entries, replacing the previous list on
     * every emission. The shared instance is mutated and returned.
     */
    private static class AsSummaryWithAvailabilitySubSections implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, CardSummary> {
        private final SCRATCHObservable<DynamicDescriptionSection> dynamicDescriptionSectionObservable;
        private final SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> npvrAvailabilitySubSectionObservable;
        private final SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> timeshiftAvailabilitySubSectionObservable;

        public AsSummaryWithAvailabilitySubSections(SCRATCHObservable<DynamicDescriptionSection> dynamicDescriptionSectionObservable,
                                                    SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> npvrAvailabilitySubSectionObservable,
                                                    SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> timeshiftAvailabilitySubSectionObservable) {
            this.dynamicDescriptionSectionObservable = dynamicDescriptionSectionObservable;
            this.npvrAvailabilitySubSectionObservable = npvrAvailabilitySubSectionObservable;
            this.timeshiftAvailabilitySubSectionObservable = timeshiftAvailabilitySubSectionObservable;
        }

        @Override
        public CardSummary apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            List<AvailabilitySubSection> availabilitySubSections = new ArrayList<>(2);
            DynamicDescriptionSection descriptionSection = latestValues.from(dynamicDescriptionSectionObservable);
            SCRATCHOptional<AvailabilitySubSection> npvrSubSection = latestValues.from(npvrAvailabilitySubSectionObservable);
            SCRATCHOptional<AvailabilitySubSection> timeshiftSubSection = latestValues.from(timeshiftAvailabilitySubSectionObservable);
            if (npvrSubSection.isPresent()) {
                availabilitySubSections.add(npvrSubSection.get());
            }
            if (timeshiftSubSection.isPresent()) {
                availabilitySubSections.add(timeshiftSubSection.get());
            }
            descriptionSection.setAvailabilitySubSections(availabilitySubSections);
            return descriptionSection;
        }
    }

    /**
     * Wraps a successful, non-null availability result in a sub-section. Pending, error or null
     * results give an empty optional, so no nPVR line appears.
     */
    private static class AsNpvrAvailabilitySubSection implements SCRATCHFunction<SCRATCHStateData<AvailabilityResult>, SCRATCHOptional<AvailabilitySubSection>> {
        @Override
        public SCRATCHOptional<AvailabilitySubSection> apply(SCRATCHStateData<AvailabilityResult> availabilityResultStateData) {
            if (availabilityResultStateData.isSuccess() && availabilityResultStateData.getData() != null) {
                AvailabilityResult availabilityResult = availabilityResultStateData.getNonNullData();
                return SCRATCHOptional.ofNullable(new AvailabilitySubSectionImpl(availabilityResult));
            }
            return SCRATCHOptional.empty();
        }
    }

    <T> void setPrefetchedValue(SCRATCHObservableMultiLevelDelegateProxy<T> valueToUpdate, T value) {
        valueToUpdate.setValueForLevel(DataLevels.PRE_FETCHED, value);
    }

    /**
     * Starts pending in the constructor. It is filled by FetchEpgScheduleItemCallback, unless it
     * already holds a success when bindEpgScheduleItem runs. Many bindings read it: schedule
     * proxies, mobility exclusivity, timeshift, asset actions, buttons and sub-sections.
     */
    protected final SCRATCHObservableStateImpl<EpgScheduleItem> scheduleItem = new SCRATCHObservableStateImpl<>();
    /**
     * Updated only by updateDownloadableAsset, on success or error. Pending downloadable states
     * leave its last value in place.
     */
    protected final SCRATCHObservableStateImpl<RecordingAsset> recordingAsset = new SCRATCHObservableStateImpl<>();

    /**
     * A mutable accumulator that several callbacks fill field by field. cardStatusLabelFactory
     * turns it into the status label after each change.
     */
    private final AssetStatusProperties statusLabelProperties = new AssetStatusProperties();
    /**
     * Not transient, unlike the proxies below. Its source is switched by
     * ProgramDetailsToPanelsConsumer.
     */
    private final SCRATCHSwitchObservable<SCRATCHStateData<List<Panel>>> panels = new SCRATCHSwitchObservable<>();
    /**
     * The transient sources are null until initializeTransients recreates them. That is why the
     * binders wrap them in Validate.notNull.
     */
    private transient SCRATCHSwitchObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingState;
    protected transient SCRATCHObservableDelegateProxy<SCRATCHStateData<EpgChannel>> epgChannel;
    protected transient SCRATCHObservableDelegateProxy<SCRATCHStateData<ProgramDetail>> programDetail;
    private transient SCRATCHObservableDelegateProxy<SCRATCHStateData<Downloadable<RecordingAsset>>> recordingDownloadableProxy;

    private transient AssetActionFactory assetActionFactory;
    private transient PanelsProviderFactory panelsProviderFactory;
    private transient UniversalVodSeriesInfoService universalVodSeriesInfoService;
    private transient UniversalVodSeriesAssetsService universalVodSeriesAssetsService;

    /**
     * Lazily filled by getEndDate from the start date and duration known at the time of that first
     * call.
     */
    private KompatInstant endDate;

    /**
     * Declared before the proxy fields because field initializers run in textual order, and
     * newMultilevelProxy appends to this list. Placed after them, the list would still be null at
     * that point.
     */
    private final List<SCRATCHObservableMultiLevelDelegateProxy<?>> allMultilevelProxies = new ArrayList<>();

    /**
     * Each proxy registers itself in allMultilevelProxies and holds one slot per DataLevels value
     * plus the default shown. showTypeProxy defaults to null, so getShowType can return null.
     */
    final SCRATCHObservableMultiLevelDelegateProxy<String> titleProxy = newMultilevelProxy("");
    final SCRATCHObservableMultiLevelDelegateProxy<String> episodeTitleProxy = newMultilevelProxy("");
    final SCRATCHObservableMultiLevelDelegateProxy<Integer> channelNumberProxy = newMultilevelProxy(0);
    final SCRATCHObservableMultiLevelDelegateProxy<String> channelDisplayNumberProxy = newMultilevelProxy("");
    final SCRATCHObservableMultiLevelDelegateProxy<String> seriesIdProxy = newMultilevelProxy("");
    final SCRATCHObservableMultiLevelDelegateProxy<String> pvrSeriesIdProxy = newMultilevelProxy("");
    final SCRATCHObservableMultiLevelDelegateProxy<Long> durationInMinutesProxy = newMultilevelProxy(0L);
    final SCRATCHObservableMultiLevelDelegateProxy<ShowType> showTypeProxy = newMultilevelProxy(null);
    final SCRATCHObservableMultiLevelDelegateProxy<Boolean> isNewProxy = newMultilevelProxy(false);
    final SCRATCHObservableMultiLevelDelegateProxy<RightsOwner> epgScheduleItemRightsProxy = newMultilevelProxy(NoRightsOwner.NO_RIGHTS);

    /**
     * Recreated in initializeTransients; bindButtonsEx asks it for the button stream.
     */
    private transient BaseShowCardButtonsProvider buttonsProvider;

    private final DownloadAssetCheckOutStorage downloadAssetCheckOutStorage;
    private final ApplicationPreferences applicationPreferences;
    private final NpvrItemAvailabilityResolver npvrItemAvailabilityResolver;
    private final EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory;

    /**
     * Built per card in the constructor; updateStatusLabel feeds it statusLabelProperties.
     */
    private final CardStatusLabelFactoryImpl cardStatusLabelFactory;
    private final KompatInstant startDate;

    private final String channelId;
    @SuppressWarnings("WeakerAccess")
    protected final String programId;
    private final Origin origin;
    private final ShowTimesCardSectionFactory showTimesCardSectionFactory;
    protected final PvrService pvrService;
    private final DateProvider deviceTimeDateProvider;
    private final SCRATCHClock serverTimeClock;
    private final SCRATCHOperationQueue operationQueue;

    protected final DateFormatter dateFormatter;
    protected final DateFormatterAccessible dateFormatterAccessible;
    private final FilteredEpgChannelService epgChannelService;
    private final CardService cardService;
    private final ProgramDetailService programDetailService;
    private final PpvService ppvService;
    private final SCRATCHClock clock;
    private final AssetCardArtworkManagerFactory assetCardArtworkManagerFactory;
    private final DownloadAssetService downloadAssetService;
    private final DownloadUtil downloadUtil;
    private final NetworkStateService networkStateService;
    private final SCRATCHAlarmClock alarmClock;
    private final SCRATCHDispatchQueue dispatchQueue;
    private final PpvData ppvData;

    /**
     * Has no initial value; notifyDataChanged supplies the first keys. Until then
     * epgScheduleItemRecordingState has no delegate.
     */
    private final SCRATCHBehaviorSubject<PvrItemKeys> observablePvrItemKeys;
    private final SCRATCHBehaviorSubject<PpvItemState> ppvItemState;
    private final SCRATCHBehaviorSubject<String> playbackTimeDetail;
    private final SCRATCHBehaviorSubject<String> playbackTimeDetailAccessibleDescription;
    private final SCRATCHBehaviorSubject<String> startTimeDisplayString;
    private final SCRATCHBehaviorSubject<String> startTimeAccessibleDescription;
    private final SCRATCHBehaviorSubject<String> remainingDurationDisplayString;
    private final SCRATCHBehaviorSubject<String> remainingDurationAccessibleDescription;
    private final SCRATCHBehaviorSubject<Set<RecordingState>> recordingStateSet;
    private final SCRATCHBehaviorSubject<DynamicDescriptionSection> dynamicDescriptionSection;
    /**
     * All of these subjects are created on dispatchQueue. Except observablePvrItemKeys,
     * dynamicDescriptionSection and progressInfo, each starts with a seed value.
     */
    private final SCRATCHBehaviorSubject<VisibilityDecorator<ProgressInfo>> progressInfo;

    /**
     * Plain fields that mirror the latest channel-subscribed and in-conflict values, written by
     * bindLegacyGettersValue.
     */
    private boolean isChannelSubscribedLegacyGetterValue;
    private boolean isInConflictLegacyGetterValue;

    private transient SCRATCHObservableDelegateProxy<SCRATCHMoment> serverTimeTickByMinute;
    private transient SCRATCHObservableDelegateProxy<SCRATCHMoment> serverTimeTickBySecond;
    private transient SCRATCHObservable<Boolean> isDownloadAndGoAllowedOverMobileNetwork;
    private transient SCRATCHObservable<Boolean> isBupRequiredForTransaction;
    private transient OnScreenPurchaseUseCaseFactory onScreenPurchaseUseCaseFactory;
    private transient SCRATCHBehaviorSubject<SCRATCHOptional<SCRATCHObservable<PlayingState>>> playingStateDelegate;

    /**
     * channelId must be non-blank. serverTimeClock, ppvService and clock must be non-null, or
     * Validate fails here. A null startDate becomes NO_START_DATE_SPECIFIED. No service streams
     * are bound yet; that waits for doAttach.
     */
    BaseShowCardImpl(ShowCard.Origin origin, ShowTimesCardSectionFactory showTimesCardSectionFactory,
                     PvrService pvrService, DateProvider deviceTimeDateProvider, DateFormatter dateFormatter,
                     DateFormatterAccessible dateFormatterAccessible, FilteredEpgChannelService epgChannelService, CardService cardService,
                     ProgramDetailService programDetailService, PpvService ppvService, PpvData ppvData, SCRATCHClock clock, SCRATCHClock serverTimeClock,
                     SCRATCHOperationQueue operationQueue, String channelId, KompatInstant startDate, String programId,
                     AssetCardArtworkManagerFactory assetCardArtworkManagerFactory, DownloadAssetService downloadAssetService, DownloadUtil downloadUtil,
                     NetworkStateService networkStateService, SCRATCHAlarmClock alarmClock, SCRATCHDispatchQueue dispatchQueue,
                     DownloadAssetCheckOutStorage downloadAssetCheckOutStorage,
                     ApplicationPreferences applicationPreferences, NpvrItemAvailabilityResolver npvrItemAvailabilityResolver,
                     EpgChannelTimeshiftAvailabilityPeriod.Factory timeshiftAvailabilityPeriodFactory) {

        this.downloadAssetCheckOutStorage = downloadAssetCheckOutStorage;
        this.applicationPreferences = applicationPreferences;
        this.npvrItemAvailabilityResolver = npvrItemAvailabilityResolver;
        this.timeshiftAvailabilityPeriodFactory = timeshiftAvailabilityPeriodFactory;
        Validate.isTrue(StringUtils.isNotBlank(channelId));
        this.cardStatusLabelFactory = new CardStatusLabelFactoryImpl();
        this.startDate = nonNullValueOrDefault(startDate, NO_START_DATE_SPECIFIED);
        this.channelId = channelId;
        this.programId = programId;
        this.origin = origin;
        this.showTimesCardSectionFactory = showTimesCardSectionFactory;
        this.pvrService = pvrService;
        this.deviceTimeDateProvider = deviceTimeDateProvider;
        this.serverTimeClock = Validate.notNull(serverTimeClock);
        this.operationQueue = operationQueue;
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.epgChannelService = epgChannelService;
        this.cardService = cardService;
        this.programDetailService = programDetailService;
        this.ppvService = Validate.notNull(ppvService);
        this.clock = Validate.notNull(clock);
        this.assetCardArtworkManagerFactory = assetCardArtworkManagerFactory;
        this.downloadAssetService = downloadAssetService;
        this.downloadUtil = downloadUtil;
        this.networkStateService = networkStateService;
        this.alarmClock = alarmClock;
        this.dispatchQueue = dispatchQueue;
        this.ppvData = ppvData;

        // Both states begin pending, so early observers see pending rather than no value.
        scheduleItem.notifyPending();
        recordingAsset.notifyPending();

        this.observablePvrItemKeys = SCRATCHObservables.behaviorSubject(dispatchQueue);
        // Seeded with FETCHING_INFO, which IsNotFetchingInfo holds back from bindRecordingState.
        this.ppvItemState = SCRATCHObservables.behaviorSubject(dispatchQueue, PpvItemState.FETCHING_INFO);
        this.playbackTimeDetail = SCRATCHObservables.behaviorSubject(dispatchQueue, "");
        this.playbackTimeDetailAccessibleDescription = SCRATCHObservables.behaviorSubject(dispatchQueue, "");
        this.remainingDurationDisplayString = SCRATCHObservables.behaviorSubject(dispatchQueue, "");
        this.remainingDurationAccessibleDescription = SCRATCHObservables.behaviorSubject(dispatchQueue, "");
        this.startTimeDisplayString = SCRATCHObservables.behaviorSubject(dispatchQueue, "");
        this.startTimeAccessibleDescription = SCRATCHObservables.behaviorSubject(dispatchQueue, "");
        this.recordingStateSet = SCRATCHObservables.behaviorSubject(dispatchQueue, Collections.<RecordingState>emptySet());
        this.dynamicDescriptionSection = SCRATCHObservables.behaviorSubject(dispatchQueue);
        this.progressInfo = SCRATCHObservables.behaviorSubject(dispatchQueue);
    }

    @Override
    protected void initializeTransients() {
        super.initializeTransients();
        final ApplicationServiceFactory serviceFactory = EnvironmentFactory.currentServiceFactory;
        this.buttonsProvider = serviceFactory.provideCardButtonProviderFactory().newBaseShowCardButtonProvider();
        this.isDownloadAndGoAllowedOverMobileNetwork = serviceFactory.provideDownloadAndGoAvailability().isDownloadAndGoNpvrAllowedOverMobileNetwork();
        this.assetActionFactory = serviceFactory.provideAssetActionFactory();
        this.panelsProviderFactory = serviceFactory.providePanelsProviderFactory();
        this.universalVodSeriesInfoService = serviceFactory.provideUniversalVodSeriesInfoService();
        this.universalVodSeriesAssetsService = serviceFactory.provideUniversalVodSeriesAssetsService();
        this.isBupRequiredForTransaction = serviceFactory.provideBupTransactionRequirementService().isBupRequiredForTransaction();
        this.onScreenPurchaseUseCaseFactory = serviceFactory.provideOnScreenPurchaseUseCaseFactory();

        epgScheduleItemRecordingState = new SCRATCHSwitchObservable<>();
        epgChannel = new SCRATCHObservableDelegateProxy<>();
        programDetail = new SCRATCHObservableDelegateProxy<>();
        serverTimeTickByMinute = new SCRATCHObservableDelegateProxy<>();
        serverTimeTickBySecond = new SCRATCHObservableDelegateProxy<>();
        recordingDownloadableProxy = new SCRATCHObservableDelegateProxy<>();

        // Until bindObservables swaps in the service stream, programDetail delegates to this
        // pending-only state. Consumers of the detail see pending rather than nothing.
        final SCRATCHObservableStateImpl<ProgramDetail> stateDataProgramDetailObservable = new SCRATCHObservableStateImpl<>();
        stateDataProgramDetailObservable.notifyPending();
        programDetail.setDelegate(stateDataProgramDetailObservable);

        // Starts empty, so playingState() emits UNKNOWN until bindPlayingState supplies the
        // time-based stream.
        playingStateDelegate = SCRATCHObservables.behaviorSubject(SCRATCHOptional.<SCRATCHObservable<PlayingState>>empty());
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        sessionConfiguration
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new ReloadAllOnSessionConfigurationChangeCallback());

        networkStateService.connectivity()
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager, this, new OnConnectivityChange());

        Validate.notNull(isDownloadAndGoAllowedOverMobileNetwork)
                .observeOn(dispatchQueue)
                .subscribe(subscriptionManager, this, new OnAllowDownloadOverMobileNetworkChange());
    }

    /**
     * Sizes the proxy by the number of DataLevels values and records it, so clearAllValuesForLevel
     * can reach it.
     */
    private <T> SCRATCHObservableMultiLevelDelegateProxy<T> newMultilevelProxy(T defaultValue) {
        SCRATCHObservableMultiLevelDelegateProxy<T> result = new SCRATCHObservableMultiLevelDelegateProxy<>(DataLevels.values().length, defaultValue);
        allMultilevelProxies.add(result);
        return result;
    }

    /**
     * Clears one level on all ten proxies, including proxies that the calling callback never
     * writes.
     */
    private void clearAllValuesForLevel(DataLevels level) {
        for (SCRATCHObservableMultiLevelDelegateProxy<?> eachProxy : allMultilevelProxies) {
            eachProxy.clearValueForLevel(level);
        }
    }

    /**
     * Runs on every session configuration emission. The programDetail and epgChannel delegates are
     * swapped in first, so the binders below see the service streams. Each proxy is also added to
     * the manager.
     */
    private void bindObservables(SCRATCHSubscriptionManager subscriptionManager) {
        Validate.notNull(programDetail).setDelegate(programDetailService.programDetail(getProgramId()).observeOn(dispatchQueue));
        subscriptionManager.add(programDetail);

        // Subscribing here makes each later notifyDataChanged retarget the recording-state switch
        // for this binding.
        observablePvrItemKeys.subscribe(subscriptionManager, this, new SetEpgScheduleItemRecordingStateCallback());

        Validate.notNull(epgChannel).setDelegate(epgChannelService.channelById(getChannelId()).observeOn(dispatchQueue));
        subscriptionManager.add(epgChannel);

        bindServerTime();
        bindPlayingState();
        bindEpgChannel(subscriptionManager);
        bindRecordingState(subscriptionManager);
        bindProgramDetail(subscriptionManager);
        bindEpgScheduleItem(subscriptionManager);
        bindRecordingAsset(subscriptionManager);
        bindArtworkManager(subscriptionManager);
        bindSubSections(subscriptionManager);
        bindPpvItemState(subscriptionManager);
        bindPlaybackTimeDetail(subscriptionManager);
        bindPlaybackTimeDetailAccessibleDescription(subscriptionManager);
        bindAvailabilitySubSections(subscriptionManager);
        bindPvrRecordingWarningObservable(subscriptionManager);
        bindButtonsEx(subscriptionManager);
        bindPanels(subscriptionManager);
        bindLegacyGettersValue(subscriptionManager);
    }

    /**
     * Points the two tick proxies at the server clock. currentTimeTickByMinute and the buttons
     * observe the minute proxy.
     */
    private void bindServerTime() {
        Validate.notNull(serverTimeTickByMinute).setDelegate(serverTimeClock.tickByMinute());
        Validate.notNull(serverTimeTickBySecond).setDelegate(serverTimeClock.tickBySecond());
    }

    /**
     * Maps the alarm clock's position relative to the start and end of the show onto PlayingState.
     * With a start of 20:00 and a duration of 30 minutes, 19:50 gives ON_LATER, 20:10 gives ON_NOW
     * and 20:40 gives IN_THE_PAST. The end date is read through getEndDate at bind time.
     */
    private void bindPlayingState() {
        final SCRATCHObservable<AlarmClockUtils.TimePosition> timePositionObservable = AlarmClockUtils.timePosition(alarmClock, getStartDate().toEpochMilliseconds(), getEndDate().toEpochMilliseconds());
        SCRATCHObservable<PlayingState> fromTimePositionObservable = timePositionObservable.map(new SCRATCHFunction<AlarmClockUtils.TimePosition, PlayingState>() {
            @Override
            public PlayingState apply(AlarmClockUtils.TimePosition timePosition) {
                switch (timePosition) {
                    case AFTER:
                        return PlayingState.IN_THE_PAST;
                    case INSIDE_RANGE:
                        return PlayingState.ON_NOW;
                    case BEFORE:
                        return PlayingState.ON_LATER;
                }

                // Reached only if TimePosition gains a value that the switch does not handle.
                throw new UnexpectedEnumValueException(timePosition);
            }
        }).distinctUntilChanged();

        // Publishing into playingStateDelegate lets existing playingState() subscribers switch
        // over to the new stream.
        Validate.notNull(playingStateDelegate).notifyEvent(SCRATCHOptional.ofNullable(fromTimePositionObservable));
    }

    private void bindEpgChannel(SCRATCHSubscriptionManager subscriptionManager) {

        // Each channel is paired with its playback availability bundle before
        // BindEpgChannelCallback updates the channel proxies and icon.
        Validate.notNull(epgChannel).switchMap(new EpgChannelToPlaybackAvailabilityBundleMapper(playbackAvailabilityService2)).subscribe(subscriptionManager, this, new BindEpgChannelCallback());
    }

    /**
     * Combines four sources into the status label. The schedule item feeds mobility exclusivity,
     * and the PPV state is filtered so FETCHING_INFO never reaches the callback.
     */
    private void bindRecordingState(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItemRecordingState>> keyChannelAndRecordings_EpgScheduleItemRecordingState = builder.addObservable(epgScheduleItemRecordingState.output());
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> keyChannelAndRecordings_EpgChannel = builder.addObservable(Validate.notNull(epgChannel));
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> key_isMobilityExclusive = builder.addObservable(playbackAvailabilityService.isMobilityExclusive(scheduleItem));
        final SCRATCHObservableCombineLatest.TypedValue<PpvItemState> keyChannelAndRecordings_PpvItemState = builder.addObservable(ppvItemState.filter(new IsNotFetchingInfo()));

        SCRATCHObservable<Object[]> observable = builder.build();
        // The combined observable is also added to the manager, as in bindArtworkManager.
        subscriptionManager.add(new SCRATCHObjectReference<>(observable));
        observable.subscribe(subscriptionManager, this, new BindRecordingStateCallback(keyChannelAndRecordings_EpgScheduleItemRecordingState,
                keyChannelAndRecordings_EpgChannel,
                key_isMobilityExclusive,
                keyChannelAndRecordings_PpvItemState));
    }

    /**
     * Keeps the PROGRAM_DETAIL level of the proxies in step with the detail stream.
     */
    private void bindProgramDetail(SCRATCHSubscriptionManager subscriptionManager) {
        Validate.notNull(programDetail).subscribe(subscriptionManager, this, new BindProgramDetailCallback());
    }

    /**
     * Uses its own recording-state query with a null PVR series id, independent of the switchable
     * epgScheduleItemRecordingState. It builds the downloadable recording asset and progress info
     * from that query.
     */
    private void bindRecordingAsset(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStateObservable = pvrService.epgScheduleItemRecordingState(channelId, getStartDate(), programId, null);
        SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> recordingAssetObservable = downloadAssetService.createDownloadableRecordingAsset(
                recordingStateObservable,
                Validate.notNull(programDetail),
                Validate.notNull(epgChannel),
                channelId,
                getStartDate(),
                isNewProxy,
                durationInMinutesProxy,
                programId);

        Validate.notNull(recordingDownloadableProxy).setDelegate(recordingAssetObservable);

        final SCRATCHObservable<VisibilityDecorator<ProgressInfo>> downloadProgressInfo = DownloadProgressionVisibilityObservable
                .create(recordingAssetObservable);
        // The live progress uses the duration read at bind time, converted to milliseconds: 30
        // minutes gives 1,800,000 ms.
        final SCRATCHObservable<VisibilityDecorator<ProgressInfo>> liveProgressInfo = LiveProgressionVisibilityObservable
                .create(alarmClock, clock, deviceTimeDateProvider, startDate, TimeUnit.MINUTES.toMillis(getDurationInMinutes()));
        final SCRATCHObservable<VisibilityDecorator<ProgressInfo>> combinedProgressInfo = ShowcardProgressionVisibilityObservable
                .create(downloadProgressInfo, liveProgressInfo);

        // Download and live progress are merged, then forwarded into progressInfo for the lifetime
        // of the manager.
        SCRATCHObservableForwarder.forward(combinedProgressInfo, progressInfo, subscriptionManager);

        recordingAssetObservable.subscribeWithChildSubscriptionManager(subscriptionManager, this, new DownloadableRecordingAssetCallback());
    }

    private void bindPanels(SCRATCHSubscriptionManager subscriptionManager) {
        Validate.notNull(programDetail).subscribe(subscriptionManager, this, new ProgramDetailsToPanelsConsumer());
    }

    /**
     * Returns null unless the recording state succeeded and holds a PvrRecordedRecording with both
     * recording dates. Otherwise it returns the minutes between those dates, so 20:00 to 20:45
     * gives 45.
     */
    private Long getRecordingDurationInMinutesFromRecordingStateStateData(SCRATCHStateData<EpgScheduleItemRecordingState> epgScheduleItemRecordingState) {
        if (!epgScheduleItemRecordingState.isSuccess()
                || epgScheduleItemRecordingState.getData() == null
                || !(epgScheduleItemRecordingState.getData().getPvrItem() instanceof PvrRecordedRecording)) {
            return null;
        }

        PvrRecordedRecording pvrRecordedRecording = (PvrRecordedRecording) epgScheduleItemRecordingState.getData().getPvrItem();
        if (pvrRecordedRecording.getRecordingStartDate() == null || pvrRecordedRecording.getRecordingEndDate() == null) {
            return null;
        }
        return SCRATCHDateUtils.minutesBetweenDates(pvrRecordedRecording.getRecordingStartDate(), pvrRecordedRecording.getRecordingEndDate());
    }

    /**
     * When scheduleItem already holds a success, for example from an earlier binding, no new fetch
     * is wired. A configuration-triggered rebind therefore keeps that item.
     */
    private void bindEpgScheduleItem(SCRATCHSubscriptionManager subscriptionManager) {
        if (!scheduleItem.getLastResult().isSuccess()) {
            Validate.notNull(epgChannel).subscribeWithChildSubscriptionManager(subscriptionManager, this, new FetchEpgScheduleItemCallback());
        }

        // The proxy callback is bound on every call, so the new binding fills the schedule item
        // level again.
        scheduleItem.observeOn(dispatchQueue).subscribe(subscriptionManager, this, new BindEpgScheduleItemCallback());
    }

    /**
     * Rebuilds the artwork manager from program detail, channel, show type and whether the content
     * is playable. Pending program detail is filtered out before combining. Pending channel or
     * playability still yields the not-loaded manager.
     */
    private void bindArtworkManager(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();

        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> keyChannelAndProgramDetailAndShowType_ProgramDetail = builder.addObservable(Validate.notNull(programDetail).filter(SCRATCHFilters.<ProgramDetail>isNotPending()));
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> keyChannelAndProgramDetailAndShowType_EpgChannel = builder.addObservable(Validate.notNull(epgChannel));
        final SCRATCHObservableCombineLatest.TypedValue<ShowType> keyChannelAndProgramDetailAndShowType_ShowType = builder.addObservable(showTypeProxy);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> keyChannelAndProgramDetailAndShowType_ContentPlayable = builder.addObservable(isContentPlayableObservable());

        SCRATCHObservable<Object[]> observable = builder.build();
        subscriptionManager.add(new SCRATCHObjectReference<>(observable));
        observable.subscribe(subscriptionManager, this, new BindArtworkManagerCallback(keyChannelAndProgramDetailAndShowType_ProgramDetail, keyChannelAndProgramDetailAndShowType_ShowType, keyChannelAndProgramDetailAndShowType_EpgChannel, keyChannelAndProgramDetailAndShowType_ContentPlayable));
    }

    /**
     * Rebuilds the card sections from eight inputs. The 200 ms debounce collapses a burst of
     * near-simultaneous changes, such as detail and titles arriving together, into one rebuild.
     */
    private void bindSubSections(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItem>> keyScheduleItem = builder.addObservable(scheduleItem);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> keyProgramDetail = builder.addObservable(Validate.notNull(programDetail).filter(SCRATCHFilters.<ProgramDetail>isNotPending()));
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> keyEpgChannel = builder.addObservable(Validate.notNull(epgChannel));
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItemRecordingState>> keyRecordingState = builder.addObservable(Validate.notNull(epgScheduleItemRecordingState).output());
        final SCRATCHObservableCombineLatest.TypedValue<String> keyShowTitle = builder.addObservable(titleProxy);
        final SCRATCHObservableCombineLatest.TypedValue<String> keyEpisodeTitle = builder.addObservable(episodeTitleProxy);
        final SCRATCHObservableCombineLatest.TypedValue<String> keyPvrSeriesId = builder.addObservable(pvrSeriesIdProxy);
        final SCRATCHObservableCombineLatest.TypedValue<String> keySeriesId = builder.addObservable(seriesIdProxy);

        builder.build()
                .debounce(SCRATCHDuration.ofMillis(200L))
                .subscribe(subscriptionManager, this, new SCRATCHConsumer2<Object[], BaseShowCardImpl>() {
            @Override
            public void accept(Object[] value, BaseShowCardImpl showCard) {
                SCRATCHStateData<ProgramDetail> programDetailSCRATCHStateData = keyProgramDetail.getFromArray(value);
                SCRATCHStateData<EpgScheduleItem> scheduleItemSCRATCHStateData = keyScheduleItem.getFromArray(value);
                final SCRATCHStateData<EpgScheduleItemRecordingState> recordingStateData = keyRecordingState.getFromArray(value);
                SCRATCHStateData<EpgChannel> epgChannelSCRATCHStateData = keyEpgChannel.getFromArray(value);

                final String showTitle = keyShowTitle.getFromArray(value);
                final String episodeTitle = keyEpisodeTitle.getFromArray(value);
                final String pvrSeriesId = keyPvrSeriesId.getFromArray(value);
                final String seriesId = keySeriesId.getFromArray(value);

                // The program detail and channel are passed as their data, which may be null, and
                // the recording duration is derived from the recording state.
                showCard.updateSubSectionsWithProgramDetail(
                        programDetailSCRATCHStateData.getData(),
                        scheduleItemSCRATCHStateData,
                        showCard.getRecordingDurationInMinutesFromRecordingStateStateData(recordingStateData),
                        epgChannelSCRATCHStateData.getData(),
                        showTitle,
                        episodeTitle,
                        pvrSeriesId,
                        seriesId);
            }
        });
    }

    /**
     * Resetting to FETCHING_INFO makes bindRecordingState wait for the service's fresh value after
     * a rebind. The per-second tick that refreshes the time strings is bound here as well.
     */
    private void bindPpvItemState(SCRATCHSubscriptionManager subscriptionManager) {
        ppvItemState.notifyEventIfChanged(PpvItemState.FETCHING_INFO);

        ppvService.ppvItemState(ppvData).subscribe(subscriptionManager, this, new BindPpvItemStateCallback());

        clock.tickBySecond().subscribe(subscriptionManager, this, new UpdateTimeSensitiveFieldsOnClockTickCallback());
    }

    /**
     * Keeps the displayed playback time detail in sync with the remaining duration and start time
     * strings.
     */
    private void bindPlaybackTimeDetail(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder()
                .append(remainingDurationDisplayString)
                .append(startTimeDisplayString);

        builder.buildEx().subscribe(subscriptionManager, new BindPlaybackTimeDetailCallback(playbackTimeDetail,
                remainingDurationDisplayString,
                startTimeDisplayString));
    }

    /**
     * Same combination for the accessible variants, writing to the accessible playback detail
     * subject.
     */
    private void bindPlaybackTimeDetailAccessibleDescription(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservableCombineLatest.Builder builder = SCRATCHObservableCombineLatest.builder()
                .append(remainingDurationAccessibleDescription)
                .append(startTimeAccessibleDescription);

        builder.buildEx().subscribe(subscriptionManager, new BindPlaybackTimeDetailCallback(playbackTimeDetailAccessibleDescription,
                remainingDurationAccessibleDescription,
                startTimeAccessibleDescription));
    }

    /**
     * Attaches the nPVR and timeshift availability entries to the latest description section and
     * forwards the result into summary. bindPvrRecordingWarningObservable and
     * updateDescriptionCardSectionDynamic also write to summary.
     */
    private void bindAvailabilitySubSections(SCRATCHSubscriptionManager subscriptionManager) {

        final SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> npvrSubSection = createNpvrAvailabilitySubSectionObservable();
        final SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> timeshiftSubSection = createTimeshiftAvailabilitySubSectionObservable();
        final SCRATCHObservable<CardSummary> summaryWithAvailabilitySubsection = SCRATCHObservableCombineLatest.builder()
                .append(dynamicDescriptionSection)
                .append(npvrSubSection)
                .append(timeshiftSubSection)
                .buildEx()
                .map(new AsSummaryWithAvailabilitySubSections(dynamicDescriptionSection, npvrSubSection, timeshiftSubSection));

        SCRATCHObservableForwarder.forward(summaryWithAvailabilitySubsection, summary, subscriptionManager);
    }

    /**
     * The PVR item and channel streams are shared because several inputs below subscribe to each.
     */
    private SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> createNpvrAvailabilitySubSectionObservable() {
        final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable = pvrItem().share();
        final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable = epgChannel().share();

        // A local copy of the factory is captured by the lambda.
        final OnScreenPurchaseUseCaseFactory onScreenPurchaseUseCaseFactory = this.onScreenPurchaseUseCaseFactory;
        SCRATCHObservable offerForChannelObservable = epgChannelObservable
                .switchMap(epgChannelStateData -> {
                    // With no factory, a non-successful channel or no channel data, the offer
                    // stays pending rather than failing.
                    if (!epgChannelStateData.isSuccess() || onScreenPurchaseUseCaseFactory == null || epgChannelStateData.getData() == null) {
                        return SCRATCHObservables.just(SCRATCHStateData.createPending());
                    }

                    return onScreenPurchaseUseCaseFactory
                            .getOfferForChannelUseCase()
                            .offerForChannelStateData(epgChannelStateData.getData().getSupplierId());
                });

        SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> availabilityResultObservable = ShowCardAvailabilityResultObservable.from(
                currentTimeTickByMinute(),
                playingState(),
                networkAvailabilityResult(epgScheduleItemRightsProxy),
                pvrItemObservable,
                downloadAssetStatusObservable(),
                isNpvrFeatureEnabled(),
                downloadAssetExpirationObservable(downloadUtil),
                epgChannelObservable,
                sessionConfiguration,
                applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.CAPABILITY_EXTERNAL_STORAGE),
                npvrItemAvailabilityResolver,
                playbackAvailabilityService.isUhdAllowedOnOtherDevices(getPvrRightsOwnerForUhd(pvrItemObservable, epgChannelObservable),
                        SCRATCHOptional.empty()),
                offerForChannelObservable);

        // Results are observed on operationQueue before being turned into an optional nPVR
        // sub-section.
        return availabilityResultObservable.observeOn(operationQueue).map(new AsNpvrAvailabilitySubSection());
    }

    /**
     * Resolves the rights owner for the UHD check. A recording of unknown resolution defers to its
     * channel, as described at ToEpgChannelResolution.
     */
    private SCRATCHObservable<SCRATCHStateData<? extends RightsOwner>> getPvrRightsOwnerForUhd(final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable,
                                                                                                final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable) {
        return pvrItemObservable
                .switchMap(new ToEpgChannelResolution(epgChannelObservable));
    }

    /**
     * Combines the schedule item, the timeshift feature flag from the session configuration and
     * the availability period. The same instances are handed to the mapper for its lookups.
     */
    private SCRATCHObservable<SCRATCHOptional<AvailabilitySubSection>> createTimeshiftAvailabilitySubSectionObservable() {
        final SCRATCHObservable<EpgChannelTimeshiftAvailabilityPeriod> timeshiftAvailabilityPeriodObservable = timeshiftAvailabilityPeriodFactory.create();
        final SCRATCHObservable<Boolean> timeshiftFeatureObservable = sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.TIMESHIFT));

        return SCRATCHObservableCombineLatest.builder()
                .append(scheduleItem)
                .append(timeshiftFeatureObservable)
                .append(timeshiftAvailabilityPeriodObservable)
                .buildEx()
                .map(new AsTimeshiftAvailabilitySubSection(scheduleItem, timeshiftFeatureObservable, timeshiftAvailabilityPeriodObservable, deviceTimeDateProvider, dateFormatter));
    }

    /**
     * pvrItem() builds a new chain. The same instance is used both as a builder input and as the
     * mapper's key.
     */
    private void bindPvrRecordingWarningObservable(SCRATCHSubscriptionManager subscriptionManager) {
        final SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItemObservable = pvrItem();
        final SCRATCHObservable<CardSummary> summaryWithPvrRecordingWarningSubsection = SCRATCHObservableCombineLatest.builder()
                .append(pvrItemObservable)
                .append(dynamicDescriptionSection)
                .buildEx()
                .map(new AsSummaryWithPvrRecordingWarningSubSections(pvrItemObservable, dynamicDescriptionSection));
        SCRATCHObservableForwarder.forward(summaryWithPvrRecordingWarningSubsection, summary, subscriptionManager);
    }

    /**
     * Produces an optional expiration instant for a downloaded recording. For each successful
     * recording asset, the check-out is loaded and compared against one specific PlayerName to
     * decide whether the expiration preference applies. The stream starts pending.
     */
    private SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<KompatInstant>>> downloadAssetExpirationObservable(final DownloadUtil downloadUtil) {
        final SCRATCHObservable<Boolean> bitmovinAssetIsBeingDownloadedObservable = this.recordingAsset
                .compose(Transformers.<RecordingAsset>stateDataSuccessValue())
                .switchMap(new SCRATCHFunction<RecordingAsset, SCRATCHObservable<Boolean>>() {
                    @Override
                    public SCRATCHObservable<Boolean> apply(RecordingAsset recordingAsset) {
                        SCRATCHOperation<RecordingAssetCheckOut> operation = downloadAssetCheckOutStorage.loadRecordingAssetCheckOut(recordingAsset);
                        // The operation is started before its finish event is observed. A failed
                        // load maps to false, so the fallback applies.
                        operation.start();
                        return operation.didFinishEvent().map(new SCRATCHFunction<SCRATCHOperationResult<RecordingAssetCheckOut>, Boolean>() {
                            @Override
                            public Boolean apply(SCRATCHOperationResult<RecordingAssetCheckOut> recordingAssetCheckOutSCRATCHOperationResult) {
                                if (recordingAssetCheckOutSCRATCHOperationResult.isSuccess()) {
                                    return downloadUtil.playerForDownload(recordingAssetCheckOutSCRATCHOperationResult.getSuccessValue().playerConfig().getDownloadedAssetFilePath()) == PlayerName.BITMOVIN;
                                }
                                return Boolean.FALSE;
                            }
                        });
                    }
                });

        // The stored expiration string is parsed into an optional instant. It only flows while the
        // asset check above is true; otherwise the fallback is a success with an empty optional.
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_BITMOVIN_EXPIRATION_DATE)
                .map(new DownloadedAssetExpirationManager.StringDateMapper(dateFormatter))
                .compose(SCRATCHTransformers.<SCRATCHOptional<KompatInstant>>asStateData())
                .compose(SCRATCHTransformers.<SCRATCHStateData<SCRATCHOptional<KompatInstant>>>onlyWhenWithFallback(bitmovinAssetIsBeingDownloadedObservable, SCRATCHStateData.createSuccess(SCRATCHOptional.<KompatInstant>empty())))
                .startWith(SCRATCHStateData.<SCRATCHOptional<KompatInstant>>createPending());
    }

    /**
     * Converts server-time minute ticks into instants for the availability and button logic.
     */
    private SCRATCHObservable<KompatInstant> currentTimeTickByMinute() {
        return Validate.notNull(this.serverTimeTickByMinute).map(Mappers.toDate());
    }

    /**
     * Wraps the rights owner stream as state data for the network availability check, with no
     * extra option and results on dispatchQueue.
     */
    private SCRATCHObservable<SCRATCHStateData<AvailabilityResult>> networkAvailabilityResult(SCRATCHObservable<RightsOwner> rightsOwner) {
        return playbackAvailabilityService.networkAvailabilityResult(rightsOwner.compose(SCRATCHTransformers.<RightsOwner>asStateData()),
                SCRATCHOptional.empty(),
                dispatchQueue);
    }

    /**
     * Derives the PVR item from the switchable recording state. Pending and error states are
     * cloned unchanged. A success without an item becomes error -1 "PvrItem was not found", which
     * makes the nPVR sub-section empty and skips the recording warnings.
     */
    private SCRATCHObservable<SCRATCHStateData<BaseSinglePvrItem>> pvrItem() {
        return Validate.notNull(epgScheduleItemRecordingState).output().map(new SCRATCHFunction<SCRATCHStateData<EpgScheduleItemRecordingState>, SCRATCHStateData<BaseSinglePvrItem>>() {
            @Override
            public SCRATCHStateData<BaseSinglePvrItem> apply(SCRATCHStateData<EpgScheduleItemRecordingState> epgScheduleItemRecordingStateSCRATCHStateData) {
                if (!epgScheduleItemRecordingStateSCRATCHStateData.isSuccess()) {
                    return SCRATCHStateDataUtils.clonePendingOrErrorState(epgScheduleItemRecordingStateSCRATCHStateData);
                }

                BaseSinglePvrItem pvrItem = epgScheduleItemRecordingStateSCRATCHStateData.getNonNullData().getPvrItem();
                if (pvrItem == null) {
                    return SCRATCHStateData.createWithError(new SCRATCHError(-1, "PvrItem was not found"), null);
                }
                return SCRATCHStateData.createSuccess(pvrItem);
            }
        });
    }

    /**
     * Maps each successful recording asset to its download id on dispatchQueue, so downloadStatus
     * can track it.
     */
    private SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueId() {
        return recordingAsset
                .observeOn(dispatchQueue)
                .map(new SCRATCHStateDataMapper<RecordingAsset, DownloadAssetUniqueId>() {
                    @Override
                    protected DownloadAssetUniqueId applyForSuccess(RecordingAsset value) {
                        return DownloadAssetUniqueIdFactory.createFrom(value);
                    }
                });
    }

    private SCRATCHObservable<SCRATCHStateData<DownloadAsset.DownloadStatus>> downloadAssetStatusObservable() {
        return downloadAssetService.downloadStatus(downloadAssetUniqueId());
    }

    /**
     * Turns the session configuration into a state-data flag that is true when the NPVR feature is
     * enabled.
     */
    private SCRATCHObservable<SCRATCHStateData<Boolean>> isNpvrFeatureEnabled() {
        return sessionConfiguration.compose(SCRATCHTransformers.<SessionConfiguration>asStateData()).compose(FeaturesConfigurationStateDataTransformers.allFeaturesEnabled(Feature.NPVR));
    }

    /**
     * Start date, end date and origin are captured once as single-value streams, using
     * getEndDate's value at bind time. Asset actions follow each schedule item. The provider's
     * buttons are forwarded into buttonsEx for the manager's lifetime.
     */
    private void bindButtonsEx(SCRATCHSubscriptionManager subscriptionManager) {

        final SCRATCHObservable.SCRATCHSingle<KompatInstant> startDate = SCRATCHObservables.just(Validate.notNull(getStartDate()));
        final SCRATCHObservable.SCRATCHSingle<KompatInstant> endDate = SCRATCHObservables.just(Validate.notNull(getEndDate()));
        final SCRATCHObservable.SCRATCHSingle<Origin> origin = SCRATCHObservables.just(this.origin);
        final SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions = scheduleItem.switchMap(new AsAssetActions(Validate.notNull(assetActionFactory)));

        SCRATCHObservableForwarder.forward(Validate.notNull(buttonsProvider).buttonsFor(Validate.notNull(programDetail), sessionConfiguration,
                        this.recordingStateSet, epgScheduleItemRightsProxy, playingState(), currentTimeTickByMinute(), startDate, endDate, origin,
                        this.titleProxy, this.channelNumberProxy, this.channelDisplayNumberProxy, this.seriesIdProxy, this.pvrSeriesIdProxy,
                        this.durationInMinutesProxy, this.showTypeProxy,
                        Validate.notNull(this.epgScheduleItemRecordingState).output(),
                        this.scheduleItem,
                        this.epgChannel(),
                        this.recordingAsset,
                        Validate.notNull(this.recordingDownloadableProxy),
                        this.ppvItemState,
                        this.getPpvData(),
                        getLegacySubscriptionManager(),
                        firebaseLogger,
                        isSendDebugCardButtonEnabled(),
                        debugInformation,
                        assetActions,
                        Validate.notNull(isBupRequiredForTransaction),
                        Validate.notNull(onScreenPurchaseUseCaseFactory).getOfferForChannelUseCase()
                ), buttonsEx, subscriptionManager);
    }

    /**
     * Uses the current program detail, possibly null, as the rated content for the lock
     * configuration.
     */
    ParentalControlLockConfiguration getParentalControlLockConfiguration() {
        final RatedContent ratedContent = getRatedContent();

        return parentalControlService.getLockConfiguration(ratedContent);
    }

    /**
     * Caches the latest channel-subscribed and in-conflict values in plain fields. A pending or
     * failed subscription state stores false.
     */
    private void bindLegacyGettersValue(SCRATCHSubscriptionManager subscriptionManager) {

        isChannelSubscribedObservable().subscribe(subscriptionManager, new SCRATCHConsumer<SCRATCHStateData<Boolean>>() {
            @Override
            public void accept(SCRATCHStateData<Boolean> stateData) {
                if (stateData.isSuccess()) {
                    isChannelSubscribedLegacyGetterValue = stateData.getData().booleanValue();
                } else {
                    isChannelSubscribedLegacyGetterValue = false;
                }
            }
        });

        isInConflictObservable().subscribe(subscriptionManager, new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean b) {
                isInConflictLegacyGetterValue = b;
            }
        });
    }

    /**
     * Emits an empty optional when no cached recorded recording exists or when its recording id is
     * null.
     */
    public SCRATCHObservable<SCRATCHOptional<String>> getRecordingId() {
        return getPvrRecordedRecording().map(new PvrRecordedRecordingToRecordingIdMapper());
    }

    private static class PvrRecordedRecordingToRecordingIdMapper implements SCRATCHFunction<SCRATCHOptional<PvrRecordedRecording>, SCRATCHOptional<String>> {
        @Override
        public SCRATCHOptional<String> apply(SCRATCHOptional<PvrRecordedRecording> pvrRecordedRecordingOptional) {
            if (pvrRecordedRecordingOptional.isPresent()) {
                return SCRATCHOptional.ofNullable(pvrRecordedRecordingOptional.get().getRecordingId());
            } else {
                return SCRATCHOptional.empty();
            }
        }
    }

    /**
     * Rebuilds the label from every field of statusLabelProperties.
     */
    private void updateStatusLabel() {
        CardStatusLabel statusLabelEx = cardStatusLabelFactory.create(statusLabelProperties);
        this.statusLabel.notifyEventIfChanged(statusLabelEx);
    }

    /**
     * A synchronous answer based on device time. ON_NOW is tested first because both checks pass
     * when now equals the end date. With an end at 21:00 and now at 21:00, the result is ON_NOW.
     */
    @Override
    public PlayingState getPlayingState() {
        if (isOnNow()) {
            return PlayingState.ON_NOW;
        } else if (isInThePast()) {
            return PlayingState.IN_THE_PAST;
        } else {
            return PlayingState.ON_LATER;
        }
    }

    /**
     * Returns null only if getStartDate returns null. Otherwise it gives the start relative to
     * device time in the short month format.
     */
    @Override
    public String getDisplayPlayingState() {
        final KompatInstant startDate = getStartDate();
        if (startDate == null) {
            return null;
        }

        return DateFormatterUtils.formatRelativeDateAndTime(dateFormatter,
                deviceTimeDateProvider.now(),
                startDate,
                DateFormatter.DateFormat.SHORT_MONTH_LONG_DAY);
    }

    /**
     * Same as getDisplayPlayingState, but uses the accessible formatter and the long month format.
     */
    @Override
    public String getDisplayPlayingStateAccessible() {
        final KompatInstant startDate = getStartDate();
        if (startDate == null) {
            return null;
        }

        return DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible,
                deviceTimeDateProvider.now(),
                startDate,
                DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
    }

    @Override
    public KompatInstant getNow() {
        return deviceTimeDateProvider.now();
    }

    /**
     * The end date is computed once and cached. A start of 20:00 with 90 minutes gives 21:30. If
     * the duration is still 0 at the first call, the end equals the start, and later duration
     * changes do not move it.
     */
    public KompatInstant getEndDate() {
        KompatInstant startDate = getStartDate();
        if (this.endDate == null && startDate != null) {
            this.endDate = SCRATCHDateUtils.addMinutes(startDate, getDurationInMinutes());
        }

        return SCRATCHDateUtils.cloneDate(this.endDate);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel() {
        return Validate.notNull(epgChannel);
    }

    /**
     * A synchronous snapshot of the channel proxy. It returns null when no value can be captured
     * or when the captured state has no data.
     */
    @Override
    public EpgChannel getChannel() {
        SCRATCHStateData<EpgChannel> channelStateData = SCRATCHObservableUtil.captureInnerValueOrNull(Validate.notNull(epgChannel));
        if (channelStateData == null) {
            return null;
        }

        return channelStateData.getData();
    }

    /**
     * Builds a fresh set of sub-sections per call, so a new DynamicDescriptionSection instance
     * reaches the summary each time. The people section falls back to an empty list without
     * program detail.
     */
    private CardSubSections createCardSections(ProgramDetail programDetail, SCRATCHStateData<EpgScheduleItem> scheduleItem, Long recordingDurationInMinutes, EpgChannel epgChannel, String showTitle, String episodeTitle, String pvrSeriesId, String seriesId) {
        CardSubSections cardSections = new CardSubSections();

        cardSections.descriptionCardSectionDynamic = new DynamicDescriptionSection();
        EpgScheduleItem epgScheduleItem = scheduleItem.getData();
        boolean isNew = (epgScheduleItem != null && epgScheduleItem.isNew());
        updateDescriptionCardSectionDynamic(cardSections.descriptionCardSectionDynamic, programDetail, recordingDurationInMinutes, isNew);

        cardSections.peopleCardSection = new PeopleCardSectionImpl(programDetail != null
                ? PersonImpl.fromPersistedPeople(programDetail.getCastAndCrew())
                : Collections.emptyList());

        // Show times are only built for channels that are not of type PVR, and only when a program
        // id exists.
        if (isLiveChannel(epgChannel) && this.getProgramId() != null) {
            cardSections.showTimesCardSection = showTimesCardSectionFactory.create(epgChannel, getStartDate(), showTitle, episodeTitle, pvrSeriesId, seriesId, programId);
        }

        cardSections.initializeAvailableSubSections();
        return cardSections;
    }

    private boolean isLiveChannel(EpgChannel epgChannel) {
        return epgChannel != null && epgChannel.getType() != ChannelType.PVR;
    }

    /**
     * A recorded show counts as playable whatever the channel state. Otherwise the channel
     * subscription state passes through. Recorded gives true; unrecorded on a pending channel
     * gives pending; unrecorded on an unsubscribed channel gives false.
     */
    private SCRATCHObservable<SCRATCHStateData<Boolean>> isContentPlayableObservable() {
        SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
        final SCRATCHObservableCombineLatest.TypedValue<Boolean> isRecordedKey = builder.addObservable(isRecordedObservable());
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isChannelSubscribedKey = builder.addObservable(isChannelSubscribedObservable());

        return builder.build()
                .map(new SCRATCHFunction<Object[], SCRATCHStateData<Boolean>>() {
                    @Override
                    public SCRATCHStateData<Boolean> apply(Object[] latestValues) {
                        final boolean isRecorded = isRecordedKey.getFromArray(latestValues);
                        final SCRATCHStateData<Boolean> isChannelSubscribedStateData = isChannelSubscribedKey.getFromArray(latestValues);

                        if (isRecorded) {
                            return SCRATCHStateData.createSuccess(Boolean.TRUE);
                        }

                        if (isChannelSubscribedStateData.isPending()) {
                            return SCRATCHStateData.createPending();
                        }
                        if (isChannelSubscribedStateData.hasErrors()) {
                            return SCRATCHStateData.createWithErrors(isChannelSubscribedStateData.getErrors(), null);
                        }

                        return SCRATCHStateData.createSuccess(isChannelSubscribedStateData.getData());
                    }
                });
    }

    /**
     * Reports the channel's subscription flag for a successful channel. SCRATCHStateDataMapper
     * handles the non-success states.
     */
    private SCRATCHObservable<SCRATCHStateData<Boolean>> isChannelSubscribedObservable() {
        return Validate.notNull(epgChannel).map(new SCRATCHStateDataMapper<EpgChannel, Boolean>() {
            @Override
            protected Boolean applyForSuccess(EpgChannel value) {
                return value.isSubscribed();
            }
        });
    }

    /**
     * True whenever the latest recording state set contains RECORDED.
     */
    protected SCRATCHObservable<Boolean> isRecordedObservable() {
        return recordingStateSet.map(new SCRATCHFunction<Set<RecordingState>, Boolean>() {
            @Override
            public Boolean apply(Set<RecordingState> recordingStates) {
                return recordingStates.contains(RecordingState.RECORDED);
            }
        });
    }

    /**
     * True whenever the latest recording state set contains RECORDING_CONFLICT.
     */
    protected SCRATCHObservable<Boolean> isInConflictObservable() {
        return recordingStateSet.map(new SCRATCHFunction<Set<RecordingState>, Boolean>() {
            @Override
            public Boolean apply(Set<RecordingState> recordingStates) {
                return recordingStates.contains(RecordingState.RECORDING_CONFLICT);
            }
        });
    }

    /**
     * A null channel counts as not subscribed.
     */
    private boolean isSubscribedToChannel(EpgChannel epgChannel) {
        return (epgChannel != null && epgChannel.isSubscribed());
    }

    /**
     * Looks up the cached recorded recording for this channel, program and start date.
     */
    private SCRATCHObservable<SCRATCHOptional<PvrRecordedRecording>> getPvrRecordedRecording() {
        return pvrService.getCachedRecordedRecordingObservable(getChannelId(), getProgramId(), getStartDate());
    }

    /**
     * Publishes the new section list through cardSections.
     */
    private void updateSubSectionsWithProgramDetail(ProgramDetail programDetail, SCRATCHStateData<EpgScheduleItem> scheduleItem, Long recordingDurationInMinutes, EpgChannel epgChannel, String showTitle, String episodeTitle, String pvrSeriesId, String seriesId) {
        CardSubSections updatedCardSections = createCardSections(programDetail, scheduleItem, recordingDurationInMinutes, epgChannel, showTitle, episodeTitle, pvrSeriesId, seriesId);

        this.cardSections.notifyEventIfChanged(updatedCardSections.getSectionList());
    }

    /**
     * Any pending input yields the not-loaded manager. Otherwise artworks come from a successful
     * program detail, null-safe, or an empty list, and playability is false unless its state
     * succeeded.
     */
    private CardArtworkManager createNewCardArtworkManager(final SCRATCHStateData<EpgChannel> epgChannelStateData,
                                                           final SCRATCHStateData<ProgramDetail> programDetailStateData,
                                                           final ShowType showType,
                                                           final SCRATCHStateData<Boolean> isContentPlayable) {
        final CardArtworkManager artworkManager;
        if (epgChannelStateData.isPending() || programDetailStateData.isPending() || isContentPlayable.isPending()) {
            artworkManager = new ArtworksNotLoadedYetCardManager(true);
        } else {
            final List artworks;
            if (programDetailStateData.isSuccess() && programDetailStateData.getData() != null) {
                artworks = SCRATCHCollectionUtils.nullSafe(programDetailStateData.getData().getArtworks());
            } else {
                artworks = Collections.emptyList();
            }

            boolean isPlayable = false;

            if (isContentPlayable.isSuccess()) {
                isPlayable = isContentPlayable.getData();
            }

            artworkManager = this.assetCardArtworkManagerFactory.createAssetCardManager(showType, artworks, isPlayable);
        }

        return artworkManager;
    }

    /**
     * Value type for the keys that select the recording-state query. Two keys built from the same
     * program and series ids, nulls included, compare equal and hash alike.
     */
    private static class PvrItemKeys implements Serializable {
        private final String programId;
        private final String pvrSeriesId;

        private PvrItemKeys(String programId, String pvrSeriesId) {
            this.programId = programId;
            this.pvrSeriesId = pvrSeriesId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PvrItemKeys that = (PvrItemKeys) o;
            if (this.programId != null ? !this.programId.equals(that.programId) : that.programId != null) return false;
            return this.pvrSeriesId != null ? this.pvrSeriesId.equals(that.pvrSeriesId) : that.pvrSeriesId == null;
        }

        @Override
        public int hashCode() {
            // Standard 31-multiplier hash; a null field contributes 0.
            int result = this.programId != null ? this.programId.hashCode() : 0;
            result = 31 * result + (this.pvrSeriesId != null ? this.pvrSeriesId.hashCode() : 0);
            return result;
        }
    }

    /**
     * Fills the description section from program detail. Without detail it only refreshes and
     * republishes the section. The episode title is hidden when the series id is blank, and it is
     * censored when the parental lock configuration says titles are censored.
     */
    private void updateDescriptionCardSectionDynamic(DynamicDescriptionSection descriptionCardSection,
                                                     ProgramDetail programDetail,
                                                     Long recordingDurationInMinutes,
                                                     boolean isNewField) {
        if (programDetail != null) {
            descriptionCardSection.isNewField = isNewField;
            descriptionCardSection.hideEpisodeTitleField = StringUtils.isBlank(programDetail.getSeriesId());

            if (getParentalControlLockConfiguration().isTitleCensored()) {
                descriptionCardSection.episodeTitle = ParentalControlFieldCensorshipStrategy.censorEpisodeTitle(programDetail.getEpisodeTitle());
            } else {
                descriptionCardSection.episodeTitle = programDetail.getEpisodeTitle();
            }

            descriptionCardSection.episodeNumber = programDetail.getEpisodeNumber();
            descriptionCardSection.seasonNumber = programDetail.getSeasonNumber();
            descriptionCardSection.formattedEpisode = programDetail.getFormattedEpisode();
            descriptionCardSection.displayRating = programDetail.getDisplayRating();
            descriptionCardSection.description = programDetail.getDescription();
            descriptionCardSection.scheduleStartDate = getStartDate();

            EpgChannel channel = getChannel();
            if (channel != null) {
                descriptionCardSection.svodProviderId = channel.getProviderId();
                descriptionCardSection.svodSubProviderId = channel.getSubProviderId();

                descriptionCardSection.sourceDefinitionDisclaimer = ShowCardChannelDefinitionImageStrategy.getCaption(channel);
            }

            // A positive recording duration wins only once the show is in the past. A 45-minute
            // recording of a past show sets 2700 seconds. Otherwise a positive scheduled duration,
            // such as 30 minutes, sets 1800 seconds. With both at zero, neither field is set.
            final long durationInMinutes = getDurationInMinutes();
            final long recordingDuration = nonNullValueOrDefault(recordingDurationInMinutes, 0L);

            if (recordingDuration > 0 && isInThePast()) {
                descriptionCardSection.recordingDurationInSeconds = (int) TimeUnit.MINUTES.toSeconds(recordingDuration);
            } else if (durationInMinutes > 0) {
                descriptionCardSection.durationInSeconds = (int) TimeUnit.MINUTES.toSeconds(durationInMinutes);
            }
            // The section is pushed to summary directly. The availability and warning bindings
            // later republish it with their sub-sections added.
            summary.notifyEvent(descriptionCardSection);
        }
        // Runs even without program detail, so the subject always receives the rebuilt section.
        descriptionCardSection.updateData();
        dynamicDescriptionSection.notifyEventIfChanged(descriptionCardSection);
    }

    /**
     * One slot per level in every multilevel proxy; the proxies are sized by the number of values
     * here.
     */
    protected enum DataLevels implements SCRATCHObservableMultiLevelDelegateProxy.Level {
        PRE_FETCHED,
        EPG_CHANNEL,
        RECORDING_ASSET,
        EPG_SCHEDULE_ITEM,
        PROGRAM_DETAIL,
    }

    /**
     * Combines the card's main streams into the debug text: configuration, schedule item, channel,
     * detail, recording state, recording asset and PVR item.
     */
    @Override
    protected SCRATCHObservable<String> createDebugInfoObservable() {
        return ShowcardDebugInformationObservable.from(sessionConfiguration, scheduleItem,
                Validate.notNull(epgChannel),
                Validate.notNull(programDetail),
                Validate.notNull(epgScheduleItemRecordingState).output(),
                recordingAsset,
                pvrItem());
    }

    /**
     * Inclusive at both ends: at exactly the start or the end time the show counts as on now. A
     * null end date or start date gives false.
     */
    private boolean isOnNow() {
        KompatInstant now = deviceTimeDateProvider.now();
        KompatInstant endDate = getEndDate();
        return (endDate != null
                && getStartDate() != null
                && now.compareTo(endDate) <= 0
                && now.compareTo(getStartDate()) >= 0);
    }

    /**
     * A null end date counts as past, and reaching the end date counts as past too.
     */
    protected boolean isInThePast() {
        final KompatInstant endDate = getEndDate();
        return (endDate == null || deviceTimeDateProvider.now().compareTo(endDate) >= 0);
    }

    /**
     * Returns the current program detail as the rated content, or null when none is captured.
     */
    public RatedContent getRatedContent() {
        SCRATCHStateData<ProgramDetail> programDetailMaybe = SCRATCHObservableUtil.captureInnerValueOrNull(Validate.notNull(programDetail));
        return programDetailMaybe != null ? programDetailMaybe.getData() : null;
    }

    public List<String> getAdvisories() {
        SCRATCHStateData<ProgramDetail> programDetailStateData = SCRATCHObservableUtil.captureInnerValueOrNull(Validate.notNull(programDetail));
        return programDetailStateData != null && programDetailStateData.getData() != null ? programDetailStateData.getData().getAdvisoryIdentifiers() : null;
    }

    /**
     * Each call builds a new chain over playingStateDelegate. It follows whichever stream
     * bindPlayingState last published, and UNKNOWN while none is set.
     */
    public SCRATCHObservable<PlayingState> playingState() {
        return Validate.notNull(playingStateDelegate).switchMap(new SCRATCHFunction<SCRATCHOptional<SCRATCHObservable<PlayingState>>, SCRATCHObservable<PlayingState>>() {
            @Override
            public SCRATCHObservable<PlayingState> apply(SCRATCHOptional<SCRATCHObservable<PlayingState>> playingStateOptional) {
                if (playingStateOptional.isPresent()) {
                    return playingStateOptional.get();
                } else {
                    return SCRATCHObservables.just(PlayingState.UNKNOWN);
                }
            }
        }).distinctUntilChanged().share();
    }

    /**
     * After the base notification, the current program id and PVR series id are pushed as new
     * keys. That can retarget the recording-state query.
     */
    @Override
    protected void notifyDataChanged() {
        super.notifyDataChanged();
        this.observablePvrItemKeys.notifyEventIfChanged(new PvrItemKeys(getProgramId(), getPvrSeriesId()));
    }

    /**
     * Refreshes the four time-dependent strings; the playback detail bindings recombine them.
     */
    private void updateTimeSensitiveFields() {
        remainingDurationDisplayString.notifyEventIfChanged(generateRemainingDurationDisplayString());
        remainingDurationAccessibleDescription.notifyEventIfChanged(generateRemainingDurationAccessibleDescription());
        startTimeDisplayString.notifyEventIfChanged(generateStartTimeDisplayString());
        startTimeAccessibleDescription.notifyEventIfChanged(generateStartTimeAccessibleDescription());
    }

    /**
     * Only an ON_NOW show has remaining time; the other states give an empty string.
     * getPlayingState returns only the three handled values.
     */
    private String generateRemainingDurationAccessibleDescription() {
        String playbackTimeDetail = "";

        switch (getPlayingState()) {
            case ON_NOW:
                playbackTimeDetail = DateFormatterUtils.remainingDurationAccessible(deviceTimeDateProvider.now(), getEndDate());
                break;
            case ON_LATER:
                break;
            case IN_THE_PAST:
                break;
            default:
                throw new UnexpectedEnumValueException(getPlayingState());
        }
        return playbackTimeDetail;
    }

    /**
     * Display variant of the remaining duration. It is empty unless the show is on now, measured
     * from device time to getEndDate.
     */
    private String generateRemainingDurationDisplayString() {
        String playbackTimeDetail = "";

        switch (getPlayingState()) {
            case ON_NOW:
                playbackTimeDetail = DateFormatterUtils.remainingDuration(deviceTimeDateProvider.now(), getEndDate());
                break;
            case ON_LATER:
                break;
            case IN_THE_PAST:
                break;
            default:
                throw new UnexpectedEnumValueException(getPlayingState());

        }
        return playbackTimeDetail;
    }

    /**
     * The start time relative to device time, for accessibility, in the long month format.
     */
    private String generateStartTimeAccessibleDescription() {
        return DateFormatterUtils.formatRelativeDateAndTime(dateFormatterAccessible, deviceTimeDateProvider.now(), getStartDate(),
                DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
    }

    /**
     * Returns a clone of the stored start date.
     */
    @Override
    public KompatInstant getStartDate() {
        return SCRATCHDateUtils.cloneDate(this.startDate);
    }

    /**
     * The start time relative to device time for display, in the long month format.
     */
    private String generateStartTimeDisplayString() {
        return DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, deviceTimeDateProvider.now(), getStartDate(),
                DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
    }

    /**
     * A success publishes the asset and subscribes to its status on the child manager, so the
     * subscription is replaced with each new downloadable. Errors publish the errors and reset the
     * download status to NONE. Pending states change nothing.
     */
    private void updateDownloadableAsset(SCRATCHSubscriptionManager subscriptionManager, SCRATCHStateData<Downloadable<RecordingAsset>> downloadableStateData) {
        if (downloadableStateData.isSuccess()) {
            final Downloadable<RecordingAsset> downloadable = downloadableStateData.getData();
            final RecordingAsset recordingAsset = downloadable.downloadAsset();

            this.recordingAsset.notifyEventIfChanged(SCRATCHStateData.createSuccess(recordingAsset));
            downloadable.downloadAsset().status().subscribe(subscriptionManager, this, new DownloadStatusCallback());
        } else if (downloadableStateData.hasErrors()) {
            this.recordingAsset.notifyErrors(downloadableStateData.getErrors(), null);
            updateDownloadAssetStatus(DownloadAsset.DownloadStatus.NONE);
        }
    }

    /**
     * Stores the status, then rebuilds the label from all properties.
     */
    private void updateDownloadAssetStatus(DownloadAsset.DownloadStatus downloadStatus) {
        statusLabelProperties.downloadStatus = downloadStatus;

        updateStatusLabel();
    }

    /**
     * A synchronous snapshot of the title proxy.
     */
    @Override
    public String getTitle() {
        return SCRATCHObservableUtil.captureInnerValueOrNull(titleProxy);
    }

    @Override
    public int getChannelNumber() {
        return SCRATCHObservableUtil.captureInnerValueOrNull(channelNumberProxy);
    }

    public String getPvrSeriesId() {
        return SCRATCHObservableUtil.captureInnerValueOrNull(pvrSeriesIdProxy);
    }

    /**
     * A null duration snapshot becomes 0, which makes getEndDate equal to the start date.
     */
    @Override
    public long getDurationInMinutes() {
        return nonNullValueOrDefault(SCRATCHObservableUtil.captureInnerValueOrNull(durationInMinutesProxy), 0L);
    }

    @Override
    public ShowType getShowType() {
        return SCRATCHObservableUtil.captureInnerValueOrNull(showTypeProxy);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels() {
        return panels.output();
    }

    /**
     * Returns the default only for null; zero and empty values are kept.
     */
    private <T> T nonNullValueOrDefault(T value, T defaultValue) {
        return (value == null) ? defaultValue : value;
    }

    @Override
    public SCRATCHObservable<Integer> channelNumber() {
        return this.channelNumberProxy;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    /**
     * Exposes the recording asset state stream that updateDownloadableAsset maintains.
     */
    SCRATCHObservable<SCRATCHStateData<RecordingAsset>> getNpvrWatchOnPlayable() {
        return this.recordingAsset;
    }

    public PpvData getPpvData() {
        return ppvData;
    }

    @Override
    public String getProgramId() {
        return programId;
    }

    @Override
    public SCRATCHObservable<Boolean> isNew() {
        return isNewProxy;
    }

    @Override
    public SCRATCHObservable<String> playbackTimeDetail() {
        return playbackTimeDetail;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ProgressInfo>> progressInfo() {
        return progressInfo;
    }

    @Override
    public SCRATCHObservable<String> startTimeDisplayString() {
        return startTimeDisplayString;
    }

}
