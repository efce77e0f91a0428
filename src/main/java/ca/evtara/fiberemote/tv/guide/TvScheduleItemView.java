/*
 * A focusable program cell in the TV guide grid. configure is the central step: it stores the
 * offset, width and view data, then sets the accessibility hint, title, icons, backgrounds and
 * left bracket, and subscribes to the progress and icon streams. Attaching creates a fresh
 * subscription scope, click and key handlers and an attach task, then re-runs configure and
 * resubscribes. Detaching undoes all of that. Background drawables are borrowed from a static pool
 * shared by every cell, and each background view's tag records the type of drawable it currently
 * holds so it can be returned to the right pool slot.
 */
package ca.evtara.fiberemote.tv.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.epg.EpgScheduleBackgroundType;
import ca.evtara.fiberemote.core.epg.EpgScheduleBackgroundUtil;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemIcon;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.epg.view.EpgView;
import ca.evtara.fiberemote.epg.view.ScheduleItemView;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.tv.card.CoreTvResourceMapper;
import ca.evtara.fiberemote.tv.dynamic.item.views.RoundedRectOutlineProvider;
import ca.evtara.fiberemote.util.AndroidContextKt;
import ca.evtara.fiberemote.util.AttachAsyncTask;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinderKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class TvScheduleItemView extends FrameLayout implements ScheduleItemView {

    /**
     * A single stateless key handler is shared by every cell; it looks up the owning fragment on
     * each key event.
     */
    private static final OnKeyEventHandler ON_KEY_EVENT_HANDLER = new OnKeyEventHandler();
    /**
     * Static, so every cell borrows from and returns to the same pool.
     */
    private final static BackgroundDrawableCache BACKGROUND_DRAWABLE_CACHE = new BackgroundDrawableCache();

    @BindView(R.id.epg_schedule_item_title)
    TextView title;
    @BindView(R.id.background)
    View background;
    @BindView(R.id.progress)
    View progressBackground;
    @BindView(R.id.is_new_icon)
    ImageView isNewIcon;
    @BindView(R.id.replayability_icon)
    ImageView replayabilityIcon;
    @BindView(R.id.availability_icon)
    ImageView availabilityIcon;
    @BindView(R.id.text_container)
    ConstraintLayout textContainer;
    /**
     * This value is filled in by ButterKnife.bind, so it must not be read before bind runs in
     * internalInitialize.
     */
    @BindDimen(R.dimen.epg_corner_radius)
    int cornerRadius;
    @BindView(R.id.left_bracket)
    ImageView leftBracket;
    /**
     * Left inset of the text. A positive value also shows the left bracket and hides the
     * new-program icon.
     */
    private int contentOffset;

    @Nullable
    private ScheduleItemViewData viewData;
    private DateFormatterAccessible dateFormatterAccessible;
    /**
     * Lives for one attachment; it is replaced on each attach and handed to that attachment's
     * click handler.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Holds the progress and icon subscriptions for the current view data; it is cancelled and
     * replaced whenever those are rebuilt or paused.
     */
    private SCRATCHSubscriptionManager configureSubscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHDispatchQueue uiThreadDispatchQueue = UiThreadDispatchQueue.newInstance();
    private int availableWidth;
    private final SCRATCHSerialQueue asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());
    /**
     * Non-null only between attach and detach, and setViewData uses that to tell whether a
     * replacement task should start.
     */
    private SCRATCHCancelable attachAsyncTask;

    public TvScheduleItemView(Context context) {
        super(context);
        internalInitialize();
    }

    public TvScheduleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInitialize();
    }

    public TvScheduleItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        internalInitialize();
    }

    private void internalInitialize() {
        setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_SCHEDULE_ITEM));
        // Inflation and binding come before any use of the bound fields and cornerRadius below.
        LayoutInflater.from(getContext()).inflate(R.layout.view_epg_schedule, this, true);
        ButterKnife.bind(this);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // One outline provider is shared by this view, its background and the new icon, so all
        // three clip to the same rounded rectangle.
        RoundedRectOutlineProvider outlineProvider = new RoundedRectOutlineProvider(cornerRadius);

        this.setOutlineProvider(outlineProvider);
        this.setClipToOutline(true);

        background.setOutlineProvider(outlineProvider);
        background.setClipToOutline(true);
        // The NONE tag means no pooled drawable is held yet, so the first configureBackground does
        // not push the layout's own drawable into the pool.
        background.setTag(EpgScheduleBackgroundType.NONE);
        progressBackground.setTag(EpgScheduleBackgroundType.NONE);

        isNewIcon.setOutlineProvider(outlineProvider);
        isNewIcon.setClipToOutline(true);

        int heightInPixels = getContext().getResources().getDimensionPixelSize(R.dimen.epg_program_height);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.epg_schedule_padding);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, heightInPixels));
        // The right padding is twice the top, bottom padding, and the left padding is zero.
        setPadding(0, padding, padding * 2, padding);

        dateFormatterAccessible = EnvironmentFactory.currentEnvironment.provideDateFormatterAccessible();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The previous scope, whether from construction or an earlier attach, is cancelled before
        // a fresh one is given to the new click handler.
        subscriptionManager.cancel();

        subscriptionManager = new SCRATCHSubscriptionManager();

        setOnClickListener(new OnClickEventHandler(subscriptionManager));
        setOnKeyListener(ON_KEY_EVENT_HANDLER);

        // viewData may still be null at this point if configure has not run.
        attachAsyncTask = new AttachAsyncTask(viewData, asyncTasksSerialQueue).start();

        // This re-runs configure with the stored values. Because the view data has not changed,
        // configure does not subscribe again, so resumeViewData restores the subscriptions that
        // detach cancelled.
        updateContentOffset(contentOffset);
        resumeViewData();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        setOnClickListener(null);
        setOnKeyListener(null);

        // Text, colour, new icon, replayability icon and selection are cleared. The backgrounds
        // stay until resetBackgrounds is called.
        resetViewItem();
        subscriptionManager.cancel();
        configureSubscriptionManager.cancel();
        // The field is nulled after cancelling so setViewData sees the view as detached.
        SCRATCHCancelableUtil.safeCancel(attachAsyncTask);
        attachAsyncTask = null;
    }

    private static class OnKeyEventHandler implements OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            Fragment fragment = FragmentManager.findFragment(v);
            // Anything not inside an EpgTvFragment returns false, which leaves the key to normal
            // dispatch.
            if (fragment instanceof EpgTvFragment && v instanceof ScheduleItemView) {
                ScheduleItemViewData programToPlay = ((ScheduleItemView) v).getViewData();
                return ((EpgTvFragment) fragment).handleKeyEventForScheduleItem(programToPlay, event);
            }
            return false;
        }
    }

    private static class OnClickEventHandler implements OnClickListener {
        private final SCRATCHSubscriptionManager subscriptionManager;

        /**
         * Keeps the scope of the attachment that created this handler; each attach builds a new
         * handler.
         */
        OnClickEventHandler(SCRATCHSubscriptionManager subscriptionManager) {
            this.subscriptionManager = subscriptionManager;
        }

        @Override
        public void onClick(final View view) {
            Fragment fragment = FragmentManager.findFragment(view);
            if (fragment instanceof EpgTvFragment) {
                ((EpgTvFragment) fragment).handleClickForScheduleItem(view, subscriptionManager);
            }
        }
    }

    @Override
    public void pauseViewData() {
        configureSubscriptionManager.cancel();
        configureSubscriptionManager = new SCRATCHSubscriptionManager();
    }

    @Override
    public void resumeViewData() {
        ScheduleItemViewData viewData = this.viewData;
        if (viewData != null) {
            observeViewData(viewData);
        }
    }

    public void configure(final int contentOffsetForRelativeReference, final int availableWidth, @Nullable ScheduleItemViewData viewData) {
        // This is a reference check, while setViewData compares with equals. An equal but distinct
        // object therefore still triggers a new subscription at the end, even though setViewData
        // keeps the object already stored.
        final boolean viewDataChanged = this.viewData != viewData;
        this.contentOffset = contentOffsetForRelativeReference;
        this.availableWidth = availableWidth;
        setViewData(viewData, false);
        String hint;
        // Programs that are past or on now get the on-now variant of the back-button hint.
        if (getViewData() != null && (getViewData().isInThePast() || getViewData().isOnNow())) {
            hint = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_EPG_BACK_BUTTON_HINT_WHEN_ON_NOW.get();
        } else {
            hint = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HINT_EPG_BACK_BUTTON_HINT.get();
        }
        // On Fire TV the hint is given as a remote hint; on other devices it becomes the label of
        // the click action.
        ViewCompat.setAccessibilityDelegate(
                this,
                AndroidContextKt.isFireTv(getContext()) ? AccessibilityDelegates.builder().fireTvRemoteHint(hint).build() :
                        AccessibilityDelegates.builder().actionLabel(AccessibilityNodeInfoCompat.ACTION_CLICK, hint).build());
        // A null viewData only clears the content; the rest of the configuration is skipped.
        if (viewData == null) {
            resetViewItem();
        } else {
            // Pads and remeasures only when the padding differs from the offset, so repeated
            // configure calls skip layout passes.
            if (textContainer.getPaddingStart() != this.contentOffset) {
                textContainer.setPadding(contentOffsetForRelativeReference, textContainer.getPaddingTop(), textContainer.getPaddingRight(), textContainer.getPaddingBottom());
                reMeasureParentView();
            }
            boolean contentOffsetNotZero = contentOffsetForRelativeReference > 0;
            boolean availableSpaceTooStrict = availableWidth <= 36;
            // The new icon is shown only when the offset is 0 and the width is over 36. For
            // example, offset 0 with width 36 hides it, while width 37 shows it if the program is
            // new.
            boolean canBeDisplayed = !(contentOffsetNotZero || availableSpaceTooStrict);
            isNewIcon.setVisibility(viewData.isNew() && canBeDisplayed ? VISIBLE : GONE);

            setAccessibleDescription(viewData);
            setTitle(viewData);
            configureBackground(background, getBackgroundType(viewData));
            // The progress layer's look depends only on whether the program is playable.
            configureBackground(progressBackground, viewData.isPlayable() ? EpgScheduleBackgroundType.ON_NOW_PLAYABLE_PROGRESS : EpgScheduleBackgroundType.ON_NOW_NOT_PLAYABLE_PROGRESS);
            setSelected(viewData.isSelected());
            addOrRemoveLeftArrow(viewData, contentOffsetForRelativeReference);
            // Subscriptions are rebuilt only for a different object, so repeated configure calls
            // with the same data keep their existing streams.
            if (viewDataChanged) {
                observeViewData(viewData);
            }
        }
    }

    private void observeViewData(ScheduleItemViewData viewData) {
        configureSubscriptionManager.cancel();
        configureSubscriptionManager = new SCRATCHSubscriptionManager();

        // Progress is rounded to two decimals, for example 0.456 becomes round(45.6) = 46, which
        // is 0.46. distinctUntilChanged then drops repeats, so small changes cause no relayout.
        viewData.progress()
                .map(progress -> (double) Math.round(progress * 100) / 100)
                .distinctUntilChanged()
                .observeOn(uiThreadDispatchQueue)
                .subscribe(configureSubscriptionManager, progress -> {
                    int totalWidth = getMeasuredWidth();
                    ViewGroup.LayoutParams layoutParams = progressBackground.getLayoutParams();
                    // A progress of 1 or more collapses the bar to width 0. For example, a
                    // measured width of 400 with progress 0.25 gives 100.
                    int width = progress < 1 ? (int) (totalWidth * progress) : 0;
                    // The bar's layout params are set and the parent remeasured only when the
                    // width actually changes.
                    if (width != layoutParams.width) {
                        layoutParams.width = width;
                        progressBackground.setLayoutParams(layoutParams);
                        reMeasureParentView();
                    }
                });

        viewData.epgScheduleItemViewInfo()
                .distinctUntilChanged()
                .observeOn(uiThreadDispatchQueue)
                .subscribe(configureSubscriptionManager, formattedViewInfo -> {
                    configureIcons(formattedViewInfo.availabilityIcon(), formattedViewInfo.replayabilityIcon());
                    reMeasureParentView();
                });
    }

    /**
     * forceUpdate makes setViewData restart the attach task even when the data is equal.
     */
    public void reconfigureWithUpdatedViewDataTitle(ScheduleItemViewData viewData) {
        setViewData(viewData, true);
        if (viewData != null) {
            setAccessibleDescription(viewData);
            setTitle(viewData);
        }
    }

    private void reMeasureParentView() {
        // Check if this is called when the view has been removed
        if (getParent() instanceof EpgView) {
            EpgView channelProgramView = (EpgView) getParent();
            // The parent is asked to remeasure this child at its current width and height with an
            // exact spec.
            channelProgramView.reMeasureView(this, getWidth(), getHeight(), MeasureSpec.EXACTLY);
        }
    }

    /**
     * While nothing is stored, the data is simply stored and no task is touched. Otherwise a
     * different or forced value cancels the task and stores the new value, then starts a new task
     * only if the view is attached. safeCancel leaves the field non-null, so that attached check
     * still holds.
     */
    public void setViewData(@Nullable ScheduleItemViewData viewData, boolean forceUpdate) {
        if (this.viewData == null) {
            this.viewData = viewData;
        } else if (!this.viewData.equals(viewData) || forceUpdate) {
            SCRATCHCancelableUtil.safeCancel(attachAsyncTask);
            this.viewData = viewData;
            boolean alreadyAttached = attachAsyncTask != null;
            if (viewData != null && alreadyAttached) {
                attachAsyncTask = new AttachAsyncTask(viewData, asyncTasksSerialQueue).start();
            }
        }
    }

    @NonNull
    private EpgScheduleBackgroundType getBackgroundType(@NonNull ScheduleItemViewData viewData) {
        // The background type is derived from four flags of the view data: no airing, on now,
        // playable and on later.
        return EpgScheduleBackgroundUtil.getBackgroundSync(viewData.isNoAiring(), viewData.isOnNow(), viewData.isPlayable(), viewData.isOnLater());
    }

    private void configureIcons(EpgScheduleItemIcon availabilityIcon, EpgScheduleItemIcon replayabilityIcon) {
        addOrRemoveReplayabilityIfRequired(replayabilityIcon);
        addOrRemoveAvailabilityIfRequired(availabilityIcon);
    }

    private void resetViewItem() {
        // Reset all values to prepare the view for the recycler
        setContentDescription(null);
        title.setText("");
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        isNewIcon.setVisibility(GONE);
        addOrRemoveReplayabilityIfRequired(null);
        setSelected(false);
    }

    private void addOrRemoveReplayabilityIfRequired(@Nullable EpgScheduleItemIcon icon) {
        // Both null and REPLAYABILITY_NONE hide the icon.
        if (icon != null && icon != EpgScheduleItemIcon.REPLAYABILITY_NONE) {
            replayabilityIcon.setVisibility(VISIBLE);
            replayabilityIcon.setImageResource(CoreResourceMapper.getResourceForEpgScheduleItemIcon(icon));
            // Unlike the availability icon, the replayability icon also takes its alpha from the
            // mapper.
            replayabilityIcon.setImageAlpha(CoreResourceMapper.getAlphaForEpgScheduleItemIcon(icon));
        } else {
            removeReplayabilityIcon();
        }
    }

    private void removeReplayabilityIcon() {
        // The drawable is cleared as well as hidden so it does not reappear with a stale image.
        replayabilityIcon.setImageDrawable(null);
        replayabilityIcon.setVisibility(GONE);
    }

    private void addOrRemoveAvailabilityIfRequired(EpgScheduleItemIcon icon) {
        if (icon != null && icon != EpgScheduleItemIcon.AVAILABILITY_NONE) {
            availabilityIcon.setVisibility(VISIBLE);
            availabilityIcon.setImageResource(CoreResourceMapper.getResourceForEpgScheduleItemIcon(icon));
        } else {
            removeAvailabilityIcon();
        }
    }

    private void removeAvailabilityIcon() {
        availabilityIcon.setImageDrawable(null);
        availabilityIcon.setVisibility(GONE);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false tells Android that the content does not overlap itself, so alpha can be
        // applied without an offscreen buffer.
        return false;
    }

    private void setAccessibleDescription(@NonNull ScheduleItemViewData viewData) {
        // The description is title, channel name, channel number and relative airing date, joined
        // with commas. The date is computed against the moment of this call.
        setContentDescription(StringUtils.joinStringsWithCommaSeparator(Arrays.asList(
                viewData.getTitle(),
                viewData.getChannelFormattedAccessibleDescriptionName(),
                viewData.getChannelFormattedAccessibleDescriptionNumber(),
                viewData.getScheduleItemRelativeDateAccessible(SCRATCHMoment.now().toInstant(), dateFormatterAccessible))));
    }

    private void setTitle(@NonNull ScheduleItemViewData viewData) {
        title.setVisibility(viewData.isNoAiring() ? GONE : VISIBLE);
        title.setTextColor(ContextCompat.getColorStateList(getContext(), viewData.isPlayable() ? R.color.epg_schedule_item_title_text_normal_selector : R.color.epg_schedule_item_title_text_not_available_selector));
        title.setText(StringUtils.defaultString(viewData.getTitle()));
    }

    /**
     * The current drawable goes back to the pool under the type in the tag. The tag is then set to
     * NONE so the same drawable is not returned twice.
     */
    private void resetBackground(@NonNull View view) {
        Drawable drawable = view.getBackground();
        view.setBackground(null);
        if (view.getTag() != EpgScheduleBackgroundType.NONE) {
            EpgScheduleBackgroundType backgroundType = (EpgScheduleBackgroundType) view.getTag();
            BACKGROUND_DRAWABLE_CACHE.addToCache(drawable, backgroundType);
        }
        view.setTag(EpgScheduleBackgroundType.NONE);
    }

    public void resetBackgrounds() {
        resetBackground(background);
        resetBackground(progressBackground);
    }

    /**
     * Keeps one stack per background type, indexed by the enum ordinal. Access is synchronized on
     * the list because the pool is static and shared. Drawables are handed out last in, first out.
     */
    private static class BackgroundDrawableCache {

        private final List<Deque<Drawable>> drawableCache = new ArrayList<>();

        BackgroundDrawableCache() {
            for (int i = 0; i < EpgScheduleBackgroundType.values().length; i++) {
                drawableCache.add(new ArrayDeque<>());
            }
        }

        public void addToCache(final Drawable drawable, @NonNull final EpgScheduleBackgroundType type) {
            synchronized (drawableCache) {
                drawableCache.get(type.ordinal()).push(drawable);
            }
        }

        public Drawable getFromCache(final EpgScheduleBackgroundType type) {
            synchronized (drawableCache) {
                Deque<Drawable> drawables = drawableCache.get(type.ordinal());
                if (drawables.isEmpty()) {
                    // An empty stack returns null, and the caller then loads a new drawable from
                    // resources.
                    return null;
                }
                return drawables.pop();
            }
        }

    }

    /**
     * Takes a drawable of the new type from the pool, or loads one, and installs it. The old
     * drawable is then returned under the old tag and the view is retagged. When the type is
     * unchanged, the old drawable still goes back to the pool and the borrowed one replaces it.
     */
    private void configureBackground(@NonNull View view, @NonNull EpgScheduleBackgroundType newBackgroundType) {
        Drawable oldDrawable = view.getBackground();
        Drawable newDrawable = BACKGROUND_DRAWABLE_CACHE.getFromCache(newBackgroundType);
        if (newDrawable == null) {
            int drawableResId = CoreTvResourceMapper.getResourceForEpgScheduleItemBackground(newBackgroundType);
            newDrawable = ContextCompat.getDrawable(getContext(), drawableResId);
        }

        view.setBackground(newDrawable);
        if (view.getTag() != EpgScheduleBackgroundType.NONE) {
            EpgScheduleBackgroundType previousBackgroundType = (EpgScheduleBackgroundType) view.getTag();
            BACKGROUND_DRAWABLE_CACHE.addToCache(oldDrawable, previousBackgroundType);
        }
        view.setTag(newBackgroundType);
    }

    @Override
    public void reconfigure() {
        // Re-runs configure with the stored values. Since the view data is the same object,
        // configure does not subscribe again.
        final ScheduleItemViewData viewData = TvScheduleItemView.this.viewData;
        int contentOffsetForRelativeReference = contentOffset;
        configure(contentOffsetForRelativeReference, availableWidth, viewData);
    }

    @Override
    public void updateContentOffset(final int contentOffsetForRelativeReference) {
        final ScheduleItemViewData viewData = TvScheduleItemView.this.viewData;
        // Only the offset changes; width and data keep their stored values.
        configure(contentOffsetForRelativeReference, availableWidth, viewData);
    }

    private void addOrRemoveLeftArrow(@NonNull ScheduleItemViewData viewData, int contentOffset) {
        // The bracket appears only when the program is cut off on the left, meaning a positive
        // offset, and it is an airing slot.
        if (contentOffset > 0 && !viewData.isNoAiring()) {
            addLeftArrow();
        } else {
            removeLeftArrow();
        }
    }

    private void addLeftArrow() {
        leftBracket.setVisibility(VISIBLE);
    }

    private void removeLeftArrow() {
        // INVISIBLE rather than GONE, so the bracket keeps its space in the layout.
        leftBracket.setVisibility(INVISIBLE);
    }

    @Nullable
    @Override
    public ScheduleItemViewData getViewData() {
        return viewData;
    }
}
