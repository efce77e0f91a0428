/*
 * Converts playable items to persistable route strings and back into observables of playable
 * state. createPlayableRouteIdFromPlayable builds a first path segment of the form
 * "<type>-<serviceAccessId>", then adds recording query parameters or timeshift path segments.
 * findPlayableFromPlayableRouteId and findPlayableFromRoute parse such strings and dispatch to
 * channel, live, VOD, trailer or recording lookups, and unknown input yields a route-not-found
 * error state. The VOD and recording lookups are synchronized on this instance and keep the last
 * subject they returned, so a repeat request for the same asset reuses it once it has succeeded. A
 * recording asset is assembled from program detail, channel and PVR recording state, and the PVR
 * query starts only after program detail settles.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.entity.CompanionWsScheduleItem;
import ca.evtara.fiberemote.core.operation.Operation;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.service.PlayableService;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAssetImpl;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.VodAssetMappers;
import ca.evtara.fiberemote.core.vod.fetch.FetchVodAssetOperation;
import ca.evtara.fiberemote.core.watchon.device.WatchOnDeviceLiveChannelService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableDelegateProxy;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

public class PlayableServiceImpl implements PlayableService {
    private final FilteredEpgChannelService epgChannelService;
    private final FetchVodAssetOperation.Factory fetchVodAssetFactory;
    private final ParentalControlService parentalControlService;
    private final DateFormatter dateFormatter;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final WatchOnDeviceLiveChannelService watchOnDeviceLiveChannelService;
    private final SCRATCHDispatchQueue dispatchQueue;

    /**
     * Subject last handed out by getVodAssetFromId. It starts pending, so the cache check fails
     * until a fetch succeeds, and it is replaced on every cache miss.
     */
    private SCRATCHBehaviorSubject<SCRATCHStateData<Playable>> lastVodAssetObservableReturned = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Playable>createPending());
    /**
     * Same role as the VOD cache, for getRecordingAssetFromId. It is only replaced once the route
     * parameters pass validation.
     */
    private SCRATCHBehaviorSubject<SCRATCHStateData<Playable>> lastRecordingAssetObservableReturned = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Playable>createPending());

    public PlayableServiceImpl(FilteredEpgChannelService epgChannelService, FetchVodAssetOperation.Factory fetchVodAssetFactory, ParentalControlService parentalControlService, DateFormatter dateFormatter, PvrService pvrService, ProgramDetailService programDetailService, WatchOnDeviceLiveChannelService watchOnDeviceLiveChannelService, SCRATCHDispatchQueue dispatchQueue) {
        this.epgChannelService = epgChannelService;
        this.fetchVodAssetFactory = fetchVodAssetFactory;
        this.parentalControlService = parentalControlService;
        this.dateFormatter = dateFormatter;
        this.pvrService = pvrService;
        this.programDetailService = programDetailService;
        this.watchOnDeviceLiveChannelService = watchOnDeviceLiveChannelService;
        this.dispatchQueue = dispatchQueue;
    }

    @Override
    public String createPlayableRouteIdFromPlayable(Playable playable) {
        if (playable == null) {
            return "";
        }
        String baseRouteType = getBaseRouteTypeForPlaybackSessionType(playable.getPlaybackSessionType());
        String baseRouteId = baseRouteType + "-" + playable.getServiceAccessId();
        Route route = new Route();
        route.addPathSegment(baseRouteId);
        // Only RecordingAsset and PvrRecordedRecording get the recording parameters. Any other
        // NPVR playable keeps just the base segment, and getRecordingAssetFromId later rejects
        // that form because channelId, pvrStartDate and programId are all required.
        if (playable.getPlaybackSessionType() == PlaybackSessionType.NPVR) {
            if (playable instanceof RecordingAsset) {
                RecordingAsset asset = (RecordingAsset) playable;
                route.addParam("pvrStartDate", dateFormatter.formatIso8601Date(asset.getStartDate()));
                route.addParam("programId", asset.getProgramId());
                route.addParam("pvrSeriesId", asset.getPvrSeriesId());
                route.addParam("channelId", asset.getChannelId());
            } else if (playable instanceof PvrRecordedRecording) {
                PvrRecordedRecording recording = (PvrRecordedRecording) playable;
                route.addParam("pvrStartDate", dateFormatter.formatIso8601Date(recording.getStartDate()));
                route.addParam("programId", recording.getProgramId());
                route.addParam("pvrSeriesId", recording.getPvrSeriesId());
                // A recording can carry several channel ids. Only the first is written, so the
                // lookup resolves the recording on that channel.
                route.addParam("channelId", SCRATCHCollectionUtils.first(recording.getChannelIds()));
            }
        }
        // Every timeshift-type playable is cast to EpgChannelTimeshift, so any other class here
        // throws ClassCastException. Its schedule item is written as alternating name/value path
        // segments after the base segment.
        if (playable.getPlaybackSessionType().isTimeshiftPlaybackSessionType()) {
            EpgChannelTimeshift epgChannelTimeshift = (EpgChannelTimeshift) playable;
            final EpgScheduleItem epgScheduleItem = epgChannelTimeshift.getEpgScheduleItem();
            route.addPathSegment("channelId");
            route.addPathSegment(epgScheduleItem.getChannelId());
            route.addPathSegment("programId");
            route.addPathSegment(epgScheduleItem.getProgramId());
            route.addPathSegment("programmingId");
            route.addPathSegment(epgScheduleItem.getProgrammingId());
        }

        return route.getPersistableString();
    }

    /**
     * Two pairs of session types share a route type: CHANNEL and VOD_PLAYLIST both give "channel",
     * and RESTART and LOOKBACK both give "timeshift". The type therefore cannot be recovered from
     * the string alone.
     */
    private String getBaseRouteTypeForPlaybackSessionType(PlaybackSessionType playbackSessionType) {
        switch (playbackSessionType) {
            case CHANNEL:
            case VOD_PLAYLIST:
                return "channel";
            case VOD:
                return "vodAsset";
            case TRAILER:
                return "vodAssetTrailer";
            case NPVR:
                return "recording";
            case RESTART:
            case LOOKBACK:
                return "timeshift";
            default:
                throw new UnexpectedEnumValueException(playbackSessionType);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Playable>> findPlayableFromPlayableRouteId(String playableRouteId) {
        Validate.notNull(playableRouteId);
        int indexOfSeparator = playableRouteId.indexOf("-");
        String routeType = playableRouteId.substring(0, indexOfSeparator);
        String assetId = playableRouteId.substring(indexOfSeparator + 1);
        // Type matching ignores case, and a blank asset id falls through to the not-found error.
        // "timeshift" ids made by createPlayableRouteIdFromPlayable match no branch here, so they
        // also end in the not-found error.
        if ("channel".equalsIgnoreCase(routeType) && StringUtils.isNotBlank(assetId)) {
            return getChannelFromId(assetId);
        } else if ("vodAsset".equalsIgnoreCase(routeType) && StringUtils.isNotBlank(assetId)) {
            return getVodAssetFromId(assetId);
        } else if ("vodAssetTrailer".equalsIgnoreCase(routeType) && StringUtils.isNotBlank(assetId)) {
            // Trailers reuse the VOD lookup and its cache. Successful data is then mapped through
            // asTrailer, while pending and error states pass through unchanged.
            return getVodAssetFromId(assetId).compose(Transformers.stateDataWithSuccessMapper(VodAssetMappers.asTrailer()));
        } else if ("recording".equalsIgnoreCase(routeType) && StringUtils.isNotBlank(assetId)) {
            return getRecordingAssetFromId(assetId);
        } else {
            return buildNotFoundErrorObservable();
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Playable>> findPlayableFromRoute(Route route) {
        // Validate rejects any route that is not a watch-on-device route. Path segment 1 holds the
        // route type.
        Validate.notNull(route);
        Validate.isTrue(RouteUtil.isWatchOnDeviceRoute(route.getPersistableString()));
        String routeType = route.getPathSegment(1);
        if (routeType.equalsIgnoreCase("channel")) {
            // If a recognised type is missing its id, control does not return here. It falls
            // through the later checks and ends in the not-found error.
            String channelId = route.getPathSegmentAfter("channel");
            if (StringUtils.isNotBlank(channelId)) {
                return getChannelFromId(channelId);
            }
        }
        if (routeType.equalsIgnoreCase("live")) {
            return getLiveChannel();
        }
        if (routeType.equalsIgnoreCase("vodAsset")) {
            String vodAssetId = route.getPathSegmentAfter("vodAsset");
            if (StringUtils.isNotBlank(vodAssetId)) {
            	// The segment after the VOD id selects the variant: ".../vodAsset/<id>/preview"
            	// gives the trailer, and anything else gives the asset itself.
            	if ("preview".equalsIgnoreCase(route.getPathSegmentAfter(vodAssetId))) {
                    return getVodAssetFromId(vodAssetId).compose(Transformers.stateDataWithSuccessMapper(VodAssetMappers.asTrailer()));
                } else {
                    return getVodAssetFromId(vodAssetId);
                }
            }
        }
        if (routeType.equalsIgnoreCase("recording")) {
            // The recording id is taken as the complete path after "recording", so any parameters
            // it carries reach getRecordingAssetFromId intact.
            String recordingAssetId = route.getCompletePathAfter("recording");
            if (StringUtils.isNotBlank(recordingAssetId)) {
                return getRecordingAssetFromId(recordingAssetId);
            }
        }
        return buildNotFoundErrorObservable();
    }

    /**
     * Re-wraps the channel's state data with a Playable type, which works because EpgChannel is
     * assignable to Playable. Pending stays pending, success carries the channel, and an error
     * state keeps both its errors and whatever data it had.
     */
    private SCRATCHObservable<SCRATCHStateData<Playable>> getChannelFromId(String channelId) {
        return epgChannelService.channelById(channelId).map(new SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHStateData<Playable>>() {
            @Override
            public SCRATCHStateData<Playable> apply(SCRATCHStateData<EpgChannel> input) {
                if (input.isPending()) {
                    return SCRATCHStateData.createPending();
                }
                return input.isSuccess()
                        ? SCRATCHStateData.<Playable>createSuccess(input.getData())
                        : SCRATCHStateData.<Playable>createWithErrors(input.getErrors(), input.getData());
            }
        });
    }

    private SCRATCHObservable<SCRATCHStateData<Playable>> getLiveChannel() {
        return this.watchOnDeviceLiveChannelService.channel();
    }

    /**
     * Synchronized so that reading and replacing the cache field happens as one step. The cached
     * subject is reused only if its last result is a success whose asset id equals vodAssetId.
     * After "A" succeeds, a second request for "A" returns the same subject, while a request for
     * "B" starts a new fetch and replaces the cache.
     */
    private synchronized SCRATCHObservable<SCRATCHStateData<Playable>> getVodAssetFromId(final String vodAssetId) {
        SCRATCHStateData<Playable> lastVodAssetObservableResult = lastVodAssetObservableReturned.getLastResult();
        if (lastVodAssetObservableResult.isSuccess() && lastVodAssetObservableResult.getData() != null && vodAssetId.equals(lastVodAssetObservableResult.getData().getAssetId())) {
            return lastVodAssetObservableReturned;
        } else {
            final SCRATCHBehaviorSubject<SCRATCHStateData<Playable>> vodAssetObservable = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Playable>createPending());
            // The store is ADULT when the asset id, read as a route, is an adult route, and
            // STANDARD otherwise.
            StoreType storeType = RouteUtil.isAdultRoute(new Route(vodAssetId)) ? StoreType.ADULT : StoreType.STANDARD;
            FetchVodAssetOperation fetchVodAssetOperation = fetchVodAssetFactory.createNewForAssetId(vodAssetId, parentalControlService, storeType);
            final SCRATCHObjectReference<Operation> operationReference = new SCRATCHObjectReference<Operation>(fetchVodAssetOperation);
            // Results are delivered on the dispatch queue. Errors and cancellation both become a
            // single route-not-found error with null data, so the operation's own errors are not
            // passed on.
            fetchVodAssetOperation.didFinishEvent().observeOn(dispatchQueue).subscribe((token, result) -> {
                operationReference.cancel();
                if (result.hasErrors() || result.isCancelled()) {
                    vodAssetObservable.notifyEvent(SCRATCHStateData.<Playable>createWithErrors(TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new SCRATCHError(0, CoreLocalizedStrings.ERROR_PLAYABLE_ROUTE_NOT_FOUND.get())}), null));
                } else {
                    vodAssetObservable.notifyEvent(SCRATCHStateData.<Playable>createSuccess(result.getSuccessValue()));
                }
            });
            // The finish listener is attached before start, so it is already in place when the
            // operation finishes.
            fetchVodAssetOperation.start();
            // The cache is replaced while the new subject is still pending. A request for the same
            // id before success does not match it and starts another fetch.
            lastVodAssetObservableReturned = vodAssetObservable;
            return vodAssetObservable;
        }
    }

    public synchronized SCRATCHObservable<SCRATCHStateData<Playable>> getRecordingAssetFromId(final String compositeRouteString) {
        // The composite string is parsed as a Route and read only through its query parameters.
        // channelId, pvrStartDate and programId are required, while pvrSeriesId may be null.
        Validate.notNull(compositeRouteString);
        Route route = new Route(compositeRouteString);

        final String channelId = route.getParam("channelId");
        final String startDateString = route.getParam("pvrStartDate");
        final String programId = route.getParam("programId");
        final String pvrSeriesId = route.getParam("pvrSeriesId");

        if (channelId == null || startDateString == null || programId == null) {
            // Returning early leaves the recording cache untouched.
            return buildNotFoundErrorObservable();
        }

        // The date is parsed from ISO 8601, the same format createPlayableRouteIdFromPlayable
        // writes with formatIso8601Date.
        final KompatInstant startDate = dateFormatter.parseIso8601Date(startDateString);

        SCRATCHStateData<Playable> lastRecordingAssetObservableResult = lastRecordingAssetObservableReturned.getLastResult();
        // The cache is reused only if its last result is a successful RecordingAsset that matches
        // all four keys, as compared by isSameRecordingAsset.
        if (lastRecordingAssetObservableResult.isSuccess() && lastRecordingAssetObservableResult.getData() != null && lastRecordingAssetObservableResult.getData() instanceof RecordingAsset && isSameRecordingAsset((RecordingAsset) lastRecordingAssetObservableResult.getData(), channelId, startDate, programId, pvrSeriesId)) {
            return lastRecordingAssetObservableReturned;
        } else {
            final SCRATCHBehaviorSubject<SCRATCHStateData<Playable>> recordingAssetObservable = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<Playable>createPending());

            // The recording state proxy gets no delegate until program detail settles. Until then
            // the combined observable has no value from it and cannot emit.
            final SCRATCHObservableDelegateProxy<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStateObservableProxy = new SCRATCHObservableDelegateProxy<>();

            final SCRATCHObservableDelegateProxy<SCRATCHStateData<ProgramDetail>> programDetailObservableProxy = new SCRATCHObservableDelegateProxy<>();
            final SCRATCHObservableDelegateProxy<SCRATCHStateData<EpgChannel>> epgChannelObservableDelegateProxy = new SCRATCHObservableDelegateProxy<>();
            programDetailObservableProxy.setDelegate(programDetailService.programDetail(programId));
            epgChannelObservableDelegateProxy.setDelegate(epgChannelService.channelById(channelId));

            // Pending states are filtered out, so these two inputs only deliver settled results to
            // the callbacks below.
            final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable = programDetailObservableProxy.filter(SCRATCHFilters.<ProgramDetail>isNotPending());
            final SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannelObservable = epgChannelObservableDelegateProxy.filter(SCRATCHFilters.<EpgChannel>isNotPending());

            // Each settled program detail event sets the recording state delegate again, so a
            // later program detail success triggers a fresh PVR query for the same keys.
            programDetailObservable.subscribe(new SCRATCHObservableCallback<SCRATCHStateData<ProgramDetail>>() {
                @Override
                public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<ProgramDetail> result) {
                    if (result.isSuccess()) {
                        recordingStateObservableProxy.setDelegate(pvrService.epgScheduleItemRecordingState(channelId, startDate, programId, pvrSeriesId));
                    } else {
                        // A failed program detail gives the recording state source its errors
                        // instead of querying the PVR.
                        recordingStateObservableProxy.setDelegate(SCRATCHObservables.just(SCRATCHStateData.<EpgScheduleItemRecordingState>createWithErrors(result.getErrors(), null)));
                    }
                }
            });

            // Combines the latest recording state, program detail and channel. Each TypedValue
            // knows its slot in the emitted Object[] and reads it back with getFromArray.
            SCRATCHObservableCombineLatest.Builder obeservableBuilder = new SCRATCHObservableCombineLatest.Builder();
            final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItemRecordingState>> recordingStateTypedValue = obeservableBuilder.addObservable(recordingStateObservableProxy);
            final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailTypedValue = obeservableBuilder.addObservable(programDetailObservable);
            final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> epgChannelTypedValue = obeservableBuilder.addObservable(epgChannelObservable);

            SCRATCHObservable<Object[]> pvrPlaybackObservable = obeservableBuilder.build();

            pvrPlaybackObservable.subscribe(new SCRATCHObservableCallback<Object[]>() {

                @Override
                public void onEvent(SCRATCHObservableToken token, Object[] result) {
                    SCRATCHStateData<ProgramDetail> programDetailResult = programDetailTypedValue.getFromArray(result);
                    SCRATCHStateData<EpgScheduleItemRecordingState> recordingStateResult = recordingStateTypedValue.getFromArray(result);
                    SCRATCHStateData<EpgChannel> epgChannelResult = epgChannelTypedValue.getFromArray(result);

                    // Program detail and channel are never pending here because of the filters.
                    // The PVR recording state can still be pending, and the callback waits for the
                    // next emission.
                    if (programDetailResult.isPending() || recordingStateResult.isPending() || epgChannelResult.isPending()) {
                        return;
                    } else if (programDetailResult.isSuccess() && recordingStateResult.isSuccess() && epgChannelResult.isSuccess()) {
                        BaseSinglePvrItem pvrItem = recordingStateResult.getData().getPvrItem();
                        // All three inputs succeeded, but the schedule item has no PVR item.
                        // notifyRecordingAssetInError then reaches its missing-item branch and
                        // reports ERROR_PVR_ITEM_NOT_FOUND.
                        if (pvrItem == null) {
                            notifyRecordingAssetInError(programDetailResult, epgChannelResult, recordingStateResult.getData(), recordingAssetObservable);
                        } else {
                            // The companion schedule item gathers values from the route and the
                            // PVR item duration, and its getters then feed the asset constructor.
                            CompanionWsScheduleItem companionWsScheduleItem = new CompanionWsScheduleItem();
                            companionWsScheduleItem.channelId = channelId;
                            companionWsScheduleItem.programId = programId;
                            companionWsScheduleItem.startDate = startDate;
                            companionWsScheduleItem.isNewField = false;
                            companionWsScheduleItem.durationInMinutes = pvrItem.getDurationInMinutes();

                            String recordingId = pvrItem.getRecordingId();

                            // These defaults apply when the PVR item is not a
                            // PvrRecordedRecording: an empty token, null availability times, a
                            // null remaining duration and ALL_ACCESS rights.
                            String npvrToken = "";
                            KompatInstant npvrEarliestAvailabilityStartTime = null;
                            KompatInstant npvrAvailabilityStartDate = null;
                            KompatInstant npvrAvailabilityEndDate = null;
                            KompatInstant npvrLatestAvailabilityEndTime = null;
                            Long remainingDurationInMinutes = null;

                            RightsRegulated rights = RightsUtils.ALL_ACCESS;

                            if (pvrItem instanceof PvrRecordedRecording) {
                                final PvrRecordedRecording pvrRecordedItem = (PvrRecordedRecording) pvrItem;
                                npvrToken = pvrRecordedItem.getNpvrToken();
                                npvrEarliestAvailabilityStartTime = pvrRecordedItem.getNpvrEarliestAvailabilityStartTime();
                                npvrAvailabilityStartDate = pvrRecordedItem.getNpvrAvailabilityStartTime();
                                npvrAvailabilityEndDate = pvrRecordedItem.getNpvrAvailabilityEndTime();
                                npvrLatestAvailabilityEndTime = pvrRecordedItem.getNpvrLatestAvailabilityEndTime();
                                rights = pvrRecordedItem.getRights();
                                // The value is the minutes between recording start and end, or
                                // null unless both are set. For a recording from 20:00 to 21:30
                                // this gives 90.
                                remainingDurationInMinutes = pvrRecordedItem.getRecordingStartDate() != null && pvrRecordedItem.getRecordingEndDate() != null ? Long.valueOf(SCRATCHDateUtils.minutesBetweenDates(pvrRecordedItem.getRecordingStartDate(), pvrRecordedItem.getRecordingEndDate())) : null;
                            }

                            EpgChannel channel = epgChannelResult.getData();
                            // Channel identity, numbering, provider and resolution are copied from
                            // the channel result, not from the route.
                            final RecordingAssetImpl recordingAsset = new RecordingAssetImpl(programDetailResult.getData(), recordingId,
                                    rights,
                                    npvrToken,
                                    npvrEarliestAvailabilityStartTime, npvrAvailabilityStartDate, npvrAvailabilityEndDate, npvrLatestAvailabilityEndTime,
                                    remainingDurationInMinutes, companionWsScheduleItem.getStartDate(), companionWsScheduleItem.isNew(),
                                    companionWsScheduleItem.getDurationInMinutes(), channel.getId(), channel.getChannelNumber(), channel.getProgrammingId(),
                                    channel.getChannelIdForAnalytics(), channel.getServiceAccessId(), channel.getAssetId(),
                                    channel.getProviderId(), channel.getProviderName(), channel.getSubProviderId(), channel.getResolution());

                            // Every later combined emission publishes again on the same subject.
                            // An update to any input can therefore replace the asset or turn it
                            // into an error.
                            recordingAssetObservable.notifyEvent(SCRATCHStateData.<Playable>createSuccess(recordingAsset));
                        }
                    } else {
                        // Reached when at least one input is a settled non-success. The recording
                        // state data passed on may be null.
                        notifyRecordingAssetInError(programDetailResult, epgChannelResult, recordingStateResult.getData(), recordingAssetObservable);
                    }
                }
            });
            // As with VOD, the pending subject becomes the cache at once. It is reused only after
            // it succeeds.
            lastRecordingAssetObservableReturned = recordingAssetObservable;
            return recordingAssetObservable;
        }
    }

    /**
     * Errors are chosen by precedence: program detail errors, then channel errors, then a missing
     * PVR item, then a generic route-not-found error. Recording state errors are never forwarded.
     * For example, success for program detail and channel plus a failed recording state with null
     * data gives ERROR_PVR_ITEM_NOT_FOUND.
     */
    private void notifyRecordingAssetInError(SCRATCHStateData<ProgramDetail> result, SCRATCHStateData<EpgChannel> epgChannel, EpgScheduleItemRecordingState recordingState, SCRATCHBehaviorSubject<SCRATCHStateData<Playable>> recordingAssetObservable) {
        List<SCRATCHOperationError> operationErrors;
        if (result.hasErrors()) {
            operationErrors = result.getErrors();
        } else if (epgChannel.hasErrors()) {
            operationErrors = epgChannel.getErrors();
        } else if(recordingState == null || recordingState.getPvrItem() == null){
            operationErrors = TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new SCRATCHError(0, CoreLocalizedStrings.ERROR_PVR_ITEM_NOT_FOUND.get())});
        } else {
            operationErrors = TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new SCRATCHError(0, CoreLocalizedStrings.ERROR_PLAYABLE_ROUTE_NOT_FOUND.get())});
        }

        recordingAssetObservable.notifyEvent(SCRATCHStateData.<Playable>createWithErrors(operationErrors, null));
    }
    
    /**
     * Channel id, start date and program id must be non-null and equal. The series id matches when
     * both sides are null or both are equal. A cached asset without a series id therefore matches
     * a request without pvrSeriesId, but not one that carries a series id.
     */
    private boolean isSameRecordingAsset(RecordingAsset recordingAsset, String channelId, KompatInstant startDate, String programId, String pvrSeriesId) {
        if (recordingAsset == null) {
            return false;
        }

        boolean isSameChannelId = channelId != null && channelId.equals(recordingAsset.getChannelId());
        boolean isSameStartDate = startDate != null && startDate.equals(recordingAsset.getStartDate());
        boolean isSameProgramId = programId != null && programId.equals(recordingAsset.getProgramId());
        boolean isSamePvrSeriesId = pvrSeriesId == null ? recordingAsset.getPvrSeriesId() == null : pvrSeriesId.equals(recordingAsset.getPvrSeriesId());

        return isSameChannelId && isSameStartDate && isSameProgramId && isSamePvrSeriesId;
    }

    /**
     * A new single-value observable is built on each call. It carries one route-not-found error
     * with null data.
     */
    private SCRATCHObservable<SCRATCHStateData<Playable>> buildNotFoundErrorObservable() {
        return SCRATCHObservables.just(SCRATCHStateData.<Playable>createWithErrors(TiCollectionsUtils.listOf(new SCRATCHOperationError[]{new SCRATCHError(0, CoreLocalizedStrings.ERROR_PLAYABLE_ROUTE_NOT_FOUND.get())}), null));
    }

}
