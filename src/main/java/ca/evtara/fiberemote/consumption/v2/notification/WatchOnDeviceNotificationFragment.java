/*
 * Shows an interactive player notification panel (countdown with progress bar, title, subtitle and
 * a row of buttons) over the player, and hides it again. onStart combines the picture-in-picture
 * state with the current notification and delivers each pair on the UI thread to
 * FragmentVisibilityCallback, which binds the views and slides the panel in, or fades it out and
 * removes it from layout. The panel stays hidden while picture-in-picture is active or when the
 * notification is not an interactive one. The fade length is read in onViewCreated, which runs
 * before onStart subscribes, so every hide sees a set duration.
 */
package ca.evtara.fiberemote.consumption.v2.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment;
import ca.evtara.fiberemote.core.playback.notification.PlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewGroupKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class WatchOnDeviceNotificationFragment extends BaseWatchOnDeviceFragment {

    /**
     * root is the whole panel: it slides in on show, fades to alpha 0 on hide and then goes GONE.
     * The ViewBinding class fills all six fields from the inflated layout.
     */
    @BindView(R.id.fragment_watch_on_device_notification) View root;
    @BindView(R.id.countdown_progress) ProgressBar countdownProgress;
    @BindView(R.id.countdown) TextView countdown;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.subtitle) TextView subtitle;
    @BindView(R.id.buttons) LinearLayout buttons;

    /**
     * Fade-out length in milliseconds, taken from the platform's medium animation time; it stays 0
     * until onViewCreated runs.
     */
    private long animDuration;

    public static Fragment newInstance() {
        return new WatchOnDeviceNotificationFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_on_device_notification, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        animDuration = getActivity().getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager, @NonNull MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mobileExpandedMediaPlaybackDecorator);
        SCRATCHObservable<Boolean> isPictureInPictureActiveObservable = isPictureInPictureActive();
        // switchMap follows the notifications of whichever dispatcher the decorator currently
        // exposes, so a new dispatcher replaces the old one's stream instead of merging with it.
        SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable = mobileExpandedMediaPlaybackDecorator.playerInteractiveNotificationDispatcher()
                .switchMap(PlayerInteractiveNotificationDispatcher::playerInteractiveNotification);

        // The callback runs only after both sources have emitted, then again on every change of
        // either. observeOn moves it to the UI thread because it touches views. The same two
        // observable instances go to the callback because LatestValues.from looks values up by the
        // observable that was appended.
        new SCRATCHObservableCombineLatest.Builder()
                .append(isPictureInPictureActiveObservable)
                .append(playerInteractiveNotificationObservable)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, new FragmentVisibilityCallback(
                        isPictureInPictureActiveObservable,
                        playerInteractiveNotificationObservable));
    }

    /**
     * Turns each combined (picture-in-picture, notification) pair into either a bound, visible
     * panel or a fade-out, and keeps the last fade animator so a later show can cancel it.
     */
    private class FragmentVisibilityCallback implements
            SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, SCRATCHSubscriptionManager> {

        private final SCRATCHObservable<Boolean> isPictureInPictureActiveObservable;
        private final SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable;
        /**
         * The most recent fade-out, or null before the first hide; kept so
         * showInteractiveNotification can stop it before making the panel visible.
         */
        private ViewPropertyAnimator interactiveNotificationAnimator;

        public FragmentVisibilityCallback(SCRATCHObservable<Boolean> isPictureInPictureActiveObservable,
                                          SCRATCHObservable<PlayerInteractiveNotification> playerInteractiveNotificationObservable) {
            this.isPictureInPictureActiveObservable = isPictureInPictureActiveObservable;
            this.playerInteractiveNotificationObservable = playerInteractiveNotificationObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues values, SCRATCHSubscriptionManager subscriptionManager) {
            boolean isPictureInPictureActive = values.from(isPictureInPictureActiveObservable);
            PlayerInteractiveNotification notification = values.from(playerInteractiveNotificationObservable);

            // Picture-in-picture wins over any notification: with PiP true the panel hides even if
            // a notification is pending. With PiP false it hides when the notification is not
            // interactive, and binds and shows otherwise. Hide runs again on every such emission,
            // even if the panel is already gone.
            if (isPictureInPictureActive) {
                hideInteractiveNotification();
            } else if (!NoPlayerInteractiveNotification.isInteractiveNotification(notification)) {
                hideInteractiveNotification();
            } else {
                // All four bindings are registered on the subscription manager handed to this
                // call, so they last as long as that manager and not longer.
                MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;
                MetaViewBinderTextViewKt.bindTimeRemainingInSeconds(metaViewBinder, countdown, countdownProgress, notification.timeRemainingInSeconds(), subscriptionManager);
                MetaViewBinderTextViewKt.bindString(metaViewBinder, title, notification.title(), subscriptionManager);
                MetaViewBinderTextViewKt.bindString(metaViewBinder, subtitle, notification.subtitle(), subscriptionManager);
                MetaViewBinderViewGroupKt.bindMetaButtons(metaViewBinder, buttons, notification.buttons(), subscriptionManager);
                showInteractiveNotification();
            }
        }

        private void showInteractiveNotification() {
            Animation bottomUp = AnimationUtils.loadAnimation(root.getContext(), R.anim.bottom_up_one_second);
            // The pending fade is cancelled before visibility is set below, so VISIBLE is the last
            // word even if the cancelled fade's end listener sets GONE.
            if (interactiveNotificationAnimator != null) {
                interactiveNotificationAnimator.cancel();
            }
            root.startAnimation(bottomUp);

            // A fade-out leaves alpha at or near 0 and clicks disabled, so both are restored on
            // every show.
            root.setAlpha(1.0f);
            root.setClickable(true);
            root.setVisibility(View.VISIBLE);

            title.setSelected(false);
            subtitle.setSelected(false);

            //Tell talkback it should read the new content
            buttons.getChildAt(0).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

        private void hideInteractiveNotification() {
            // Clicks are turned off at once, while the panel is still on screen during the fade,
            // so a fading panel ignores taps.
            root.setClickable(false);
            // A new animator and listener are made on each hide; the stored reference always
            // points at the latest one.
            interactiveNotificationAnimator = root.animate().alpha(0).setDuration(animDuration);
            interactiveNotificationAnimator.setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // GONE only after the fade ends, so the panel stops taking layout space once
                    // it is invisible.
                    root.setVisibility(View.GONE);
                }
            });
            interactiveNotificationAnimator.start();
        }
    }
}
