/*
 * Renders one cell of a program schedule grid: a single-line title, an optional "new" marker above
 * it, optional left and right bracket arrows, and up to two status icons at the right edge.
 * configure() copies a ScheduleItemViewData into the child views, colors and background, then
 * subscribes on the UI thread to icon updates, each of which asks a parent EpgView to re-measure
 * the cell. updateContentOffset() shifts the title by left padding, chooses which pieces to hide
 * when the cell is narrow, and re-measures and repositions the children directly using the measure
 * specs saved by the last onMeasure. Dimensions, colors and typefaces are static and loaded once
 * for all instances, and tinted arrow drawables are cached per color in static maps. dispatchDraw
 * paints the state-dependent fill under the children and a divider outline over them.
 */
package ca.evtara.fiberemote.epg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.epg.EpgScheduleBackgroundType;
import ca.evtara.fiberemote.core.epg.EpgScheduleBackgroundUtil;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemIcon;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.evtara.fiberemote.internal.view.ImageViewWithStateDrawables;
import ca.evtara.fiberemote.util.AttachAsyncTask;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinderKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHSerialQueue;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MobileScheduleItemView extends ViewGroup implements ScheduleItemView
{
    /**
     * Set by the first instance to run loadStaticProperties; every later instance reuses the
     * static values below, so they reflect the resources and density seen by that first context.
     */
    private static boolean                  propertiesLoaded;
    private static int                      outerMargin;
    private static int                      innerMargin;
    private static int                      iconsSpacing;
    private static int                      leftArrowPadding;
    private static int                      titleTextSize;
    private static ColorStateList           titleNormalTextColor;
    private static ColorStateList           titleNotAvailableTextColor;
    private static int                      isNewTextSize;
    private static int                      spacerColor;
    private static int                      cellDividerWidth;
    private static int                      selectedSpacerColor;
    private static int                      nowPlayingBackgroundColor;
    private static Typeface                 titleTypeFace;
    private static Typeface                 isNewTypeFace;
    private static ColorStateList           isNewNormalTextColor;
    private static ColorStateList           isNewNotAvailableTextColor;
    /**
     * Pixels per dp, read once and used only by pxToDP for the narrow-cell thresholds.
     */
    private static float                    screenDensity;

    private TextView                            title;
    private TextView                            isNewView;
    private ImageViewWithStateDrawables         leftArrow;
    private ImageViewWithStateDrawables         rightArrow;
    private ImageView                           replayabilityIcon;
    private ImageView                           availabilityIcon;

    /**
     * ARGB fill for the idle state; -1 marks "no fill", and dispatchDraw then skips the background
     * rectangle.
     */
    private int                             currentBackgroundColor;
    /**
     * Last specs passed to onMeasure, kept so updateContentOffset and addLeftArrow can measure
     * children outside a measure pass; both are 0 (UNSPECIFIED, size 0) until the first measure.
     */
    private int                             currentHeightMeasureSpec;
    private int                             currentWidthMeasureSpec;
    /**
     * Width budget for configureSmallCellPriority, stored by configure and reused by reconfigure.
     */
    private int                             availableWidth;
    /**
     * Left padding applied to the title and the "new" marker; a positive value also brings in the
     * left arrow.
     */
    private int                             contentOffset;
    private SCRATCHSubscriptionManager      subscriptionManager;
    /**
     * Serial queue over a synchronous queue, handed to every AttachAsyncTask this view starts.
     */
    private final SCRATCHSerialQueue        asyncTasksSerialQueue;
    @Nullable
    private ScheduleItemViewData            viewData;
    /**
     * Shared by every drawCellRect call; style, color and stroke width are set again before each
     * use.
     */
    final Paint paint = new Paint();
    /**
     * Non-null from onAttachedToWindow until onDetachedFromWindow, and setViewData reads it as an
     * "is attached" flag before restarting the task.
     */
    private SCRATCHCancelable attachAsyncTask;

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, Drawable> leftArrows = new HashMap<Integer, Drawable>();
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, Drawable> rightArrows = new HashMap<Integer, Drawable>();
    /**
     * Subscription for the current view data's icon info; cancelled before each new subscription
     * so this field only ever holds one live token.
     */
    private SCRATCHObservableToken epgScheduleItemViewInfoToken;

    /**
     * All three constructors build the subscription manager and queue before internalInitialize,
     * since later calls rely on both being non-null.
     */
    public MobileScheduleItemView(Context context)
    {
        super(context);

        subscriptionManager = new SCRATCHSubscriptionManager();
        asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

        internalInitialize();
    }

    public MobileScheduleItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        subscriptionManager = new SCRATCHSubscriptionManager();
        asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

        internalInitialize();
    }

    public MobileScheduleItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        subscriptionManager = new SCRATCHSubscriptionManager();
        asyncTasksSerialQueue = new SCRATCHSerialQueue(SCRATCHSynchronousQueue.getInstance());

        internalInitialize();
    }

    /**
     * The cell takes its own size from the specs through super.onMeasure, then sizes its children;
     * the specs are stored for later out-of-pass re-measures.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        currentWidthMeasureSpec = widthMeasureSpec;
        currentHeightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        internalMeasureChild(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Icons are measured first so their widths plus gaps can be reserved from the title's width.
     * Example: replayability 24px, availability 20px, iconsSpacing 4, innerMargin 8 gives
     * titleWidth = 24 + 4 + 20 + 8 = 56px passed as widthUsed.
     */
    private void internalMeasureChild(int widthMeasureSpec, int heightMeasureSpec)
    {
        int titleWidth = 0;

        if (replayabilityIcon != null)
        {
            measureChild(replayabilityIcon, widthMeasureSpec, heightMeasureSpec);
            // With no availability icon the replayability icon is followed by innerMargin; with
            // one, only the smaller iconsSpacing separates the two.
            titleWidth += replayabilityIcon.getMeasuredWidth() + (availabilityIcon == null ? innerMargin : iconsSpacing);
        }

        if (availabilityIcon != null && availabilityIcon.getVisibility() != View.GONE)
        {
            measureChild(availabilityIcon, widthMeasureSpec, heightMeasureSpec);
            titleWidth += availabilityIcon.getMeasuredWidth() + innerMargin;
        }

        // measureChildWithMargins casts the title's layout params to MarginLayoutParams, which is
        // why createTitleView installs that type.
        measureChildWithMargins(title, widthMeasureSpec, titleWidth, heightMeasureSpec, 0);

        if (isNewView != null)
        {
            // The marker gets the full width spec, with nothing reserved for icons.
            measureChild(isNewView, widthMeasureSpec, heightMeasureSpec);
        }

        if (leftArrow != null)
        {
            measureChild(leftArrow, widthMeasureSpec, heightMeasureSpec);
        }

        if (rightArrow != null)
        {
            measureChild(rightArrow, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        positionsViews();
    }

    /**
     * Lays icons out right to left from the inner edge, centers the title vertically, and anchors
     * the marker and arrows to the title's bounds, so the title must be laid out before them.
     */
    private void positionsViews()
    {
        int height = title.getMeasuredHeight();
        int right = getWidth() - outerMargin;

        if (replayabilityIcon != null && replayabilityIcon.getVisibility() != View.GONE)
        {
            replayabilityIcon.layout(right - replayabilityIcon.getMeasuredWidth(), 0, right, getHeight());
            // The gap is only subtracted when a visible availability icon will be placed to the
            // left of this one.
            right -= replayabilityIcon.getMeasuredWidth() + (availabilityIcon == null ||  availabilityIcon.getVisibility() == View.GONE ? 0 : iconsSpacing);
        }

        if (availabilityIcon != null && availabilityIcon.getVisibility() != View.GONE)
        {
            availabilityIcon.layout(right - availabilityIcon.getMeasuredWidth(), 0, right, getHeight());
        }

        // When the availability icon shows, the title's right edge is pulled in by half that
        // icon's width, e.g. a 20px icon shortens the title by 10px.
        int overlap = availabilityIcon != null && availabilityIcon.getVisibility() != View.GONE ? (int) (availabilityIcon.getMeasuredWidth() * 0.5) : 0;
        title.layout(outerMargin, (int) ((getHeight() - height) * 0.5), outerMargin + title.getMeasuredWidth() - overlap, (int) ((getHeight() - height) * 0.5) + height);

        if (isNewView != null)
        {
            // The marker spans the title horizontally and ends exactly at the title's top, so it
            // sits just above it.
            isNewView.layout(title.getLeft(), title.getTop() - isNewView.getMeasuredHeight(), title.getRight(), title.getTop());
        }

        if (leftArrow != null)
        {
            // The arrow ends leftArrowPadding before where the padded text starts. Example:
            // outerMargin 8, contentOffset 100, arrow 12px, padding 4 gives leftPos = 8 + 100 - 12
            // - 4 = 92, so the arrow covers 92..104.
            int leftPos = title.getLeft() + contentOffset - leftArrow.getMeasuredWidth() - leftArrowPadding;
            leftArrow.layout(leftPos, title.getTop(), leftPos + leftArrow.getMeasuredWidth(), title.getBottom());
        }
        if (rightArrow != null)
        {
            // The arrow's right edge sits leftArrowPadding beyond the outerMargin inset: width
            // 300, padding 4, margin 8 and a 12px arrow give bounds 284..296, aligned vertically
            // with the title.
            rightArrow.layout(getWidth() + leftArrowPadding - rightArrow.getMeasuredWidth() - outerMargin, title.getTop(), getWidth() + leftArrowPadding - outerMargin, title.getBottom());
        }
    }

    private void internalInitialize()
    {
        setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_SCHEDULE_ITEM));
        setFocusable(true);
        setFocusableInTouchMode(false);

        // Static properties must be loaded before createTitleView, which reads titleTextSize and
        // titleTypeFace.
        loadStaticProperties();
        createTitleView();
    }

    /**
     * Resolves every shared dimension, color and typeface through this instance's context the
     * first time it runs, and does nothing on every later call.
     */
    private void loadStaticProperties()
    {
        if (!propertiesLoaded)
        {
            outerMargin = getResources().getDimensionPixelSize(R.dimen.epg_program_outer_margin);
            innerMargin = getResources().getDimensionPixelSize(R.dimen.epg_program_inner_margin);
            iconsSpacing = getResources().getDimensionPixelSize(R.dimen.epg_program_icon_spacing);
            leftArrowPadding = getResources().getDimensionPixelSize(R.dimen.epg_program_arrow_left_margin);

            titleTextSize = getResources().getDimensionPixelSize(R.dimen.epg_program_title_text_size);
            titleNormalTextColor = ContextCompat.getColorStateList(getContext(), R.color.epg_schedule_item_title_text_normal_selector);
            titleNotAvailableTextColor = ContextCompat.getColorStateList(getContext(), R.color.epg_schedule_item_title_text_not_available_selector);

            isNewTextSize = getResources().getDimensionPixelSize(R.dimen.epg_program_title_new_indicator_text_size);
            isNewNormalTextColor = ContextCompat.getColorStateList(getContext(), R.color.epg_schedule_item_isnew_text_normal_selector);
            isNewNotAvailableTextColor = ContextCompat.getColorStateList(getContext(), R.color.epg_schedule_item_isnew_text_not_available_selector);

            spacerColor = ContextCompat.getColor(getContext(), R.color.epg_schedule_item_spacer);
            titleTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
            isNewTypeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");

            cellDividerWidth = getResources().getDimensionPixelSize(R.dimen.epg_cell_divider_width);

            nowPlayingBackgroundColor = ContextCompat.getColor(getContext(), R.color.epg_schedule_item_background_on_now_selected);
            selectedSpacerColor = ContextCompat.getColor(getContext(), R.color.epg_schedule_item_spacer_selected);

            propertiesLoaded = true;
            screenDensity = getResources().getDisplayMetrics().density;
        }
    }

    /**
     * The title is created once here and never removed or nulled, so the rest of the class
     * dereferences it without null checks; duplicating parent state lets its color selectors
     * follow the cell's pressed, selected and focused states.
     */
    private void createTitleView()
    {
        title = new TextView(getContext());
        title.setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_SCHEDULE_ITEM_TITLE));
        title.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        title.setSingleLine(true);
        title.setDuplicateParentStateEnabled(true);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(titleTypeFace);
        addView(title);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Starts with whatever data is stored now, which may still be null if configure has not
        // run.
        attachAsyncTask = new AttachAsyncTask(viewData, asyncTasksSerialQueue).start();
        // Reapplies the stored offset so arrows, visibility and child positions are correct as
        // soon as the view is attached.
        updateContentOffset(contentOffset);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Cancelling the manager also cancels the icon-info token added to it; a fresh manager is
        // needed because later subscriptions are added to it.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();

        SCRATCHCancelableUtil.safeCancel(attachAsyncTask);
        // Clearing the field marks the view as detached, so setViewData will not start a new task
        // until the next attach.
        attachAsyncTask = null;
    }

    /**
     * Stops the icon-info subscription like a detach does, but leaves the attach task running;
     * resumeViewData subscribes again with the current data.
     */
    @Override
    public void pauseViewData()
    {
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();
    }

    @Override
    public void resumeViewData()
    {
        if (viewData != null)
        {
            observeEpgScheduleItemViewInfo(viewData);
        }
    }

    /**
     * Store the data first, then apply it. The marker is added or removed before
     * configureTextColors because only an existing marker gets colored, and the right arrow is
     * handled after the text colors because its tint is read from the title's color list. The left
     * arrow is left to updateContentOffset.
     */
    public void configure(int contentOffset, int availableWidth, ScheduleItemViewData viewData)
    {
        this.contentOffset = contentOffset;
        this.availableWidth = availableWidth;
        setViewData(viewData, false);
        SCRATCHCancelableUtil.safeCancel(epgScheduleItemViewInfoToken);

        if (viewData != null)
        {
            setAccessibleDescription(viewData);
            setTitleText(viewData);

            addOrRemoveIsNewView(viewData);
            configureBackgroundColor(getBackground(viewData));
            configureVisibilities(viewData);
            configureTextColors(viewData);
            configureSelected(viewData);
            addOrRemoveRightArrowIfNeeded(viewData);
            observeEpgScheduleItemViewInfo(viewData);
        }
        else
        {
            resetViewItem();
        }
    }

    /**
     * Values arrive on the UI thread; each swaps the icons and asks a parent EpgView to re-measure
     * this cell at its current size with EXACTLY, since icons change the width reserved for the
     * title.
     */
    private void observeEpgScheduleItemViewInfo(ScheduleItemViewData viewData)
    {
        SCRATCHCancelableUtil.safeCancel(epgScheduleItemViewInfoToken);
        epgScheduleItemViewInfoToken = viewData.epgScheduleItemViewInfo().observeOn(UiThreadDispatchQueue.newInstance()).subscribe((token, value) -> {
            configureIcons(value.availabilityIcon(), value.replayabilityIcon());
            if (getParent() instanceof EpgView)
            {
                ((EpgView) getParent()).reMeasureView(MobileScheduleItemView.this, getWidth(), getHeight(), MeasureSpec.EXACTLY);
            }
        });
        // Adding the token to the manager lets pause and detach cancel it with the rest.
        subscriptionManager.add(epgScheduleItemViewInfoToken);
    }

    /**
     * Forces setViewData to restart the attach task even for equal data, and refreshes only the
     * title and description, leaving colors, icons and arrows as they were.
     */
    public void reconfigureWithUpdatedViewDataTitle(ScheduleItemViewData viewData)
    {
        setViewData(viewData, true);
        if (viewData != null)
        {
            setAccessibleDescription(viewData);
            setTitleText(viewData);
        }
    }

    protected EpgScheduleBackgroundType getBackground(ScheduleItemViewData itemViewData)
    {
        // The background type is derived from four flags of the item: no airing, on now, playable
        // and on later.
        return EpgScheduleBackgroundUtil.getBackgroundSync(itemViewData.isNoAiring(), itemViewData.isOnNow(), itemViewData.isPlayable(), itemViewData.isOnLater());
    }

    /**
     * With no stored data the new value is just stored. Otherwise nothing happens for equal data
     * unless forced; on a change the running attach task is cancelled and, if the view was
     * attached and the new data is non-null, a new task is started for it.
     */
    private void setViewData(@Nullable ScheduleItemViewData viewData, boolean forceUpdateView)
    {
        if (this.viewData == null)
        {
            this.viewData = viewData;
        }
        else if (!this.viewData.equals(viewData) || forceUpdateView)
        {
            SCRATCHCancelableUtil.safeCancel(attachAsyncTask);
            this.viewData = viewData;

            // safeCancel leaves the field set, so a non-null value still means a task was started
            // on attach.
            boolean wasAttached = attachAsyncTask != null;
            if (viewData != null && wasAttached)
            {
                attachAsyncTask = new AttachAsyncTask(viewData, asyncTasksSerialQueue).start();
            }
        }
    }

    private void configureIcons(EpgScheduleItemIcon availabilityIcon, EpgScheduleItemIcon replayabilityIcon)
    {
        addOrRemoveReplayabilityIfRequired(replayabilityIcon);
        addOrRemoveAvailabilityIfRequired(availabilityIcon);
    }

    /**
     * Clears text, description, marker, icons and right arrow and resets the fill to the DEFAULT
     * background; text colors are left as they were because configureTextColors ignores null.
     */
    private void resetViewItem()
    {
        setContentDescription(null);
        title.setText("");
        addOrRemoveIsNewView(null);
        addOrRemoveRightArrowIfNeeded(null);
        addOrRemoveReplayabilityIfRequired(null);
        addOrRemoveAvailabilityIfRequired(null);
        configureBackgroundColor(EpgScheduleBackgroundType.DEFAULT);
        configureTextColors(null);
        configureSelected(null);
        addOrRemoveRightArrowIfNeeded(null);
    }

    private void configureSelected(ScheduleItemViewData viewData)
    {
        setSelected(viewData != null && viewData.isSelected());
    }

    /**
     * A null or REPLAYABILITY_NONE icon removes the view; otherwise it is created once and later
     * calls only swap its image resource.
     */
    private void addOrRemoveReplayabilityIfRequired(EpgScheduleItemIcon replayabilityIcon)
    {
        if (replayabilityIcon == null || replayabilityIcon == EpgScheduleItemIcon.REPLAYABILITY_NONE)
        {
            removeReplayabilityIcon();
        }
        else
        {
            if (this.replayabilityIcon == null)
            {
                this.replayabilityIcon = new ImageView(getContext());
                this.replayabilityIcon.setDuplicateParentStateEnabled(true);
                addView(this.replayabilityIcon);
            }
            this.replayabilityIcon.setImageResource(CoreResourceMapper.getResourceForEpgScheduleItemIcon(replayabilityIcon));
        }
    }

    private void removeReplayabilityIcon()
    {
        if (replayabilityIcon != null)
        {
            removeView(replayabilityIcon);
            replayabilityIcon = null;
        }
    }

    /**
     * Same lifecycle as the replayability icon, keyed on AVAILABILITY_NONE.
     */
    private void addOrRemoveAvailabilityIfRequired(EpgScheduleItemIcon availabilityIcon)
    {
        if (availabilityIcon == null || availabilityIcon == EpgScheduleItemIcon.AVAILABILITY_NONE)
        {
            removeAvailabilityIcon();
        }
        else
        {
            if (this.availabilityIcon == null)
            {
                this.availabilityIcon = new ImageView(getContext());
                this.availabilityIcon.setDuplicateParentStateEnabled(true);
                addView(this.availabilityIcon);
            }
            this.availabilityIcon.setImageResource(CoreResourceMapper.getResourceForEpgScheduleItemIcon(availabilityIcon));
        }
    }

    private void removeAvailabilityIcon()
    {
        if (availabilityIcon != null)
        {
            removeView(availabilityIcon);
            availabilityIcon = null;
        }
    }

    /**
     * The right bracket appears only for an airing item that runs past the end of the schedule.
     */
    private void addOrRemoveRightArrowIfNeeded(ScheduleItemViewData viewData)
    {
        if (viewData != null && !viewData.isNoAiring() && viewData.endsAfterScheduleLimit())
        {
            addRightArrow();
        }
        else
        {
            removeRightArrow();
        }
    }

    private void removeRightArrow()
    {
        if (rightArrow != null)
        {
            removeView(rightArrow);
            rightArrow = null;
        }
    }

    /**
     * The arrow view is created once, but its drawables are refreshed on every call so the tint
     * tracks the title's current colors.
     */
    private void addRightArrow()
    {
        if (rightArrow == null)
        {
            rightArrow = new ImageViewWithStateDrawables(getContext());
            ViewGroup.LayoutParams rightArrowParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rightArrow.setLayoutParams(rightArrowParams);
            addView(rightArrow);
        }
        configureRightArrowDrawable();
    }

    private void configureRightArrowDrawable()
    {
        // The default drawable uses the title's default color and the pressed one its
        // pressed-state color, falling back to -1 when the list has no pressed entry; both come
        // from the shared color cache.
        rightArrow.setImageDrawable(getRightArrowForColor(title.getTextColors().getDefaultColor()));
        rightArrow.setDefaultDrawable(getRightArrowForColor(title.getTextColors().getDefaultColor()));
        rightArrow.setPressedDrawable(getRightArrowForColor(title.getTextColors().getColorForState(new int[]{android.R.attr.state_pressed}, -1)));
    }

    private void setAccessibleDescription(@NonNull ScheduleItemViewData viewData)
    {
        // Title, channel accessible name and channel accessible number, joined with commas, give
        // screen readers the cell's content.
        String contentDescription = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(
                viewData.getTitle(),
                viewData.getChannelFormattedAccessibleDescriptionName(),
                viewData.getChannelFormattedAccessibleDescriptionNumber()
        ));
        setContentDescription(contentDescription);
    }

    private void setTitleText(@NonNull ScheduleItemViewData viewData)
    {
        title.setText(StringUtils.defaultString(viewData.getTitle()));
    }

    private void addOrRemoveIsNewView(ScheduleItemViewData viewData)
    {
        if (viewData != null && viewData.isNew())
        {
            addIsNewView();
        }
        else
        {
            removeIsNewView();
        }
    }

    private void removeIsNewView()
    {
        if (isNewView != null)
        {
            removeView(isNewView);
            isNewView = null;
        }
    }

    /**
     * Created once per view with the localized "new" text and the shared size and typeface; its
     * color is applied afterwards by configureTextColors.
     */
    private void addIsNewView()
    {
        if (isNewView == null)
        {
            isNewView = new TextView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            isNewView.setLayoutParams(layoutParams);

            isNewView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            isNewView.setSingleLine(true);
            isNewView.setText(CoreLocalizedStrings.SHOWCARD_PROGRAM_MARKER_NEW_STATE.get());
            isNewView.setDuplicateParentStateEnabled(true);
            isNewView.setTextSize(TypedValue.COMPLEX_UNIT_PX, isNewTextSize);
            isNewView.setEllipsize(TextUtils.TruncateAt.END);
            isNewView.setTypeface(isNewTypeFace);
            addView(isNewView);
        }
    }

    /**
     * A null type leaves the previous fill in place; a mapper result of -1 stores the -1 "no fill"
     * marker instead of a color.
     */
    private void configureBackgroundColor(EpgScheduleBackgroundType backgroundType)
    {
        if (backgroundType != null)
        {
            int backgroundResourceId = CoreResourceMapper.getResourceForEpgScheduleItemBackground(backgroundType);
            if (backgroundResourceId != -1)
            {
                this.currentBackgroundColor = ContextCompat.getColor(getContext(), backgroundResourceId);
            }
            else
            {
                this.currentBackgroundColor = -1;
            }
        }
    }

    /**
     * Null data leaves both colors unchanged; items that are not playable get the "not available"
     * selectors for title and marker.
     */
    private void configureTextColors(ScheduleItemViewData viewData)
    {
        if (viewData != null)
        {
            if (!viewData.isPlayable())
            {
                setIsNewTextColor(isNewNotAvailableTextColor);
                title.setTextColor(titleNotAvailableTextColor);
            }
            else
            {
                setIsNewTextColor(isNewNormalTextColor);
                title.setTextColor(titleNormalTextColor);
            }
        }
    }

    private void setIsNewTextColor(ColorStateList color)
    {
        if (isNewView != null)
        {
            isNewView.setTextColor(color);
        }
    }

    private void configureVisibilities(ScheduleItemViewData viewData)
    {
        // Items with no airing hide the title; configureSmallCellPriority sets the title's
        // visibility again from the space check on each offset update.
        setViewVisibility(title, !viewData.isNoAiring());
    }

    private void setViewVisibility(View view, boolean visible)
    {
        if (view != null)
        {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void reconfigure()
    {
        // Reapplies the stored data; with unchanged data setViewData leaves the attach task alone.
        configure(contentOffset, availableWidth, viewData);
    }

    /**
     * Called for scrolling and on attach: the offset becomes left padding with outerMargin kept on
     * the right, then arrows and visibilities are updated, and children are re-measured with the
     * saved specs and positioned straight away.
     */
    @Override
    public void updateContentOffset(int newOffset)
    {
        contentOffset = newOffset;
        title.setPadding(newOffset, 0, outerMargin, 0);
        if (isNewView != null)
        {
            isNewView.setPadding(newOffset, 0, outerMargin, 0);
        }

        addOrRemoveLeftArrow(newOffset);
        configureSmallCellPriority();
        internalMeasureChild(currentWidthMeasureSpec, currentHeightMeasureSpec);
        positionsViews();
    }

    private void configureSmallCellPriority()
    {
        // As the cell gets too narrow, hide the availability icon first, then the title
        // and the "new" marker, then the replayability icon.

        int spaceRemaining = availableWidth - contentOffset - 2 * outerMargin;
        spaceRemaining = spaceRemaining - (replayabilityIcon != null  ? replayabilityIcon.getDrawable().getIntrinsicWidth() : 0);
        spaceRemaining = spaceRemaining - (availabilityIcon != null ? availabilityIcon.getDrawable().getIntrinsicWidth() : 0);
        spaceRemaining = spaceRemaining - (availabilityIcon != null && replayabilityIcon != null ? innerMargin : 0);

        spaceRemaining = spaceRemaining - (availabilityIcon == null && replayabilityIcon == null ? 0 : innerMargin);
        spaceRemaining = spaceRemaining - (leftArrow != null ? leftArrow.getDrawable().getIntrinsicWidth() + leftArrowPadding : 0);

        boolean availabilityHidden = false;
        boolean titleHidden = false;

        // Example continued: 20px is 10dp, under the 13dp threshold, so the availability icon is
        // hidden and its 24px plus the 8px gap are returned, giving 52px.
        if (pxToDP(spaceRemaining) < 13)
        {
            availabilityHidden = true;
            spaceRemaining = spaceRemaining +
                    (availabilityIcon != null ? availabilityIcon.getDrawable().getIntrinsicWidth() : 0) +
                    (availabilityIcon != null && replayabilityIcon != null ? innerMargin : 0);
        }

        // Example continued: 52px is 26dp, so the title stays. Had it been hidden, the innerMargin
        // reserved next to the icons would be returned as well.
        if (pxToDP(spaceRemaining) < 13)
        {
            titleHidden = true;
            spaceRemaining = spaceRemaining + (availabilityIcon == null && replayabilityIcon == null ? 0 : innerMargin);
        }

        // The replayability icon stays only while some whole dp is left; pxToDP truncates, so 1px
        // at density 2 counts as 0 and hides it.
        setViewVisibility(replayabilityIcon, pxToDP(spaceRemaining) > 0);
        setViewVisibility(availabilityIcon, !availabilityHidden);
        setViewVisibility(title, !titleHidden);
        setViewVisibility(isNewView, !titleHidden);

        // One-shot listener: after the next layout, if every character of a non-empty title was
        // ellipsized, the text becomes "..."; otherwise the title from the current data is
        // restored. It unregisters itself first, and each offset update registers a new one.
        title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (title.getLayout() != null && title.getLayout().getEllipsisCount(0) == title.getText().length() && title.getText().length() != 0)
                {
                    title.setText("...");
                }
                else if (viewData != null)
                {
                    title.setText(viewData.getTitle());
                }
            }
        });
    }

    /**
     * Integer division truncates toward zero, and negative pixel counts give negative dp.
     */
    private int pxToDP(int pixels)
    {
        return (int) (pixels / screenDensity);
    }


    /**
     * With no data the arrow is left as it is; otherwise it shows only for a positive offset on an
     * airing item.
     */
    private void addOrRemoveLeftArrow(int contentOffset)
    {
        if (viewData != null)
        {
            if (contentOffset <= 0 || viewData.isNoAiring())
            {
                removeLeftArrow();
            }
            else
            {
                addLeftArrow();
            }
        }
    }

    private void addLeftArrow()
    {
        if (leftArrow == null)
        {
            leftArrow = new ImageViewWithStateDrawables(getContext());
            ViewGroup.LayoutParams leftArrowParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            leftArrow.setLayoutParams(leftArrowParams);
            addView(leftArrow);
            // Measured at once with the saved specs because it is added between layout passes and
            // positionsViews needs its measured width right away.
            measureChild(leftArrow, currentWidthMeasureSpec, currentHeightMeasureSpec);
        }
        configureLeftArrowDrawable();
    }

    private void removeLeftArrow()
    {
        if (leftArrow != null)
        {
            removeView(leftArrow);
            leftArrow = null;
        }
    }

    /**
     * Mirrors configureRightArrowDrawable, using the left bracket cache.
     */
    private void configureLeftArrowDrawable()
    {
        leftArrow.setImageDrawable(getLeftArrowForColor(title.getTextColors().getDefaultColor()));
        leftArrow.setDefaultDrawable(getLeftArrowForColor(title.getTextColors().getDefaultColor()));
        leftArrow.setPressedDrawable(getLeftArrowForColor(title.getTextColors().getColorForState(new int[]{android.R.attr.state_pressed}, -1)));
    }

    /**
     * The drawable is mutated before tinting so the color filter does not reach other drawables
     * loaded from the same resource; SRC_ATOP paints the color over the bracket's opaque pixels
     * and keeps its shape.
     */
    private Drawable getLeftArrowForColor(int color)
    {
        if (!leftArrows.containsKey(color))
        {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.epg_icn_bracket_left).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            leftArrows.put(color, drawable);
        }
        return leftArrows.get(color);
    }

    private Drawable getRightArrowForColor(int color)
    {
        if (!rightArrows.containsKey(color))
        {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.epg_icn_bracket_right).mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            rightArrows.put(color, drawable);
        }
        return rightArrows.get(color);
    }


    /**
     * Fills are painted before the children so they appear underneath. A pressed, selected or
     * focused cell gets the highlight fill and an inner outline at twice the divider inset;
     * otherwise the stored color is filled unless it is -1. The divider outline is drawn after the
     * children, on top of everything.
     */
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (isPressed() || isSelected() || isFocused())
        {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(nowPlayingBackgroundColor);
            drawCellRect(canvas, cellDividerWidth);

            paint.setColor(selectedSpacerColor);
            paint.setStrokeWidth(cellDividerWidth);
            paint.setStyle(Paint.Style.STROKE);
            drawCellRect(canvas, cellDividerWidth * 2);
        }
        else if (currentBackgroundColor != -1)
        {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(currentBackgroundColor);
            drawCellRect(canvas, cellDividerWidth);
        }

        super.dispatchDraw(canvas);

        paint.setColor(spacerColor);
        paint.setStrokeWidth(cellDividerWidth);
        paint.setStyle(Paint.Style.STROKE);
        drawCellRect(canvas, cellDividerWidth);
    }

    /**
     * Draws a rectangle inset by offset on every side: a 300x80 cell with offset 2 gives (2, 2,
     * 298, 78).
     */
    private void drawCellRect(Canvas canvas, int offset)
    {
        canvas.drawRect(offset, offset, getWidth() - offset, getHeight() - offset, paint);
    }

    /**
     * Null until configure receives non-null data, or again after it is called with null.
     */
    @Override
    @Nullable
    public ScheduleItemViewData getViewData()
    {
        return viewData;
    }
}
