/*
 * Builds the list of card sections shown alongside the media player, tracks which section tab is
 * selected and whether the panel is open. On attach, it combines "is the current media live" with
 * the session configuration, and each combined emission rebuilds the section list. It then
 * publishes the list and restores the previously selected tab by matching its title, or falls back
 * to a default index. Visibility lives in a behavior subject that user actions flip, with gesture
 * changes reported to analytics, and detaching forces it hidden. Sections call back through
 * onPlayableSelected to start playback on the shared media player.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.on.now;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.FeaturesConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.DynamicCardSection;
import ca.evtara.fiberemote.core.card.cardsection.impl.DescriptionCardSection;
import ca.evtara.fiberemote.core.card.cardsection.impl.DynamicCardSectionForPlayable;
import ca.evtara.fiberemote.core.card.cardsection.impl.FavoritesCardSection;
import ca.evtara.fiberemote.core.card.cardsection.impl.OnDemandCardSection;
import ca.evtara.fiberemote.core.card.cardsection.impl.OnNowCardSection;
import ca.evtara.fiberemote.core.card.cardsection.impl.RecentChannelsCardSection;
import ca.evtara.fiberemote.core.card.cardsection.impl.TrendingCardSection;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.EpgService;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequestUtils;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.recentlywatch.RecentlyWatchedService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.trending.TrendingService;
import ca.evtara.fiberemote.core.utils.CachedData;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator}
 * that works following the MediaPlayer
 */
public class CardSectionsDecoratorImpl extends SCRATCHAttachableMultipleTimes implements CardSectionsDecorator, DynamicCardSectionForPlayable.Callback
{
    /**
     * Holds the last published section list. It has no value until the first build, so the title
     * lookup gets null then. Each rebuild reads it before replacing it, which is how the previous
     * selection is found.
     */
    private final SCRATCHBehaviorSubject<List<CardSection>> cardSectionsObservable = SCRATCHObservables.<List<CardSection>>behaviorSubject();
    /**
     * Seeded hidden so getLastResult in toggleCardSections and userChangedCardSectionVisibility
     * always has a value to read. Trending sections receive a boolean view of it.
     */
    private final SCRATCHBehaviorSubject<CardSectionVisibility> isCardSectionsVisibleObservable = SCRATCHObservables.behaviorSubject(new CardSectionVisibility(false, false));
    /**
     * True only while media is present and its session type is live. It drives which branch of the
     * section list is built.
     */
    private final SCRATCHObservable<Boolean> isLivePlaybackSessionTypeObservable;
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    /**
     * Emits null when the player has no media. It is shared by every section built, so all
     * sections follow the same playable.
     */
    private final SCRATCHObservable<Playable> currentPlayableObservable;
    private final ProgramDetailService programDetailService;
    private final FilteredEpgChannelService channelService;
    private final ParentalControlService parentalControlService;
    private final PvrService pvrService;
    private final DateProvider dateProvider;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final DownloadAssetService downloadAssetService;
    private final TrendingService trendingService;
    private final WatchableDeviceService watchableDeviceService;
    private final RecentlyWatchedService recentlyWatchedService;
    private final VodProvidersService vodProvidersService;
    private final TransactionServiceProvider transactionServiceProvider;
    private final NavigationService navigationService;
    private final FavoriteService favoriteService;
    private final MediaPlayer mediaPlayer;
    private final LivePlaybackInformationService livePlaybackInformationService;
    private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
    private final EpgService epgService;
    /**
     * Selected tab position, fed both by the caller's index observable and by
     * setVisibleCardSectionIndex. Invalidation resets it to -1.
     */
    private final CachedData<Integer, Integer> selectedTabIndex;
    private final SCRATCHTimerFactory timerFactory;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHDispatchQueue dispatchQueue;
    /**
     * Recorded during a non-live build and used as the default tab for VOD playback. Nothing
     * resets it, so between builds it keeps its last value, starting at 0.
     */
    private int onDemandCardSectionIndex;
    /**
     * Recorded wherever the trending section lands and used as the default for non-VOD playback.
     * If trending is disabled, it keeps the value from an earlier build, starting at 0.
     */
    private int trendingCardSectionIndex;

    public CardSectionsDecoratorImpl(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, ProgramDetailService programDetailService, FilteredEpgChannelService channelService,
            ParentalControlService parentalControlService, PvrService pvrService, DateProvider dateProvider, PlaybackAvailabilityService playbackAvailabilityService,
            DownloadAssetService downloadAssetService, TrendingService trendingService, WatchableDeviceService watchableDeviceService, RecentlyWatchedService recentlyWatchedService,
            VodProvidersService vodProvidersService, TransactionServiceProvider transactionServiceProvider, NavigationService navigationService, FavoriteService favoriteService,
            SCRATCHObservable<Integer> visibleCardSectionIndex, MediaPlayer mediaPlayer, LivePlaybackInformationService livePlaybackInformationService,
            MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, EpgService epgService, SCRATCHTimerFactory timerFactory, ApplicationPreferences applicationPreferences,
            SCRATCHDispatchQueue dispatchQueue)
    {
        // distinctUntilChanged means switching between two live channels does not rebuild the
        // list; only a live/non-live flip does.
        this.isLivePlaybackSessionTypeObservable = mediaPlayer.media().map(new IsLivePlaybackSessionTypeMapper()).distinctUntilChanged();
        this.sessionConfiguration = sessionConfigurationObservable;
        // Filtered with distinctUntilChanged so sections are not re-notified when the same
        // playable is emitted again.
        this.currentPlayableObservable = mediaPlayer.media().map(new CurrentPlayableMapper()).distinctUntilChanged();
        this.programDetailService = programDetailService;
        this.channelService = channelService;
        this.parentalControlService = parentalControlService;
        this.pvrService = pvrService;
        this.dateProvider = dateProvider;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.downloadAssetService = downloadAssetService;
        this.trendingService = trendingService;
        this.watchableDeviceService = watchableDeviceService;
        this.recentlyWatchedService = recentlyWatchedService;
        this.vodProvidersService = vodProvidersService;
        this.transactionServiceProvider = transactionServiceProvider;
        this.navigationService = navigationService;
        this.favoriteService = favoriteService;
        this.mediaPlayer = mediaPlayer;
        this.livePlaybackInformationService = livePlaybackInformationService;
        this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
        this.epgService = epgService;
        // Wraps the externally supplied index in a cache so this class can both read and overwrite
        // the selection.
        this.selectedTabIndex = new SelectedTabIndex(visibleCardSectionIndex);
        this.timerFactory = timerFactory;
        this.applicationPreferences = applicationPreferences;
        this.dispatchQueue = dispatchQueue;
    }

    @Override
    public SCRATCHObservable<Integer> visibleCardSectionIndex()
    {
        return this.selectedTabIndex.cachedValue();
    }

    @Override
    public void toggleCardSections()
    {
        // Never null because the subject is seeded in its declaration.
        boolean isCardSectionsVisible = this.isCardSectionsVisibleObservable.getLastResult().isVisible();
        // Passes false so programmatic toggles are not reported as gesture open/close events.
        this.userChangedCardSectionVisibility(!isCardSectionsVisible, false);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Attaching the tab cache before building sections means it is active when the first list
        // is built and the old selection is looked up.
        subscriptionManager.add(selectedTabIndex.attach());
        createCardSections(subscriptionManager);
    }

    @Override
    protected void doDetach()
    {
        // Forces the panel hidden on detach. notifyEventIfChanged skips a redundant emission when
        // it is already hidden.
        this.isCardSectionsVisibleObservable.notifyEventIfChanged(CardSectionVisibility.NO_VISIBILITY);
        super.doDetach();
    }

    private void createCardSections(SCRATCHSubscriptionManager subscriptionManager)
    {
        CardSectionIsVisibleMapper cardSectionIsVisibleMapper = new CardSectionIsVisibleMapper();
        // Recomputes the whole section list whenever either the live flag or the session
        // configuration emits. The old section objects are simply replaced.
        new SCRATCHObservableCombineLatest(true, isLivePlaybackSessionTypeObservable, sessionConfiguration).subscribe(subscriptionManager,
                new SCRATCHConsumer<Object[]>()
        {
            @Override
            public void accept(Object[] values)
            {
                Boolean isLivePlayback = (Boolean)values[0];
                FeaturesConfiguration configuration = (SessionConfiguration)values[1];

                List<CardSection> cardSections = new ArrayList<CardSection>(5);

                // When enabled, the description section is always first, at index 0, in both
                // branches.
                if (configuration.isFeatureEnabled(Feature.WATCH_ON_SECTION_DESCRIPTION))
                {
                    cardSections.add(new DescriptionCardSection(currentPlayableObservable, programDetailService, livePlaybackInformationService, pvrService));
                }

                // Live order is trending, on-now, recent channels; non-live order is on-demand,
                // trending, on-now. Favorites always closes the list in both cases.
                if (isLivePlayback)
                {
                    if (configuration.isFeatureEnabled(Feature.WATCH_ON_SECTION_TRENDING))
                    {
                        // Capturing size() before add records the section's own position. With the
                        // description enabled, trending gets index 1.
                        trendingCardSectionIndex = cardSections.size();
                        cardSections.add(new TrendingCardSection(currentPlayableObservable, channelService, parentalControlService.parentalControlSettings(), programDetailService, pvrService, dateProvider,
                                CardSectionsDecoratorImpl.this, downloadAssetService, trendingService, epgService, timerFactory, applicationPreferences, dispatchQueue,
                                isCardSectionsVisibleObservable.map(cardSectionIsVisibleMapper)));
                    }

                    // This live branch checks the feature on the current platform, while the
                    // non-live branch at 215 checks the session configuration. The same feature
                    // can therefore differ between branches.
                    if (CorePlatform.getCurrentPlatform().isFeatureEnabled(Feature.WATCH_ON_SECTION_ON_NOW))
                    {
                        cardSections.add(new OnNowCardSection(currentPlayableObservable, channelService, parentalControlService.parentalControlSettings(), programDetailService, pvrService,
                                watchableDeviceService, dateProvider, CardSectionsDecoratorImpl.this, playbackAvailabilityService, downloadAssetService, timerFactory, applicationPreferences,
                                dispatchQueue));
                    }

                    // Recent channels is added unconditionally, but only for live playback.
                    cardSections.add(new RecentChannelsCardSection(currentPlayableObservable, recentlyWatchedService, watchableDeviceService, CardSectionsDecoratorImpl.this,
                            playbackAvailabilityService));
                }
                else
                {
                    // On-demand is always the first non-description section when not live, so its
                    // index is 0 or 1.
                    onDemandCardSectionIndex = cardSections.size();
                    cardSections.add(new OnDemandCardSection(currentPlayableObservable, vodProvidersService, transactionServiceProvider, navigationService, dateProvider, CardSectionsDecoratorImpl.this,
                            playbackAvailabilityService, downloadAssetService));

                    if (configuration.isFeatureEnabled(Feature.WATCH_ON_SECTION_TRENDING))
                    {
                        trendingCardSectionIndex = cardSections.size();
                        cardSections.add(new TrendingCardSection(currentPlayableObservable, channelService, parentalControlService.parentalControlSettings(), programDetailService, pvrService, dateProvider,
                                CardSectionsDecoratorImpl.this, downloadAssetService, trendingService, epgService, timerFactory, applicationPreferences, dispatchQueue,
                                isCardSectionsVisibleObservable.map(cardSectionIsVisibleMapper)));
                    }

                    if (configuration.isFeatureEnabled(Feature.WATCH_ON_SECTION_ON_NOW))
                    {
                        cardSections.add(new OnNowCardSection(currentPlayableObservable, channelService, parentalControlService.parentalControlSettings(), programDetailService, pvrService,
                                watchableDeviceService, dateProvider, CardSectionsDecoratorImpl.this, playbackAvailabilityService, downloadAssetService, timerFactory, applicationPreferences,
                                dispatchQueue));
                    }
                }

                // Added unconditionally as the last section, so the list never ends up empty.
                cardSections.add(new FavoritesCardSection(currentPlayableObservable, playbackAvailabilityService, channelService, favoriteService, watchableDeviceService,
                        CardSectionsDecoratorImpl.this));

                // Must run before notifyEvent, which replaces the list. Afterwards the old index
                // would be resolved against the new list and could name a different section.
                String selectedTitle = findLastFocusedCardSectionTitle();

                cardSectionsObservable.notifyEvent(cardSections);

                // Example: the old live list is Description, Trending, OnNow, Recent, Favorites,
                // with index 1 selected. The new VOD list is Description, OnDemand, Trending,
                // OnNow, Favorites, so trending's title is found at 2 and tab 2 is selected.
                int index = findNewCardSectionIndex(cardSections, selectedTitle);
                // A match at any position restores the old tab. No match falls back to the default
                // index.
                if (index >= 0)
                {
                    setVisibleCardSectionIndex(index);
                }
                else
                {
                    updateVisibleCardSectionWithDefaultIndex();
                }
            }

            private int findNewCardSectionIndex(List<CardSection> cardSections, String selectedTitle)
            {
                // A null or blank title, meaning no valid previous selection, skips the scan and
                // yields -1.
                if (SCRATCHStringUtils.isNotBlank(selectedTitle))
                {
                    for (int i = 0; i < cardSections.size(); i++)
                    {
                        CardSection cardSection = cardSections.get(i);
                        String title = getCardSectionTitle(cardSection);
                        // The first section whose title matches wins if two sections share a
                        // title.
                        if (selectedTitle.equals(title))
                        {
                            return i;
                        }
                    }
                }

                return -1;
            }

            private String findLastFocusedCardSectionTitle()
            {
                List<CardSection> cardSections = cardSectionsObservable.getLastResult();
                // Reads the cached index without subscribing; null if the cache holds nothing yet.
                Integer lastIndex = SCRATCHObservableUtil.captureInnerValueOrNull(selectedTabIndex.cachedValue());

                // Rejects -1 from invalidation and any index left over from a longer previous
                // list.
                if (cardSections != null && lastIndex != null && lastIndex < cardSections.size() && lastIndex >= 0)
                {
                    CardSection section = cardSections.get(lastIndex);
                    return getCardSectionTitle(section);
                }
                return null;
            }
        });
    }

    private String getCardSectionTitle(CardSection cardSection)
    {
        String title;
        // Dynamic sections supply their own name. Other sections use their type's localized label,
        // so sections of the same type share a title.
        if (cardSection.getSectionType() == CardSection.Type.DYNAMIC)
        {
            title = ((DynamicCardSection)cardSection).getSectionName();
        }
        else
        {
            title = cardSection.getSectionType().getLocalizedString().get();
        }
        return title;
    }

    private void updateVisibleCardSectionWithDefaultIndex()
    {
        // A null playable (no media) falls to the else branch and selects the trending index.
        Playable playable = SCRATCHObservableUtil.captureInnerValueOrNull(currentPlayableObservable);
        if (playable != null && playable.getPlaybackSessionType() == PlaybackSessionType.VOD)
        {
            setVisibleCardSectionIndex(onDemandCardSectionIndex);
        }
        else
        {
            setVisibleCardSectionIndex(trendingCardSectionIndex);
        }
    }

    @Override
    public void setVisibleCardSectionIndex(int visibleCardSectionIndex)
    {
        // Writes into the cache, which pushes the new index to visibleCardSectionIndex
        // subscribers.
        this.selectedTabIndex.setCachedData(visibleCardSectionIndex);
    }

    @Override
    public void userChangedCardSectionVisibility(final boolean isVisible)
    {
        // The public entry point is treated as a user gesture, so changes through it are reported
        // to analytics.
        this.userChangedCardSectionVisibility(isVisible, true);
    }

    private void userChangedCardSectionVisibility(final boolean isVisible, boolean shouldReportEvent)
    {
        CardSectionVisibility visibility = isCardSectionsVisibleObservable.getLastResult();
        final boolean wasVisible = visibility.isVisible();

        // An unchanged state returns early, so no analytics event and no duplicate emission occur.
        if (wasVisible == isVisible)
        {
            return;
        }

        if (shouldReportEvent)
        {
            if (isVisible)
            {
                reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_CARD_SECTIONS_OPEN_USING_GESTURE);
            }
            else
            {
                reportEvent(FonseAnalyticsEventName.MEDIA_PLAYER_CARD_SECTIONS_CLOSE_USING_GESTURE);
            }
        }

        // Both fields of the visibility object are set to the same requested value here.
        this.isCardSectionsVisibleObservable.notifyEvent(new CardSectionVisibility(isVisible, isVisible));
    }

    private void reportEvent(FonseAnalyticsEventName fonseAnalyticsEventName)
    {
        // Attaches the player's current output target type to each reported event.
        mediaPlayerEventsAnalyticsReporter.reportEvent(fonseAnalyticsEventName, mediaPlayer.outputTarget().compose(MediaOutputTargetTransformers.asType()));
    }

    @Override
    public void onPlayableSelected(Playable playable)
    {
        // Any section selection replaces the current playback. The resulting media change may in
        // turn rebuild the section list if the live flag flips.
        mediaPlayer.play(PlayRequestUtils.playRequest(playable));
    }

    @Override
    public SCRATCHObservable<List<CardSection>> cardSections()
    {
        return this.cardSectionsObservable;
    }

    @Override
    public SCRATCHObservable<CardSectionVisibility> isCardSectionsVisible()
    {
        return this.isCardSectionsVisibleObservable;
    }

    private static class IsLivePlaybackSessionTypeMapper implements SCRATCHFunction<SCRATCHOptional<Media>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHOptional<Media> media)
        {
            // Absent media counts as non-live, so with no media the on-demand branch is built.
            return media.isPresent() && media.get().playable().getPlaybackSessionType().isLivePlaybackSessionType();
        }
    }

    private static class CurrentPlayableMapper implements SCRATCHFunction<SCRATCHOptional<Media>, Playable>
    {
        @Override
        public Playable apply(SCRATCHOptional<Media> media)
        {
            // Maps absent media to null rather than an empty optional; consumers null-check it.
            return media.isPresent() ? media.get().playable() : null;
        }
    }

    private static class CardSectionIsVisibleMapper implements SCRATCHFunction<CardSectionVisibility, Boolean>
    {
        @Override
        public Boolean apply(CardSectionVisibility visibility)
        {
            // Exposes only the visibility flag to trending sections, ignoring the second field.
            return visibility.isVisible();
        }
    }

    /**
     * Cache of the selected tab index whose invalidated value is -1, which the title lookup treats
     * as "no selection".
     */
    private static class SelectedTabIndex extends CachedData<Integer, Integer>
    {
        private SelectedTabIndex(SCRATCHObservable<Integer> visibleCardSectionIndex)
        {
            // Updates go through a serial queue over the synchronous queue instance.
            super(visibleCardSectionIndex, new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance()));
        }

        @Override
        protected void invalidateCachedData(SCRATCHSubscriptionManager subscriptionManager, Integer cachedData)
        {
            // On invalidation the cached index becomes -1, so the next rebuild finds no previous
            // title and uses the default index.
            this.setCachedData(cachedData, -1);
        }
    }
}
