/*
 * Hosts the on-device playback screen and turns decorator events into a running VideoPlayer. On
 * start it binds the overlay decorator to an accessibility toggle button and the background
 * artwork. Each emitted playback decorator gets a fresh subscription manager, a player factory and
 * a combined stream of the debug flag and the optional session bundle. Each present bundle creates
 * a new native player whose view, state, captions, debug text, seeks and play/pause are wired on
 * the UI thread queue. The playbackDecorator and isInFastMode fields are shared between these
 * bindings, so bindPlaybackDecorator must run before setupPlayer.
 */
package ca.evtara.fiberemote.consumption.v2.playback;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import butterknife.BindView;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment;
import ca.evtara.fiberemote.consumption.v2.ExternalDisplayDetector;
import ca.evtara.fiberemote.consumption.v2.impl.ExternalDisplayDetectorImpl;
import ca.evtara.fiberemote.consumption.v2.playback.impl.VideoPlayerFactoryImpl;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.watchon.device.impl.error.OutputRestrictionError;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecorator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.injection.module.ExternalPlayerFactory;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderArtworkViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

public class WatchOnDevicePlaybackFragment extends BaseWatchOnDeviceFragment {

    /**
     * Debug-level logger used when the surface view replaces the container's children.
     */
    private final Logger logger = LoggerFactory.withName(getClass())
            .withMinimumLoggingLevel(SCRATCHLogLevel.DEBUG)
            .build();
    /**
     * Receives the player's surface view. It is emptied in onStop unless the activity is in
     * picture-in-picture mode.
     */
    @BindView(R.id.playback)
    ViewGroup playbackContainer;
    /**
     * Covers the player while in picture-in-picture mode until the player reports PLAY_STARTED.
     * Every access is null-checked.
     */
    @BindView(R.id.pip_curtain)
    View pipCurtain;
    @BindView(R.id.fragment_watch_on_device_playback)
    ViewGroup root;
    @BindView(R.id.activityIndicator)
    View activityIndicator;
    @BindView(R.id.accessibility_overlay_visibility_toggle)
    View accessibilityOverlayVisibilityToggle;
    @BindView(R.id.cast_background)
    ArtworkView castBackground;
    /**
     * Holds one TextView per debug line. It is rebuilt on each debug emission and emptied on every
     * stop-playback event.
     */
    @BindView(R.id.debug_infos)
    LinearLayout debugInfos;

    @Inject
    ApplicationPreferences applicationPreferences;

    @Inject
    ExternalPlayerFactory externalPlayerFactory;

    @Inject
    WidevineSecurityLevelSelector widevineSecurityLevelSelector;

    @Inject
    MediaPlayer mediaPlayer;

    @Inject
    NetworkStateService networkStateService;

    @Inject
    CrashlyticsAdapter crashlyticsAdapter;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    SCRATCHObservable<SessionConfiguration> sessionConfiguration;

    @Inject
    AccessibilityService accessibilityService;

    @Inject
    PlayableProgressFactory playableProgressFactory;

    @Inject
    DownloadAssetObservableFactory downloadAssetObservableFactory;

    @Inject
    MediaSessionControlsManager mediaSessionControlsManager;

    @Inject
    SCRATCHObservable<Boolean> isSafeForWorkModeEnabled;

    @Inject
    SCRATCHDispatchQueue dispatchQueue;

    /**
     * Set by bindPlaybackDecorator and read by setupPlayer for captions, seek and play/pause
     * events. It is still null if setupPlayer runs before any decorator is bound.
     */
    private PlaybackDecorator playbackDecorator;

    /**
     * Id of the custom accessibility action currently registered for toggling card sections. NO_ID
     * means none is registered, which is also the value addAccessibilityAction returns when it
     * cannot add one.
     */
    private int toggleShowCardAccessibilityActionId = View.NO_ID;

    /**
     * True while playback speed is non-zero. It is read when a seek arrives, so seeks use the
     * speed current at that moment rather than when the callback was built.
     */
    private BindableBoolean isInFastMode = new BindableBoolean();

    /**
     * Pairs the overlay's debug-display flag with the optional session bundle. It is rebuilt for
     * each playback decorator.
     */
    private SCRATCHObservableCombinePair<Boolean, SCRATCHOptional<PlaybackSessionConfigurationBundle>> playbackSessionConfiguration;

    /**
     * Created once per fragment instance because it needs a context. It is attached again for each
     * playback decorator binding.
     */
    private ExternalDisplayDetector externalDisplayDetector;

    public static Fragment newInstance() {
        return new WatchOnDevicePlaybackFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent applicationComponent) {
        // Fills every @Inject field; the lifecycle methods below read them.
        applicationComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        // requireContext throws if the fragment is not attached, so the detector can only be built
        // from here onwards.
        externalDisplayDetector = new ExternalDisplayDetectorImpl(requireContext());
        // Keeps this instance across activity recreation, so the detector, fast-mode flag and
        // decorator field outlive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_watch_on_device_playback, container, false);
    }

    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager, @NonNull MobileExpandedMediaPlaybackDecorator mediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mediaPlaybackDecorator);
        // Each overlay decorator emission rebinds the accessibility toggle with its own child
        // subscription manager.
        mediaPlaybackDecorator.overlayDecorator().subscribeWithChildSubscriptionManager(subscriptionManager, this::bindAccessibilityToggleOverlayButton);

        // Each playback decorator emission rebuilds the whole player pipeline on the UI thread.
        mediaPlaybackDecorator.playbackDecorator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                        (playbackDecorator, manager) -> bindPlaybackDecorator(manager, playbackDecorator, mediaPlaybackDecorator));
        // Artwork binding waits for the root's first pre-draw so it can request an image of the
        // measured size.
        bindCastBackgroundArtwork(subscriptionManager, mediaPlaybackDecorator);

        subscriptionManager.add(mediaPlaybackDecorator.shouldShowActivityIndicator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((token, show) -> activityIndicator.setVisibility(show ? View.VISIBLE : View.GONE)));

        // Ties the media session controls listener to the same lifetime as the other start-time
        // subscriptions.
        subscriptionManager.add(mediaSessionControlsManager.listenToMediaSessionControls());
    }

    /**
     * Makes the overlay toggle accessible. It binds its meta view and primary action, keeps its
     * traversal order, relabels its click hint and maintains one custom action that toggles card
     * sections.
     */
    private void bindAccessibilityToggleOverlayButton(WatchOnDeviceOverlayDecorator overlayDecorator, SCRATCHSubscriptionManager subscriptionManager) {
        MetaViewBinder binder = MetaViewBinder.INSTANCE;
        MetaViewBinderViewKt.bindMetaView(binder, accessibilityOverlayVisibilityToggle, overlayDecorator.accessibilityToggleOverlayButton(), subscriptionManager);
        MetaViewBinderViewKt.bindPrimaryAction(binder, accessibilityOverlayVisibilityToggle, overlayDecorator.accessibilityToggleOverlayButton().primaryAction(), subscriptionManager);

        // setAccessibilityTraversalBefore exists only from API 22, so older devices keep the
        // default traversal order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // When the collapse button is visible the toggle is read before it; otherwise it is
            // read before the header play-on button.
            overlayDecorator.collapseButton().isVisible()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, isVisible ->
                            accessibilityOverlayVisibilityToggle.setAccessibilityTraversalBefore(isVisible ? R.id.media_player_collapse : R.id.header_button_play_on));
        }
        overlayDecorator.isVisible()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, isVisible -> {
                    // A visible overlay announces the hide hint and a hidden one announces the
                    // show hint.
                    String hint = isVisible ?
                            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_HINT_HIDE.get() :
                            CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_OVERLAY_HINT_SHOW.get();
                    // Relabels the standard click action with the hint; no command is passed.
                    ViewCompat.replaceAccessibilityAction(accessibilityOverlayVisibilityToggle, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, hint, null);
                });

        SCRATCHObservable<String> toggleCardSectionsDescription = overlayDecorator.toggleCardSectionsButton().accessibleDescription();
        SCRATCHObservable<MetaAction<Boolean>> toggleCardsAction = overlayDecorator.toggleCardSectionsButton().primaryAction();

        // Re-registers the custom action whenever either the description or the action changes, so
        // the label and the executed action stay in step.
        SCRATCHObservableCombineLatest.builder()
                .append(toggleCardSectionsDescription)
                .append(toggleCardsAction)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, value -> {
                    String toggleShowCardText = value.from(toggleCardSectionsDescription);
                    MetaAction toggleShowCardAction = value.from(toggleCardsAction);

                    // Replace the previously registered custom action, if any
                    if (toggleShowCardAccessibilityActionId != View.NO_ID) {
                        // Removing the old action first keeps the view to a single card-toggle
                        // action instead of adding one per emission.
                        ViewCompat.removeAccessibilityAction(accessibilityOverlayVisibilityToggle, toggleShowCardAccessibilityActionId);
                    }
                    // The returned id is stored so the next emission can remove this action. The
                    // handler returns true to report the action as handled.
                    toggleShowCardAccessibilityActionId = ViewCompat.addAccessibilityAction(accessibilityOverlayVisibilityToggle, toggleShowCardText, (v, arguments) -> {
                        toggleShowCardAction.execute();
                        return true;
                    });
                });
    }

    /**
     * Binds one playback decorator. Everything created here hangs off playerSubscriptionManager,
     * which is added to the caller's manager so both end together.
     */
    private void bindPlaybackDecorator(SCRATCHSubscriptionManager subscriptionManager, PlaybackDecorator playbackDecorator,
                                       MobileExpandedMediaPlaybackDecorator mediaPlaybackDecorator) {
        this.playbackDecorator = playbackDecorator;

        SCRATCHSubscriptionManagerAutoCleanup playerSubscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
        subscriptionManager.add(playerSubscriptionManager);

        SCRATCHObservable featuresConfiguration = sessionConfiguration.map(SCRATCHMappers.upCast());
        featuresConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.SURROUND_SOUND));
        featuresConfiguration.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.PLAYER_DRM_REPROVISIONING));

        // A single factory serves every player created for this decorator. It shares this
        // decorator's bundle, bitrate, speed and network observables and the player subscription
        // manager.
        VideoPlayerFactoryImpl videoPlayerFactory = new VideoPlayerFactoryImpl(getContext(),
                applicationPreferences,
                widevineSecurityLevelSelector,
                crashlyticsAdapter,
                analyticsLogger,
                externalPlayerFactory,
                playbackDecorator.playbackSessionConfigurationBundle(),
                playerSubscriptionManager,
                playbackDecorator.maxBitrate(),
                networkStateService.networkType(),
                playbackDecorator.playbackSpeed(),
                mediaPlayer,
                isSafeForWorkModeEnabled,
                downloadAssetObservableFactory,
                accessibilityService,
                playableProgressFactory.playableProgress());

        // Speed 0 maps to false and any other speed to true; for example, speed 2 marks fast mode.
        // The binding uses the outer manager, not the player manager.
        SCRATCHObservable<Boolean> isFastMode = playbackDecorator.playbackSpeed().map(SCRATCHMappers.isNotEqualTo(0));
        isInFastMode.bindTo(isFastMode, subscriptionManager);

        // Both inputs follow the current decorator: the debug flag through a switchMap on the
        // overlay, and the bundle from this decorator.
        playbackSessionConfiguration = new SCRATCHObservableCombinePair<>(
                mediaPlaybackDecorator.overlayDecorator().switchMap(WatchOnDeviceOverlayDecorator::shouldDisplayPlayerDebugInformation),
                playbackDecorator.playbackSessionConfigurationBundle()
        );

        // Attaches the decorator for as long as the player manager lives.
        playerSubscriptionManager.add(playbackDecorator.attach());

        // The callback receives a child manager for each emitted pair, and every player
        // subscription is registered on it.
        playbackSessionConfiguration
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(playerSubscriptionManager, playbackSessionConfigurationBundleCallback(mediaPlaybackDecorator, videoPlayerFactory));

        // A stop event only clears the debug rows; the player view is left in place.
        playbackDecorator.stopPlaybackEvent().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, stopPlaybackEventCallback());
        // External display detection runs for the lifetime of this decorator binding.
        playerSubscriptionManager.add(externalDisplayDetector.attach());
    }

    private SCRATCHConsumer<SCRATCHNoContent> stopPlaybackEventCallback() {
        return content -> debugInfos.removeAllViews();
    }

    /**
     * In picture-in-picture mode the player view stays so playback keeps showing in the small
     * window. Otherwise the container is emptied, and a later playbackView emission puts a view
     * back.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity() != null && getActivity().isInPictureInPictureMode()) {
            // Nothing to do, it's in PiP
        } else {
            playbackContainer.removeAllViews();
        }
    }

    /**
     * Builds the handler for each debug-flag and bundle pair. The curtain state is refreshed
     * whether or not a bundle is present.
     */
    @NonNull
    private SCRATCHConsumer2<SCRATCHObservableCombinePair.PairValue<Boolean, SCRATCHOptional<PlaybackSessionConfigurationBundle>>, SCRATCHSubscriptionManager>
    playbackSessionConfigurationBundleCallback(
            final MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator,
            final VideoPlayerFactoryImpl videoPlayerFactory) {
        return (value, playerSubscriptionManager) -> {
            SCRATCHOptional<PlaybackSessionConfigurationBundle> playbackSessionConfigurationBundleOptional = value.second();
            if (playbackSessionConfigurationBundleOptional.isPresent()) {
                PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle = playbackSessionConfigurationBundleOptional.get();
                // Only native players are handled here; Validate.isTrue is applied to any other
                // player type.
                Validate.isTrue(playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackSession().getPlayerConfig().getPlayerType() == PlayerType.NATIVE);
                // A new player is created for every emission that carries a bundle.
                VideoPlayer videoPlayer = videoPlayerFactory.createNewPlayer();
                setupPlayer(mobileExpandedMediaPlaybackDecorator, playbackSessionConfigurationBundle, videoPlayer, playerSubscriptionManager);
            }
            // Runs for empty bundles too, so the curtain reflects the current picture-in-picture
            // mode after every emission.
            hidePictureInPicturePlayerBehindCurtain();
        };
    }

    @NonNull
    private void setupPlayer(MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator,
                             PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle,
                             VideoPlayer videoPlayer,
                             SCRATCHSubscriptionManager playerSubscriptionManager) {
        // Each view the player publishes is placed in the playback container by
        // surfaceViewCallback.
        videoPlayer.playbackView()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, surfaceViewCallback());

        // The picture-in-picture curtain is dropped as soon as the player reports PLAY_STARTED.
        videoPlayer.state().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(playerSubscriptionManager, state -> {
            if (state == VideoPlayerState.PLAY_STARTED) {
                removePictureInPicturePlayerCurtain();
            }
        });

        // Closed captions are applied only once the player has started, and again whenever the
        // caption setting changes after that.
        SCRATCHObservableCombinePair<Boolean, VideoPlayerState> ccEnabledAndPlayerStartedObservable = ccEnabledAndPlayerStartedObservable(videoPlayer);

        // Pairs the started state with the external-display flag so an output restriction is only
        // reported for a started player.
        SCRATCHObservableCombinePair<VideoPlayerState, Boolean> observableCombinePair =
                new SCRATCHObservableCombinePair<>(videoPlayerStartedObservable(videoPlayer),
                        externalDisplayDetector.isExternalDisplayDetected());
        observableCombinePair
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, isExternalDisplayDetectedCallback(playbackSessionConfigurationBundle));

        ccEnabledAndPlayerStartedObservable
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager,
                        value -> videoPlayer.setClosedCaptioning(value.first()));

        // Combines the overlay's debug flag, the player's debug string and the overlay's list of
        // debug lines.
        SCRATCHObservableCombineTriple<Boolean, String, List<String>> playerDebugInfosObservable = new SCRATCHObservableCombineTriple<>(
                mobileExpandedMediaPlaybackDecorator.overlayDecorator().switchMap(WatchOnDeviceOverlayDecorator::shouldDisplayPlayerDebugInformation),
                videoPlayer.debugInfo(),
                mobileExpandedMediaPlaybackDecorator.overlayDecorator().switchMap(WatchOnDeviceOverlayDecorator::debugInformation)
        );

        playerDebugInfosObservable
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, value -> {
                    // Rows are still rebuilt while hidden, so they are current when the flag turns
                    // on.
                    debugInfos.setVisibility(value.first() ? View.VISIBLE : View.GONE);
                    // Copies the overlay list before appending the player line. For example,
                    // ["a","b"] plus "c" gives rows a, b, c, and the overlay's own list is left
                    // unchanged.
                    List<String> infos = new ArrayList<>(value.third());
                    infos.add(value.second());
                    // Clearing first stops rows from piling up across emissions.
                    debugInfos.removeAllViews();
                    for (String info : infos) {
                        TextView text = new TextView(debugInfos.getContext());
                        text.setText(info);
                        // Debug rows are kept away from accessibility services so screen readers
                        // skip them.
                        text.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        debugInfos.addView(text);
                    }

                });

        // Reads the decorator field, which bindPlaybackDecorator set to the same decorator that
        // owns this bundle.
        playbackDecorator.seekToPositionEvent().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, seekToPositionCallback(videoPlayer));

        playbackDecorator.seekToLivePositionEvent().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, seekToLivePositionCallback(videoPlayer));

        // Only PLAY and PAUSE reach the player; any other action is ignored.
        playbackDecorator.playbackEvent().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, action -> {
                    switch (action) {
                        case PLAY:
                            videoPlayer.resume();
                            break;
                        case PAUSE:
                            videoPlayer.pause();
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * Pairs the caption flag with the started-only state stream, so the pair has no value until
     * playback has started.
     */
    private SCRATCHObservableCombinePair<Boolean, VideoPlayerState> ccEnabledAndPlayerStartedObservable(VideoPlayer videoPlayer) {
        return new SCRATCHObservableCombinePair<>(
                playbackDecorator.isClosedCaptioningEnabled(),
                videoPlayerStartedObservable(videoPlayer));
    }

    /**
     * Lets only PLAY_STARTED through; every other state is dropped.
     */
    private SCRATCHObservable<VideoPlayerState> videoPlayerStartedObservable(VideoPlayer videoPlayer) {
        return videoPlayer
                .state().
                        filter(SCRATCHFilters.isEqualTo(VideoPlayerState.PLAY_STARTED));
    }

    /**
     * Passes the inverse of fast mode as useMediaCodecFastPlaySpeed. For example, at speed 0
     * isInFastMode is false, so seek(position, true) is called.
     */
    @NonNull
    private SCRATCHConsumer<Integer> seekToPositionCallback(VideoPlayer videoPlayer) {
        return seekPosition -> videoPlayer.seek(seekPosition, !isInFastMode.getValue());
    }

    @NonNull
    private SCRATCHConsumer<Integer> seekToLivePositionCallback(VideoPlayer videoPlayer) {
        // Same rule as seekToPositionCallback, but calls liveSeek.
        return seekPosition -> videoPlayer.liveSeek(seekPosition, !isInFastMode.getValue());
    }

    /**
     * Places a published view in the container. It does nothing when the container already holds
     * exactly that view, and otherwise replaces all children with it.
     */
    private SCRATCHConsumer<View> surfaceViewCallback() {
        return surfaceView -> {
            // Children [thisView] skip the work; [oldView] or [thisView, other] are cleared and
            // rebuilt.
            boolean shouldOnlyAttachSurfaceView = playbackContainer.getChildCount() == 1 && playbackContainer.getChildAt(0) == surfaceView;
            if (shouldOnlyAttachSurfaceView) {
                return;
            }
            logger.d("surfaceViewCallback about to removeAllViews() childCount: %s surfaceView is null ?: %s",
                    playbackContainer.getChildCount(),
                    surfaceView == null);
            if (playbackContainer.getChildCount() > 0) {
                playbackContainer.removeAllViews();
            }
            // Wrap-content, centred layout params are set before adding.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            surfaceView.setLayoutParams(lp);
            // Index 0 puts the surface below any other children in drawing order.
            playbackContainer.addView(surfaceView, 0);
        };
    }

    /**
     * Binds the background artwork to the decorator's image flow sized to the root view.
     */
    private void bindCastBackgroundArtwork(SCRATCHSubscriptionManager subscriptionManager, MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {
        // The background artwork always uses cover mode.
        castBackground.setLogoScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the first pre-draw is used, so the image is requested once with the measured width
        // and height.
        ViewTreeObserverUtils.addFirstPreDrawListener(root, (width, height) -> {
            SCRATCHObservable<ImageFlow> imageFlow = mobileExpandedMediaPlaybackDecorator.backgroundImageFlow(width, height);
            MetaViewBinderArtworkViewKt.bindImageFlow(MetaViewBinder.INSTANCE, castBackground, imageFlow, subscriptionManager);
        });
    }

    /**
     * Reports an OutputRestrictionError carrying the troubleshooting help URL to the playback info
     * provider when an external display is detected. A false flag does nothing.
     */
    @NonNull
    private SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<VideoPlayerState, Boolean>> isExternalDisplayDetectedCallback(PlaybackSessionConfigurationBundle playbackSessionConfigurationBundle) {
        return value -> {
            // The first value comes from the started-only stream, so this check only runs for a
            // player that has reached PLAY_STARTED.
            if (value.second()) {
                OutputRestrictionError error = new OutputRestrictionError(applicationPreferences.getString(FonseApplicationPreferenceKeys.HELP_URL_TROUBLESHOOTING_PLAYER_ERROR));
                playbackSessionConfigurationBundle.getPlaybackSessionConfiguration().getPlaybackInfoProvider().notifyPlaybackError(error);
            }
        };
    }

    /**
     * Shows the curtain above the playback container while in picture-in-picture mode,
     * otherwise removes it.
     */
    private void hidePictureInPicturePlayerBehindCurtain() {
        // Shows the curtain only when it is bound, the API level is at least 26, an activity
        // exists and that activity is in picture-in-picture mode. Any failed check falls through
        // to removal.
        if (pipCurtain != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity() != null && getActivity().isInPictureInPictureMode()) {
            pipCurtain.setVisibility(View.VISIBLE);
        } else {
            removePictureInPicturePlayerCurtain();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the curtain keeps its layout space. A null curtain is
     * skipped.
     */
    private void removePictureInPicturePlayerCurtain() {
        if (pipCurtain != null) {
            pipCurtain.setVisibility(View.INVISIBLE);
        }
    }
}
