/*
 * Compact playback overlay: transport and channel buttons, an error placeholder, and a layout that
 * changes with orientation and card section visibility. Orientation lives in a behavior subject,
 * seeded in onCreate and updated in onConfigurationChanged. onStart combines it with the overlay
 * layout, page placeholder, card section visibility and picture-in-picture state, and each
 * emission rebinds buttons, placeholder, accessibility order and visibility on the UI thread.
 * onCreateView also adds a hidden image to the activity's error frame, which setPipErrorVisibility
 * shows in place of the placeholder view while picture-in-picture is active.
 */
package ca.evtara.fiberemote.consumption.v2.overlay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionVisibility;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderPagePlaceHolderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

public class CompactPlaybackControlsFragment extends PlaybackControlsFragment {

    /**
     * Holds the Configuration orientation constant. It is seeded in onCreate, before onStart
     * builds the combined stream, so that stream has an orientation value to start from.
     */
    private final SCRATCHBehaviorSubject<Integer> orientation = SCRATCHObservables.behaviorSubject();

    /* Injected */
    AccessibilityService accessibilityService;

    // channels control
    @BindView(R.id.channel_controls) ViewGroup channelsControl;

    @BindView(R.id.media_player_previous) TintedStateButton playerPreviousButtonView;
    @BindView(R.id.media_player_skip_back) TintedStateButton playerSkipBackButtonView;
    @BindView(R.id.media_player_play_pause) TintedStateButton playerPlayPauseButtonView;
    @BindView(R.id.media_player_skip_forward) TintedStateButton playerSkipForwardButtonView;
    @BindView(R.id.media_player_next) TintedStateButton playerNextButtonView;
    @BindView(R.id.media_player_last_channel) TintedStateButton playerLastChannelButtonView;
    @BindView(R.id.media_player_channel_up) TintedStateButton playerChannelUpButtonView;
    @BindView(R.id.media_player_channel_down) TintedStateButton playerChannelDownButtonView;

    @BindView(R.id.fragment_watch_on_device_error) PagePlaceHolderView pagePlaceHolderView;

    /**
     * These four views sit inside the placeholder view; they are bound separately so their
     * accessibility importance and order can be set.
     */
    @BindView(R.id.page_placeholder_button) Button errorButtonView;
    @BindView(R.id.page_placeholder_content) LinearLayout errorContentView;
    @BindView(R.id.page_placeholder_title) TextView errorTitleView;
    @BindView(R.id.page_placeholder_description) TextView errorDescriptionView;
    /**
     * Stays null when there is no activity or the activity has no error frame at onCreateView;
     * every use checks for null.
     */
    @Nullable
    ImageView pictureInPictureErrorImage;

    public static Fragment newInstance() {
        return new CompactPlaybackControlsFragment();
    }

    @Override
    protected void setupComponent(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        orientation.notifyEventIfChanged(getResources().getConfiguration().orientation);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compact_playback_controls, container, false);
        ImageView imageView = view.findViewById(R.id.page_placeholder_image);
        // The layout may lack a placeholder image; when present it is made square at the playback
        // error icon size.
        if (imageView != null) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = params.height = getResources().getDimensionPixelSize(R.dimen.playback_error_icon_size);
            imageView.setLayoutParams(params);
        }

        // Add a hidden error image to the activity's error frame, shown while in picture-in-picture
        if (getActivity() != null) {
            // The image goes into the activity's frame, not into this fragment's layout, so the
            // ViewBinding class does not resolve it.
            FrameLayout errorView = getActivity().findViewById(R.id.error);
            if (errorView != null) {
                pictureInPictureErrorImage = new ImageView(getActivity());
                int padding = ViewHelper.dpToPixels(30);
                pictureInPictureErrorImage.setPadding(padding, padding, padding, padding);
                pictureInPictureErrorImage.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER));
                pictureInPictureErrorImage.setVisibility(View.GONE);
                errorView.addView(pictureInPictureErrorImage);
            }
        }

        return view;
    }

    @Override
    protected void onStart(SCRATCHSubscriptionManager subscriptionManager, MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator) {
        super.onStart(subscriptionManager, mobileExpandedMediaPlaybackDecorator);

        // Kept in a local because values.from below must be given the same observable instance
        // that was appended.
        SCRATCHObservable<Boolean> isPictureInPictureActive = isPictureInPictureActive();

        SCRATCHObservable<CardSectionVisibility> cardSectionVisibilitySCRATCHObservable = mobileExpandedMediaPlaybackDecorator.cardSectionsDecorator()
                                                                                                                  .switchMap(CardSectionsDecorator::isCardSectionsVisible);
        // Five sources; the callback waits until each has emitted once, then any change reruns the
        // whole binding below.
        SCRATCHObservableCombineLatest.Builder combine = SCRATCHObservableCombineLatest.builder()
                .append(mobileExpandedMediaPlaybackDecorator.overlayLayout())
                .append(mobileExpandedMediaPlaybackDecorator.pagePlaceholder())
                .append(cardSectionVisibilitySCRATCHObservable)
                .append(orientation)
                .append(isPictureInPictureActive);

        combine.buildEx()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (values, childSubscriptionManager) -> {
                    MobileExpandedMediaPlaybackDecorator.CompactControlLayout controls = values.from(mobileExpandedMediaPlaybackDecorator.overlayLayout()).compact();
                    PagePlaceholder placeholder = values.from(mobileExpandedMediaPlaybackDecorator.pagePlaceholder());

                    boolean pictureInPicture = values.from(isPictureInPictureActive);

                    // Button bindings and placeholder binding both use the child subscription
                    // manager of this emission.
                    bindButtonsAndRearrangeAccessibilityTraversalOrder(childSubscriptionManager, controls, placeholder);
                    MetaViewBinderPagePlaceHolderViewKt.bindPlaceHolder(MetaViewBinder.INSTANCE, pagePlaceHolderView, placeholder, childSubscriptionManager);
                    // The announcement is sent on every emission, including ones caused only by an
                    // orientation or picture-in-picture change.
                    accessibilityService.sendAnnouncementNotification(placeholder.getAccessibilityDescription(), 1000L);
                    setPipErrorVisibility(pictureInPicture, placeholder);
                    CardSectionVisibility cardSectionVisibility;
                    // In landscape the decorator's card section visibility is used. In any other
                    // orientation a fixed CardSectionVisibility(true, false) replaces it, ignoring
                    // the decorator's value.
                    if (values.from(orientation) == Configuration.ORIENTATION_LANDSCAPE) {
                        cardSectionVisibility = values.from(cardSectionVisibilitySCRATCHObservable);
                    } else {
                        cardSectionVisibility = new CardSectionVisibility(true, false);
                    }
                    // With card sections visible, channel controls become INVISIBLE (they keep
                    // their layout space), the error description is GONE and padding is 0.
                    // Otherwise channel controls and description show, with 300 px of padding on
                    // both sides of the description.
                    channelsControl.setVisibility(cardSectionVisibility.isVisible() ? View.INVISIBLE : View.VISIBLE);
                    errorDescriptionView.setVisibility(cardSectionVisibility.isVisible() ? View.GONE : View.VISIBLE);
                    int padding = cardSectionVisibility.isVisible() ? 0 : 300;
                    errorDescriptionView.setPadding(padding, 0, padding, 0);
                });


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushing the new orientation makes the combined stream in onStart rerun its binding.
        orientation.notifyEventIfChanged(newConfig.orientation);
    }

    private void bindButtonsAndRearrangeAccessibilityTraversalOrder(SCRATCHSubscriptionManager subscriptionManager,
                                                                    MobileExpandedMediaPlaybackDecorator.CompactControlLayout controls,
                                                                    PagePlaceholder placeholder) {
        // Capacity 9 is the most entries: five transport buttons, the optional error button and
        // three channel buttons; with an app-channel placeholder there are 8. The list's order is
        // also the accessibility traversal order.
        List buttonBindings = new ArrayList<>(9);
        buttonBindings.add(SCRATCHPair.with(playerPreviousButtonView, controls.previousButton()));
        buttonBindings.add(SCRATCHPair.with(playerSkipBackButtonView, controls.skipBackButton()));
        buttonBindings.add(SCRATCHPair.with(playerPlayPauseButtonView, controls.playPauseButton()));
        buttonBindings.add(SCRATCHPair.with(playerSkipForwardButtonView, controls.skipForwardButton()));
        buttonBindings.add(SCRATCHPair.with(playerNextButtonView, controls.nextButton()));
        // For an app-channel placeholder the error button is hidden and left out of both binding
        // and traversal; otherwise it sits between next and last-channel.
        if (PagePlaceholderUtil.isAppChannelPagePlaceholder(placeholder)) {
            errorButtonView.setVisibility(View.GONE);
        } else {
            buttonBindings.add(SCRATCHPair.with(errorButtonView, placeholder.getButton()));
        }
        buttonBindings.add(SCRATCHPair.with(playerLastChannelButtonView, controls.lastChannelButton()));
        buttonBindings.add(SCRATCHPair.with(playerChannelUpButtonView, controls.channelUpButton()));
        buttonBindings.add(SCRATCHPair.with(playerChannelDownButtonView, controls.channelDownButton()));

        // The same list in the same order feeds binding and traversal ordering, so moving an entry
        // also moves its focus position.
        bindButtons(subscriptionManager, buttonBindings, 4);

        // Rearrange tab ordering for accessibility
        rearrangeAccessibilityTraversalOrder(subscriptionManager, buttonBindings);

        // When the placeholder shows, title and description are not read on their own; the content
        // container below decides whether that text is read at all.
        if (PagePlaceholderUtil.isPagePlaceholderVisible(placeholder)) {
            errorTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            errorDescriptionView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // The content container is only read when it has a title or a description
            if (placeholder.getTitle().isEmpty() && placeholder.getDescription().isEmpty()) {
                errorContentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            } else {
                errorContentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
            // Puts the content container before the error button in accessibility traversal.
            ViewCompat.setAccessibilityDelegate(errorContentView, AccessibilityDelegates.builder()
                    .orderBefore(errorButtonView).build());
        }
    }

    /**
     * In picture-in-picture the full placeholder view is GONE and the extra image shows the PiP
     * resource mapped from the placeholder's image. Out of picture-in-picture only that image is
     * hidden; the placeholder view's visibility is not changed here.
     */
    private void setPipErrorVisibility(boolean isPictureInPictureActive, PagePlaceholder placeholder) {
        if (isPictureInPictureActive) {
            pagePlaceHolderView.setVisibility(View.GONE);
            if (pictureInPictureErrorImage != null) {
                pictureInPictureErrorImage.setImageResource(CoreResourceMapper.getPipErrorResourceForPagePlaceholderImage(placeholder.getImage()));
                pictureInPictureErrorImage.setVisibility(View.VISIBLE);
            }
        } else if (pictureInPictureErrorImage != null) {
            pictureInPictureErrorImage.setVisibility(View.GONE);
        }
    }
}
