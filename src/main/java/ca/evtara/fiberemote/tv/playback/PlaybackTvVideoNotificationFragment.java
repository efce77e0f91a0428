/*
 * Shows an overlay on the TV playback screen with a countdown, a title, a subtitle and buttons for
 * an interactive player notification. onViewCreated combines the picture-in-picture flag with the
 * notification from the decorator's current dispatcher and delivers both, on the UI thread, to
 * FragmentVisibilityCallback. That callback fades the overlay out when there is no interactive
 * notification or when picture-in-picture is on. Otherwise it slides the overlay in and binds the
 * texts and a nested ButtonsCallback, which rebuilds the button row. onCreate must fetch the
 * decorator and onCreateView must bind the views before onViewCreated subscribes.
 */
package ca.evtara.fiberemote.tv.playback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.tv.BaseTvFragment;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

public class PlaybackTvVideoNotificationFragment extends BaseTvFragment {
    /**
     * Fade-out length in milliseconds, read in onViewCreated from the platform's medium animation
     * time and used by hideInteractiveNotification.
     */
    private long animDuration;

    @BindView(R.id.buttons)
    LinearLayout buttons;

    @BindView(R.id.countdown)
    TextView countdown;

    @BindView(R.id.countdown_progress)
    ProgressBar countdownProgress;

    @BindView(R.id.fragment_playback_tv_video_notification)
    View root;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.title)
    TextView title;
    /**
     * Taken from the host activity in onCreate rather than injected; onViewCreated needs it to
     * reach the notification dispatcher.
     */
    private TvMediaPlaybackDecorator tvMediaPlaybackDecorator;

    public static Fragment newInstance() {
        return new PlaybackTvVideoNotificationFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentTvComponent fragmentTvComponent) {
        fragmentTvComponent.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a PlaybackTvActivity; any other host throws
        // ClassCastException here.
        this.tvMediaPlaybackDecorator = ((PlaybackTvActivity) getActivity()).tvMediaPlaybackDecorator();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_tv_video_notification, container, false);
        // Binding has to happen here, before onViewCreated touches root and the other @BindView
        // fields, or they would still be null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        this.animDuration = getActivity().getResources().getInteger(android.R.integer.config_mediumAnimTime);
        SCRATCHObservable<Boolean> isPictureInPictureActiveObservable = isPictureInPictureActive();
        // switchMap follows whichever dispatcher the decorator currently holds, so a new
        // dispatcher replaces the old one's notification stream.
        SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable = this.tvMediaPlaybackDecorator.playerInteractiveNotificationDispatcher().switchMap(PlayerInteractiveNotificationDispatcher::playerInteractiveNotification);
        this.root.setClickable(false);
        // The overlay starts hidden and non-clickable until an interactive notification arrives.
        this.root.setVisibility(View.GONE);
        // Because the streams are combined, a change in either one re-runs the callback with the
        // latest of both. Observing on the UI thread is required because the callback changes
        // views. The subscription is tied to the subscriptionManager passed into this method.
        new SCRATCHObservableCombineLatest.Builder().append(isPictureInPictureActiveObservable).append(playerInteractiveNotificationObservable).buildEx().observeOn(UiThreadDispatchQueue.newInstance()).subscribeWithChildSubscriptionManager(subscriptionManager, new FragmentVisibilityCallback(isPictureInPictureActiveObservable, playerInteractiveNotificationObservable));
    }

    private class FragmentVisibilityCallback implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager> {
        /**
         * Holds the most recent fade-out, so a later show can cancel it before it finishes and
         * sets the view GONE.
         */
        private ViewPropertyAnimator interactiveNotificationAnimator;
        private final SCRATCHObservable<Boolean> isPictureInPictureActiveObservable;
        private final SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable;

        public FragmentVisibilityCallback(SCRATCHObservable<Boolean> isPictureInPictureActiveObservable, SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable) {
            this.isPictureInPictureActiveObservable = isPictureInPictureActiveObservable;
            this.playerInteractiveNotificationObservable = playerInteractiveNotificationObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, SCRATCHSubscriptionManager subscriptionManager) {
            // latestValues.from looks up each stream's value by observable instance, which is why
            // the callback keeps the same two observables that were appended to the builder.
            boolean isPipActive = latestValues.from(this.isPictureInPictureActiveObservable);
            PlayerInteractiveNotification interactiveNotification = latestValues.from(this.playerInteractiveNotificationObservable);
            // Example: an interactive notification arriving while picture-in-picture is active
            // still hides the overlay; only an interactive notification with picture-in-picture
            // off shows it.
            if (!NoPlayerInteractiveNotification.isInteractiveNotification(interactiveNotification) || isPipActive) {
                hideInteractiveNotification();
                return;
            }
            // Each emission re-binds the countdown, the texts and the buttons using the
            // subscription manager passed to this call, even when the overlay is already showing.
            showInteractiveNotification();
            MetaViewBinder binder = MetaViewBinder.INSTANCE;
            MetaViewBinderTextViewKt.bindTimeRemainingInSeconds(binder, PlaybackTvVideoNotificationFragment.this.countdown, PlaybackTvVideoNotificationFragment.this.countdownProgress, interactiveNotification.timeRemainingInSeconds(), subscriptionManager);
            MetaViewBinderTextViewKt.bindString(binder, PlaybackTvVideoNotificationFragment.this.title, interactiveNotification.title(), subscriptionManager);
            MetaViewBinderTextViewKt.bindString(binder, PlaybackTvVideoNotificationFragment.this.subtitle, interactiveNotification.subtitle(), subscriptionManager);
            // Buttons come in their own stream, so ButtonsCallback rebuilds the row on the UI
            // thread whenever the list changes, not only when the notification does.
            interactiveNotification.buttons().observeOn(UiThreadDispatchQueue.newInstance()).subscribeWithChildSubscriptionManager(subscriptionManager, new ButtonsCallback());
        }

        private void showInteractiveNotification() {
            Animation bottomUpAnimation = AnimationUtils.loadAnimation(PlaybackTvVideoNotificationFragment.this.root.getContext(), R.anim.bottom_up_one_second);
            ViewPropertyAnimator viewPropertyAnimator = this.interactiveNotificationAnimator;
            // The cancel comes before the new alpha and visibility are set, so a pending fade-out
            // cannot later hide the overlay that is being shown.
            if (viewPropertyAnimator != null) {
                viewPropertyAnimator.cancel();
            }
            PlaybackTvVideoNotificationFragment.this.root.startAnimation(bottomUpAnimation);
            // Alpha is reset to 1 because a cancelled or finished fade-out leaves the view partly
            // or fully transparent.
            PlaybackTvVideoNotificationFragment.this.root.setAlpha(1.0f);
            PlaybackTvVideoNotificationFragment.this.root.setClickable(true);
            PlaybackTvVideoNotificationFragment.this.root.setVisibility(View.VISIBLE);
        }

        private void hideInteractiveNotification() {
            // Clicks are switched off at once, while the view stays visible until the fade reaches
            // alpha 0.
            PlaybackTvVideoNotificationFragment.this.root.setClickable(false);
            // This runs on every hiding emission, including the first one while root is already
            // GONE; the alpha then fades and GONE is set again at the end.
            ViewPropertyAnimator animate = PlaybackTvVideoNotificationFragment.this.root.animate().alpha(0.0f).setDuration(PlaybackTvVideoNotificationFragment.this.animDuration);
            this.interactiveNotificationAnimator = animate;
            animate.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The overlay leaves the layout only once the fade has ended.
                    PlaybackTvVideoNotificationFragment.this.root.setVisibility(View.GONE);
                }
            });
            this.interactiveNotificationAnimator.start();
        }

        private class ButtonsCallback implements SCRATCHConsumer2<List<MetaButton>, SCRATCHSubscriptionManager> {
            @Override
            public void accept(List<MetaButton> buttons, SCRATCHSubscriptionManager subscriptionManager) {
                // The row is emptied and hidden first, so an empty button list leaves it GONE and
                // nothing takes focus.
                PlaybackTvVideoNotificationFragment.this.buttons.removeAllViews();
                PlaybackTvVideoNotificationFragment.this.buttons.setVisibility(View.GONE);
                for (MetaButton button : buttons) {
                    Button view = (Button) LayoutInflater.from(PlaybackTvVideoNotificationFragment.this.buttons.getContext()).inflate(R.layout.view_player_interactive_notification_button, PlaybackTvVideoNotificationFragment.this.buttons, false);
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    // A fresh id for each button lets the focus links below refer to it.
                    view.setId(View.generateViewId());
                    // Left and right both point back at the same button, so horizontal D-pad
                    // presses stay on it.
                    view.setNextFocusLeftId(view.getId());
                    view.setNextFocusRightId(view.getId());
                    MetaViewBinderButtonKt.bindMetaButton(MetaViewBinder.INSTANCE, view, button, subscriptionManager);
                    PlaybackTvVideoNotificationFragment.this.buttons.addView(view);
                    PlaybackTvVideoNotificationFragment.this.buttons.setVisibility(View.VISIBLE);
                }
                if (PlaybackTvVideoNotificationFragment.this.buttons.getChildCount() > 0) {
                    // Focus goes to the first button, and up from the first and down from the last
                    // point to themselves. Example: with three buttons, focus starts on the first,
                    // pressing up there stays on it, and pressing down on the third stays on the
                    // third.
                    PlaybackTvVideoNotificationFragment.this.buttons.getChildAt(0).requestFocus();
                    PlaybackTvVideoNotificationFragment.this.buttons.getChildAt(0).setNextFocusUpId(PlaybackTvVideoNotificationFragment.this.buttons.getChildAt(0).getId());
                    PlaybackTvVideoNotificationFragment.this.buttons.getChildAt(PlaybackTvVideoNotificationFragment.this.buttons.getChildCount() - 1).setNextFocusDownId(PlaybackTvVideoNotificationFragment.this.buttons.getChildAt(PlaybackTvVideoNotificationFragment.this.buttons.getChildCount() - 1).getId());
                }
            }
        }
    }
}
