/*
 * Defines the media player's information button, which opens a detail card for the item that is
 * playing. Each emission of the playable observable is mapped to a fresh action. When card
 * navigation is supported and a playable is present, that action dispatches on the playable's
 * runtime type; otherwise a shared no-op action is used. Channels need a schedule item, taken from
 * the first currently-playing state or, failing that, looked up by channel id. Recordings and
 * recording assets become cards built by the card service. VOD assets navigate through a universal
 * card route instead. Every path yields a Boolean observable whose first value resolves the
 * action's promise.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.PlayableCard;
import ca.evtara.fiberemote.core.card.impl.ChannelInfoImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.ScheduleItemForChannelService;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHFunctionWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class MediaPlayerInformationButton extends MediaPlayerButton
{
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_INFORMATION);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_INFO);
    private static final SCRATCHObservable<MetaButtonEx.Image> IMAGE = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_INFORMATION);

    /**
     * Read per instance when the button is constructed, unlike the static constants above.
     */
    private final SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_INFORMATION.get());
    private final SCRATCHObservable<String> label = SCRATCHObservables.just(CoreLocalizedStrings.WATCH_ON_BUTTON_INFORMATION.get());
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    public MediaPlayerInformationButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
                                        MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                                        SCRATCHObservable<SCRATCHOptional<Playable>> playableObservable,
                                        SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
                                        NavigationService navigationService,
                                        CardService cardService,
                                        ScheduleItemForChannelService scheduleItemForChannelService)
    {
        super(mediaOutputTargetObservable, mediaPlayerEventsAnalyticsReporter);

        // The mapper is shared, but each playable emission produces a new action that captures
        // that playable. The action exposed therefore always refers to the most recent playable.
        primaryAction = playableObservable.map(new NavigateToPlayableCardPrimaryActionMapper(navigationService,
                cardService, currentlyPlayingScheduleItem, scheduleItemForChannelService));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName()
    {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return IMAGE;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics()
    {
        return primaryAction;
    }

    /**
     * Holds the services and the schedule-item observable so it can hand them to each action it
     * creates.
     */
    private static class NavigateToPlayableCardPrimaryActionMapper implements SCRATCHFunction<SCRATCHOptional<Playable>, MetaAction<Boolean>>
    {
        private final NavigationService navigationService;
        private final CardService cardService;
        private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;
        private final ScheduleItemForChannelService scheduleItemForChannelService;

        NavigateToPlayableCardPrimaryActionMapper(NavigationService navigationService,
                                                  CardService cardService,
                                                  SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
                                                  ScheduleItemForChannelService scheduleItemForChannelService)
        {
            this.navigationService = navigationService;
            this.cardService = cardService;
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
            this.scheduleItemForChannelService = scheduleItemForChannelService;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHOptional<Playable> playable)
        {
            // Both conditions are required. If card navigation is unsupported, or no playable has
            // arrived yet, the button gets the shared BooleanNone action instead of one that would
            // try to navigate.
            if (navigationService.supportNavigateToCard() && playable.isPresent())
            {
                return new NavigateToPlayableCardAction(playable.get(), navigationService, cardService, currentlyPlayingScheduleItem, scheduleItemForChannelService);
            }
            return MetaAction.BooleanNone.sharedInstance();
        }
    }

    /**
     * Bound to one playable for its whole life. Each execute call repeats the type dispatch and
     * starts a new navigation.
     */
    private static class NavigateToPlayableCardAction implements MetaAction<Boolean>
    {
        private final Playable playable;
        private final NavigationService navigationService;
        private final CardService cardService;
        private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;
        private final ScheduleItemForChannelService scheduleItemForChannelService;

        NavigateToPlayableCardAction(Playable playable,
                            NavigationService navigationService,
                            CardService cardService,
                            SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
                            ScheduleItemForChannelService scheduleItemForChannelService)
        {
            this.playable = playable;
            this.navigationService = navigationService;
            this.cardService = cardService;
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
            this.scheduleItemForChannelService = scheduleItemForChannelService;
        }

        /**
         * The instanceof checks run in order and the first match wins. For example, a playable
         * that is both an EpgChannel and a VodAsset takes the channel path.
         */
        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            SCRATCHObservable<Boolean> navAction;

            if (playable instanceof EpgChannel)
            {
                EpgChannel epgChannel = (EpgChannel) playable;
                navAction = navigateToCardForChannel(epgChannel, currentlyPlayingScheduleItem);
            }
            else if (playable instanceof PvrRecordedRecording)
            {
                PvrRecordedRecording recordedRecording = (PvrRecordedRecording) playable;
                navAction = navigateToCardForPvrRecordedRecording(recordedRecording);
            }
            else if (playable instanceof RecordingAsset)
            {
                RecordingAsset recordingAsset = (RecordingAsset) playable;
                navAction = navigateToCardForRecordingAsset(recordingAsset);
            }
            else if (playable instanceof VodAsset)
            {
                VodAsset vodAsset = (VodAsset) playable;
                navAction = navigateToCardForVodAsset(vodAsset);
            }
            else
            {
                // Any other playable type throws synchronously from execute, before any promise is
                // created, so callers see an exception rather than a false result.
                throw new RuntimeException("Cannot navigate to card for playable " + playable);
            }

            // Only the first Boolean emitted by the chosen navigation path becomes the promise's
            // value.
            return navAction.convert(SCRATCHPromise.<Boolean>fromFirst());
        }

        /**
         * first() limits this to the first currently-playing state, so a later schedule update
         * cannot start a second navigation for the same click. The function object then chooses
         * between using that state and looking the item up.
         */
        private SCRATCHObservable<Boolean> navigateToCardForChannel(final EpgChannel epgChannel, SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem)
        {
            return currentlyPlayingScheduleItem.first()
                    .switchMap(new NavigateToCardForScheduleItemOnChannel(this, epgChannel, scheduleItemForChannelService));
        }

        /**
         * Shared by both channel paths. It builds a show card from the schedule item plus channel
         * info derived from the channel, then navigates with card replacement.
         */
        private SCRATCHObservable<Boolean> navigateToCardForScheduleItemOnChannel(EpgScheduleItem epgScheduleItem, EpgChannel epgChannel)
        {
            return navigateToPlayableCard(cardService.createShowCard(epgScheduleItem, ChannelInfoImpl.fromEpgChannel(epgChannel)), navigationService);
        }

        /**
         * The card service builds the show card from the recording alone. No schedule lookup is
         * needed.
         */
        private SCRATCHObservable<Boolean> navigateToCardForPvrRecordedRecording(PvrRecordedRecording pvrRecordedRecording)
        {
            return navigateToPlayableCard(cardService.createShowCard(pvrRecordedRecording), navigationService);
        }

        private SCRATCHObservable<Boolean> navigateToCardForRecordingAsset(RecordingAsset recordingAsset)
        {
            return navigateToPlayableCard(cardService.createRecordingAssetCard(recordingAsset), navigationService);
        }

        /**
         * Builds a route rather than a card object. Without a root id, the route uses a fixed
         * supplier literal and the asset's own id. With a root id, it uses the root's supplier and
         * supplier id, and adds the program id's supplier fields when one exists. Episode title,
         * series name and language are passed the same way in both branches.
         */
        private SCRATCHObservable<Boolean> navigateToCardForVodAsset(VodAsset vodAsset)
        {
            String universalCardRoute;
            UniversalAssetId rootId = vodAsset.getRootId();

            if (rootId == null)
            {
                universalCardRoute = RouteUtil.createUniversalCardRouteForAsset(
                        "TCS",
                        vodAsset.getAssetId(),
                        vodAsset.getEpisodeTitle(),
                        vodAsset.getSeriesName(),
                        vodAsset.getLanguage(),
                        null,
                        null,
                        null,
                        false,
                        false);
            }
            else
            {
                UniversalAssetId programId = vodAsset.getProgramId();
                universalCardRoute = RouteUtil.createUniversalCardRouteForAsset(
                        rootId.getSupplier(),
                        rootId.getSupplierId(),
                        vodAsset.getEpisodeTitle(),
                        vodAsset.getSeriesName(),
                        vodAsset.getLanguage(),
                        null,
                        programId != null ? programId.getSupplier() : "",
                        programId != null ? programId.getSupplierId() : "",
                        false,
                        false);
            }

            // Unlike the card paths, route navigation receives only a transition and no card
            // presentation, so REPLACE is not requested here.
            return navigationService.navigateToRoute(universalCardRoute, NavigationService.Transition.ANIMATED);
        }

        /**
         * Static because it needs only its arguments. All three card-based paths funnel through
         * it.
         */
        private static SCRATCHObservable<Boolean> navigateToPlayableCard(PlayableCard playableCard, NavigationService navigationService)
        {
            // The resulting card replaces the current card
            return navigationService.navigateToCard(playableCard, NavigationService.CardPresentation.REPLACE, NavigationService.Transition.ANIMATED);
        }

        /**
         * Receives the action as its parent through the base class and calls back into it to build
         * the card. It holds the channel and schedule service needed for the fallback lookup.
         */
        private static class NavigateToCardForScheduleItemOnChannel extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<Boolean>, NavigateToPlayableCardAction>
        {
            private final EpgChannel epgChannel;
            private final ScheduleItemForChannelService scheduleItemForChannelService;

            private NavigateToCardForScheduleItemOnChannel(NavigateToPlayableCardAction parent, EpgChannel epgChannel, ScheduleItemForChannelService scheduleItemForChannelService)
            {
                super(parent);
                this.epgChannel = epgChannel;
                this.scheduleItemForChannelService = scheduleItemForChannelService;
            }

            @Override
            protected SCRATCHObservable<Boolean> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemStateData, NavigateToPlayableCardAction parent)
            {
                CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemStateData.getData();
                // A successful state with data uses its schedule item directly. A failed state, or
                // a success with null data, falls back to asking the schedule service for the
                // channel's current item by channel id.
                if (currentlyPlayingScheduleItemStateData.isSuccess() && currentlyPlayingScheduleItem != null)
                {
                    return parent.navigateToCardForScheduleItemOnChannel(currentlyPlayingScheduleItem.epgScheduleItem(), epgChannel);
                }
                else
                {
                    // switchMap passes the lookup result to the next function, which navigates or
                    // gives up.
                    return scheduleItemForChannelService.currentlyPlayingScheduleItemForChannelId(epgChannel.getId())
                            .switchMap(new NavigateToCardForEpgScheduleItemOnChannel(parent, epgChannel));
                }
            }

            @Override
            protected SCRATCHObservable<Boolean> defaultValue()
            {
                // Returns a single false, so this path produces a Boolean result even without
                // navigating.
                return SCRATCHObservables.justFalse();
            }
        }

        /**
         * Second stage of the channel fallback. It handles the state returned by the per-channel
         * schedule lookup.
         */
        private static class NavigateToCardForEpgScheduleItemOnChannel extends SCRATCHFunctionWithWeakParent<SCRATCHStateData<EpgScheduleItem>, SCRATCHObservable<Boolean>, NavigateToPlayableCardAction>
        {
            private final EpgChannel epgChannel;

            private NavigateToCardForEpgScheduleItemOnChannel(NavigateToPlayableCardAction parent, EpgChannel epgChannel)
            {
                super(parent);
                this.epgChannel = epgChannel;
            }

            @Override
            protected SCRATCHObservable<Boolean> apply(SCRATCHStateData<EpgScheduleItem> value, NavigateToPlayableCardAction parent)
            {
                EpgScheduleItem epgScheduleItem = value.getData();
                // If the lookup also failed or returned no item, no card is opened and false is
                // emitted, so the action's promise still resolves.
                if (value.isSuccess() && epgScheduleItem != null)
                {
                    return parent.navigateToCardForScheduleItemOnChannel(epgScheduleItem, epgChannel);
                }
                else
                {
                    return SCRATCHObservables.justFalse();
                }
            }

            @Override
            protected SCRATCHObservable<Boolean> defaultValue()
            {
                // Same single false as the first stage's default.
                return SCRATCHObservables.justFalse();
            }
        }
    }

}
