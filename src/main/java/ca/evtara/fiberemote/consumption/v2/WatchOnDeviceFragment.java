package ca.evtara.fiberemote.consumption.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import butterknife.BindDimen;
import butterknife.BindView;

import ca.evtara.fiberemote.consumption.v2.card.sections.WatchOnSubSectionFragment;
import ca.evtara.fiberemote.consumption.v2.info.WatchPlaybackInfoFragment;
import ca.evtara.fiberemote.consumption.v2.notification.WatchOnDeviceNotificationFragment;
import ca.evtara.fiberemote.consumption.v2.overlay.CompactPlaybackControlsFragment;
import ca.evtara.fiberemote.consumption.v2.overlay.RegularPlaybackControlsFragment;
import ca.evtara.fiberemote.consumption.v2.playback.WatchOnDevicePlaybackFragment;
import ca.evtara.fiberemote.consumption.v2.redirection.WatchOnDeviceRedirectionFragment;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.tv.IsFragmentAddedFilter;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class WatchOnDeviceFragment extends BaseWatchOnDeviceFragment {

    @BindView(R.id.playback_container)
    ViewGroup playbackContainer;

    @BindView(R.id.card_sections)
    ViewGroup cardSection;

    @BindView(R.id.skip_back_gesture_feedback_image)
    RelativeLayout skipBackGestureLayout;

    @BindView(R.id.skip_forward_gesture_feedback_image)
    RelativeLayout skipForwardGestureLayout;

    @BindView(R.id.skip_gesture_background_overlay)
    LinearLayout skipGestureBackgroundOverlay;

    @BindView(R.id.fragment_watch_on_device_portrait)
    ConstraintLayout root;

    @BindView(R.id.double_tap_current_time_forward)
    TextView currentTimeForward;

    @BindView(R.id.double_tap_current_time_back)
    TextView currentTimeBack;

    @BindDimen(R.dimen.playback_regular_minimum_height)
    int playbackRegularMinimumHeight;

    private int playbackMinimumHeightPortrait;

    private final AtomicBoolean isOverlayVisible = new AtomicBoolean();
    private final SCRATCHBehaviorSubject<Integer> orientationObservable = SCRATCHObservables.behaviorSubject();
    private int edgeMargin;

    public static Fragment newInstance() {
        return new WatchOnDeviceFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read once per view creation and used by the fling listener to ignore flings that start
        // within this many pixels of the root's edges.
        edgeMargin = getResources().getDimensionPixelSize(R.dimen.dynamic_content_edge_margin);
        // This only picks the first inflated layout. configureLayout in onViewCreated then applies
        // constraints that also depend on tablet and card-section state, so the two must keep the
        // same view ids.
        int fragmentLayoutId = isPortrait() ? R.layout.fragment_watch_on_device_portrait : R.layout.fragment_watch_on_device_landscape_fullscreen;
        return inflater.inflate(fragmentLayoutId, container, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Constraints are re-applied before the orientation is published, so subscribers reacting
        // to the new orientation already see the rotated layout.
        configureLayout(newConfig);
        orientationObservable.notifyEventIfChanged(newConfig.orientation);
    }

    /**
     * Phones always use the fullscreen layout in landscape, so the card section is never shown
     * beside playback there. Tablets keep the current card-section state across rotation. Only the
     * constraints of the chosen layout are copied onto the existing views; nothing is re-inflated.
     */
    private void configureLayout(Configuration newConfig) {
        boolean isPortrait = (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        boolean isPhone = !getResources().getBoolean(R.bool.is_tablet);
        boolean isCardSectionShown = cardSection.getVisibility() == View.VISIBLE;

        int layoutResource = R.layout.fragment_watch_on_device_landscape_fullscreen;

        if (isPhone) {
            layoutResource = isPortrait ?
                    R.layout.fragment_watch_on_device_portrait :
                    R.layout.fragment_watch_on_device_landscape_fullscreen;
        } else if (isCardSectionShown) {
            layoutResource = isPortrait ?
                    R.layout.fragment_watch_on_device_portrait :
                    R.layout.fragment_watch_on_device_landscape;
        } else {
            layoutResource = isPortrait ?
                    R.layout.fragment_watch_on_device_portrait_fullscreen :
                    R.layout.fragment_watch_on_device_landscape_fullscreen;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(getActivity(), layoutResource);
        // The stored portrait minimum height is REGULAR's dimension or 0, set by
        // updatePlaybackLayoutHeight. Landscape always gets 0.
        constraintSet.constrainMinHeight(R.id.playback_container, isPortrait ? playbackMinimumHeightPortrait : 0);
        constraintSet.applyTo(root);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // Seeds the behavior subject before onStart subscribes. Without it the orientation-based
        // combine in onStart would wait for a first rotation before running.
        orientationObservable.notifyEventIfChanged(getResources().getConfiguration().orientation);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Each view creation replaces every child fragment, so the children never outlive the view
        // they were attached to.
        fragmentManager
                .beginTransaction()
                .replace(R.id.playback, WatchOnDevicePlaybackFragment.newInstance())
                .replace(butterknife.R.id.info, WatchPlaybackInfoFragment.newInstance())
                .replace(R.id.card_sections, WatchOnSubSectionFragment.newInstance())
                .replace(R.id.redirection, WatchOnDeviceRedirectionFragment.newInstance())
                .replace(R.id.notification, WatchOnDeviceNotificationFragment.newInstance())
                .commit();
        configureLayout(getResources().getConfiguration());
    }

    /**
     * Despite the name, this builds the ripple mask. It limits the ripple to a rectangle with 3 px
     * corners; the 8 radii are x/y pairs for each of the four corners.
     */
    @NonNull
    private static Drawable getRippleColor(@ColorInt int color) {
        final float[] outerR = new float[8];
        Arrays.fill(outerR, 3);
        Shape r = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    /**
     * The ripple sits over a transparent base, so it is only seen while the layout is pressed
     * during a double-tap seek.
     */
    private void initDoubleTapVisualFeedback(Context context) {
        final int transparentColor = ContextCompat.getColor(context, R.color.transparent);
        ColorStateList colorStateList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_10));
        skipBackGestureLayout.setBackground(new RippleDrawable(colorStateList,
                new ColorDrawable(transparentColor), getRippleColor(Color.WHITE)));
        skipForwardGestureLayout.setBackground(new RippleDrawable(colorStateList,
                new ColorDrawable(transparentColor), getRippleColor(Color.WHITE)));
    }

    @Override
    protected void onStart(@NonNull final SCRATCHSubscriptionManager subscriptionManager,
                           @NonNull final MobileExpandedMediaPlaybackDecorator mediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mediaPlaybackDecorator);
        initDoubleTapVisualFeedback(getContext());
        final SCRATCHObservable<WatchOnDeviceOverlayDecorator> overlayDecoratorObservable = mediaPlaybackDecorator.overlayDecorator();
        final SCRATCHObservable<CardSectionsDecorator> cardSectionsDecoratorObservable = mediaPlaybackDecorator.cardSectionsDecorator();

        overlayDecoratorObservable.subscribeWithChildSubscriptionManager(subscriptionManager, (overlayDecorator, childSubscriptionManger) -> {
            // This subscription has no observeOn, so the flag may be written off the UI thread.
            // Gesture callbacks read it through the AtomicBoolean.
            overlayDecorator.isVisible().subscribe(childSubscriptionManger, value -> isOverlayVisible.set(value));
            MetaViewBinderTextViewKt.bindString(MetaViewBinder.INSTANCE, currentTimeBack, overlayDecorator.progressBar().currentTimeValue().accessibleValue(), childSubscriptionManger);
            MetaViewBinderTextViewKt.bindString(MetaViewBinder.INSTANCE, currentTimeForward, overlayDecorator.progressBar().currentTimeValue().accessibleValue(), childSubscriptionManger);
        });

        // Runs again whenever any of the three sources emits, including each rotation. Every run
        // replaces the touch listeners, the gesture state and the accessibility delegate.
        SCRATCHObservableCombineLatest
                .builder()
                .append(overlayDecoratorObservable)
                .append(cardSectionsDecoratorObservable)
                .append(orientationObservable)
                .buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .filter(new IsFragmentAddedFilter(this))
                .subscribeWithChildSubscriptionManager(subscriptionManager, (pair, childSubscriptionManger) -> {

                    final WatchOnDeviceOverlayDecorator overlayDecorator = pair.from(overlayDecoratorObservable);
                    final CardSectionsDecorator cardSectionsDecorator = pair.from(cardSectionsDecoratorObservable);

                    final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getActivity(), new ConsumptionOnGestureListener(cardSectionsDecorator, overlayDecorator));
                    playbackContainer.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));

                    View playerControlContainer = playbackContainer.findViewById(R.id.accessibility_overlay_visibility_toggle);
                    if(playerControlContainer != null){
                        playerControlContainer.setOnTouchListener((v,event) -> gestureDetector.onTouchEvent(event));
                    }

                    ViewCompat.setAccessibilityDelegate(playbackContainer, new ResetOverlayVisibilityDelayAccessibilityDelegate(overlayDecorator));

                    // Reports what is on screen now before listening, so the decorator starts from
                    // the visible state rather than its own default.
                    cardSectionsDecorator.userChangedCardSectionVisibility(cardSection.getVisibility() == View.VISIBLE);

                    cardSectionsDecorator.isCardSectionsVisible().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(childSubscriptionManger, isCardSectionsVisible -> {
                        boolean isCardSectionVisible = isCardSectionsVisible.isVisible();
                        setCardSectionVisible(isCardSectionVisible);
                    });
                });

        // The behavior subject replays its current value here, so the redirection fragment added
        // in onViewCreated is replaced once at start. After that it is replaced on every
        // orientation change.
        orientationObservable.observeOn(UiThreadDispatchQueue.newInstance()).filter(new IsFragmentAddedFilter(this)).subscribe(subscriptionManager, integer -> {
            replaceRedirectionFragment();
        });

        mediaPlaybackDecorator.overlayLayout()
                .switchMap(MobileExpandedMediaPlaybackDecorator.OverlayLayout::type)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, controlLayoutTypeCallback());
    }

    private void replaceRedirectionFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager
                .beginTransaction()
                .replace(R.id.redirection, WatchOnDeviceRedirectionFragment.newInstance())
                .commit();
    }

    /**
     * Any type other than REGULAR or COMPACT throws. The minimum height is changed before the
     * controls fragment is swapped.
     */
    private SCRATCHConsumer<MobileExpandedMediaPlaybackDecorator.OverlayLayout.Type> controlLayoutTypeCallback() {
        return type -> {
            Fragment fragment;
            switch (type) {
                case REGULAR:
                    fragment = RegularPlaybackControlsFragment.newInstance();
                    break;
                case COMPACT:
                    fragment = CompactPlaybackControlsFragment.newInstance();
                    break;
                default:
                    throw new UnexpectedEnumValueException(type);
            }
            updatePlaybackLayoutHeight(type);
            FragmentManager fragmentManager = getChildFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.overlay, fragment)
                    .commit();
        };
    }

    private void setCardSectionVisible(boolean isCardSectionVisible) {
        if (isCardSectionVisible) {
            showCardSection();
        } else {
            hideCardSection();
        }
    }

    /**
     * Returns early when already hidden, so repeated emissions of the same state don't restart the
     * transition. Only portrait animates. The cloned layout's constraints carry the card section's
     * visibility.
     */
    private void hideCardSection() {
        if (cardSection.getVisibility() == View.VISIBLE) {
            if (isPortrait()) TransitionManager.beginDelayedTransition(root, new ChangeBounds());
            ConstraintSet constraintSet = new ConstraintSet();
            int fragmentLayoutId = isPortrait() ? R.layout.fragment_watch_on_device_portrait_fullscreen : R.layout.fragment_watch_on_device_landscape_fullscreen;
            constraintSet.clone(getActivity(), fragmentLayoutId);
            constraintSet.applyTo(root);
        }
    }

    /**
     * Returns early when already shown. Mirrors hideCardSection using the layouts that include the
     * card section.
     */
    private void showCardSection() {
        if (cardSection.getVisibility() != View.VISIBLE) {
            if (isPortrait()) TransitionManager.beginDelayedTransition(root, new ChangeBounds());
            ConstraintSet constraintSet = new ConstraintSet();
            int fragmentLayoutId = isPortrait() ? R.layout.fragment_watch_on_device_portrait : R.layout.fragment_watch_on_device_landscape;
            constraintSet.clone(getActivity(), fragmentLayoutId);
            constraintSet.applyTo(root);
        }
    }

    /**
     * Clones the root's current constraints rather than a layout, so only the minimum height
     * changes. The stored value is also reused by configureLayout after a rotation.
     */
    private void updatePlaybackLayoutHeight(MobileExpandedMediaPlaybackDecorator.OverlayLayout.Type type) {
        playbackMinimumHeightPortrait = type == MobileExpandedMediaPlaybackDecorator.OverlayLayout.Type.REGULAR ?
                playbackRegularMinimumHeight : 0;
        TransitionManager.beginDelayedTransition(root, new ChangeBounds());
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(root);
        constraintSet.constrainMinHeight(R.id.playback_container, isPortrait() ? playbackMinimumHeightPortrait : 0);
        constraintSet.applyTo(root);
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static class ResetOverlayVisibilityDelayAccessibilityDelegate extends AccessibilityDelegateCompat {

        private final WatchOnDeviceOverlayDecorator overlayDecorator;

        public ResetOverlayVisibilityDelayAccessibilityDelegate(WatchOnDeviceOverlayDecorator overlayDecorator) {
            super();
            this.overlayDecorator = overlayDecorator;
        }

        /**
         * While accessibility focus moves between views inside the playback container, the
         * overlay's hide timer restarts, so the overlay stays up as it is explored.
         */
        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                overlayDecorator.resetHideOverlayDelay();
            }
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }
    }

    private class ConsumptionOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        private long lastTapUpEventTime = 0;
        private final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
        private boolean isSeekingOnTap = false;
        private final CardSectionsDecorator cardSectionsDecorator;
        private final WatchOnDeviceOverlayDecorator overlayDecorator;
        private final boolean isTablet;

        private ConsumptionOnGestureListener(CardSectionsDecorator cardSectionsDecorator, WatchOnDeviceOverlayDecorator overlayDecorator) {
            this.cardSectionsDecorator = cardSectionsDecorator;
            this.overlayDecorator = overlayDecorator;
            isTablet = getResources().getBoolean(R.bool.is_tablet);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // e1 can be null, and then the fling is ignored. Landscape takes only horizontal
            // flings: left shows the card section, right hides it. Portrait takes only vertical
            // flings, and only on tablets: up shows, down hides.
            if (e1 != null && !startEventCloseToEdges(e1)) {
                boolean isLandscapeOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscapeOrientation && isFlingHorizontal(velocityX, velocityY)) {
                    changeCardSectionVisibility(isFlingingToTheLeft(velocityX),
                            isFlingingToTheRight(velocityX));
                } else if (!isLandscapeOrientation && isFlingVertical(velocityX, velocityY) && isTablet) {
                    changeCardSectionVisibility(isFlingingToTheTop(velocityY),
                            isFlingingToTheBottom(velocityY));
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        void changeCardSectionVisibility(boolean isFlingingOuterEdge,
                                         boolean isFlingingInnerEdge) {
            // With a velocity of exactly 0 along the axis, both flags are false and nothing
            // changes. Both flags can never be true at once.
            if (isFlingingInnerEdge || isFlingingOuterEdge) {
                setCardSectionVisible(isFlingingOuterEdge);
                cardSectionsDecorator.userChangedCardSectionVisibility(isFlingingOuterEdge);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture from ACTION_DOWN. Otherwise the touch listener
            // returns false and the detector never sees the rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // lastTapUpEventTime is only set by a confirmed double tap, so taps keep seeking while
            // they follow each other closely. With a 300 ms timeout, a double tap ending at 1000
            // ms followed by a tap at 1200 ms seeks again (200 < 300). The initial 0 makes the
            // first tap never count.
            boolean isPotentialDoubleTap = e.getEventTime() - lastTapUpEventTime < DOUBLE_TAP_TIMEOUT;
            isSeekingOnTap = isPotentialDoubleTap;
            if (isPotentialDoubleTap && !isOverlayVisible.get()) {
                return handleDoubleTapEvent(e);
            }

            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap already used for seeking must not also toggle the overlay.
            if (!isSeekingOnTap) {
                overlayDecorator.toggleOverlay();
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Acts on the second tap's ACTION_UP only, and only while the overlay is hidden; when
            // shown, its own buttons handle seeking.
            if (e.getAction() == MotionEvent.ACTION_UP && !isOverlayVisible.get()) {
                isSeekingOnTap = true;
                lastTapUpEventTime = e.getEventTime();
                return handleDoubleTapEvent(e);
            }

            return super.onDoubleTapEvent(e);
        }

        private boolean handleDoubleTapEvent(MotionEvent event) {
            // Bounds are taken in each layout's parent coordinates and compared with the event's
            // coordinates. A tap outside both layouts returns false and is not consumed.
            if (isLeftEdgeTap(event)) {
                executeActionAndAnimationIfButtonEnabled(event, overlayDecorator.skipBackButton(), skipBackGestureLayout);
                return true;
            } else if (isRightEdgeTap(event)) {
                executeActionAndAnimationIfButtonEnabled(event, overlayDecorator.skipForwardButton(), skipForwardGestureLayout);
                return true;
            }

            return false;
        }

        private void executeActionAndAnimationIfButtonEnabled(final MotionEvent event,
                                                              final MetaSkipButton skipButton,
                                                              final RelativeLayout buttonView) {
            // first() reads the current action and enabled state once. The overlay is checked
            // again inside because the values can arrive after the tap.
            new SCRATCHObservableCombinePair<>(skipButton.primaryAction(), skipButton.isEnabled())
                    .first()
                    .subscribe(new SCRATCHSubscriptionManager(), pair -> {
                        MetaAction action = pair.first();
                        Boolean buttonEnabled = pair.second();

                        if (!isOverlayVisible.get() && buttonEnabled) {
                            action.execute();
                            // Cancelling and resetting alpha lets a tap in the middle of a fade
                            // restart the full feedback.
                            buttonView.animate().cancel();
                            skipGestureBackgroundOverlay.animate().cancel();
                            buttonView.setAlpha(1.0f);
                            skipGestureBackgroundOverlay.setAlpha(1.0f);

                            // Stays fully visible for 500 ms, then fades out over 500 ms, so it is
                            // gone about 1 s after the tap.
                            buttonView.animate()
                                    .alpha(0)
                                    .setStartDelay(500)
                                    .setDuration(500)
                                    .setInterpolator(new LinearInterpolator())
                                    .start();

                            skipGestureBackgroundOverlay.animate()
                                    .alpha(0)
                                    .setStartDelay(500)
                                    .setDuration(500)
                                    .setInterpolator(new LinearInterpolator())
                                    .start();

                            Drawable background = buttonView.getBackground();
                            if (background instanceof RippleDrawable) {
                                /* buttonView-relative coordinates */
                                float buttonViewX = event.getX() - buttonView.getX();
                                float buttonViewY = event.getY() - buttonView.getY();
                                // Starts the ripple at the tap point instead of the layout's
                                // centre.
                                background.setHotspot(buttonViewX, buttonViewY);
                            }
                            buttonView.setPressed(true);

                            // Clears the pressed state after 500 ms, matching the fade's start
                            // delay.
                            new Handler().postDelayed(() -> buttonView.setPressed(false), 500);
                        }

                    });

        }

        private boolean isMotionEventInRect(Rect rect, MotionEvent event) {
            return rect.contains((int) event.getX(), (int) event.getY());
        }

        private boolean startEventCloseToEdges(MotionEvent event) {
            final Rect validRect = new Rect(root.getLeft() + edgeMargin, root.getTop() + edgeMargin, root.getRight() - edgeMargin, root.getBottom() - edgeMargin);
            return !isMotionEventInRect(validRect, event);
        }

        private boolean isLeftEdgeTap(MotionEvent event) {
            Rect leftEdgeRect = new Rect(skipBackGestureLayout.getLeft(), skipBackGestureLayout.getTop(), skipBackGestureLayout.getRight(), skipBackGestureLayout.getBottom());
            return isMotionEventInRect(leftEdgeRect, event);
        }

        private boolean isRightEdgeTap(MotionEvent event) {
            Rect rightEdgeRect = new Rect(skipForwardGestureLayout.getLeft(), skipForwardGestureLayout.getTop(), skipForwardGestureLayout.getRight(), skipForwardGestureLayout.getBottom());
            return isMotionEventInRect(rightEdgeRect, event);
        }

        private boolean isFlingHorizontal(float velocityX, float velocityY) {
            // Velocities are in pixels per second; one axis must exceed the other by more than
            // 200. For example vx = -900, vy = 600 gives 300, a horizontal left fling, while vx =
            // 500, vy = 400 gives 100 and is ignored.
            return Math.abs(velocityX) - Math.abs(velocityY) > 200;
        }

        private boolean isFlingVertical(float velocityX, float velocityY) {
            return Math.abs(velocityY) - Math.abs(velocityX) > 200;
        }

        private boolean isFlingingToTheBottom(float velocityY) {
            return velocityY > 0;
        }

        private boolean isFlingingToTheLeft(float velocityX) {
            return velocityX < 0;
        }

        private boolean isFlingingToTheRight(float velocityX) {
            return velocityX > 0;
        }

        private boolean isFlingingToTheTop(float velocityY) {
            return velocityY < 0;
        }
    }
}
