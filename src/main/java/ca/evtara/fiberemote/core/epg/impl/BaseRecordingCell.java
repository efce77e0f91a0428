/*
 * Base for recording cells: while attached, it turns two input state streams, program detail and
 * EPG channel, into three outputs: the artwork manager, a secondary recording marker and a channel
 * logo manager. Both inputs are transient observables that start pending; they are rebuilt by the
 * constructor and again after deserialization. Program detail is combined with the channel's
 * subscribed flag to pick artwork. Each channel update replaces a PVR recording-state subscription
 * that drives the marker. All subscriptions made in doAttach are tied to the attach subscription
 * manager, so they end on detach.
 */
package ca.evtara.fiberemote.core.epg.impl;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.impl.ArtworksNotLoadedYetCardManager;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManager;
import ca.evtara.fiberemote.core.card.impl.CardLogoInfoManagerImpl;
import ca.evtara.fiberemote.core.card.impl.MapCardArtworkManagerToArtworkInfo;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.SecondaryCellMarker;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;

abstract public class BaseRecordingCell extends BaseProgramCell implements RecordingCell
{

    protected final SCRATCHBehaviorSubject<Boolean> progressDisplayed = SCRATCHObservables.behaviorSubject(false);

    protected final SCRATCHBehaviorSubject<Double> progress = SCRATCHObservables.behaviorSubject(0.0);

    /**
     * Set only by EpgChannelUpdateCallbackForChannelLogoManager on each channel update;
     * channelLogoInfo maps every value it holds.
     */
    protected final SCRATCHBehaviorSubject<CardLogoInfoManager> channelLogoManager = SCRATCHObservables.behaviorSubject();

    /**
     * Starts at NONE and is rewritten by SecondaryCellMarkerCallback, or by the channel callback
     * when no channel is available.
     */
    private final SCRATCHBehaviorSubject<SecondaryCellMarker> secondaryCellMarker = SCRATCHObservables.behaviorSubject(SecondaryCellMarker.NONE);

    /**
     * Filled by CardArtworkManagerCallback once both program detail and the playable flag are
     * known; artworkInfo maps every value it holds.
     */
    private final SCRATCHBehaviorSubject<CardArtworkManager> cardArtworkManager = SCRATCHObservables.behaviorSubject();


    protected final ArtworkService artworkService;

    //Transient for serialization
    transient protected SCRATCHObservableStateImpl<EpgChannel> onEpgChannelUpdated;
    //Transient for serialization
    transient protected SCRATCHObservableStateImpl<ProgramDetail> onProgramDetailUpdated;


    protected BaseRecordingCell(PvrService pvrService, DateProvider dateProvider, ArtworkService artworkService)
    {
        super(pvrService, dateProvider);
        this.artworkService = artworkService;
        // Creates the transient observables now, so they exist before the first doAttach
        // subscribes to them.
        initializeTransient();
    }

    @SuppressWarnings("UnusedDeclaration")
    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
    {
        inputStream.defaultReadObject();

        // Transient fields come back null after default deserialization, so they must be rebuilt
        // before the cell is attached again.
        initializeTransient();
    }

    private void initializeTransient()
    {
        onProgramDetailUpdated = new SCRATCHObservableStateImpl<ProgramDetail>();
        // The state starts as pending, so the combined artwork stream reports it as not loaded
        // until real detail is pushed.
        onProgramDetailUpdated.notifyPending();

        onEpgChannelUpdated = new SCRATCHObservableStateImpl<EpgChannel>();
        onEpgChannelUpdated.notifyPending();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager sub)
    {
        // The superclass attach runs first, so its own subscriptions are set up on the same
        // manager before this class adds its own.
        super.doAttach(sub);

        SCRATCHObservableCombineLatest.Builder combineLatestFirstItemRatioForEpgChannel = new SCRATCHObservableCombineLatest.Builder();
        // Each TypedValue records its input's slot in the combined Object[] array;
        // CardArtworkManagerCallback uses these keys to read the values back.
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailStateData = combineLatestFirstItemRatioForEpgChannel.addObservable(this.onProgramDetailUpdated);
        SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isPlayableStateData = combineLatestFirstItemRatioForEpgChannel.addObservable(epgChannelObservableToIsPlayableObservable());

        // The subscription is registered on sub and passes this cell as owner, so the callback can
        // call the overridable createCardArtworkManager.
        combineLatestFirstItemRatioForEpgChannel.build().subscribe(sub, this,
                new CardArtworkManagerCallback(programDetailStateData, isPlayableStateData, cardArtworkManager));

        // sub is also handed to the callback, so the nested recording-state subscriptions it
        // creates are cancelled on the same detach.
        this.onEpgChannelUpdated.subscribe(sub, this, new EpgChannelUpdateCallbackForSecondaryMarker(this.pvrService, this.secondaryCellMarker, this.dateProvider, sub));
        this.onEpgChannelUpdated.subscribe(sub, new EpgChannelUpdateCallbackForChannelLogoManager(this.channelLogoManager));
    }

    protected CardArtworkManager createCardArtworkManager(ShowType showType, List<Artwork> artworks, Boolean isPlayable)
    {
        // Subclasses can override this to build a different manager; the default uses the
        // preferred item ratio.
        return AssetCardArtworkManagerFactoryImpl.createAssetCardManagerForCell(ArtworkRatio.getPreferredItemRatio(), showType, artworks, isPlayable);
    }

    protected SCRATCHObservable<SCRATCHStateData<Boolean>> epgChannelObservableToIsPlayableObservable()
    {
        return onEpgChannelUpdated.map(new SCRATCHFunction<SCRATCHStateData<EpgChannel>, SCRATCHStateData<Boolean>>()
        {
            @Override
            public SCRATCHStateData<Boolean> apply(SCRATCHStateData<EpgChannel> stateData)
            {
                // Pending stays pending and errors pass through with no data. A successful state
                // with a channel yields its subscribed flag, while success with no channel yields
                // false, so a missing channel counts as not playable rather than pending.
                if (stateData.isPending())
                {
                    return SCRATCHStateData.createPending();
                } else if (stateData.hasErrors())
                {
                    return SCRATCHStateData.createWithErrors(stateData.getErrors(), null);
                } else if (stateData.getData() != null)
                {
                    return SCRATCHStateData.createSuccess(stateData.getData().isSubscribed());
                } else
                {
                    return SCRATCHStateData.createSuccess(false);
                }
            }
        });
    }

    protected boolean isProgramDetailAvailable()
    {
        return getProgramDetail() != null;
    }

    final protected ProgramDetail getProgramDetail()
    {
        // Returns whatever data the latest program-detail state holds; isProgramDetailAvailable
        // and the season and episode getters treat null as no detail.
        return this.onProgramDetailUpdated.getLastResult().getData();
    }

    final protected EpgChannel getEpgChannel()
    {
        return SCRATCHObservableUtil.captureInnerValueOrNull(this.onEpgChannelUpdated).getData();
    }

    @Override
    public String getChannelFormattedAccessibleDescriptionNumber()
    {
        EpgChannel epgChannel = getEpgChannel();
        // Null is returned whenever no channel has been captured.
        return epgChannel != null ? epgChannel.getFormattedAccessibleDescriptionNumber() : null;
    }

    @Override
    public String getChannelFormattedAccessibleDescriptionName()
    {
        EpgChannel epgChannel = getEpgChannel();
        return epgChannel != null ? epgChannel.getFormattedAccessibleDescriptionName() : null;
    }

    /**
     * A recording carries no "new" flag, so its cell never shows one.
     */
    @Override
    public boolean isNew()
    {
        return false;
    }

    @Override
    public SCRATCHObservable<LogoInfo> channelLogoInfo(final int widthInPixels, final int heightInPixels)
    {
        return this.channelLogoManager.map(new SCRATCHFunction<CardLogoInfoManager, LogoInfo>()
        {
            @Override
            public LogoInfo apply(CardLogoInfoManager cardLogoInfoManager)
            {
                // The logo is asked for again at the requested size each time a new logo manager
                // is published.
                return cardLogoInfoManager.getLogoInfo(widthInPixels, heightInPixels);
            }
        });
    }

    @Override
    public int getSeasonNumber()
    {
        if (this.isProgramDetailAvailable())
        {
            // Zero from this method, and from getEpisodeNumber, also stands for detail not loaded
            // yet.
            return this.getProgramDetail().getSeasonNumber();
        } else
        {
            return 0;
        }
    }

    @Override
    public int getEpisodeNumber()
    {
        if (this.isProgramDetailAvailable())
        {
            return this.getProgramDetail().getEpisodeNumber();
        } else
        {
            return 0;
        }
    }

    @Override
    public boolean hasSeriesAndEpisodeInfo()
    {
        // True whenever detail exists, even if its season and episode numbers are zero.
        return getProgramDetail() != null;
    }

    @Override
    public SCRATCHObservable<ArtworkInfo> artworkInfo(final int widthInPixels, final int heightInPixels, final boolean allowFixedAspectRatioFallback)
    {
        // Every artwork manager emitted after a detail or playable change is turned into artwork
        // info for this size.
        return this.cardArtworkManager.map(new MapCardArtworkManagerToArtworkInfo(widthInPixels, heightInPixels, allowFixedAspectRatioFallback));
    }

    /**
     * Turns one recording-state update from the PVR service into a marker and publishes it only
     * when it differs from the current one.
     */
    private static class SecondaryCellMarkerCallback implements SCRATCHObservableCallback<SCRATCHStateData<EpgScheduleItemRecordingState>>
    {

        private final SCRATCHBehaviorSubject<SecondaryCellMarker> secondaryCellMarker;
        private final DateProvider dateProvider;

        SecondaryCellMarkerCallback(SCRATCHBehaviorSubject<SecondaryCellMarker> secondaryCellMarker, DateProvider dateProvider)
        {
            this.secondaryCellMarker = secondaryCellMarker;
            this.dateProvider = dateProvider;
        }

        @Override
        public void onEvent(SCRATCHObservableToken token, SCRATCHStateData<EpgScheduleItemRecordingState> stateData)
        {
            secondaryCellMarker.notifyEventIfChanged(getSecondaryCellMarker(stateData));
        }

        private SecondaryCellMarker getSecondaryCellMarker(SCRATCHStateData<EpgScheduleItemRecordingState> stateData)
        {
            // Pending and error states both clear the marker.
            if (!stateData.isSuccess())
            {
                return SecondaryCellMarker.NONE;
            }

            final BaseSinglePvrItem pvrItem = stateData.getData().getPvrItem();

            // A marker shows only while the PVR item is recording locally at the current clock
            // time; a finished or future recording yields NONE.
            if (pvrItem == null || !pvrItem.isLocallyRecording(dateProvider.now()))
            {
                return SecondaryCellMarker.NONE;
            }

            final Set<RecordingState> states = stateData.getData().getStates();
            // Order sets priority: conflict beats series, which beats recorded or episode. For
            // example, states {RECORDING_SERIES, RECORDING_CONFLICT} give RECORDING_CONFLICT.
            if (states.contains(RecordingState.RECORDING_CONFLICT))
            {
                return SecondaryCellMarker.RECORDING_CONFLICT;
            } else if (states.contains(RecordingState.RECORDING_SERIES))
            {
                return SecondaryCellMarker.RECORDING_SERIES;
            } else if (states.contains(RecordingState.RECORDED) || states.contains(RecordingState.RECORDING_EPISODE))
            {
                return SecondaryCellMarker.RECORDING;
            } else
            {
                return SecondaryCellMarker.NONE;
            }
        }
    }

    /**
     * Each channel update replaces the PVR recording-state subscription, because that lookup is
     * keyed by the channel id.
     */
    private static class EpgChannelUpdateCallbackForSecondaryMarker implements SCRATCHConsumer2<SCRATCHStateData<EpgChannel>, BaseRecordingCell>
    {

        private final PvrService pvrService;
        private final SCRATCHBehaviorSubject<SecondaryCellMarker> secondaryCellMarker;
        private final DateProvider dateProvider;
        private final SCRATCHSubscriptionManager attachSubscriptionManager;
        /**
         * Holds the live recording-state subscription so the next channel update can cancel it.
         */
        private SCRATCHObservableToken recordingStateToken;

        private EpgChannelUpdateCallbackForSecondaryMarker(PvrService pvrService, SCRATCHBehaviorSubject<SecondaryCellMarker> secondaryCellMarker, DateProvider dateProvider, SCRATCHSubscriptionManager attachSubscriptionManager)
        {
            this.pvrService = pvrService;
            this.secondaryCellMarker = secondaryCellMarker;
            this.dateProvider = dateProvider;
            this.attachSubscriptionManager = attachSubscriptionManager;
        }

        @Override
        public void accept(SCRATCHStateData<EpgChannel> event, BaseRecordingCell owner)
        {
            // Cancelling first keeps at most one recording-state subscription per attach;
            // otherwise a callback for an old channel could keep overwriting the marker.
            if (recordingStateToken != null)
            {
                recordingStateToken.cancel();
                recordingStateToken = null;
            }
            // Only a successful state with a non-null channel starts a lookup; pending, errors and
            // a missing channel reset the marker to NONE.
            if (event != null && event.getData() != null && event.isSuccess())
            {
                // The lookup is keyed by the channel id plus the owner's start date, program id
                // and series id.
                recordingStateToken = this.pvrService.epgScheduleItemRecordingState(event.getData().getId(), owner.getStartDate(), owner.getProgramId(), owner.getPvrSeriesId())
                        .subscribe(new SecondaryCellMarkerCallback(secondaryCellMarker, dateProvider));
                // Adding the token to the attach manager means a detach cancels it even if no
                // further channel update arrives.
                attachSubscriptionManager.add(recordingStateToken);
            } else
            {
                secondaryCellMarker.notifyEventIfChanged(SecondaryCellMarker.NONE);
            }
        }
    }

    private static class EpgChannelUpdateCallbackForChannelLogoManager implements SCRATCHConsumer<SCRATCHStateData<EpgChannel>>
    {

        private final SCRATCHBehaviorSubject<CardLogoInfoManager> channelLogoManager;

        private EpgChannelUpdateCallbackForChannelLogoManager(SCRATCHBehaviorSubject<CardLogoInfoManager> channelLogoManager)
        {
            this.channelLogoManager = channelLogoManager;
        }

        @Override
        public void accept(SCRATCHStateData<EpgChannel> event)
        {
            // A successful state builds the logo manager from the channel; pending or error states
            // publish a no-logo manager instead.
            if (event != null && event.isSuccess())
            {
                channelLogoManager.notifyEventIfChanged(CardLogoInfoManagerImpl.createFromEpgChannel(event.getData()));
            } else
            {
                channelLogoManager.notifyEventIfChanged(CardLogoInfoManagerImpl.createNoLogo());
            }
        }
    }

    /**
     * Builds the artwork manager from the combined program-detail and playable states read from
     * the combineLatest array.
     */
    private static class CardArtworkManagerCallback implements SCRATCHConsumer2<Object[], BaseRecordingCell>
    {
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailKey;
        private final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isPlayableKey;
        private final SCRATCHBehaviorSubject<CardArtworkManager> cardArtworkManager;


        private CardArtworkManagerCallback(SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailKey, SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<Boolean>> isPlayableKey, SCRATCHBehaviorSubject<CardArtworkManager> cardArtworkManager)
        {
            this.programDetailKey = programDetailKey;
            this.isPlayableKey = isPlayableKey;
            this.cardArtworkManager = cardArtworkManager;
        }

        @Override
        public void accept(Object[] event, BaseRecordingCell owner)
        {
            SCRATCHStateData<ProgramDetail> programDetail = programDetailKey.getFromArray(event);
            SCRATCHStateData<Boolean> isPlayable = isPlayableKey.getFromArray(event);

            // Both inputs must have succeeded. If either is pending or has errors, a
            // not-loaded-yet manager is published instead.
            if (programDetail.isSuccess() && isPlayable.isSuccess())
            {
                ShowType showType = ShowType.TV_SHOW;
                List<Artwork> artworks = Collections.emptyList();

                if (programDetail.isSuccess())
                {
                    showType = programDetail.getData().getShowType();
                    artworks = programDetail.getData().getArtworks();
                }

                // isPlayable.getData() is the channel's subscribed flag, or false when no channel
                // was present.
                cardArtworkManager.notifyEventIfChanged(owner.createCardArtworkManager(showType, artworks, isPlayable.getData()));
            } else
            {
                cardArtworkManager.notifyEventIfChanged(new ArtworksNotLoadedYetCardManager(true));
            }
        }
    }

}
