/*
 * Assembles the list of horizontal panels shown over the media player and keeps that list current
 * as session state changes. The create method builds five panels once (favorites, on now, recent
 * channels, timeshift and trending), each wrapped for the running platform. It then combines five
 * session observables, and on each combined emission PanelsMapper chooses which panels to show and
 * in what order. Repeated equal lists are dropped, and the result is narrowed to panels that are
 * non-empty and visible. The same panel objects are reused on every emission; only their selection
 * and order change.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerPanelsFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.KeepOnlyNonEmptyPanels;
import ca.evtara.fiberemote.core.ui.dynamic.page.KeepOnlyVisiblePanels;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayPanel;
import ca.evtara.fiberemote.core.watchon.device.web.WebWatchOnDevicePanel;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the five per-section factories and the shared inputs. Each create call builds its own
 * panels and its own observable pipeline from them.
 */
public class MediaPlayerPanelsFactoryImpl implements MediaPlayerPanelsFactory {

    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final MediaPlayerPanelFactoryForFavorites panelFactoryForFavorites;
    private final MediaPlayerPanelFactoryForOnNow panelFactoryForOnNow;
    private final MediaPlayerPanelFactoryForRecentChannels panelFactoryForRecentChannels;
    private final MediaPlayerPanelFactoryForTimeshift panelFactoryForTimeshift;
    private final MediaPlayerPanelFactoryForTrending panelFactoryForTrending;
    /**
     * Read with getValue only when panels are built, so a later change to it does not affect
     * panels that already exist.
     */
    private final CoreInt maxCellCount;
    private final SCRATCHObservable<Boolean> isAdultSessionLocked;
    private final SCRATCHObservable<Boolean> hidePlayerPanels;

    public MediaPlayerPanelsFactoryImpl(SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                        MediaPlayerPanelFactoryForFavorites panelFactoryForFavorites,
                                        MediaPlayerPanelFactoryForOnNow panelFactoryForOnNow,
                                        MediaPlayerPanelFactoryForRecentChannels panelFactoryForRecentChannels,
                                        MediaPlayerPanelFactoryForTimeshift panelFactoryForTimeshift,
                                        MediaPlayerPanelFactoryForTrending panelFactoryForTrending,
                                        CoreInt maxCellCount,
                                        SCRATCHObservable<Boolean> isAdultSessionLocked,
                                        SCRATCHObservable<Boolean> hidePlayerPanels) {
        this.sessionConfiguration = sessionConfiguration;
        this.panelFactoryForFavorites = panelFactoryForFavorites;
        this.panelFactoryForOnNow = panelFactoryForOnNow;
        this.panelFactoryForRecentChannels = panelFactoryForRecentChannels;
        this.panelFactoryForTimeshift = panelFactoryForTimeshift;
        this.panelFactoryForTrending = panelFactoryForTrending;
        this.maxCellCount = maxCellCount;
        this.isAdultSessionLocked = isAdultSessionLocked;
        this.hidePlayerPanels = hidePlayerPanels;
    }

    /**
     * Both platform branches build a TV overlay panel first. On TV that panel gets the data source
     * and is returned directly. On WEB it is wrapped, and the data source is set on the wrapper
     * rather than on the inner panel. The title is resolved with get() at build time and used both
     * as the panel label and as the panel name passed to the factory.
     */
    private static HorizontalFlowPanel createPanel(LocalizedString panelTitle, MediaPlayerPanelFactory panelFactory,
                                                      SCRATCHObservable<Boolean> cellsObservable, CoreInt maxCellCount) {
        TvWatchOnDeviceOverlayPanel panel = new TvWatchOnDeviceOverlayPanel(panelTitle.get());
        // The platform is queried on every call, so the branch follows whatever platform is
        // current when panels are built.
        switch (CorePlatform.getCurrentPlatform()) {
            case TV:
                panel.setCellsDataSource(panelFactory.create(cellsObservable, FonseAnalyticsEventStaticPageName.PLAYBACK, panelTitle.get(), maxCellCount.getValue()));
                return panel;
            case WEB:
                WebWatchOnDevicePanel webPanel = new WebWatchOnDevicePanel(panel);
                webPanel.setCellsDataSource(panelFactory.create(cellsObservable, FonseAnalyticsEventStaticPageName.PLAYBACK, panelTitle.get(), maxCellCount.getValue()));
                return webPanel;
            default:
                // Any platform other than TV or WEB fails panel construction with this exception,
                // and so does the whole create call.
                throw new UnexpectedEnumValueException(CorePlatform.getCurrentPlatform());
        }
    }

    /**
     * share() lets every subscriber to the returned observable use one upstream chain, instead of
     * each one re-running the mapping and filtering.
     */
    @Override
    public SCRATCHObservable<List<HorizontalFlowPanel>> create(SCRATCHObservable<Boolean> isLivePlaybackSession, SCRATCHObservable<Boolean> isTimeshiftPlaybackSession, SCRATCHObservable<Boolean> cellsObservable) {
        // All five panels are built eagerly, even for sections whose feature is disabled. Each
        // gets the same cells observable and cell limit.
        final HorizontalFlowPanel favorites = createPanel(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_FAVORITES, panelFactoryForFavorites, cellsObservable, maxCellCount);
        final HorizontalFlowPanel onNow = createPanel(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_ON_NOW, panelFactoryForOnNow, cellsObservable, maxCellCount);
        final HorizontalFlowPanel recentChannels = createPanel(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_RECENT_CHANNEL, panelFactoryForRecentChannels, cellsObservable, maxCellCount);
        final HorizontalFlowPanel timeshift = createPanel(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_TIMESHIFT, panelFactoryForTimeshift, cellsObservable, maxCellCount);
        final HorizontalFlowPanel trending = createPanel(CoreLocalizedStrings.DYNAMIC_CARD_SECTION_TRENDING, panelFactoryForTrending, cellsObservable, maxCellCount);

        // The mapper keeps the source observables only as keys for looking up their latest values.
        // It does not subscribe to them itself.
        final PanelsMapper panelListCreator = new PanelsMapper(sessionConfiguration, isLivePlaybackSession,
                isTimeshiftPlaybackSession, isAdultSessionLocked, hidePlayerPanels,
                favorites, onNow, recentChannels, timeshift, trending);

        // The mapper reads values by observable rather than by position, so the order of append
        // calls does not matter to it. Because panel instances are reused, distinctUntilChanged
        // suppresses an input change that leaves the chosen list the same. For example,
        // hidePlayerPanels staying true while another input flips yields an empty list each time.
        // Each switchMap drops the filtering for an earlier list once a newer list arrives.
        return SCRATCHObservableCombineLatest.builder().append(sessionConfiguration).append(isLivePlaybackSession)
                .append(isTimeshiftPlaybackSession)
                .append(isAdultSessionLocked).append(hidePlayerPanels).buildEx()
                .map(panelListCreator)
                .distinctUntilChanged()
                .switchMap(new KeepOnlyNonEmptyPanels<HorizontalFlowPanel>())
                .switchMap(new KeepOnlyVisiblePanels<HorizontalFlowPanel>())
                .share();
    }

    /**
     * A stateless mapping from the latest combined inputs to an ordered panel list. It returns the
     * same panel instances it was given at construction.
     */
    private static class PanelsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<HorizontalFlowPanel>> {

        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
        private final SCRATCHObservable<Boolean> isLivePlaybackSession;
        private final SCRATCHObservable<Boolean> isTimeshiftPlaybackSession;
        private final SCRATCHObservable<Boolean> isAdultSessionLocked;
        private final SCRATCHObservable<Boolean> hidePlayerPanels;
        private final HorizontalFlowPanel favorites;
        private final HorizontalFlowPanel onNow;
        private final HorizontalFlowPanel recentChannels;
        private final HorizontalFlowPanel timeshift;
        private final HorizontalFlowPanel trending;

        public PanelsMapper(SCRATCHObservable<SessionConfiguration> sessionConfiguration, SCRATCHObservable<Boolean> isLivePlaybackSession,
                            SCRATCHObservable<Boolean> isTimeshiftPlaybackSession,
                            SCRATCHObservable<Boolean> isAdultSessionLocked, SCRATCHObservable<Boolean> hidePlayerPanels,
                            HorizontalFlowPanel favorites, HorizontalFlowPanel onNow,
                            HorizontalFlowPanel recentChannels,
                            HorizontalFlowPanel timeshift, HorizontalFlowPanel trending) {
            this.sessionConfiguration = sessionConfiguration;
            this.isLivePlaybackSession = isLivePlaybackSession;
            this.isTimeshiftPlaybackSession = isTimeshiftPlaybackSession;
            this.isAdultSessionLocked = isAdultSessionLocked;
            this.hidePlayerPanels = hidePlayerPanels;
            this.favorites = favorites;
            this.onNow = onNow;
            this.recentChannels = recentChannels;
            this.timeshift = timeshift;
            this.trending = trending;
        }

        /**
         * Example: in a live session with the trending and favorites features enabled and
         * timeshift disabled, the result is [trending, favorites]. With the same features but
         * neither a live nor a timeshift session, the result is [favorites, trending], in the
         * opposite order.
         */
        @Override
        public List<HorizontalFlowPanel> apply(SCRATCHObservableCombineLatest.LatestValues panelsInputs) {
            List<HorizontalFlowPanel> panels = new ArrayList<HorizontalFlowPanel>();

            boolean isLivePlaybackSession = panelsInputs.from(this.isLivePlaybackSession);
            boolean isTimeShiftPlaybackSession = panelsInputs.from(this.isTimeshiftPlaybackSession);
            SessionConfiguration sessionConfiguration = panelsInputs.from(this.sessionConfiguration);
            boolean isAdultSessionLocked = panelsInputs.from(this.isAdultSessionLocked);
            boolean hidePlayerPanels = panelsInputs.from(this.hidePlayerPanels);

            // This flag is checked before the other inputs and before any feature test. When it is
            // true, the result is empty regardless of session type or features.
            if (hidePlayerPanels) {
                return Collections.emptyList();
            }

            if (!isAdultSessionLocked) {
                return Collections.emptyList();
            }

            // When the session is neither live nor timeshift, only favorites and trending can
            // appear. Recent channels, on now and timeshift are never shown in that case.
            if (!isLivePlaybackSession && !isTimeShiftPlaybackSession) {
                if (sessionConfiguration.isFeatureEnabled(Feature.WATCH_ON_SECTION_FAVORITES)) {
                    panels.add(favorites);
                }
                if (sessionConfiguration.isFeatureEnabled(Feature.WATCH_ON_SECTION_TRENDING)) {
                    panels.add(trending);
                }
            } else {
                // For a live or timeshift session, up to five panels are added in this fixed
                // order, each gated only by its feature flag.
                if (sessionConfiguration.isFeatureEnabled(Feature.WATCH_ON_SECTION_TRENDING)) {
                    panels.add(trending);
                }
                // Whether the timeshift panel appears depends on the TIMESHIFT feature, not on
                // whether the current session is a timeshift session.
                if (sessionConfiguration.isFeatureEnabled(Feature.TIMESHIFT)) {
                    panels.add(timeshift);
                }
                if (sessionConfiguration.isFeatureEnabled(Feature.WATCH_ON_SECTION_FAVORITES)) {
                    panels.add(favorites);
                }
                if (sessionConfiguration.isFeatureEnabled(Feature.WATCH_ON_SECTION_RECENT_CHANNELS)) {
                    panels.add(recentChannels);
                }
                if (sessionConfiguration.isFeatureEnabled(Feature.WATCH_ON_SECTION_ON_NOW)) {
                    panels.add(onNow);
                }
            }

            // Returned as unmodifiable so that downstream stages cannot change the list. When
            // every feature is disabled, the result is an empty list.
            return Collections.unmodifiableList(panels);
        }

    }
}
