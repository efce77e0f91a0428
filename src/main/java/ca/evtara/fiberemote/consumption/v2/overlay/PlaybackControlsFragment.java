/*
 * Base for the playback control overlay fragments. On start it attaches each overlay decorator the
 * media playback decorator emits, and fades the fragment's root view in or out as the overlay
 * visibility flag changes. Subclasses pair each on-screen button with a meta view and pass that
 * list to bindButtons, which connects each pair, and to rearrangeAccessibilityTraversalOrder,
 * which chains the visible buttons for screen readers. Both overlay observers are moved onto the
 * UI thread.
 */
package ca.evtara.fiberemote.consumption.v2.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import butterknife.BindInt;

import ca.evtara.fiberemote.consumption.v2.BaseWatchOnDeviceFragment;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTintedStateButtonKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements logic common to all media playback control fragments.
 *
 * @see {@link WatchOnDeviceOverlayDecorator}
 */
public abstract class PlaybackControlsFragment extends BaseWatchOnDeviceFragment {
    /**
     * Fade duration in milliseconds for both the show and hide animations, set from an integer
     * resource by the binding class.
     */
    @BindInt(R.integer.config_mediumAnimTime) int animDuration;

    /**
     * RegularPlaybackControlsFragment calls this before binding its buttons, so the overlay is
     * attached and the fade is wired first.
     */
    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager, @NonNull MobileExpandedMediaPlaybackDecorator mediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mediaPlaybackDecorator);

        // The handle returned by attach() goes into the child manager delivered with that
        // emission, so the attachment lasts only as long as that manager.
        mediaPlaybackDecorator.overlayDecorator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (overlayDecorator, overlaySubscriptionManager) ->
                        overlaySubscriptionManager.add(overlayDecorator.attach()));

        bindVisibility(subscriptionManager, mediaPlaybackDecorator);
    }

    private void bindVisibility(SCRATCHSubscriptionManager subscriptionManager, MobileExpandedMediaPlaybackDecorator mediaPlaybackDecorator) {
        mediaPlaybackDecorator.overlayIsVisible()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, isVisibleCallback());
    }

    /**
     * Connects each button view to its meta view in list order. It uses the TintedStateButton
     * binding, which takes pressHandleDurationMs, when both types fit, and the plain Button
     * binding otherwise.
     */
    protected void bindButtons(SCRATCHSubscriptionManager subscriptionManager,
                               List<SCRATCHPair<View, MetaView>> views,
                               int pressHandleDurationMs) {
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i).value0;
            MetaView metaView = views.get(i).value1;

            // This pairing is tested first, so a pair that matches it never reaches the plain
            // Button branch.
            if (metaView instanceof MetaButtonEx && view instanceof TintedStateButton) {
                MetaViewBinderTintedStateButtonKt.bindMetaButtonEx(MetaViewBinder.INSTANCE,
                        (TintedStateButton) view,
                        (MetaButtonEx) metaView,
                        subscriptionManager,
                        pressHandleDurationMs);
            } else if (metaView instanceof MetaButton && view instanceof Button) {
                MetaViewBinderButtonKt.bindMetaButton(MetaViewBinder.INSTANCE,
                        (Button) view,
                        (MetaButton) metaView,
                        subscriptionManager);
            } else {
                // A pairing that fits neither branch stops the loop with the meta view's class
                // name, and pairs earlier in the list stay bound.
                throw new IllegalArgumentException("Unsupported metaView type: " + metaView.getClass().getSimpleName());
            }
        }
    }

    /**
     * Makes screen reader order follow the list order, skipping hidden buttons, and recomputes it
     * whenever any button's visibility changes.
     */
    protected void rearrangeAccessibilityTraversalOrder(SCRATCHSubscriptionManager subscriptionManager,
                                                        List<SCRATCHPair<View, MetaView>> views) {
        // Accessibility traversal order: Do a linked list of only visible buttons.
        List<SCRATCHObservable<Boolean>> isVisible = new ArrayList<>(views.size());
        // The isVisible list keeps the same observables that are appended here, so values.from can
        // look up each button's latest value below.
        SCRATCHObservableCombineLatest.Builder visibilityLatestCombiner = SCRATCHObservableCombineLatest.builder();
        for (int i = 0; i < views.size(); i++) {
            isVisible.add(views.get(i).value1.isVisible());
            visibilityLatestCombiner.append(isVisible.get(i));
        }

        // Example: with rewind hidden and skip back and play/pause visible, skip back is set to
        // follow header_button_close and play/pause to follow skip back. Rewind's delegate is not
        // touched in this pass.
        visibilityLatestCombiner.buildEx().subscribe(subscriptionManager, values -> {
            int prevViewId = R.id.header_button_close; // Hook the first button to the header close button.
            for (int i = 0; i < views.size(); i++) {
                if (!values.from(isVisible.get(i))) {
                    continue;
                }

                View view = views.get(i).value0;
                ViewCompat.setAccessibilityDelegate(view, new VideoPlayerButtonAccessibilityDelegate(prevViewId));
                // Only visible buttons advance the chain. If a button has View.NO_ID, the next
                // visible button gets a delegate that sets no traversal link.
                prevViewId = views.get(i).value0.getId();
            }
        });
    }

    @NonNull
    private SCRATCHConsumer<Boolean> isVisibleCallback() {
        return new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean isVisible) {
                final View root = getView();
                // There is no root view before onCreateView or after the view is destroyed, so the
                // change is dropped.
                if (root == null) {
                    return;
                }

                // Stops any fade still in progress, so the new animation is the only one driving
                // alpha.
                root.animate().cancel();
                if (isVisible) {
                    animateShowOverlay(root);
                } else {
                    animateHideOverlay(root);
                }
            }

            private void animateHideOverlay(final View root) {
                root.animate()
                        .alpha(0f)
                        .setDuration(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The view's property animator is reused and keeps its listener.
                                // Clearing it stops this GONE step from running when later
                                // animations on the same view end.
                                root.animate().setListener(null);
                                // GONE also takes the overlay out of layout and touch handling,
                                // which alpha 0 alone does not.
                                root.setVisibility(View.GONE);
                            }
                        });
            }

            private void animateShowOverlay(View root) {
                // Starting at alpha 0 before making the view visible avoids a frame drawn at full
                // opacity.
                root.setAlpha(0);
                root.setVisibility(View.VISIBLE);
                root.animate()
                        .alpha(1f)
                        .setDuration(animDuration)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animation.addListener(null);
                            }
                        });
            }
        };
    }

    public static class VideoPlayerButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
        /**
         * Id of the view this host should follow in traversal. View.NO_ID means no ordering is
         * applied.
         */
        private final int traversalAfterId;

        public VideoPlayerButtonAccessibilityDelegate(int traversalAfterId) {
            this.traversalAfterId = traversalAfterId;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
            super.onInitializeAccessibilityNodeInfo(host, info);

            // Reports the Button class name, so services announce the control as a button whatever
            // its real view class is.
            info.setClassName(Button.class.getName());

            // setAccessibilityTraversalAfter exists only from API 22, so older devices keep the
            // default order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (traversalAfterId != View.NO_ID) {
                    host.setAccessibilityTraversalAfter(traversalAfterId);
                }
            }
        }
    }
}
