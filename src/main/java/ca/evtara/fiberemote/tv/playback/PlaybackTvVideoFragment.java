/*
 * Shows the TV player's video for the decorators of the hosting PlaybackTvActivity, binding them
 * on each start with a fresh subscription manager. The activity's media playback decorator
 * supplies the activity indicator, the error page and a stream of playback decorators. Each
 * playback decorator gets one video player factory, and each session bundle it emits gets a new
 * player. That player's surface, captions, seeks, play and pause, debug lines and output check
 * live in the session's child manager. releasePlayback cancels all of it and empties the surface
 * and debug containers; onStop skips it in picture in picture, while onDestroyView and finish
 * always run it.
 */
package ca.evtara.fiberemote.tv.playback;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager;
import ca.evtara.fiberemote.consumption.v2.playback.impl.VideoPlayerFactoryImpl;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.watchon.device.impl.error.OutputRestrictionError;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.playback.PlaybackDecorator;
import ca.evtara.fiberemote.databinding.PlaybackTvVideoPagePlaceholderBinding;
import ca.evtara.fiberemote.injection.module.ExternalPlayerFactory;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsLogger;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.consumption.v2.playback.VideoPlayer;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * The video of the TV player: builds a video player for each playback session of the activity's
 * playback decorator and shows its surface, the activity indicator, the player debug lines and the
 * error page. Outside picture in picture, the views are released when the screen stops.
 */
public class PlaybackTvVideoFragment extends Fragment
{
    /**
     * Injected in onCreate through a TV activity component and a fragment component built from the
     * application component.
     */
    SCRATCHDispatchQueue dispatchQueue;
    ApplicationPreferences applicationPreferences;
    MobileApplicationStateService applicationStateService;
    SCRATCHObservable<SessionConfiguration> sessionConfiguration;
    WidevineSecurityLevelSelector widevineSecurityLevelSelector;
    MediaSessionControlsManager mediaSessionControlsManager;
    ExternalPlayerFactory externalPlayerFactory;
    MediaPlayer mediaPlayer;
    SCRATCHObservable<Boolean> isSafeForWorkModeEnabled;
    CrashlyticsAdapter crashlyticsAdapter;
    AnalyticsLogger analyticsLogger;
    DownloadAssetObservableFactory downloadAssetObservableFactory;
    NetworkStateService networkStateService;
    AccessibilityService accessibilityService;
    PlayableProgressFactory playableProgressFactory;

    @BindView(R.id.playback)
    ViewGroup playbackContainer;
    @BindView(R.id.pip_curtain)
    View pipCurtain;
    @BindView(R.id.activityIndicator)
    View activityIndicator;
    @BindView(R.id.accessibility_overlay_visibility_toggle)
    TvOverlayToggleOverlayView accessibilityOverlayVisibilityToggle;
    @BindView(R.id.debug_infos)
    LinearLayout debugInfos;

    /**
     * Starts false; onCreate and onPictureInPictureModeChanged feed it the current mode.
     */
    private final SCRATCHBehaviorSubject<Boolean> isInPictureInPicture = SCRATCHObservables.behaviorSubject(false);
    /**
     * True while the playback speed is not 0; the seek subscribers read it on every seek.
     */
    private final BindableBoolean isInFastMode = new BindableBoolean();
    @Nullable
    private Unbinder unbinder;
    /**
     * The error page container added over the root view, kept so the next placeholder can remove
     * it first.
     */
    @Nullable
    private ViewGroup pagePlaceholderContainer;
    /**
     * Owns every subscription made in onStart; replaced on each start and cancelled by
     * releasePlayback.
     */
    private SCRATCHSubscriptionManager startSubscriptionManager = new SCRATCHSubscriptionManager();

    public static PlaybackTvVideoFragment newInstance()
    {
        return new PlaybackTvVideoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build()
                .inject(this);
        FragmentActivity activity = getActivity();
        // isInPictureInPictureMode exists only from API 24, so below that the subject keeps false.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            isInPictureInPicture.notifyEventIfChanged(activity.isInPictureInPictureMode());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_playback_tv_video, container, false);
        // Kept so onDestroyView can unbind the view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Subscriptions from an earlier start, kept through onStop in picture in picture, are
        // cancelled before the new set is made.
        SCRATCHCancelableUtil.safeCancel(startSubscriptionManager);
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        startSubscriptionManager = subscriptionManager;

        // The cast requires the host activity to be a PlaybackTvActivity.
        TvMediaPlaybackDecorator mediaPlaybackDecorator = ((PlaybackTvActivity) requireActivity()).tvMediaPlaybackDecorator();
        accessibilityOverlayVisibilityToggle.setKeyboardShortcutHandlerForAccessibility(requireContext(), mediaPlaybackDecorator);

        mediaPlaybackDecorator.shouldShowActivityIndicator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, show -> activityIndicator.setVisibility(show ? View.VISIBLE : View.GONE));
        // Each placeholder gets its own child manager, so the overlay subscription of the previous
        // error page ends when a new page comes.
        mediaPlaybackDecorator.pagePlaceholder()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, this::showPagePlaceholder);
        // Each playback decorator is bound in its own child manager; its player factory and every
        // player it created end when the next decorator arrives.
        mediaPlaybackDecorator.playbackDecorator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager,
                        (playbackDecorator, playbackSubscriptionManager) -> bindPlaybackDecorator(playbackSubscriptionManager, playbackDecorator, mediaPlaybackDecorator));

        // Media session controls are listened to only between start and release.
        subscriptionManager.add(mediaSessionControlsManager.listenToMediaSessionControls());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // In picture in picture the small window keeps showing the video.
        if (!isPictureInPictureActive())
        {
            releasePlayback();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Release runs here too, since onStop skips it in picture in picture; the bound views are
        // still set at this point.
        releasePlayback();
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode)
    {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        isInPictureInPicture.notifyEventIfChanged(isInPictureInPictureMode);
        if (!isInPictureInPictureMode)
        {
            // Leaving picture in picture shows the video again at once, even before the player
            // restarts.
            removePictureInPicturePlayerCurtain();
        }
    }

    /**
     * @return whether the activity shows in picture in picture, updated as it enters and leaves it
     */
    public SCRATCHObservable<Boolean> isInPictureInPicture()
    {
        return isInPictureInPicture;
    }

    public boolean isPictureInPictureActive()
    {
        // Comparing with Boolean.TRUE gives false when the subject holds no last result.
        return Boolean.TRUE.equals(isInPictureInPicture.getLastResult());
    }

    /**
     * The playback screen is closing: the player stops and its views are released at once.
     */
    public void finish()
    {
        releasePlayback();
    }

    private void releasePlayback()
    {
        // Cancelling the start manager ends every decorator, player and debug subscription before
        // the views are emptied.
        SCRATCHCancelableUtil.safeCancel(startSubscriptionManager);
        // ButterKnife's unbind sets bound fields to null, and finish may run after that, so each
        // view is checked.
        if (playbackContainer != null)
        {
            playbackContainer.removeAllViews();
        }
        if (debugInfos != null)
        {
            debugInfos.removeAllViews();
        }
    }

    private void bindPlaybackDecorator(SCRATCHSubscriptionManager subscriptionManager, PlaybackDecorator playbackDecorator, TvMediaPlaybackDecorator mediaPlaybackDecorator)
    {
        // The playback decorator stays attached as long as its child manager lives.
        subscriptionManager.add(playbackDecorator.attach());

        // One factory per playback decorator; it gets the session bundle, bitrate, network type
        // and speed as observables and makes a player for each session below.
        VideoPlayerFactoryImpl videoPlayerFactory = new VideoPlayerFactoryImpl(requireContext(),
                applicationPreferences,
                widevineSecurityLevelSelector,
                crashlyticsAdapter,
                analyticsLogger,
                externalPlayerFactory,
                playbackDecorator.playbackSessionConfigurationBundle(),
                subscriptionManager,
                playbackDecorator.maxBitrate(),
                networkStateService.networkType(),
                playbackDecorator.playbackSpeed(),
                mediaPlayer,
                isSafeForWorkModeEnabled,
                downloadAssetObservableFactory,
                accessibilityService,
                playableProgressFactory.playableProgress());

        // Any speed but 0 is fast playback, where seeks do not ask for fast play.
        isInFastMode.bindTo(playbackDecorator.playbackSpeed().map(SCRATCHMappers.isNotEqualTo(0)), subscriptionManager);

        // Each new session gets its own player; the previous one ends with its child manager.
        playbackDecorator.playbackSessionConfigurationBundle()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (bundle, playerSubscriptionManager) -> {
                    if (bundle.isPresent())
                    {
                        setupPlayer(mediaPlaybackDecorator, playbackDecorator, bundle.get(), videoPlayerFactory.createNewPlayer(), playerSubscriptionManager);
                    }
                    // Runs for empty bundles too, so the curtain is decided on every session
                    // change.
                    hidePictureInPicturePlayerBehindCurtain();
                });

        // When playback stops, the debug lines are removed; the visibility set by bindDebugInfos
        // is left as is.
        playbackDecorator.stopPlaybackEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, stopped -> debugInfos.removeAllViews());
    }

    private void setupPlayer(TvMediaPlaybackDecorator mediaPlaybackDecorator, PlaybackDecorator playbackDecorator,
                             PlaybackSessionConfigurationBundle bundle, VideoPlayer videoPlayer, SCRATCHSubscriptionManager playerSubscriptionManager)
    {
        // Every surface the player emits goes to the container; showSurfaceView skips one that is
        // already shown.
        videoPlayer.playbackView()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, this::showSurfaceView);

        // Passes only PLAY_STARTED states; shared below to lift the curtain, to apply captions and
        // to gate the protection check.
        SCRATCHObservable<VideoPlayerState> playerStarted = videoPlayer.state().filter(SCRATCHFilters.isEqualTo(VideoPlayerState.PLAY_STARTED));
        playerStarted
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, state -> removePictureInPicturePlayerCurtain());

        // Pairs the caption setting with the started state and applies the setting, value.first(),
        // each time the pair emits.
        new SCRATCHObservableCombinePair<>(playbackDecorator.isClosedCaptioningEnabled(), playerStarted)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, value -> videoPlayer.setClosedCaptioning(value.first()));

        // The last argument is !isInFastMode, so at speed 0 seeks pass true and at speed 2 they
        // pass false.
        playbackDecorator.seekToPositionEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, position -> videoPlayer.seek(position, !isInFastMode.getValue()));
        playbackDecorator.seekToLivePositionEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, position -> videoPlayer.liveSeek(position, !isInFastMode.getValue()));
        playbackDecorator.playbackEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, action -> {
                    // Only PLAY and PAUSE act on the player; any other action is ignored here.
                    switch (action)
                    {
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

        // Both helpers use the session's child manager, so they stop with this player.
        bindDebugInfos(mediaPlaybackDecorator, videoPlayer, playerSubscriptionManager);
        detectInsufficientProtection(bundle, playerStarted, playerSubscriptionManager);
    }

    private void bindDebugInfos(TvMediaPlaybackDecorator mediaPlaybackDecorator, VideoPlayer videoPlayer, SCRATCHSubscriptionManager playerSubscriptionManager)
    {
        // The first value sets visibility, the second is the player's own line and the third the
        // overlay's lines; for example, overlay lines A and B with player line P show A, B, P in
        // that order.
        new SCRATCHObservableCombineTriple<>(
                mediaPlaybackDecorator.overlayDecorator().switchMap(WatchOnDeviceOverlayDecorator::shouldDisplayPlayerDebugInformation),
                videoPlayer.debugInfo(),
                mediaPlaybackDecorator.overlayDecorator().switchMap(WatchOnDeviceOverlayDecorator::debugInformation))
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, value -> {
                    debugInfos.setVisibility(value.first() ? View.VISIBLE : View.GONE);
                    // The overlay's list is copied before the player's line is appended to it.
                    List<String> infos = new ArrayList<>(value.third());
                    infos.add(value.second());
                    // Cleared on each emission, so only the latest lines are shown.
                    debugInfos.removeAllViews();
                    for (String info : infos)
                    {
                        TextView text = new TextView(debugInfos.getContext());
                        text.setText(info);
                        // Debug lines are kept out of accessibility.
                        text.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                        debugInfos.addView(text);
                    }
                });
    }

    /**
     * Where the setting asks for it, a display output without HDCP protection stops the playback
     * with an output restriction error once the playback has started.
     */
    private void detectInsufficientProtection(PlaybackSessionConfigurationBundle bundle, SCRATCHObservable<VideoPlayerState> playerStarted, SCRATCHSubscriptionManager playerSubscriptionManager)
    {
        // With this preference false, no detector is made for the session.
        if (!applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_ENABLED))
        {
            return;
        }
        InsufficientProtectionDetector detector = new InsufficientProtectionDetector(Build.MODEL, applicationPreferences,
                new HdcpLevelProviderFactory().createNewHdcpLevelProvider(), crashlyticsAdapter);
        // The detector stays attached only for this player's session.
        playerSubscriptionManager.add(detector.attach());
        new SCRATCHObservableCombinePair<>(playerStarted, detector.isContentProtected())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(playerSubscriptionManager, value -> {
                    // An unprotected output sends the error to the session's playback info
                    // provider, carrying the troubleshooting URL from the preferences.
                    if (!value.second())
                    {
                        bundle.getPlaybackSessionConfiguration().getPlaybackInfoProvider().notifyPlaybackError(
                                new OutputRestrictionError(applicationPreferences.getString(FonseApplicationPreferenceKeys.HELP_URL_TROUBLESHOOTING_PLAYER_ERROR)));
                    }
                });
    }

    private void showSurfaceView(View surfaceView)
    {
        // The same surface, alone in the container, is left in place rather than removed and added
        // again.
        if (playbackContainer.getChildCount() == 1 && playbackContainer.getChildAt(0) == surfaceView)
        {
            return;
        }
        // Any other view is removed, so one surface stays, centered and at its own wrap-content
        // size.
        playbackContainer.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(layoutParams);
        // Index 0 places the surface below any later children of the container.
        playbackContainer.addView(surfaceView, 0);
    }

    /**
     * The error page of the playback covers the video while it is visible.
     */
    private void showPagePlaceholder(PagePlaceholder pagePlaceholder, SCRATCHSubscriptionManager subscriptionManager)
    {
        View root = getView();
        // Without a root ViewGroup the page has nowhere to go.
        if (!(root instanceof ViewGroup))
        {
            return;
        }
        // The previous page is removed first, so at most one is on screen; a null or invisible
        // placeholder only removes it.
        if (pagePlaceholderContainer != null)
        {
            ((ViewGroup) root).removeView(pagePlaceholderContainer);
            pagePlaceholderContainer = null;
        }
        if (pagePlaceholder == null || !PagePlaceholderUtil.isPagePlaceholderVisible(pagePlaceholder))
        {
            return;
        }
        // A new full-size frame added on top of the root holds the page, so it covers the video.
        ViewGroup container = new android.widget.FrameLayout(root.getContext());
        PlaybackTvVideoPagePlaceholderBinding binding = PlaybackTvVideoPagePlaceholderBinding.inflate(getLayoutInflater(), container);
        pagePlaceholderContainer = container;
        ((ViewGroup) root).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        binding.pagePlaceholderImage.setImageResource(CoreResourceMapper.getResourceForPagePlaceholderImageImage(pagePlaceholder.getImage()));
        binding.pagePlaceholderTitle.setText(pagePlaceholder.getTitle());
        binding.pagePlaceholderDescription.setText(pagePlaceholder.getDescription());
        // The QR code, app channel title and button start hidden; a placeholder with a button
        // shows that button and gives it focus.
        binding.qrCodeContainer.setVisibility(View.GONE);
        binding.appChannelpagePlaceholderTitle.setVisibility(View.GONE);
        binding.appChannelPagePlaceholderButton.setVisibility(View.GONE);
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, binding.pagePlaceholderHint, pagePlaceholder.getHintLabel(), true, subscriptionManager);
        if (pagePlaceholder.getButton() != null)
        {
            binding.appChannelPagePlaceholderButton.setVisibility(View.VISIBLE);
            MetaViewBinderButtonKt.bindMetaButton(MetaViewBinder.INSTANCE, binding.appChannelPagePlaceholderButton, pagePlaceholder.getButton(), subscriptionManager);
            binding.appChannelPagePlaceholderButton.requestFocus();
        }
        container.setContentDescription(pagePlaceholder.getAccessibilityDescription());
        // While the overlay shows, its control row lies across the player's middle and offers the placeholder's button
        // itself (what is blocked reads above it): the page's own column steps aside until the overlay hides again.
        View column = (View) binding.pagePlaceholderTitle.getParent();
        ((PlaybackTvActivity) requireActivity()).tvMediaPlaybackDecorator().overlayDecorator().switchMap(WatchOnDeviceOverlayDecorator::isVisible)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, isVisible -> column.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE));
    }

    /**
     * In picture in picture, the new player stays hidden until it shows its first images.
     */
    private void hidePictureInPicturePlayerBehindCurtain()
    {
        // Without the curtain view or outside picture in picture, any curtain still shown is
        // removed.
        if (pipCurtain != null && isPictureInPictureActive())
        {
            pipCurtain.setVisibility(View.VISIBLE);
        }
        else
        {
            removePictureInPicturePlayerCurtain();
        }
    }

    private void removePictureInPicturePlayerCurtain()
    {
        if (pipCurtain != null)
        {
            // INVISIBLE rather than GONE, so the curtain keeps its space in the layout.
            pipCurtain.setVisibility(View.INVISIBLE);
        }
    }
}
