/*
 * Drives the playback overlay: title and channel labels, a status label, header and player
 * buttons, and a seek bar with start, current and end times. It also shows labels for remote
 * playback. On start it binds onboarding steps, card-section visibility and remote playback labels
 * straight from the MobileExpandedMediaPlaybackDecorator. For each overlay decorator that the
 * decorator emits, it binds visibility, buttons, status, progress and labels under a child
 * subscription manager, then attaches that overlay decorator. The orientation subject is fed from
 * onCreate and onConfigurationChanged and combined with card-section visibility to decide whether
 * the playback labels show on phones. Every stream is observed on the UI dispatch queue before
 * views are touched.
 */
package ca.evtara.fiberemote.consumption.v2.info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindInt;
import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibleBinder;
import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment;
import ca.evtara.fiberemote.consumption.view.ThreeStatesSeekBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionVisibility;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.util.FibeLayoutUtil;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderSeekableProgressBarKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

@SuppressLint("NonConstantResourceId")
public class WatchPlaybackInfoFragment extends BaseWatchOnDeviceFragment {
    /**
     * Overwritten in onCreate and by the view binding with the platform medium animation time;
     * used as the fade duration for both overlay animations.
     */
    @BindInt(R.integer.config_mediumAnimTime)
    int animDuration;

    /**
     * Combined with card-section visibility in bindCardSectionsVisibility, which needs a value
     * here before it can emit.
     */
    private final SCRATCHBehaviorSubject<Integer> orientation = SCRATCHObservables.<Integer>behaviorSubject();
    @BindView(R.id.fragment_watch_info)
    ViewGroup root;
    @BindView(R.id.playback_labels)
    ViewGroup playbackLabels;
    @BindView(R.id.media_player_progress_bar)
    ThreeStatesSeekBar seekBar;
    @BindView(R.id.channel_number)
    TextView channelNumber;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.remote_playback_status)
    TextView remotePlaybackStatus;
    @BindView(R.id.remote_playback_device_name)
    TextView remotePlaybackDeviceName;
    @BindView(R.id.remotePlaybackTopLabels)
    View remotePlaybackInformation;
    @BindView(R.id.toggle_fullscreen_container)
    ViewGroup toggleFullscreenButtonContainer;
    @BindView(R.id.media_player_time_start)
    TextView startTime;
    @BindView(R.id.media_player_time_end)
    TextView endTime;
    @BindView(R.id.current_time_container)
    View currentTimeContainer;
    @BindView(R.id.current_time_spacer_left)
    TextView currentTimeLeftSpacer;
    @BindView(R.id.media_player_time_current)
    TextView currentTime;
    @BindView(R.id.current_time_spacer_right)
    TextView currentTimeRightSpacer;

    public static Fragment newInstance() {
        return new WatchPlaybackInfoFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent component) {
        component.inject(this);
    }

    @Override
    protected void onCreate(
            @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);

        // Seeds the orientation before onStart builds the combination, so the combination can emit
        // once card-section visibility arrives.
        orientation.notifyEventIfChanged(getResources().getConfiguration().orientation);
        animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch_info, container, false);
    }

    @Override
    protected void onStart(
            @NonNull SCRATCHSubscriptionManager subscriptionManager,
            @NonNull MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mobileExpandedMediaPlaybackDecorator);

        bindOnboardingSteps(subscriptionManager, mobileExpandedMediaPlaybackDecorator);
        bindCardSectionsVisibility(subscriptionManager, mobileExpandedMediaPlaybackDecorator);

        // Each new overlay decorator is bound with its own child subscription manager, which keeps
        // every binding below tied to that decorator.
        mobileExpandedMediaPlaybackDecorator
                .overlayDecorator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(
                        subscriptionManager,
                        (overlayDecorator, childSubscriptionManager) -> {
                            bindVisibility(childSubscriptionManager, overlayDecorator);

                            bindButtons(childSubscriptionManager, overlayDecorator);
                            bindPlaybackInformation(childSubscriptionManager, overlayDecorator);
                            bindProgress(childSubscriptionManager, overlayDecorator);
                            bindLabels(childSubscriptionManager, overlayDecorator);

                            // attach() runs after every binding is in place, and the subscription
                            // it returns shares the same child manager as those bindings.
                            childSubscriptionManager.add(overlayDecorator.attach());
                        });

        // Evaluated on every start. isInMultiWindowMode exists only from API N, so on older
        // versions the container keeps the visibility set in the layout.
        hideFullscreenButtonIfMultitask();

        bindRemotePlaybackTopLabels(subscriptionManager, mobileExpandedMediaPlaybackDecorator);
    }

    private void hideFullscreenButtonIfMultitask() {
        Activity activity = getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null) {
            toggleFullscreenButtonContainer.setVisibility(
                    activity.isInMultiWindowMode() ? View.GONE : View.VISIBLE);
        }
    }

    private void bindRemotePlaybackTopLabels(
            final SCRATCHSubscriptionManager subscriptionManager,
            final MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {
        // These three bindings read from the top-level decorator rather than an overlay decorator,
        // so they use the outer subscription manager and are not rebound when the overlay
        // decorator changes.
        MetaViewBinderViewKt.bindMetaView(
                MetaViewBinder.INSTANCE,
                remotePlaybackInformation,
                mobileExpandedMediaPlaybackDecorator.remotePlaybackInformation(),
                subscriptionManager);

        MetaViewBinderTextViewKt.bindMetaLabel(
                MetaViewBinder.INSTANCE,
                remotePlaybackStatus,
                mobileExpandedMediaPlaybackDecorator.remotePlaybackInformation().status(),
                subscriptionManager);

        MetaViewBinderTextViewKt.bindMetaLabel(
                MetaViewBinder.INSTANCE,
                remotePlaybackDeviceName,
                mobileExpandedMediaPlaybackDecorator
                        .remotePlaybackInformation()
                        .deviceName(),
                subscriptionManager);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the current orientation into the subject, which re-evaluates the card-section
        // visibility combination.
        orientation.notifyEventIfChanged(getResources().getConfiguration().orientation);
    }

    private void bindCardSectionsVisibility(
            SCRATCHSubscriptionManager subscriptionManager,
            MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {

        // Each addObservable returns a typed key, and the map step uses that key to read that
        // source's latest value from the combined result.
        SCRATCHObservableCombineLatest.Builder comboLatest = new SCRATCHObservableCombineLatest.Builder();

        final SCRATCHObservableCombineLatest.TypedValue<CardSectionVisibility> cardSectionVisibility = comboLatest.addObservable(
                mobileExpandedMediaPlaybackDecorator
                        .cardSectionsDecorator()
                        .switchMap(CardSectionsDecorator::isCardSectionsVisible));

        final SCRATCHObservableCombineLatest.TypedValue<Integer> orientationObservable =
                comboLatest.addObservable(orientation);

        comboLatest
                .buildEx()
                .map(observableCombineLatestResult -> {
                    int orientation = observableCombineLatestResult.from(orientationObservable);
                    // Outside landscape, the card sections are treated as visible
                    return orientation == Configuration.ORIENTATION_LANDSCAPE
                            ? observableCombineLatestResult.from(cardSectionVisibility)
                            : new CardSectionVisibility(true, false);
                })
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, visibility -> {
                    // Tablets skip this step, so their playback labels keep the visibility set
                    // elsewhere.
                    if (!FibeLayoutUtil.isTablet(getContext())) {
                        // INVISIBLE keeps the labels' space in the layout. In landscape, a
                        // decorator visibility whose isVisible() is true hides the labels, and one
                        // whose isVisible() is false shows them.
                        playbackLabels.setVisibility(visibility.isVisible() ? View.INVISIBLE : View.VISIBLE);
                    }
                });
    }

    private void bindOnboardingSteps(
            SCRATCHSubscriptionManager subscriptionManager,
            MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {
        // Each pair of latest values from the two streams is handed to showOnboardingStep on the
        // UI queue.
        new SCRATCHObservableCombinePair<>(
                        mobileExpandedMediaPlaybackDecorator.nextOnBoardingStep(),
                        mobileExpandedMediaPlaybackDecorator.onBoardingStepsProvider())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, event -> showOnboardingStep(event.first(), event.second()));
    }

    private void bindVisibility(
            SCRATCHSubscriptionManager subscriptionManager, final WatchOnDeviceOverlayDecorator overlayDecorator) {
        overlayDecorator
                .isVisible()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, isVisibleCallback());
    }

    @NonNull
    private SCRATCHConsumer<Boolean> isVisibleCallback() {
        return new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(final Boolean isVisible) {
                // Cancels any fade still running on root before starting the next, so a show and a
                // hide never animate at the same time.
                root.animate().cancel();
                if (isVisible) {
                    animateShowOverlay();
                } else {
                    animateHideOverlay();
                }
            }

            private void animateHideOverlay() {
                root.animate()
                        .alpha(0)
                        .setDuration(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                super.onAnimationEnd(animation);
                                // root.animate() returns the same animator on every call, so the
                                // listener is cleared to keep this GONE step from firing after
                                // later animations.
                                root.animate().setListener(null);
                                root.setVisibility(View.GONE);
                            }
                        });
            }

            private void animateShowOverlay() {
                // Starts fully transparent and visible, so the fade runs from 0 to 1 even when the
                // view was GONE or left partly faded.
                root.setAlpha(0);
                root.setVisibility(View.VISIBLE);
                root.animate()
                        .alpha(1)
                        .setDuration(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(final Animator animation) {
                                animation.addListener(null);
                            }
                        });
            }
        };
    }

    private void bindButtons(
            SCRATCHSubscriptionManager subscriptionManager, final WatchOnDeviceOverlayDecorator overlayDecorator) {
        MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;

        // Buttons are looked up under root by id on each overlay decorator emission instead of
        // being held as fields; each is bound with View.GONE as its final argument.
        MetaViewBinderImageButtonKt.bindMetaButtonEx(
                metaViewBinder,
                ((ImageButton) root.findViewById(R.id.header_button_close)),
                overlayDecorator.closeButton(),
                subscriptionManager,
                View.GONE);
        MetaViewBinderImageButtonKt.bindMetaButtonEx(
                metaViewBinder,
                ((ImageButton) root.findViewById(R.id.media_player_collapse)),
                overlayDecorator.collapseButton(),
                subscriptionManager,
                View.GONE);
        MetaViewBinderImageButtonKt.bindMetaButtonEx(
                metaViewBinder,
                ((ImageButton) root.findViewById(R.id.header_button_play_on)),
                overlayDecorator.playOnButton(),
                subscriptionManager,
                View.GONE);
        MetaViewBinderImageButtonKt.bindMetaButtonEx(
                metaViewBinder,
                ((ImageButton) root.findViewById(R.id.media_player_toggle_closed_captioning)),
                overlayDecorator.toggleClosedCaptioningButton(),
                subscriptionManager,
                View.GONE);

        // On tablets the fullscreen slot holds the card-sections toggle; on phones it holds the
        // fullscreen toggle.
        MetaButtonEx toggleVisualButton = FibeLayoutUtil.isTablet(getActivity())
                ? overlayDecorator.toggleCardSectionsButton()
                : overlayDecorator.toggleFullscreenButton();
        MetaViewBinderImageButtonKt.bindMetaButtonEx(
                metaViewBinder,
                ((ImageButton) root.findViewById(R.id.media_player_toggle_fullscreen)),
                toggleVisualButton,
                subscriptionManager,
                View.GONE);
    }

    private void bindPlaybackInformation(
            SCRATCHSubscriptionManager subscriptionManager, WatchOnDeviceOverlayDecorator overlayDecorator) {
        // The corner radius is converted to pixels through the status label's own context
        // resources.
        MetaViewBinderTextViewKt.bindCardStatusLabel(
                MetaViewBinder.INSTANCE,
                ((TextView) root.findViewById(R.id.status_label)),
                overlayDecorator.statusLabel(),
                root.findViewById(R.id.status_label)
                        .getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.status_label_corner_radius),
                subscriptionManager);
    }

    private void bindProgress(
            SCRATCHSubscriptionManager subscriptionManager, final WatchOnDeviceOverlayDecorator overlayDecorator) {
        MetaViewBinderSeekableProgressBarKt.bindMetaProgressBar(
                MetaViewBinder.INSTANCE, seekBar, overlayDecorator.progressBar(), subscriptionManager);

        // Each time value is bound twice, once for accessibility and once for its text, which goes
        // through setTextOrGone on the UI queue.
        AccessibleBinder.bindAccessible(overlayDecorator.progressBar().startTimeValue(), startTime, subscriptionManager);
        overlayDecorator
                .progressBar()
                .startTimeValue()
                .get()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, value -> ViewHelper.setTextOrGone(startTime, value));

        AccessibleBinder.bindAccessible(
                overlayDecorator.progressBar().currentTimeValue(), currentTime, subscriptionManager);
        overlayDecorator
                .progressBar()
                .currentTimeValue()
                .get()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, value -> ViewHelper.setTextOrGone(currentTime, value));

        AccessibleBinder.bindAccessible(overlayDecorator.progressBar().endTimeValue(), endTime, subscriptionManager);
        overlayDecorator
                .progressBar()
                .endTimeValue()
                .get()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, value -> ViewHelper.setTextOrGone(endTime, value));

        // The progress fraction drives the spacer weights in updateProgressbar, which moves the
        // current-time label along the bar.
        overlayDecorator
                .progressBar()
                .progressPercentage()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::updateProgressbar);
    }

    /**
     * Splits the row's weight between two spacers around the current-time label. It expects a
     * fraction where 1 is the end, because the right spacer gets 1 minus it. For example, 0.4
     * gives the left spacer 0.39 and the right 0.6, placing the label about 40% along, with the
     * 0.01 taken from the left pulling it slightly earlier.
     */
    private void updateProgressbar(final float currentTimePercentage) {
        LinearLayout.LayoutParams currentLeftParams =
                ((LinearLayout.LayoutParams) currentTimeLeftSpacer.getLayoutParams());
        currentLeftParams.weight = currentTimePercentage - 0.01f;
        // The mutated params are set back on the view so the weight change is applied to the
        // layout.
        currentTimeLeftSpacer.setLayoutParams(currentLeftParams);

        LinearLayout.LayoutParams currentRightParams =
                ((LinearLayout.LayoutParams) currentTimeRightSpacer.getLayoutParams());
        currentRightParams.weight = 1 - currentTimePercentage;
        currentTimeRightSpacer.setLayoutParams(currentRightParams);

        currentTimeContainer.invalidate();
    }

    private void bindLabels(SCRATCHSubscriptionManager subscriptionManager, WatchOnDeviceOverlayDecorator overlayDecorator) {
        // The content description goes on the whole playbackLabels group, while the channel and
        // title texts are bound to their own views.
        AccessibleBinder.bindContentDescription(
                overlayDecorator.playableInformationAccessibleDescription(), playbackLabels, subscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(
                MetaViewBinder.INSTANCE, channelNumber, overlayDecorator.channelInformationLabel(), subscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(
                MetaViewBinder.INSTANCE, title, overlayDecorator.titleLabel(), subscriptionManager);
    }
}
