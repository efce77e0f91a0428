/*
 * Turns one playback error into a page placeholder that the player screen observes, and exposes
 * the retry requests that buttons on that placeholder raise. showPagePlaceholder cancels the
 * previous error's subscription, builds five observables (app-channel check, redirection check,
 * on-screen purchase offer state, channel title, default PIN), and feeds their combined latest
 * values to UpdateErrorPagePlaceholder. That consumer picks, in priority order, an app-channel
 * placeholder, a redirection placeholder, an on-screen purchase placeholder, or a generic error
 * placeholder, and publishes it on errorPagePlaceholderObservable. Buttons on the generic
 * placeholder navigate, open dialogs, or emit on the restart and HDCP-retry subjects.
 * clearPagePlaceholder and doDetach cancel the current subscription through the shared
 * AtomicReference.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.LivePlaybackInformationService;
import ca.evtara.fiberemote.core.integrationtest.MockRepositoryImpl;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;
import ca.evtara.fiberemote.core.movetoscratch.consumer.SCRATCHConsumerWithWeakParent;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.netflix.NetflixAnalyticsService;
import ca.evtara.fiberemote.core.osp.models.OnScreenPurchaseOffer;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.helpers.MetaConfirmationDialogWithCredentialsValidationHelper;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.AppChannelPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.ErrorPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.RedirectionPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.AppChannelPagePlaceholderImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.ErrorPagePlaceholderImpl;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.NoPagePlaceHolder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.OnScreenPurchaseRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.SvodEntryPointRedirectionPagePlaceholderFactory;
import ca.evtara.fiberemote.core.watchon.device.PlaybackErrorHandler;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.TiEpgChannelUtils;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorMessage;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackErrorPlaceholder;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Attached once; between showPagePlaceholder calls the only live work is the subscription held in
 * placeholderSubscriptionManager, which is canceled on detach, on clear and on each new error.
 */
public class PlaybackErrorHandlerImpl extends SCRATCHAttachableOnce implements PlaybackErrorHandler {
    /**
     * Single output channel for placeholders; every UpdateErrorPagePlaceholder built by
     * showPagePlaceholder writes to this same instance, and clearPagePlaceholder writes
     * NoPagePlaceHolder here.
     */
    private final SCRATCHBehaviorSubject<PagePlaceholder> errorPagePlaceholderObservable;
    /**
     * Receives an event when a RESTART_PLAYABLE or WARNING_TBR_PACKAGE_USAGE button is pressed;
     * returned as-is by restartPlayable.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> restartPlayableObservable;
    /**
     * Receives an event when an HDCP_RETRY button is pressed; returned as-is by retryHDCP.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> retryHdcpObservable;
    /**
     * Holds the manager for the placeholder currently being computed, or null; getAndSet swaps in
     * the new value and returns the old one in a single step so the old one can be canceled
     * without a window where both are tracked.
     */
    private final AtomicReference<SCRATCHSubscriptionManager> placeholderSubscriptionManager;

    private final NavigationService navigationService;
    private final ApplicationPreferences applicationPreferences;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final ArtworkService artworkService;
    private final ParentalControlService parentalControlService;
    private final HandheldService handheldService;
    private final NetflixAnalyticsService netflixAnalyticsService;
    private final AccessibilityService accessibilityService;
    /**
     * Source of feature flags; read by the two should-create mappers and, through a composed
     * observable, for the support button flag.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    private final TitleForEpgChannelFactory titleForEpgChannelFactory;
    private final LivePlaybackInformationService livePlaybackInformationService;
    private final TitePreferencesKeysWrapper titePreferencesKeysWrapper;
    /**
     * Used twice: its first value gates building redirection and error placeholders, and its live
     * value drives the hint label's visibility.
     */
    private final SCRATCHObservable<Boolean> isOverlayVisibleObservable;
    /**
     * Consulted by errorPagePlaceholder before the real subject.
     */
    private final MockRepositoryImpl mockRepository;
    private final OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase;
    private final SvodEntryPointRedirectionPagePlaceholderFactory svodEntryPointRedirectionPagePlaceholderFactory;
    private final OnScreenPurchaseRedirectionPagePlaceholderFactory onScreenPurchaseRedirectionPagePlaceholderFactory;

    /**
     * Only stores dependencies and creates the subjects; nothing is subscribed until
     * showPagePlaceholder runs.
     */
    PlaybackErrorHandlerImpl(NavigationService navigationService,
                             ApplicationPreferences applicationPreferences,
                             MetaUserInterfaceService metaUserInterfaceService,
                             SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                             PlaybackAvailabilityService playbackAvailabilityService,
                             ArtworkService artworkService,
                             ParentalControlService parentalControlService,
                             HandheldService handheldService,
                             NetflixAnalyticsService netflixAnalyticsService,
                             AccessibilityService accessibilityService,
                             TitleForEpgChannelFactory titleForEpgChannelFactory,
                             LivePlaybackInformationService livePlaybackInformationService,
                             TitePreferencesKeysWrapper titePreferencesKeysWrapper,
                             SCRATCHObservable<Boolean> isOverlayVisibleObservable,
                             MockRepositoryImpl mockRepository,
                             OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase,
                             SvodEntryPointRedirectionPagePlaceholderFactory svodEntryPointRedirectionPagePlaceholderFactory,
                             OnScreenPurchaseRedirectionPagePlaceholderFactory onScreenPurchaseRedirectionPagePlaceholderFactory) {
        // The three subjects are created once here, so restartPlayable, retryHDCP and
        // errorPagePlaceholder hand out the same instances for the handler's whole life and
        // subscribers never need to resubscribe between errors.
        this.errorPagePlaceholderObservable = SCRATCHObservables.behaviorSubject();
        this.restartPlayableObservable = SCRATCHObservables.behaviorSubject();
        this.retryHdcpObservable = SCRATCHObservables.behaviorSubject();
        // Starts empty; the first showPagePlaceholder call fills it.
        this.placeholderSubscriptionManager = new AtomicReference<>();

        this.navigationService = navigationService;
        this.applicationPreferences = applicationPreferences;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.sessionConfiguration = sessionConfiguration;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.artworkService = artworkService;
        this.parentalControlService = parentalControlService;
        this.handheldService = handheldService;
        this.netflixAnalyticsService = netflixAnalyticsService;
        this.accessibilityService = accessibilityService;
        this.titleForEpgChannelFactory = titleForEpgChannelFactory;
        this.livePlaybackInformationService = livePlaybackInformationService;
        this.titePreferencesKeysWrapper = titePreferencesKeysWrapper;
        this.isOverlayVisibleObservable = isOverlayVisibleObservable;
        this.mockRepository = mockRepository;
        this.onScreenPurchaseOfferForChannelUseCase = onScreenPurchaseOfferForChannelUseCase;
        this.svodEntryPointRedirectionPagePlaceholderFactory = svodEntryPointRedirectionPagePlaceholderFactory;
        this.onScreenPurchaseRedirectionPagePlaceholderFactory = onScreenPurchaseRedirectionPagePlaceholderFactory;
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        // Setting null here means a later clearPagePlaceholder or showPagePlaceholder finds
        // nothing left to cancel from before the detach.
        SCRATCHCancelableUtil.safeCancel(placeholderSubscriptionManager.getAndSet(null));
    }

    @Override
    public void showPagePlaceholder(PlaybackErrorPlaceholder playbackErrorPlaceholder) {
        // A fresh manager per error, so everything started for this error can be torn down as one
        // unit.
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        // The swap happens before subscribing, so callbacks from the previous error are stopped
        // before the new ones can publish; without it an older, slower computation could overwrite
        // the newer placeholder.
        SCRATCHCancelableUtil.safeCancel(placeholderSubscriptionManager.getAndSet(subscriptionManager));

        // Each observable is built once and handed both to the combiner and to the consumer,
        // because the consumer reads values back with latestValues.from using these exact
        // instances; building a second copy for the consumer would not match what was appended.
        SCRATCHObservable<Boolean> shouldCreateAppChannelPagePlaceholderObservable = shouldCreateAppChannelPagePlaceholder(playbackErrorPlaceholder);
        SCRATCHObservable<Boolean> shouldCreateRedirectionPagePlaceholderObservable = shouldCreateRedirectionPagePlaceholder(playbackErrorPlaceholder);
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> ospOfferStateDataObservable = getOspOfferObservable(playbackErrorPlaceholder, onScreenPurchaseOfferForChannelUseCase);
        SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable = parentalControlService.defaultPIN();
        SCRATCHObservable<String> epgChannelTitleObservable = titleForEpgChannel(playbackErrorPlaceholder);

        // The consumer runs again each time any of the five inputs emits, for example when the
        // navigation data version changes or the parental control lock flips, and each run may
        // publish a new placeholder.
        SCRATCHObservableCombineLatest
                .builder()
                .append(shouldCreateAppChannelPagePlaceholderObservable)
                .append(shouldCreateRedirectionPagePlaceholderObservable)
                .append(ospOfferStateDataObservable)
                .append(epgChannelTitleObservable)
                .append(defaultPINObservable)
                .buildEx()
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                        new UpdateErrorPagePlaceholder(navigationService, handheldService, applicationPreferences,
                                metaUserInterfaceService, playbackAvailabilityService, artworkService,
                                netflixAnalyticsService, accessibilityService, svodEntryPointRedirectionPagePlaceholderFactory,
                                onScreenPurchaseRedirectionPagePlaceholderFactory, titePreferencesKeysWrapper,
                                errorPagePlaceholderObservable, restartPlayableObservable, retryHdcpObservable,
                                playbackErrorPlaceholder, shouldCreateAppChannelPagePlaceholderObservable, shouldCreateRedirectionPagePlaceholderObservable,
                                defaultPINObservable, isOverlayVisibleObservable, epgChannelTitleObservable, ospOfferStateDataObservable,
                                sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PLAYBACK_ERROR_SUPPORT_BUTTON))));
    }

    /**
     * Re-evaluated on each navigation data version. For an EpgChannel playable the offer state
     * comes from the use case keyed by the channel's supplier id, which may first report pending;
     * any other playable gets an immediate success holding an empty optional, so the consumer
     * never waits on an offer for it.
     */
    private SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> getOspOfferObservable(final PlaybackErrorPlaceholder playbackErrorPlaceholder,
                                                                                                          final OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase) {
        return navigationService.dataVersion().switchMap(new SCRATCHFunction<Integer, SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> apply(Integer input) {
                // The playable is read inside apply, on every data version, rather than once
                // outside it.
                Playable playable = playbackErrorPlaceholder.playable();
                if (playable instanceof EpgChannel) {
                    return onScreenPurchaseOfferForChannelUseCase.offerForChannelStateData(((EpgChannel) playable).getSupplierId());
                }
                // Example: a non-channel playable yields success(empty), so isPending is false and
                // shouldCreateOnScreenPurchasePagePlaceholder returns false because the optional
                // is empty.
                return SCRATCHObservables.just(SCRATCHStateData.<SCRATCHOptional<OnScreenPurchaseOffer>>createSuccess(SCRATCHOptional.<OnScreenPurchaseOffer>empty()));
            }
        });
    }

    /**
     * Produces the title used by the redirection placeholder. For an EpgChannel playable it
     * switches to a new title observable every time the parental control session lock flag emits;
     * for anything else it emits an empty string so the combined stream in showPagePlaceholder
     * still gets a value for this slot.
     */
    public SCRATCHObservable<String> titleForEpgChannel(PlaybackErrorPlaceholder playbackErrorPlaceholder) {
        Playable playable = playbackErrorPlaceholder.playable();
        if (playable instanceof EpgChannel) {
            return parentalControlService
                    .isParentalControlSessionLockedObservable()
                    .switchMap(new TitleForEpgChannelMapper(livePlaybackInformationService.currentlyPlayingScheduleItem(), titleForEpgChannelFactory, (EpgChannel) playable));
        } else {
            return SCRATCHObservables.justEmptyString();
        }
    }

    @Override
    public void clearPagePlaceholder() {
        // Canceled before publishing, so no pending promise from the canceled error can replace
        // the NoPagePlaceHolder that follows.
        SCRATCHCancelableUtil.safeCancel(placeholderSubscriptionManager.getAndSet(null));
        // Clears the placeholder for current subscribers; restart and HDCP subjects are left
        // untouched.
        errorPagePlaceholderObservable.notifyEvent(NoPagePlaceHolder.sharedInstance());
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> errorPagePlaceholder() {
        // The mock repository's placeholder comes first and the real subject is composed in
        // through Transformers.orElse.
        return mockRepository.getPlayerErrorPagePlaceholderMock().compose(Transformers.orElse(errorPagePlaceholderObservable));
    }

    private SCRATCHObservable<Boolean> shouldCreateAppChannelPagePlaceholder(PlaybackErrorPlaceholder playbackErrorPlaceholder) {
        // Re-checked on each navigation data version; the mapper ignores the version number itself
        // and only uses it as a trigger.
        return navigationService.dataVersion().switchMap(new ShouldCreateAppChannelPagePlaceholderMapper(playbackErrorPlaceholder, sessionConfiguration));
    }

    private SCRATCHObservable<Boolean> shouldCreateRedirectionPagePlaceholder(PlaybackErrorPlaceholder playbackErrorPlaceholder) {
        // Same trigger pattern as the app-channel check, but for redirection playables and their
        // own feature flag; its result feeds the consumer's second priority branch.
        return navigationService.dataVersion().switchMap(new ShouldCreateRedirectionPagePlaceholderMapper(playbackErrorPlaceholder, sessionConfiguration));
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> restartPlayable() {
        // Always the same subject instance, created in the constructor.
        return restartPlayableObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHNoContent> retryHDCP() {
        // Always the same subject instance, created in the constructor.
        return retryHdcpObservable;
    }

    /**
     * Consumer that turns each combination of latest values into a placeholder. Branches are tried
     * in order: app channel, redirection, pending offer (no change), on-screen purchase, then
     * generic error. Example: if both the app-channel and redirection checks are true, only the
     * app-channel placeholder is built. It is a static class holding its own copies of the outer
     * fields, so it does not keep the outer handler reachable.
     */
    private static class UpdateErrorPagePlaceholder implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager> {
        private final NavigationService navigationService;
        private final HandheldService handheldService;
        private final ApplicationPreferences applicationPreferences;
        private final MetaUserInterfaceService metaUserInterfaceService;
        private final PlaybackAvailabilityService playbackAvailabilityService;
        private final ArtworkService artworkService;
        private final NetflixAnalyticsService netflixAnalyticsService;
        private final AccessibilityService accessibilityService;
        private final TitePreferencesKeysWrapper titePreferencesKeysWrapper;
        private final SCRATCHBehaviorSubject<PagePlaceholder> errorPagePlaceholderObservable;
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> restartPlayableObservable;
        private final SCRATCHBehaviorSubject<SCRATCHNoContent> retryHdcpObservable;
        private final PlaybackErrorPlaceholder playbackErrorPlaceholder;
        private final SCRATCHObservable<Boolean> shouldCreateAppChannelPagePlaceholderObservable;
        /**
         * Despite the name, showPagePlaceholder passes the redirection check observable here; it
         * drives the second priority branch.
         */
        private final SCRATCHObservable<Boolean> shouldCreateSvodEntryPointPagePlaceholderObservable;
        private final SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable;
        private final SCRATCHObservable<Boolean> isOverlayVisibleObservable;
        private final SCRATCHObservable<String> epgChannelTitleObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> ospOfferObservable;
        /**
         * Built in showPagePlaceholder from the PLAYBACK_ERROR_SUPPORT_BUTTON feature flag; it is
         * both appended to a combiner and read back from its latest values, so the same instance
         * must be used in both places.
         */
        private final SCRATCHObservable<Boolean> isSupportButtonEnabledObservable;
        private final SvodEntryPointRedirectionPagePlaceholderFactory svodEntryPointRedirectionPagePlaceholderFactory;
        private final OnScreenPurchaseRedirectionPagePlaceholderFactory onScreenPurchaseRedirectionPagePlaceholderFactory;

        public UpdateErrorPagePlaceholder(NavigationService navigationService,
                                          HandheldService handheldService,
                                          ApplicationPreferences applicationPreferences,
                                          MetaUserInterfaceService metaUserInterfaceService,
                                          PlaybackAvailabilityService playbackAvailabilityService,
                                          ArtworkService artworkService,
                                          NetflixAnalyticsService netflixAnalyticsService,
                                          AccessibilityService accessibilityService,
                                          SvodEntryPointRedirectionPagePlaceholderFactory svodEntryPointRedirectionPagePlaceholderFactory,
                                          OnScreenPurchaseRedirectionPagePlaceholderFactory onScreenPurchaseRedirectionPagePlaceholderFactory,
                                          TitePreferencesKeysWrapper titePreferencesKeysWrapper,
                                          SCRATCHBehaviorSubject<PagePlaceholder> errorPagePlaceholderObservable,
                                          SCRATCHBehaviorSubject<SCRATCHNoContent> restartPlayableObservable,
                                          SCRATCHBehaviorSubject<SCRATCHNoContent> retryHdcpObservable,
                                          PlaybackErrorPlaceholder playbackErrorPlaceholder,
                                          SCRATCHObservable<Boolean> shouldCreateAppChannelPagePlaceholderObservable,
                                          SCRATCHObservable<Boolean> shouldCreateSvodEntryPointPagePlaceholderObservable,
                                          SCRATCHObservable<SCRATCHOptional<String>> defaultPINObservable,
                                          SCRATCHObservable<Boolean> isOverlayVisibleObservable,
                                          SCRATCHObservable<String> epgChannelTitleObservable,
                                          SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>>> ospOfferObservable,
                                          SCRATCHObservable<Boolean> isSupportButtonEnabledObservable
        ) {
            this.navigationService = navigationService;
            this.handheldService = handheldService;
            this.applicationPreferences = applicationPreferences;
            this.metaUserInterfaceService = metaUserInterfaceService;
            this.playbackAvailabilityService = playbackAvailabilityService;
            this.artworkService = artworkService;
            this.netflixAnalyticsService = netflixAnalyticsService;
            this.accessibilityService = accessibilityService;
            this.titePreferencesKeysWrapper = titePreferencesKeysWrapper;
            this.errorPagePlaceholderObservable = errorPagePlaceholderObservable;
            this.restartPlayableObservable = restartPlayableObservable;
            this.retryHdcpObservable = retryHdcpObservable;
            this.playbackErrorPlaceholder = playbackErrorPlaceholder;
            this.shouldCreateAppChannelPagePlaceholderObservable = shouldCreateAppChannelPagePlaceholderObservable;
            this.shouldCreateSvodEntryPointPagePlaceholderObservable = shouldCreateSvodEntryPointPagePlaceholderObservable;
            this.defaultPINObservable = defaultPINObservable;
            this.isOverlayVisibleObservable = isOverlayVisibleObservable;
            this.epgChannelTitleObservable = epgChannelTitleObservable;
            this.ospOfferObservable = ospOfferObservable;
            this.isSupportButtonEnabledObservable = isSupportButtonEnabledObservable;
            this.svodEntryPointRedirectionPagePlaceholderFactory = svodEntryPointRedirectionPagePlaceholderFactory;
            this.onScreenPurchaseRedirectionPagePlaceholderFactory = onScreenPurchaseRedirectionPagePlaceholderFactory;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager childSubscriptionManager) {
            // Each value is looked up by the observable instance it came from, so these fields
            // must be the ones appended to the combiner in showPagePlaceholder.
            boolean shouldCreateAppChannelPagePlaceholder = latestValues.from(shouldCreateAppChannelPagePlaceholderObservable);
            boolean shouldCreateSvodEntryPointPagePlaceholder = latestValues.from(shouldCreateSvodEntryPointPagePlaceholderObservable);
            SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>> ospOfferStateData = latestValues.from(ospOfferObservable);
            final String epgChannelTitle = latestValues.from(epgChannelTitleObservable);

            if (shouldCreateAppChannelPagePlaceholder) {
                // Built and published synchronously; unlike the other branches it does not wait
                // for the overlay flag.
                errorPagePlaceholderObservable.notifyEvent(createAppChannelPagePlaceholder());

            } else if (shouldCreateSvodEntryPointPagePlaceholder) {
                // Waits for the first overlay visibility value before building; the promise is
                // bound to childSubscriptionManager, so it is dropped along with that manager if
                // the error is replaced or cleared first.
                SCRATCHPromise.fromSingle(isOverlayVisibleObservable.first(), childSubscriptionManager)
                        .onSuccess(new CreateSvodEntryPointPagePlaceholder(this, epgChannelTitle));
            } else if (playbackErrorPlaceholder.playable() instanceof EpgChannel && ospOfferStateData.isPending()) {
                // Offer state not known yet: keep the current placeholder
            } else if (playbackErrorPlaceholder.playable() instanceof EpgChannel && shouldCreateOnScreenPurchasePagePlaceholder((EpgChannel) playbackErrorPlaceholder.playable(), ospOfferStateData)) {
                // The cast holds because the branch condition already checked that the playable is
                // an EpgChannel.
                final EpgChannel channel = (EpgChannel) playbackErrorPlaceholder.playable();
                // The factory's callback holds only a weak reference, so a pending promise does
                // not keep this consumer alive; when the consumer is gone the result is discarded
                // instead of published.
                final SCRATCHWeakReference<UpdateErrorPagePlaceholder> weakThis = new SCRATCHWeakReference<>(this);
                // The subject is captured in a local so the lambda needs no strong reference to
                // this consumer, only to the subject and the weak reference.
                final SCRATCHBehaviorSubject<PagePlaceholder> observable = UpdateErrorPagePlaceholder.this.errorPagePlaceholderObservable;

                // getNonNullData and get are reached only after
                // shouldCreateOnScreenPurchasePagePlaceholder confirmed a success state with a
                // present offer, so the offer exists here.
                final SCRATCHOptional<OnScreenPurchaseOffer> offerOptional = ospOfferStateData.getNonNullData();
                // The factory receives the overlay observable and the child manager so it can wait
                // for and scope its own work, plus the offer id and artworks taken from the offer.
                onScreenPurchaseRedirectionPagePlaceholderFactory.createPagePlaceholderPromise(isOverlayVisibleObservable, childSubscriptionManager, channel, offerOptional.get().offerId(), offerOptional.get().offerArtworks())
                        .onSuccess(pagePlaceholder -> {
                            // Publishes only while the consumer is still reachable; otherwise the
                            // placeholder is silently dropped.
                            if (weakThis.get() != null) {
                                observable.notifyEvent(pagePlaceholder);
                            }
                        });
            } else {
                // The PIN value is captured now and travels with the callback, so a later PIN
                // change needs a new combined emission to reach the button.
                SCRATCHOptional<String> defaultPIN = latestValues.from(defaultPINObservable);
                // Waits for the first combined value of overlay visibility and the support flag,
                // then CreateErrorPagePlaceholder builds the generic placeholder; the promise is
                // bound to childSubscriptionManager like the other asynchronous branches.
                SCRATCHPromise.fromSingle(SCRATCHObservableCombineLatest.builder()
                        .append(isOverlayVisibleObservable)
                        .append(isSupportButtonEnabledObservable)
                        .buildEx()
                        .first(), childSubscriptionManager)
                        .onSuccess(new CreateErrorPagePlaceholder(this, defaultPIN, isSupportButtonEnabledObservable));
            }
        }

        /**
         * All three must hold: the channel is not subscribed, the offer lookup succeeded, and it
         * found an offer. Example: a subscribed channel with an offer returns false; an
         * unsubscribed channel whose lookup failed also returns false, and either case falls
         * through to the generic error placeholder.
         */
        private boolean shouldCreateOnScreenPurchasePagePlaceholder(final EpgChannel channel, final SCRATCHStateData<SCRATCHOptional<OnScreenPurchaseOffer>> ospOfferStateData) {
            return !channel.isSubscribed() && ospOfferStateData.isSuccess() && ospOfferStateData.getNonNullData().isPresent();
        }

        /**
         * Casts the playable to EpgChannel; reached only when the app-channel check emitted true.
         */
        private AppChannelPagePlaceholder createAppChannelPagePlaceholder() {
            EpgChannel channel = (EpgChannel) playbackErrorPlaceholder.playable();
            // The channel's call to action selects the title, button text and button callback
            // below; each of those switches throws for a value it does not list.
            ChannelCallToAction callToAction = channel.getCallToAction();

            // Description is always empty for this placeholder; the background is produced from
            // the channel's artworks through the artwork service.
            return new AppChannelPagePlaceholderImpl.Builder()
                    .image(PagePlaceholder.Image.APP_CHANNEL)
                    .title(getAppChannelPlaceholderTitle(callToAction))
                    .description("")
                    .button(getAppChannelMetaButton(callToAction))
                    .background(new AppChannelBackgroundImageFlowObservableFactory(artworkService, channel.getArtworks()))
                    .build();
        }

        /**
         * Only NETFLIX has a title; CRAVE and UNKNOWN give an empty string, and any other value
         * throws UnexpectedEnumValueException.
         */
        private String getAppChannelPlaceholderTitle(ChannelCallToAction callToAction) {
            switch (callToAction) {
                case NETFLIX:
                    return TiCoreLocalizedStrings.PLAYBACK_APP_CHANNEL_NETFLIX.get();
                case CRAVE:
                case UNKNOWN:
                    return "";
                default:
                    throw new UnexpectedEnumValueException(callToAction);
            }
        }

        private MetaButton getAppChannelMetaButton(ChannelCallToAction channelCallToAction) {
            // Uses NORMAL style, whereas every button on the generic error placeholder uses
            // DEFAULT.
            return new MetaButtonImpl()
                    .setButtonStyle(MetaButtonStyle.NORMAL)
                    .setText(getAppChannelButtonString(channelCallToAction))
                    .setExecuteCallback(getAppChannelButtonCallback(channelCallToAction));
        }

        /**
         * UNKNOWN gives a null text, matching the null callback returned for it below.
         */
        private String getAppChannelButtonString(ChannelCallToAction callToAction) {
            switch (callToAction) {
                case NETFLIX:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_LAUNCH_NETFLIX.get();
                case CRAVE:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_LAUNCH_CRAVE.get();
                case UNKNOWN:
                    return null;
                default:
                    throw new UnexpectedEnumValueException(callToAction);
            }
        }

        /**
         * Routes are built when the placeholder is built, not when the button is pressed.
         */
        private Executable.Callback<MetaButton> getAppChannelButtonCallback(ChannelCallToAction callToAction) {
            switch (callToAction) {
                case NETFLIX: {
                    // Channel number, previous and next channel come from the handheld service at
                    // build time, so a press later still reports the channels as they were then.
                    Route navigationRoute = RouteUtil.createNetflixRouteWithChannelAnalytics(applicationPreferences.getString(FonseApplicationPreferenceKeys.NETFLIX_IID_CHANNEL_SURFING),
                            handheldService.getLastWatchedChannel().getChannelNumber(),
                            handheldService.getPreviousChannel(), handheldService.getNextChannel(),
                            netflixAnalyticsService);
                    // Both routes carry the same analyticsContext parameter value.
                    navigationRoute.addParam("analyticsContext", "channelSurfing");
                    return new NavigateToRouteExecuteCallback<>(navigationService, navigationRoute);
                }
                case CRAVE: {
                    Route navigationRoute = RouteUtil.createCraveRoute();
                    navigationRoute.addParam("analyticsContext", "channelSurfing");
                    return new NavigateToRouteExecuteCallback<>(navigationService, navigationRoute);
                }
                case UNKNOWN:
                    // No callback for UNKNOWN, so the button has nothing to execute.
                    return null;
                default:
                    throw new UnexpectedEnumValueException(callToAction);
            }
        }

        /**
         * Builds the generic error placeholder in the current locale language. The support URL
         * button is shown only when the feature flag is on and errorHasSupportButtonToUrl agrees;
         * the raw flag is still passed on separately so getButton can fall back to the dialog
         * button.
         */
        private ErrorPagePlaceholder createErrorPagePlaceholder(SCRATCHOptional<String> defaultPIN, boolean shouldShowSupportButton) {
            Language language = LocaleService.Current.LOCALE.getLanguage();
            // Example: flag on, retry action NONE, non-empty URL gives true; flag on with retry
            // action LOGIN gives false even with a URL, leaving the client-handled or fallback
            // button to getButton.
            boolean showSupportButton = shouldShowSupportButton && errorHasSupportButtonToUrl(language);

            String title = playbackErrorPlaceholder.errorMessage().get(language).getTitle();
            String description = getDescription(language);
            String accessibilityDescription = getAccessibilityDescription(language);
            // The URL is stored on the placeholder even when no support button is shown.
            String supportUrl = playbackErrorPlaceholder.supportUrl().get(language);

            return new ErrorPagePlaceholderImpl.Builder()
                    .image(getImage())
                    .title(title)
                    .description(description)
                    .accessibilityDescription(accessibilityDescription)
                    .button(getButton(defaultPIN, showSupportButton, shouldShowSupportButton, title, description, supportUrl))
                    .hintLabel(getErrorHintLabel(showSupportButton))
                    .supportUrl(supportUrl)
                    .build();
        }

        /**
         * One-to-one mapping between the two image enums; an unlisted value throws.
         */
        private PagePlaceholder.Image getImage() {
            PlaybackErrorPlaceholder.Image playbackErrorImage = playbackErrorPlaceholder.image();
            switch (playbackErrorImage) {
                case DEFAULT:
                    return PagePlaceholder.Image.ERROR;
                case NOT_SUBSCRIBED:
                    return PagePlaceholder.Image.NOT_SUBSCRIBED;
                case PARENTAL_CONTROL_LOCK:
                    return PagePlaceholder.Image.PARENTAL_CONTROL_LOCK;
                case PLAYER_ALREADY_STREAMING:
                    return PagePlaceholder.Image.PLAYER_ALREADY_STREAMING;
                case PLAYER_LIMIT_DEVICE:
                    return PagePlaceholder.Image.PLAYER_LIMIT_DEVICE;
                default:
                    throw new UnexpectedEnumValueException(playbackErrorImage);
            }
        }

        /**
         * With the debug preference on, the detailed description is prepended on its own line.
         * Example: detail "X" and message "Y" give "X\nY".
         */
        private String getDescription(Language language) {
            if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_SHOW_DESCRIPTION_TO_LOG)) {
                return playbackErrorPlaceholder.detailedDescription()
                        + "\n"
                        + playbackErrorPlaceholder.errorMessage().get(language).getDescription();
            } else {
                return playbackErrorPlaceholder.errorMessage().get(language).getDescription();
            }
        }

        /**
         * Same debug rule as getDescription, applied to the accessibility text.
         */
        private String getAccessibilityDescription(Language language) {
            if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_SHOW_DESCRIPTION_TO_LOG)) {
                return playbackErrorPlaceholder.detailedDescription()
                        + "\n"
                        + playbackErrorPlaceholder.errorMessage().get(language).getAccessibilityDescription();
            } else {
                return playbackErrorPlaceholder.errorMessage().get(language).getAccessibilityDescription();
            }
        }

        /**
         * Returns at most one button, in this order: a button for the retry action, then the
         * support URL button, then the support dialog button, else null meaning no button.
         */
        private MetaButton getButton(SCRATCHOptional<String> defaultPIN,
                                     boolean showSupportButton,
                                     boolean shouldShowSupportButton,
                                     String title,
                                     String description,
                                     String supportUrl) {
            // A retry action whose callback resolves to null (such as an unsupported route) yields
            // no client button, letting the support buttons take over.
            MetaButton clientHandledButton = getClientHandledErrorButton(defaultPIN);
            if (clientHandledButton != null) {
                return clientHandledButton;
            }


            // Non-null only when showSupportButton is true, which already requires retry action
            // NONE.
            MetaButton supportUrlButton = getSupportButton(showSupportButton, supportUrl);
            if (supportUrlButton != null) {
                return supportUrlButton;
            }

            // Needs only the raw feature flag. Example: flag on, retry action LOGIN whose route is
            // unsupported, so no client button and no URL button, and this dialog button is
            // returned.
            MetaButton supportFallbackButton = getSupportFallbackButton(shouldShowSupportButton, title, description);
            if (supportFallbackButton != null) {
                return supportFallbackButton;
            }

            return null;
        }

        /**
         * Whether a button exists depends only on the callback; its text comes from
         * getClientHandledErrorButtonText for the same action.
         */
        private MetaButton getClientHandledErrorButton(SCRATCHOptional<String> defaultPIN) {
            final Executable.Callback<MetaButton> callback = getClientHandledErrorButtonCallback(defaultPIN);
            if (callback == null) {
                return null;
            } else {
                return new MetaButtonImpl()
                        .setButtonStyle(MetaButtonStyle.DEFAULT)
                        .setText(getClientHandledErrorButtonText())
                        .setExecuteCallback(callback);
            }
        }

        /**
         * Maps the retry action to what the button does; null means no client-handled button. Any
         * action not listed throws UnexpectedEnumValueException.
         */
        private Executable.Callback<MetaButton> getClientHandledErrorButtonCallback(SCRATCHOptional<String> defaultPIN) {
            PlaybackErrorPlaceholder.RetryButtonAction retryButtonAction = playbackErrorPlaceholder.retryButtonAction();

            switch (retryButtonAction) {
                case NONE:
                    return null;
                case LOGIN: {
                    String route = RouteUtil.createDefaultLoginRoute();
                    // Navigation-based actions return null when the navigation service cannot
                    // handle their route, so no dead button is shown.
                    if (!navigationService.supportNavigateToRoute(route)) {
                        return null;
                    } else {
                        return new NavigateToRouteExecuteCallback<>(navigationService, route);
                    }
                }
                case SUBSCRIBE: {
                    Playable playable = playbackErrorPlaceholder.playable();
                    // SUBSCRIBE only gets a button for channel playables.
                    if (!(playable instanceof EpgChannel)) {
                        return null;
                    } else {
                        // The route carries the channel call sign, the current language and the id
                        // of the best TV account the playback availability service finds for this
                        // playable.
                        SessionConfigurationTvAccount bestTvAccount = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(playable);
                        Route route = RouteUtil.createOpenMyBellForPlaybackRoute(((EpgChannel) playable).getCallSign(), LocaleService.Current.LOCALE.getLanguage(), bestTvAccount.getTvAccountId());
                        return new NavigateToRouteExecuteCallback<>(navigationService, route);
                    }
                }
                case PARENTAL_CONTROL_LOCK:
                    // The default PIN captured when the placeholder was built is passed on to the
                    // unlock dialog helper.
                    return new AskConfirmationToUnlockParentalControlsCallback(metaUserInterfaceService, defaultPIN);

                case RESTART_PLAYABLE:
                // Both actions emit on the same restart subject; only their button texts differ.
                case WARNING_TBR_PACKAGE_USAGE:
                    return new NotifyNoContentEventCallback(restartPlayableObservable);

                case HDCP_RETRY:
                    return new NotifyNoContentEventCallback(retryHdcpObservable);

                case MISSING_LOCATION:
                    // This route variable is declared in the switch's shared block without braces,
                    // so the next case reuses it by assignment rather than declaring its own.
                    String route = RouteUtil.createDeviceSettingsRoute("location");
                    if (!navigationService.supportNavigateToRoute(route)) {
                        return null;
                    } else {
                        return new NavigateToRouteExecuteCallback<>(navigationService, route);
                    }

                case MOBILE_PLAYBACK_DISABLED:
                    // Assigns the variable declared in the MISSING_LOCATION case; redeclaring it
                    // here would not compile in the same switch block.
                    route = RouteUtil.createSettingsRoute("videoQuality");
                    if (!navigationService.supportNavigateToRoute(route)) {
                        return null;
                    } else {
                        return new NavigateToRouteExecuteCallback<>(navigationService, route);
                    }

                default:
                    throw new UnexpectedEnumValueException(retryButtonAction);
            }
        }

        /**
         * Must cover the same actions as the callback switch, since both are evaluated for one
         * button; NONE returns null but then the callback is null too and no button is built.
         */
        private String getClientHandledErrorButtonText() {
            PlaybackErrorPlaceholder.RetryButtonAction retryButtonAction = playbackErrorPlaceholder.retryButtonAction();
            switch (retryButtonAction) {
                case NONE:
                    return null;
                case RESTART_PLAYABLE:
                case HDCP_RETRY:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_RETRY.get();
                case LOGIN:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_LOGIN.get();
                case SUBSCRIBE:
                    return CoreLocalizedStrings.BUTTON_SUBSCRIBE.get();
                case PARENTAL_CONTROL_LOCK:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_UNLOCK.get();
                case WARNING_TBR_PACKAGE_USAGE:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_CONTINUE.get();
                case MISSING_LOCATION:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_LOCATION_SETTINGS.get();
                case MOBILE_PLAYBACK_DISABLED:
                    return TiCoreLocalizedStrings.PLAYBACK_ACTION_SETTINGS.get();
                default:
                    throw new UnexpectedEnumValueException(retryButtonAction);
            }
        }

        /**
         * The hint appears only alongside the support URL button, and the builder is given an
         * observable that is the inverse of overlay visibility, so the label is visible only while
         * the overlay is hidden.
         */
        private MetaLabel getErrorHintLabel(boolean showSupportButton) {
            if (!showSupportButton) {
                return NoMetaLabel.sharedInstance();
            }

            return MetaLabelExImpl.builder()
                    .text(SCRATCHObservables.just(CoreLocalizedStrings.PLAYBACK_ERROR_PLACEHOLDER_HINT.get()))
                    .isVisible(isOverlayVisibleObservable.map(SCRATCHMappers.isFalse()))
                    .build();
        }

        /**
         * The URL is turned into a route when the button is pressed, not when it is built.
         */
        private MetaButton getSupportButton(boolean showSupportButton, final String supportUrl) {
            if (!showSupportButton) {
                return null;
            }

            // Copied into a local so the anonymous callback captures the service directly.
            final NavigationService navigationService = UpdateErrorPagePlaceholder.this.navigationService;
            return new MetaButtonImpl()
                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                    .setText(CoreLocalizedStrings.PLAYBACK_ERROR_PLACEHOLDER_MORE_INFO_BUTTON.get())
                    .setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton item) {
                            String route = RouteUtil.createNavigateUrlRoute(supportUrl);
                            // Navigates with an animated transition.
                            navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
                        }
                    });
        }

        /**
         * Both conditions are needed: no retry action, and a non-null, non-empty support URL in
         * the given language.
         */
        private boolean errorHasSupportButtonToUrl(Language language) {
            return playbackErrorPlaceholder.retryButtonAction() == PlaybackErrorPlaceholder.RetryButtonAction.NONE
                    && !StringUtils.isNullOrEmpty(playbackErrorPlaceholder.supportUrl().get(language));
        }

        /**
         * Shows the error's title and description in a dialog with a single close button, for
         * cases where no URL button applies but the feature flag is on.
         */
        private MetaButton getSupportFallbackButton(boolean shouldShowSupportButton, final String title, final String description) {
            if (!shouldShowSupportButton) {
                return null;
            }

            final MetaUserInterfaceService metaUserInterfaceService = UpdateErrorPagePlaceholder.this.metaUserInterfaceService;
            return new MetaButtonImpl()
                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                    .setText(CoreLocalizedStrings.PLAYBACK_ERROR_PLACEHOLDER_MORE_INFO_BUTTON.get())
                    .setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton item) {
                            // The same object builds the custom state and is what setState
                            // returns, so dialog is the fully configured instance passed to
                            // askConfirmation.
                            MetaConfirmationDialogWithCustomState customState = new MetaConfirmationDialogWithCustomState();
                            MetaConfirmationDialogWithCustomState dialog = customState.setState(customState.newCustomState()
                                    .setTitle(title)
                                    .setMessage(description)
                                    .addButton(
                                            customState.newCancelButton()
                                                    .setButtonStyle(MetaButtonStyle.DEFAULT)
                                                    .setText(CoreLocalizedStrings.PLAYBACK_ERROR_PLACEHOLDER_SUPPORT_DIALOG_CLOSE_BUTTON.get())
                                    )
                            );

                            metaUserInterfaceService.askConfirmation(dialog);
                        }
                    });
        }

        /**
         * The parameter has the same name as the field and receives the same value from its
         * caller; the language is read when this runs, not when the error arrived.
         */
        private RedirectionPagePlaceholder createSvodEntryPointPagePlaceholder(SCRATCHObservable<Boolean> isOverlayVisibleObservable,
                                                                               String titleForEpgChannel) {

            EpgChannel epgChannelPlayable = (EpgChannel) playbackErrorPlaceholder.playable();
            Language language = LocaleService.Current.LOCALE.getLanguage();

            return svodEntryPointRedirectionPagePlaceholderFactory.create(epgChannelPlayable,
                    language,
                    isOverlayVisibleObservable,
                    titleForEpgChannel);
        }

        /**
         * Runs after the first overlay visibility value arrives; it holds its parent weakly, and
         * the value itself is not used, only the fact that one arrived.
         */
        private static class CreateSvodEntryPointPagePlaceholder extends SCRATCHConsumerWithWeakParent<Boolean, UpdateErrorPagePlaceholder> {
            private final String epgChannelTitle;

            public CreateSvodEntryPointPagePlaceholder(UpdateErrorPagePlaceholder parent, String epgChannelTitle) {
                super(parent);
                this.epgChannelTitle = epgChannelTitle;
            }

            @Override
            protected void accept(Boolean isOverlayVisible, UpdateErrorPagePlaceholder parent) {
                // The observable, not the captured Boolean, is handed to the factory, so the
                // placeholder can keep following overlay changes.
                RedirectionPagePlaceholder pagePlaceholder = parent.createSvodEntryPointPagePlaceholder(parent.isOverlayVisibleObservable, epgChannelTitle);
                parent.errorPagePlaceholderObservable.notifyEvent(pagePlaceholder);
            }
        }

        /**
         * Runs after the first combined overlay and support-flag value; holds its parent weakly
         * and reads the support flag back by observable identity.
         */
        private static class CreateErrorPagePlaceholder extends SCRATCHConsumerWithWeakParent<SCRATCHObservableCombineLatest.LatestValues, UpdateErrorPagePlaceholder> {
            private final SCRATCHOptional<String> defaultPIN;
            private final SCRATCHObservable<Boolean> isSupportButtonEnabledObservable;

            public CreateErrorPagePlaceholder(UpdateErrorPagePlaceholder parent,
                                              SCRATCHOptional<String> defaultPIN,
                                              SCRATCHObservable<Boolean> isSupportButtonEnabledObservable) {
                super(parent);
                this.defaultPIN = defaultPIN;
                this.isSupportButtonEnabledObservable = isSupportButtonEnabledObservable;
            }

            @Override
            protected void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, UpdateErrorPagePlaceholder parent) {
                // The lookup works because this field is the same instance appended to the
                // combiner in UpdateErrorPagePlaceholder.accept.
                boolean isSupportButtonEnabled = latestValues.from(isSupportButtonEnabledObservable);
                ErrorPagePlaceholder pagePlaceholder = parent.createErrorPagePlaceholder(defaultPIN, isSupportButtonEnabled);
                parent.errorPagePlaceholderObservable.notifyEvent(pagePlaceholder);
            }
        }

        /**
         * Button callback that only emits an event on the subject it was given; the restart or
         * HDCP retry itself is done by whoever observes that subject.
         */
        private static class NotifyNoContentEventCallback implements Executable.Callback<MetaButton> {

            private final SCRATCHBehaviorSubject<SCRATCHNoContent> behaviorSubject;

            private NotifyNoContentEventCallback(SCRATCHBehaviorSubject<SCRATCHNoContent> behaviorSubject) {
                this.behaviorSubject = behaviorSubject;
            }

            @Override
            public void onExecute(MetaButton item) {
                // The same shared SCRATCHNoContent instance is emitted on every press.
                behaviorSubject.notifyEvent(SCRATCHNoContent.sharedInstance());
            }
        }

        /**
         * Delegates the unlock dialog to the credentials validation helper, passing the PIN
         * captured when the button was built.
         */
        private static class AskConfirmationToUnlockParentalControlsCallback implements Executable.Callback<MetaButton> {
            private final MetaUserInterfaceService metaUserInterfaceService;
            private final SCRATCHOptional<String> defaultPIN;

            private AskConfirmationToUnlockParentalControlsCallback(MetaUserInterfaceService metaUserInterfaceService,
                                                                    SCRATCHOptional<String> defaultPIN) {
                this.metaUserInterfaceService = metaUserInterfaceService;
                this.defaultPIN = defaultPIN;
            }

            @Override
            public void onExecute(MetaButton item) {
                MetaConfirmationDialogWithCredentialsValidationHelper.askConfirmationToUnlockParentalControls(metaUserInterfaceService, defaultPIN);
            }
        }
    }

    /**
     * For redirection playables, emits the first value of the EPG_REDIRECTION_CHANNELS feature
     * flag; for every other playable it emits false. The data version input is ignored and only
     * triggers re-evaluation.
     */
    private static class ShouldCreateRedirectionPagePlaceholderMapper implements SCRATCHFunction<Integer, SCRATCHObservable<Boolean>> {

        private final PlaybackErrorPlaceholder playbackErrorPlaceholder;
        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;


        private ShouldCreateRedirectionPagePlaceholderMapper(PlaybackErrorPlaceholder playbackErrorPlaceholder,
                                                             SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
            this.playbackErrorPlaceholder = playbackErrorPlaceholder;
            this.sessionConfiguration = sessionConfiguration;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Integer input) {
            if (TiEpgChannelUtils.isSvodEntryPointPlayable(playbackErrorPlaceholder.playable())) {
                // first() means a later flag change is picked up only on the next data version,
                // when apply runs again.
                return sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.EPG_REDIRECTION_CHANNELS)).first();
            } else {
                return SCRATCHObservables.justFalse();
            }
        }
    }

    /**
     * Same shape as the redirection mapper, using the app-channel test and the
     * EPG_CAN_OPEN_APP_CHANNEL feature flag.
     */
    private static class ShouldCreateAppChannelPagePlaceholderMapper implements SCRATCHFunction<Integer, SCRATCHObservable<Boolean>> {
        private final PlaybackErrorPlaceholder playbackErrorPlaceholder;
        private final SCRATCHObservable<SessionConfiguration> sessionConfiguration;

        public ShouldCreateAppChannelPagePlaceholderMapper(PlaybackErrorPlaceholder playbackErrorPlaceholder,
                                                           SCRATCHObservable<SessionConfiguration> sessionConfiguration) {
            this.playbackErrorPlaceholder = playbackErrorPlaceholder;
            this.sessionConfiguration = sessionConfiguration;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(Integer input) {
            if (TiEpgChannelUtils.isAppChannelPlayable(playbackErrorPlaceholder.playable())) {
                return sessionConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.EPG_CAN_OPEN_APP_CHANNEL)).first();
            } else {
                return SCRATCHObservables.justFalse();
            }
        }
    }

    /**
     * Stateful mapper, one instance per titleForEpgChannel call, that remembers whether the
     * session has been unlocked for its channel. Example: lock emits true, title built with false;
     * emits false, built with true; emits true again, still built with true because the channel
     * matches the remembered one.
     */
    private static class TitleForEpgChannelMapper implements SCRATCHFunction<Boolean, SCRATCHObservable<String>> {
        /**
         * Mutable state lives as long as this mapper and is read on every lock emission.
         */
        private boolean parentalControlSessionHasBeenUnlocked;
        private Playable unlockedSessionPlayable;
        private final TitleForEpgChannelFactory titleForEpgChannelFactory;
        private final EpgChannel epgChannel;
        private final SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem;

        public TitleForEpgChannelMapper(SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItem,
                                        TitleForEpgChannelFactory titleForEpgChannelFactory,
                                        EpgChannel epgChannel) {
            this.titleForEpgChannelFactory = titleForEpgChannelFactory;
            this.epgChannel = epgChannel;
            this.currentlyPlayingScheduleItem = currentlyPlayingScheduleItem;
        }

        @Override
        public SCRATCHObservable<String> apply(Boolean playableIsParentalControlLocked) {
            // Reference comparison; the remembered playable is only ever set to this mapper's own
            // channel.
            if (epgChannel != unlockedSessionPlayable) {
                parentalControlSessionHasBeenUnlocked = false;
            }

            // The input is the lock flag, so false means the session is unlocked for this
            // emission.
            if (!playableIsParentalControlLocked) {
                parentalControlSessionHasBeenUnlocked = true;
                unlockedSessionPlayable = epgChannel;
            }

            // The factory receives the currently playing schedule item stream, the channel and the
            // remembered unlock flag.
            return titleForEpgChannelFactory.create(currentlyPlayingScheduleItem, epgChannel, parentalControlSessionHasBeenUnlocked);
        }
    }
}
