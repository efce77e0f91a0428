/*
 * Builds the TV player overlay in code: two black gradients at the top and bottom edges, the
 * playable information pinned to the top left, and a vertical grid at the bottom whose first row
 * is the controls row and whose later rows are panels. onViewCreated takes the activity's overlay
 * decorator stream, maps it once and shares it, then wires the information, the rows and the
 * visibility, all on one subscription manager that onDestroyView cancels. Changes in visibility
 * fade the gradients and the grid in or out. The activity calls the public methods for picture in
 * picture, back presses, scrolling and focus; each one reads verticalGridView, which is null
 * outside the view's lifetime, and checks it first.
 */
package ca.evtara.fiberemote.tv.playback.overlay;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.playback.service.PlaybackOngoingActionService;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholderUtil;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.watchon.device.tv.TvMediaPlaybackDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv.TvWatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.databinding.TvOverlayPlayableInformationBinding;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactory;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelListRowFactoryImpl;
import ca.evtara.fiberemote.tv.dynamic.panel.PanelPresenterSelector;
import ca.evtara.fiberemote.tv.dynamic.panel.flow.singleflow.SingleRowFlowPanelPresenter;
import ca.evtara.fiberemote.tv.dynamic.panel.header.HeaderItemPresenter;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.evtara.fiberemote.uitree.UITreeQueue;
import ca.evtara.fiberemote.uitree.UITreeRoot;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.ImageFlowBinder;
import com.dralanor.imageloader.ImageFlowBinderFactory;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

/**
 * The overlay of the TV player: the information on what plays at the top, and at the bottom the
 * player controls followed by the overlay's panels. The overlay fades in and out as the overlay
 * decorator shows and hides it, and hides itself while the player is in picture in picture.
 */
public class TvOverlayDecoratorFragment extends Fragment
{
    /**
     * Every fade in or out of the gradients, the grid and the information lasts 250 ms.
     */
    private static final long FADE_DURATION_IN_MS = 250;
    /**
     * Share of the display height that each gradient covers: on a screen 1080 pixels high, each
     * gradient is (int) (1080 * 0.4) = 432 pixels.
     */
    private static final float GRADIENT_HEIGHT_RATIO = 0.4f;

    /**
     * Used once the view exists: the timer factory goes to the panel presenter selector, the
     * accessibility service announces what plays, and the ongoing action service is interrupted
     * when the focus moves.
     */
    SCRATCHTimerFactory timerFactory;
    AccessibilityService accessibilityService;
    PlaybackOngoingActionService playbackOngoingActionService;

    /**
     * Created in onCreateView; fadeOverlay fades them together with the grid, and
     * enterPictureInPictureMode hides them at once.
     */
    View topGradient;
    View bottomGradient;
    TvOverlayPlayableInformationBinding playableInformationBinding;
    /**
     * Holds every subscription of the current view; onViewCreated cancels the old manager before
     * making a new one, and onDestroyView cancels it, so no subscription outlives its view.
     */
    SCRATCHSubscriptionManager onViewCreatedOnDestroyViewSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Set in onCreateView and cleared in onDestroyView; every reader copies it to a local and
     * checks it for null first.
     */
    @Nullable
    private VerticalGridView verticalGridView;
    /**
     * Position of the selected grid row, starting at 0 (the controls row); the grid's row selected
     * listener writes it and the error focus handler reads it.
     */
    private final SCRATCHBehaviorSubject<Integer> selectedRow = SCRATCHObservables.behaviorSubject(0);
    /**
     * One tree queue shared by the panel presenters, the panel row factory and the overlay row
     * presenter.
     */
    private final UITreeQueue uiTreeQueue = new UITreeRoot();

    public static TvOverlayDecoratorFragment newInstance()
    {
        return new TvOverlayDecoratorFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment component is built on every creation; it has to run before onCreateView,
        // because the view code uses the injected services.
        FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build()
                .inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Every child below is added with ConstraintLayout parameters that pin it to an edge of
        // this container.
        TvOverlayDecoratorContainer root = new TvOverlayDecoratorContainer(inflater.getContext());
        int gradientHeight = (int) (getResources().getDisplayMetrics().heightPixels * GRADIENT_HEIGHT_RATIO);

        topGradient = new View(root.getContext());
        // Black at the top edge fading to transparent downward; the bottom gradient uses
        // BOTTOM_TOP, so each one darkens its own edge of the screen.
        topGradient.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.BLACK, Color.TRANSPARENT }));
        ConstraintLayout.LayoutParams topParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, gradientHeight);
        topParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        // The gradients are added first so they draw under the information and the grid, which are
        // added after them.
        root.addView(topGradient, topParams);

        bottomGradient = new View(root.getContext());
        bottomGradient.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { Color.BLACK, Color.TRANSPARENT }));
        ConstraintLayout.LayoutParams bottomParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, gradientHeight);
        bottomParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(bottomGradient, bottomParams);

        // Inflated with the container only to build its layout parameters and not attached to it,
        // then added with constraints to the top start corner.
        playableInformationBinding = DataBindingUtil.inflate(inflater, R.layout.tv_overlay_playable_information, root, false);
        ConstraintLayout.LayoutParams informationParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        informationParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        informationParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(playableInformationBinding.getRoot(), informationParams);

        VerticalGridView gridView = new VerticalGridView(root.getContext());
        gridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_HIGH_EDGE);
        // Without an item animator, replacing the panel rows does not animate the rows that stay.
        gridView.setItemAnimator(null);
        // Wrap-content height pinned to the bottom edge, so the grid grows upward as panel rows
        // are added.
        ConstraintLayout.LayoutParams gridParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        gridParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        root.addView(gridView, gridParams);
        verticalGridView = gridView;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Cancels any manager left from an earlier call, so a second onViewCreated without an
        // onDestroyView does not leave the first subscriptions running.
        SCRATCHCancelableUtil.safeCancel(onViewCreatedOnDestroyViewSubscriptionManager);
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        onViewCreatedOnDestroyViewSubscriptionManager = subscriptionManager;

        // Throws a ClassCastException if the fragment is hosted by any other activity.
        PlaybackTvActivity activity = (PlaybackTvActivity) requireActivity();
        TvMediaPlaybackDecorator mediaPlaybackDecorator = activity.tvMediaPlaybackDecorator();
        // Each decorator is mapped to its TV form once and the result is shared, so the many
        // subscribers below reuse one mapped stream instead of each running the map.
        SCRATCHObservable<TvWatchOnDeviceOverlayDecorator> overlayDecorator = mediaPlaybackDecorator.overlayDecorator()
                .map(OverlayDecoratorToTvCast.INSTANCE::invoke)
                .share();
        ImageFlowBinder imageFlowBinder = ImageFlowBinderFactory.newImageFlowBinder(this);

        // bindRows needs verticalGridView, which onCreateView has already set by the time this
        // runs.
        bindPlayableInformation(view, overlayDecorator, imageFlowBinder, subscriptionManager);
        bindRows(activity, mediaPlaybackDecorator, overlayDecorator, imageFlowBinder, subscriptionManager);
        bindVisibility(view, activity, mediaPlaybackDecorator, overlayDecorator, subscriptionManager);
    }

    @Override
    public void onDestroyView()
    {
        SCRATCHCancelableUtil.safeCancel(onViewCreatedOnDestroyViewSubscriptionManager);
        verticalGridView = null;
        super.onDestroyView();
    }

    private void bindPlayableInformation(View view, SCRATCHObservable<TvWatchOnDeviceOverlayDecorator> overlayDecorator, ImageFlowBinder imageFlowBinder, SCRATCHSubscriptionManager subscriptionManager)
    {
        playableInformationBinding.setImageFlowBinder(imageFlowBinder);
        // The binding receives the view's manager, so its own bindings are cancelled together with
        // the view's.
        playableInformationBinding.setSubscriptionManager(subscriptionManager);
        overlayDecorator
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, playableInformationBinding::setDecorator);

        // switchMap follows only the feedback of the latest decorator; the image and the text both
        // bind to this one stream.
        SCRATCHObservable<ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator<TvWatchOnDeviceOverlayDecorator.PlayableInformation.Feedback>> feedback =
                overlayDecorator.switchMap(decorator -> decorator.playableInformation().feedback());
        TvOverlayDecoratorFragmentKt.bindFeedback(playableInformationBinding.playableInformationFeedbackImage, feedback, subscriptionManager);
        TvOverlayDecoratorFragmentKt.bindFeedback(playableInformationBinding.playableInformationFeedbackText, feedback, subscriptionManager);

        // INVISIBLE rather than GONE keeps the information's space and size in the layout when it
        // is hidden.
        overlayDecorator.switchMap(PlayableInformationVisibilitySelector.INSTANCE::invoke)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, isVisible -> playableInformationBinding.getRoot().setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE));

        // The artwork is requested at the size of the information area, known once it is laid out.
        view.post(new OverlayPreDrawRunnable(playableInformationBinding.getRoot(), overlayDecorator, this, imageFlowBinder));
    }

    private void bindRows(PlaybackTvActivity activity, TvMediaPlaybackDecorator mediaPlaybackDecorator, SCRATCHObservable<TvWatchOnDeviceOverlayDecorator> overlayDecorator,
                          ImageFlowBinder imageFlowBinder, SCRATCHSubscriptionManager subscriptionManager)
    {
        VerticalGridView gridView = verticalGridView;
        // With no grid, no rows are bound at all.
        if (gridView == null)
        {
            return;
        }
        PanelPresenterSelector panelPresenterSelector = new PanelPresenterSelector(subscriptionManager, getResources(), SCRATCHObservables.behaviorSubject(),
                timerFactory, new HeaderItemPresenter(subscriptionManager), imageFlowBinder, new SingleRowFlowPanelPresenter(subscriptionManager, 3), uiTreeQueue);
        // The rows adapter lets the overlay presenter selector choose between the panel presenters
        // and the overlay row presenter for each row.
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new TvOverlayDecoratorPresenterSelector(panelPresenterSelector,
                new TvOverlayRowPresenter(subscriptionManager, imageFlowBinder, uiTreeQueue)));
        // The controls row always sits at index 0; the panel subscription below removes rows from
        // index 1 on and so never removes it.
        rowsAdapter.add(new TvOverlayControlsRow(overlayDecorator, mediaPlaybackDecorator.playbackDecorator(), activity.isInPictureInPicture(), mediaPlaybackDecorator.pagePlaceholder()));
        gridView.setAdapter(new ItemBridgeAdapter(rowsAdapter));
        gridView.setOnChildViewHolderSelectedListener(new VerticalGridRowSelectedListener(selectedRow));

        // The panels follow the controls, replacing the previous ones.
        PanelListRowFactory panelListRowFactory = new PanelListRowFactoryImpl(subscriptionManager, imageFlowBinder, uiTreeQueue);
        overlayDecorator.switchMap(OverlayPanelsSelector.INSTANCE::invoke)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, (List<HorizontalFlowPanel> panels) -> {
                    // With the controls and 3 panels the size is 4, and removeItems(1, 3) leaves
                    // only the controls; with the controls alone the size is 1 and nothing is
                    // removed.
                    if (rowsAdapter.size() > 1)
                    {
                        rowsAdapter.removeItems(1, rowsAdapter.size() - 1);
                    }
                    for (HorizontalFlowPanel panel : panels)
                    {
                        // The factory can return null for a panel; such panels get no row, so
                        // there can be fewer rows than panels.
                        Object row = panelListRowFactory.createFromPanel(panel);
                        if (row != null)
                        {
                            rowsAdapter.add(row);
                        }
                    }
                });
    }

    private void bindVisibility(View view, PlaybackTvActivity activity, TvMediaPlaybackDecorator mediaPlaybackDecorator,
                                SCRATCHObservable<TvWatchOnDeviceOverlayDecorator> overlayDecorator, SCRATCHSubscriptionManager subscriptionManager)
    {
        // distinctUntilChanged keeps repeated equal values from restarting the fade, moving the
        // focus again or announcing again.
        SCRATCHObservable<Boolean> isOverlayVisible = overlayDecorator.switchMap(OverlayVisibleSelector.INSTANCE::invoke).distinctUntilChanged();
        isOverlayVisible
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::fadeOverlay);
        isOverlayVisible
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, new VisibilityFocusListener(this)::invoke);
        // Unlike the two subscriptions above, the prefetcher is not moved to the UI thread.
        isOverlayVisible.subscribeWithChildSubscriptionManager(subscriptionManager, new VisiblePanelsPrefetcher(overlayDecorator)::invoke);

        // What plays is announced as the overlay shows it.
        new SCRATCHObservableCombinePair<>(isOverlayVisible, overlayDecorator.switchMap(decorator -> decorator.playableInformationAccessibleDescription()))
                .subscribe(subscriptionManager, visibleAndDescription -> {
                    // The description is announced only while the overlay is visible; a hidden
                    // overlay announces nothing.
                    if (visibleAndDescription.first())
                    {
                        accessibilityService.sendAnnouncementNotification(visibleAndDescription.second());
                    }
                });

        // Picture in picture and the guide leave no room for the overlay.
        new SCRATCHObservableCombinePair<>(overlayDecorator, activity.isInPictureInPicture())
                .subscribe(subscriptionManager, HideOverlayOnVisibleListener.INSTANCE::invoke);
        // Both pairs give the current decorator and their flag to the same listener.
        new SCRATCHObservableCombinePair<>(overlayDecorator, activity.isEpgShownInOverlay())
                .subscribe(subscriptionManager, HideOverlayOnVisibleListener.INSTANCE::invoke);

        // A playback error moves the focus to its button.
        SCRATCHObservable<Boolean> isErrorShown = mediaPlaybackDecorator.pagePlaceholder()
                .map(pagePlaceholder -> PagePlaceholderUtil.isPagePlaceholderVisible(pagePlaceholder) && PagePlaceholderUtil.isPlaybackErrorPagePlaceholder(pagePlaceholder));
        // The handler receives the fragment's root view and runs again whenever visibility, the
        // error state or the selected row changes.
        ErrorButtonFocusHandler errorButtonFocusHandler = new ErrorButtonFocusHandler(view, this);
        new SCRATCHObservableCombineTriple<>(isOverlayVisible, isErrorShown, selectedRow)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, errorButtonFocusHandler::invoke);
    }

    private void fadeOverlay(boolean isVisible)
    {
        VerticalGridView gridView = verticalGridView;
        // Returns without doing anything once the view is destroyed.
        if (gridView == null)
        {
            return;
        }
        // The current layer types are saved before the loop switches the views to hardware layers,
        // so the reset listener can restore them.
        int topGradientLayerType = topGradient.getLayerType();
        int bottomGradientLayerType = bottomGradient.getLayerType();
        int playableInformationLayerType = playableInformationBinding.getRoot().getLayerType();
        int gridLayerType = gridView.getLayerType();
        float alpha = isVisible ? 1f : 0f;
        Animator.AnimatorListener resetListener = new GradientLayerResetListener(gridView, isVisible, this,
                topGradientLayerType, bottomGradientLayerType, playableInformationLayerType, gridLayerType);
        // Only a fade in sets VISIBLE here; a fade out leaves the visibility as it is and passes
        // isVisible on to the reset listener.
        if (isVisible)
        {
            gridView.setVisibility(View.VISIBLE);
        }
        for (View faded : new View[] { topGradient, bottomGradient, gridView })
        {
            // A hardware layer lets each view fade as a single texture during the alpha animation.
            faded.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // setListener(null) clears the listener left by an earlier fade, because a view's
            // property animator keeps its listener from one animation to the next.
            faded.animate().alpha(alpha).setDuration(FADE_DURATION_IN_MS).setListener(null);
        }
        // The playable information shows by its own visibility (with the overlay, and a while after a new playable
        // starts or a feedback comes without it), so it does not fade with the overlay; only picture in picture hides it.
        playableInformationBinding.getRoot().animate().alpha(1f).setDuration(FADE_DURATION_IN_MS).setListener(null);
        // The reset listener is set only on the grid's animator, after the loop cleared it, so the
        // reset follows the grid's animation.
        gridView.animate().setListener(resetListener);
    }

    /**
     * Picture in picture shows the video alone: the overlay disappears at once.
     */
    public void enterPictureInPictureMode()
    {
        VerticalGridView gridView = verticalGridView;
        // Null views are skipped, so this works before the view is created and after it is
        // destroyed.
        for (View hidden : new View[] { topGradient, bottomGradient, playableInformationBinding == null ? null : playableInformationBinding.getRoot(), gridView })
        {
            if (hidden != null)
            {
                // Cancelling first stops a running fade in from raising the alpha again after it
                // is set to 0.
                hidden.animate().cancel();
                hidden.setAlpha(0f);
            }
        }
        if (gridView != null)
        {
            // An INVISIBLE grid cannot take the focus, and onBackPressed no longer treats the
            // overlay as shown.
            gridView.setVisibility(View.INVISIBLE);
        }
    }

    public void focusProgressBar()
    {
        View view = getView();
        // The progress bar lives inside the controls row, so it is looked up by id through the
        // whole fragment view.
        View progressBar = view == null ? null : view.findViewById(R.id.tv_overlay_controls_progress_bar);
        // The focus is requested only when the bar is visible and focusable; in every other case
        // nothing happens.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE && progressBar.isFocusable())
        {
            progressBar.requestFocus();
        }
    }

    /**
     * @return true when the grid had to scroll back to the controls
     */
    public boolean scrollGridViewToTop()
    {
        VerticalGridView gridView = verticalGridView;
        // Positions above 0 are panel rows; a smooth scroll back to 0 brings the controls back.
        if (gridView != null && gridView.getSelectedPosition() > 0)
        {
            gridView.setSelectedPositionSmooth(0);
            return true;
        }
        return false;
    }

    /**
     * Back first brings the panels back to the controls, then hides the overlay.
     *
     * @return true when the overlay used the back press
     */
    public boolean onBackPressed()
    {
        if (scrollGridViewToTop())
        {
            return true;
        }
        View view = getView();
        // The overlay counts as shown while the grid is visible with alpha above 0, so a grid that
        // is still fading out also counts.
        if (view != null && verticalGridView != null && verticalGridView.getVisibility() == View.VISIBLE && verticalGridView.getAlpha() > 0f)
        {
            PlaybackTvActivity activity = (PlaybackTvActivity) getActivity();
            if (activity != null)
            {
                // first() takes the current decorator once, on the view's manager; the method
                // returns true without waiting for the hide to happen.
                activity.tvMediaPlaybackDecorator().overlayDecorator()
                        .first()
                        .subscribe(onViewCreatedOnDestroyViewSubscriptionManager, overlayDecorator -> overlayDecorator.hideOverlay());
                return true;
            }
        }
        return false;
    }

    /**
     * Moving the focus in the overlay stops any seek or skip the remote started.
     */
    public void cancelPlaybackOngoingActionOnFocusChange()
    {
        playbackOngoingActionService.interruptAction();
    }
}
