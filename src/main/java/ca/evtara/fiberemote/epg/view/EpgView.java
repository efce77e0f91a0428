package ca.evtara.fiberemote.epg.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.CrashlyticsLog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.EdgeEffectCompat;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.epg.EpgController;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.ScheduleItemViewDataState;
import ca.evtara.fiberemote.epg.adapter.EpgAdapter;
import ca.evtara.fiberemote.epg.adapter.EpgTimeBarAdapter;
import ca.evtara.fiberemote.epg.util.EpgOffSetTransformer;
import ca.evtara.fiberemote.epg.view.internal.EpgAdapterView;
import ca.evtara.fiberemote.epg.view.internal.EpgChannelBarLoader;
import ca.evtara.fiberemote.epg.view.internal.EpgMovableView;
import ca.evtara.fiberemote.epg.view.internal.EpgSchedulesLoader;
import ca.evtara.fiberemote.epg.view.internal.EpgViewTimeBarLoader;
import ca.evtara.fiberemote.epg.view.internal.EpgViewTouchHandler;
import ca.evtara.fiberemote.epg.view.internal.RunnableExecutor;
import ca.evtara.fiberemote.epg.viewdata.ChannelInfoViewData;
import ca.evtara.fiberemote.epg.viewdata.ChannelViewData;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.logging.SCRATCHLogLevel;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayDeque;
import java.util.Deque;

public class EpgView extends AdapterView<EpgAdapter> implements EpgAdapterView, EpgMovableView, RunnableExecutor {
    /**
     * Extra pixels added to both channel bar widths while the bar is expanded or animating; 0 when
     * collapsed, and isChannelBarExpanded tests it against 0.
     */
    private int channelBarExtraWidth;
    /**
     * Width of the channel column that the time bar and schedules are shifted right by; recomputed
     * by calculateChannelBarWidth.
     */
    private int channelBarWidth;
    /**
     * Width given to the channel bar loader and used as the left bound of the touchable grid area
     * in eventIsInEpgArea.
     */
    private int channelBarWidthIncludingShadow;

    private final EpgViewTimeBarLoader timeBarLoader = new EpgViewTimeBarLoader(this);
    private final EpgChannelBarLoader epgChannelBarLoader = new EpgChannelBarLoader(this);
    private final EpgSchedulesLoader epgSchedulesLoader = new EpgSchedulesLoader(this);
    private final EpgViewTouchHandler epgViewTouchHandler = new EpgViewTouchHandler(this, this);

    /**
     * the current x offset of the list
     */
    private int listLeft;
    /**
     * the current y offset of the list
     */
    private int listTop;
    /**
     * Epoch millis of the last fast-mode speed-up; focusSearchAcceleratedSpeed speeds up again
     * only when more than 500 ms have passed since this.
     */
    private long focusSearchFastModeLastAccelerationTimeStamp;

    private EpgOffSetTransformer offsetTransformer;

    /**
     * Last value passed to scrollStateChanged; scrollUpdated, canApplyOffset and the 0 to 1
     * transition check all read it, so it must be updated last in scrollStateChanged.
     */
    private int lastScrollState = 0;

    /**
     * Last child reported as focused; onFocusChanged restores focus to it, and onResume checks
     * whether it is empty before highlighting the selected channel.
     */
    @NonNull
    private final SCRATCHBehaviorSubject<SCRATCHOptional<View>> focusedChildView = SCRATCHObservables.behaviorSubject(SCRATCHOptional.empty());

    private OnChannelBarEventListener onChannelBarEventListener;
    private OnNowButtonTappedListener onNowButtonTappedListener;
    private OnScrollStateChangedListener onScrollStateChangedListener;

    /**
     * Epoch millis of the last focus search that was not throttled; every delay check in the focus
     * logic is measured against it.
     */
    private long lastFocusSearchTimestamp = 0;

    /**
     * True from setupAdaptersAndLoaders until the first layout that has an offset transformer;
     * while true, updateScrollPositionAfterLayout stores offsets as pending instead of applying
     * them.
     */
    private boolean firstLayout;
    private EdgeEffectCompat edgeEffectTop;
    private EdgeEffectCompat edgeEffectBottom;
    private EdgeEffectCompat edgeEffectLeft;
    private EdgeEffectCompat edgeEffectRight;

    /**
     * Static timing marks for the layout performance log, shared by every instance: step0 is the
     * layout start time and step1 to step3 are elapsed millis at each loader stage.
     */
    private static long step0;
    private static long step1;
    private static long step2;
    private static long step3;
    private boolean debuglayoutPerformance;
    private EpgTimeBarAdapter timeBarAdapter;
    private EpgAdapter adapter;
    private DataSetObserver adapterDataSetObserver;
    private int currentChannelCount;
    private ObjectAnimator currentScrollAnimator;
    private boolean channelBarOpen;
    private ObjectAnimator channelBarOpeningAnimator;

    /*
     * Focus related properties
     */
    private int pendingListLeft;
    /**
     * Offsets requested before the first layout; notifyOurValuesOnFirstLayout copies each one into
     * listLeft or listTop only if it is at or below zero, then resets it.
     */
    private int pendingListTop;
    private enum FocusSearchMode {
        NORMAL,
        FAST,
    }
    private enum FocusableElementType {
        CHANNEL,
        SCHEDULE_ITEM,
    }


    /**
     * Focus direction of the current run of searches; getSustainedFocusDirectionTimeInMS restarts
     * the run when a search comes in another direction.
     */
    private int sustainedFocusDirection;
    private long currentFocusDirectionTimeStamp;

    /**
     * Minimum millis between two accepted focus searches; 80 in normal mode, lowered in steps of
     * 16 down to 16 while in fast mode.
     */
    private int currentFocusSearchDelay = 80;
    private FocusSearchMode focusSearchMode;
    /**
     * Number of channels moved per accepted search in fast mode, from 1 up to 3.
     */
    private int currentFocusSearchFastModeSpeed = 1;
    /**
     * Left edge of the time slot the focus is in; vertical searches probe 2 px right of it so
     * focus stays in the same time column.
     */
    private int currentTimeSlotLeft;
    /**
     * Top that the focused row should keep on screen; vertical searches scroll listTop by the gap
     * between this and the new view's top.
     */
    private int focusedTopTarget;

    /**
     * Records whether a channel or a schedule had focus when fast mode started, so
     * exitFocusSearchFastMode can return focus to a schedule.
     */
    @NonNull
    private FocusableElementType focusedViewTypeBeforeGoingInFastMode;

    /**
     * Self managed list of delay between each last two {@link #focusSearch(View, int)} calls interval.
     * The main purpose is to calculated the {@link #currentFocusSearchDelay}.
     */
    private final Deque<Long> lastFocusSearchTimesSequence = new ArrayDeque<>();
    /**
     * Set by onPause and cleared by onResume and onStop; while true, the goto methods move the
     * grid but do not take focus.
     */
    private boolean isPaused = false;

    /**
     * Channel to focus or highlight; lastSelectedChannel holds its value at onPause so onResume
     * can tell, by reference, whether it changed.
     */
    private ChannelViewData selectedChannel;
    private ChannelViewData lastSelectedChannel;

    @NonNull
    private ScrollSpeed scrollSpeed;

    private View selectedView;
    private EpgController epgController;
    private DateProvider dateProvider;

    public EpgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInitialize();
    }

    public EpgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInitialize();
    }

    public EpgView(Context context) {
        super(context);
        internalInitialize();
    }

    /**
     * Shared by all three constructors; reads the performance-log flag, creates one edge glow per
     * side, and turns on drawing for this ViewGroup so draw can paint the glows.
     */
    private void internalInitialize() {
        debuglayoutPerformance = getContext().getResources().getBoolean(R.bool.debug_log_epg_view_perf);

        edgeEffectTop = new EdgeEffectCompat(getContext());
        edgeEffectBottom = new EdgeEffectCompat(getContext());
        edgeEffectRight = new EdgeEffectCompat(getContext());
        edgeEffectLeft = new EdgeEffectCompat(getContext());
        setWillNotDraw(false);

        epgViewTouchHandler.setDetectDoubleTap(false);
        // Touch slop of 10 dp converted to pixels, e.g. 30 px at density 3.0.
        epgViewTouchHandler.setScaledTouchSlop((int) (10 * getContext().getResources().getDisplayMetrics().density));
        channelBarExtraWidth = 0;
        timeBarLoader.setNowButtonExtraTouchZone(getContext().getResources().getDimensionPixelSize(R.dimen.epg_view_now_button_extra_touch_zone));

        scrollSpeed = new ScrollSpeed(getContext());
    }
    
    public SCRATCHObservable<Boolean> timebarLoaded() {
        return timeBarLoader.timebarLoaded();
    }

    /**
     * Feeds over-scroll distances to the edge glows; a positive distY pulls the top glow, a
     * negative one the bottom, and the same for distX on left and right. The pull is the distance
     * as a fraction of the view size times 0.05, e.g. distY 200 on a 1000 px high view gives 0.2 ×
     * 0.05 = 0.01.
     */
    @Override
    public void reportOverScroll(int distX, int distY) {
        boolean needsInvalidate = distX != 0 || distY != 0;
        if (distY > 0) {
            edgeEffectTop.onPull((float) distY / getHeight() * 0.05f);
        }
        if (distY < 0) {
            edgeEffectBottom.onPull((float) Math.abs(distY) / getHeight() * 0.05f);
        }
        if (distX > 0) {
            edgeEffectLeft.onPull((float) distX / getWidth() * 0.05f);
        }
        if (distX < 0) {
            edgeEffectRight.onPull((float) Math.abs(distX) / getWidth() * 0.05f);
        }
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(EpgView.this);
        }
    }

    /**
     * Releases all four glows; each release result is OR-ed in so one redraw is posted if any of
     * them reports that it needs one.
     */
    @Override
    public void reportEndOfTouch() {
        boolean invalidate = false;

        invalidate |= edgeEffectTop.onRelease();
        invalidate |= edgeEffectBottom.onRelease();
        invalidate |= edgeEffectLeft.onRelease();
        invalidate |= edgeEffectRight.onRelease();

        if (invalidate) {
            ViewCompat.postInvalidateOnAnimation(EpgView.this);
        }
    }

    /**
     * channelBarWidth is the cell-width dimension plus the extra width, and
     * channelBarWidthIncludingShadow is the second dimension plus the same extra, so expanding the
     * bar widens both by the same amount.
     */
    private void calculateChannelBarWidth() {
        channelBarWidth = getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_cell_width);
        int channelBarWidthNoShadow = getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_cell_width_with_shadow);
        channelBarWidth += channelBarExtraWidth;
        channelBarWidthIncludingShadow = channelBarWidthNoShadow + channelBarExtraWidth;
    }

    @Override
    public boolean isAtEndOfHorizontalSpan() {
        return timeBarLoader.isAtEndOfSpan();
    }

    @Override
    public int getMaximumListHorizontalPosition() {
        return timeBarLoader.getMaximumHorizontalPosition();
    }

    @Override
    public int getMaximumListVerticalPosition() {
        return epgChannelBarLoader.getMaximumVerticalPosition();
    }

    /**
     * These four methods run the runnables of the helper classes on this view's message queue, so
     * they run on the UI thread; cancelRunnable removes ones posted by start or startDelayed.
     */
    @Override
    public void start(Runnable runnable) {
        post(runnable);
    }

    @Override
    public void startDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    @Override
    public void startOnAnimation(Runnable runnable) {
        ViewCompat.postOnAnimation(this, runnable);
    }

    @Override
    public void cancelRunnable(Runnable runnable) {
        removeCallbacks(runnable);
    }

    /**
     * Hit-tests the touch point in a fixed priority: the now button, then the channel bar, then
     * the time bar, then the schedules; the first match wins, and null means nothing actionable is
     * under the point.
     */
    @Override
    public ActionViewInfo getActionViewInfoAtPosition(int x, int y) {
        ActionViewInfo onNowActionViewInfo = getOnNowActionViewInfo(x, y);
        if (onNowActionViewInfo == null) {
            onNowActionViewInfo = getChannelActionViewInfo(x, y);
        }
        if (onNowActionViewInfo == null) {
            onNowActionViewInfo = getTimeBarActionViewInfo(x, y);
        }
        if (onNowActionViewInfo == null) {
            onNowActionViewInfo = getScheduleActionViewInfo(x, y);
        }
        
        return onNowActionViewInfo;
    }

    @Override
    public EpgAdapter getAdapter() {
        return adapter;
    }

    /*
        ================================================================= Setup
     */

    @Override
    public boolean isMoveableHorizontally() {
        return timeBarLoader.isMoveable();
    }

    @Override
    public boolean isMoveableVertically() {
        return epgChannelBarLoader.isMoveable();
    }

    /**
     * The X interval returns the program row height, while the Y interval returns the pixel width
     * of one time slot, the one-minute width times the slot length in minutes; focusSearchRight
     * and focusSearchLeft step listLeft by the Y value.
     */
    @Override
    public int getSnappingIntervalX() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.epg_program_height);
    }

    @Override
    public int getSnappingIntervalY() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.epg_program_one_minute_width) * EpgUtil.getTimeSlotWidthInMinutes();
    }

    /**
     * Both thresholds are density-scaled: 20 dp in pixels and 100 dp per unit of time, e.g. 60 px
     * and 300 at density 3.0.
     */
    @Override
    public int getSnappingLastCellThreshold() {
        return (int) (20 * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public float getSnappingVelocityThreshold() {
        return 100 * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Returns null until an offset transformer is set; getCurrentChannel also needs an adapter.
     */
    public KompatInstant getCurrentDate() {
        if (offsetTransformer != null) {
            return offsetTransformer.getRangeStartDate();
        }
        
        return null;
    }
    
    public ChannelViewData getCurrentChannel() {
        if (adapter != null && offsetTransformer != null) {
            return adapter.getChannelAtIndex(offsetTransformer.getCurrentChannelPosition());
        }
        
        return null;
    }

    /**
     * Scrolling counts as fast either when ScrollSpeed reports it or while D-pad focus search is
     * in fast mode.
     */
    public boolean isScrollingFast() {
        return scrollSpeed.isScrollingFast() || focusSearchMode == FocusSearchMode.FAST;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return epgViewTouchHandler.onInterceptTouchEvent();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return epgViewTouchHandler.handleEvent(event);
    }

    /**
     * Unregisters the observer from the old adapter before replacing it, so its changes no longer
     * trigger layouts here; the new adapter must be non-null, since setupAdaptersAndLoaders
     * dereferences it.
     */
    @Override
    public void setAdapter(EpgAdapter adapter) {
        if (this.adapter != null && adapterDataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(adapterDataSetObserver);
        }
        this.adapter = adapter;
        setupAdaptersAndLoaders();
    }

    /**
     * Only the key-down of the center key is consumed; the click uses position 0 and id 0, and
     * every other event goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The center key clicks the focused child
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusedChild = getFocusedChild();
            if (focusedChild != null) {
                performItemClick(focusedChild, 0, 0);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The transformer gives the date's distance from the range start in pixels, negated because
     * listLeft moves left as time advances, e.g. a date 300 px into the range gives listLeft -300.
     */
    public void gotoDate(KompatInstant date) {
        int newXOffset = -offsetTransformer.getTimeOffsetInPixelForDate(date);
        updateScrollPositionAfterLayout(newXOffset, listTop);
    }

    /**
     * Moves to both the date and the channel, then remembers the channel; focus is taken 16 ms
     * later instead of at once, so the move can be laid out first.
     */
    public void gotoChannelForDate(KompatInstant date, ChannelViewData channel) {
        int newXOffset = -offsetTransformer.getTimeOffsetInPixelForDate(date);
        int channelIndex = adapter.indexOf(channel);

        int newYOffset = -offsetTransformer.getChannelOffsetInPixelForChannelIndex(channelIndex);
        updateScrollPositionAfterLayout(newXOffset, newYOffset);

        selectedChannel = channel;
        if (hasFocus() && !isPaused) {
            postDelayed(this::focusToSelectedChannel, 16);
        }
    }

    /**
     * Keeps the current horizontal position and focuses right away when the view has focus and is
     * not paused; gotoChannelForDate posts the same focus call instead.
     */
    public void gotoChannel(ChannelViewData selectedChannel) {
        int channelPosition = adapter.indexOf(selectedChannel);

        int newYOffset = -offsetTransformer.getChannelOffsetInPixelForChannelIndex(channelPosition);
        updateScrollPositionAfterLayout(listLeft, newYOffset);

        this.selectedChannel = selectedChannel;
        if (hasFocus() && !isPaused) {
            focusToSelectedChannel();
        }
    }

    /**
     * Before the first layout the offsets are only stored, because the loaders and transformer are
     * not yet ready to use them. After it, they are applied with cancelScrolling true, and
     * updateOffset lets the schedules loader re-apply its offset 100 ms later.
     */
    private void updateScrollPositionAfterLayout(int newXOffset, int newYOffset) {
        stopScrolling();
        if (firstLayout) {
            pendingListLeft = newXOffset;
            pendingListTop = newYOffset;
        } else {
            scrollUpdated(newXOffset, newYOffset, true);
            updateOffset();
        }
    }

    /**
     * Stops both a touch fling and any running offset animation, so neither can overwrite the new
     * position.
     */
    public void stopScrolling() {
        epgViewTouchHandler.stopScrolling();
        cancelSmoothScroll();
    }

    /**
     * On regaining focus, gives it back to the last reported child if there is one, otherwise to
     * the selected channel's schedule.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            SCRATCHOptional<View> focusedChild = focusedChildView.getLastResult();
            if (focusedChild.isPresent()) {
                focusedChild.get().requestFocus();
            } else {
                focusToSelectedChannel();
            }
        }
    }

    /**
     * Reposts itself every 16 ms until focusToChannel returns true.
     */
    public void focusToSelectedChannel() {
        if (!focusToChannel(selectedChannel, true)) {
            // Retry until the schedule views are available
            postDelayed(this::focusToSelectedChannel, 16);
        }
    }

    /**
     * Probes the grid 10 px below its vertical center at the left edge of the schedule area,
     * records that view's slot left and top for later vertical searches, then focuses either the
     * selected channel's leftmost visible schedule or the probed view. Returns false when either
     * view is not laid out yet, which the callers use to retry.
     */
    private boolean focusToChannel(ChannelViewData channelToSelect, boolean requestFocus) {
        clearFocusedChildView();
        // getLeft() plus the channel bar width is the first pixel column of the schedule area, not
        // its horizontal center.
        int epgViewCenterX = getLeft() + this.channelBarWidth;
        int epgViewCenterY = getCenter() + 10;
        @Nullable
        View currentCenterView = epgSchedulesLoader.getScheduleViewAtPosition(epgViewCenterX, epgViewCenterY);

        // if the adapter has not enough channels we need to take one that actually exists
        // (we cant know what the next view would be because it's not loaded yet)
        if (adapter != null &&
                adapter.getCount() < offsetTransformer.getLastChannelPosition() - offsetTransformer.getFirstChannelPosition()) {

            // With too few channels the center probe can miss; this probes 10 px below the bottom
            // of the first visible channel's full-range frame instead.
            View channelView = epgSchedulesLoader.getScheduleViewAtPosition(epgViewCenterX,
                    offsetTransformer.getFrameForTimeRangeAndChannel(offsetTransformer.getRangeStartDate(),
                            offsetTransformer.getLengthInMinutes(),
                            getFirstVisiblePosition()).bottom + 10);

            currentCenterView = channelView;
        }

        View viewToFocus = currentCenterView;
        if (channelToSelect != null) {
            viewToFocus = epgSchedulesLoader.getLeftmostVisibleScheduleViewAtChannel(channelToSelect.getId());
        }
        // Both views are required, since the center view supplies focusedTopTarget even when a
        // different channel is focused.
        if (viewToFocus != null && currentCenterView != null) {
            View
                    timeSlotViewAtPosition = timeBarLoader.getTimeSlotViewAtPosition(epgViewCenterX, 0);
            currentTimeSlotLeft = (timeSlotViewAtPosition != null) ? timeSlotViewAtPosition.getLeft() : 0;
            focusedTopTarget = currentCenterView.getTop();

            if (requestFocus) {
                viewToFocus.requestFocus();
            }

            @NonNull
            SCRATCHOptional<View> focusChangeEvent = SCRATCHOptional.ofNullable(viewToFocus);
            focusedChildView.notifyEventIfChanged(focusChangeEvent);
            
            return true;
        }

        return false;
    }

    private int getCenter() {
        return getHeight() / 2;
    }

    /**
     * Entering fast mode restarts the throttle at 80 ms and the speed at 1, and pauses image
     * requests until exitFocusSearchFastMode resumes them; calling it again while already fast
     * changes nothing.
     */
    private void enterFocusSearchFastMode() {
        if (focusSearchMode == FocusSearchMode.FAST) {
            return;
        }

        View focusedChild = getFocusedChild();
        currentFocusSearchDelay = 80;
        focusSearchMode = FocusSearchMode.FAST;
        focusSearchFastModeLastAccelerationTimeStamp = KompatClock.System.INSTANCE.now().toEpochMilliseconds();
        currentFocusSearchFastModeSpeed = 1;
        // Anything other than a channel view counts as a schedule item, including a null focused
        // child.
        focusedViewTypeBeforeGoingInFastMode = (focusedChild instanceof EpgChannelView) ? FocusableElementType.CHANNEL : FocusableElementType.SCHEDULE_ITEM;
        GoImageLoader.pauseRequests(getContext());
    }

    /**
     * Called from every onLayout; once more than 200 ms pass after the last accepted search, the
     * run of searches ends and fast mode is left.
     */
    private void checkIfShouldExitFocusSearchFastMode() {
        long now = KompatClock.System.INSTANCE.now().toEpochMilliseconds();
        if (focusSearchMode != FocusSearchMode.NORMAL) {
            long lastFocusSearchDelay = now - lastFocusSearchTimestamp;
            if (lastFocusSearchDelay > 200) {
                sustainedFocusDirection = 0;
                exitFocusSearchFastMode();
            }
        }
    }

    /**
     * Does nothing outside fast mode, so the paired pause and resume of image requests stay
     * balanced.
     */
    private void exitFocusSearchFastMode() {
        if (focusSearchMode != FocusSearchMode.FAST) {
            return;
        }
        GoImageLoader.resumeRequests(getContext());
        currentFocusSearchDelay = 80;
        focusSearchMode = FocusSearchMode.NORMAL;
        if (focusedViewTypeBeforeGoingInFastMode == FocusableElementType.SCHEDULE_ITEM) {
            focusToScheduleItemAfterFocusSearchFastModeExit();
        }
    }

    /**
     * Puts focus back on a schedule after fast mode moved it to channel views: it picks the
     * focused channel's leftmost visible schedule, or the center probe when no channel view has
     * focus, and retries every 16 ms until that succeeds.
     */
    private void focusToScheduleItemAfterFocusSearchFastModeExit() {
        View focusedChildView = getFocusedChild();
        if (focusedChildView instanceof ScheduleItemView) {
            return;
        }
        ChannelViewData channelToSelect = focusedChildView instanceof EpgChannelView ? ((EpgChannelView) focusedChildView).getViewData() : null;
        if (!focusToChannel(channelToSelect, true)) {
            // Retry until the schedule views are available
            postDelayed(this::focusToScheduleItemAfterFocusSearchFastModeExit, 16);
        }
    }

    /**
     * Returns how long searches have kept coming in one direction, or 0 when the run restarts.
     * Each call stores the gap since the last accepted search, keeping the newest 5. The run
     * restarts when that gap is over 200 ms, when the direction differs from the run's, or when
     * the stored gaps average over 120 ms.
     */
    private long getSustainedFocusDirectionTimeInMS(int direction) {
        long now = KompatClock.System.INSTANCE.now().toEpochMilliseconds();
        long timeSinceLastSearch = now - lastFocusSearchTimestamp;

        lastFocusSearchTimesSequence.addFirst(timeSinceLastSearch);
        if (lastFocusSearchTimesSequence.size() > 5) {
            lastFocusSearchTimesSequence.removeLast();
        }
        // Compares against the direction stored by the previous call, before this call can replace
        // it.
        boolean windowIsFull = direction == sustainedFocusDirection;

        if (timeSinceLastSearch > 200) {
            // Events are too far apart, restart
            sustainedFocusDirection = direction;
            currentFocusDirectionTimeStamp = now;
            lastFocusSearchTimesSequence.clear();
            return 0;
        }

        // Holds the sum of the gaps, compared below against 120 times their count, e.g. gaps 100,
        // 40, 100, 40, 100 sum to 380, which is under 600, so the run continues.
        int averageTimeSinceLastSearch = 0;
        for (long t : lastFocusSearchTimesSequence) {
            averageTimeSinceLastSearch += t;
        }

        if (averageTimeSinceLastSearch > 120 * lastFocusSearchTimesSequence.size() || !windowIsFull) {
            // restart because interval is too loose or sequence is changing
            sustainedFocusDirection = direction;
            currentFocusDirectionTimeStamp = now;
            lastFocusSearchTimesSequence.clear();
            return 0;
        }
        
        // Time since the run started, e.g. a run begun at t = 1000 and checked at t = 2600 gives
        // 1600, which is over 1500 and turns on fast mode for up or down.
        return now - currentFocusDirectionTimeStamp;
    }

    /**
     * Runs once for each focus search. The sustain check comes first so fast mode is entered or
     * left even for throttled events. A search closer than currentFocusSearchDelay to the last
     * accepted one returns the current view unchanged, e.g. key repeats every 50 ms at an 80 ms
     * delay accept about every other event.
     */
    @Override
    public View focusSearch(final View focused, int direction) {
        long timeSustainedFocusDirection = getSustainedFocusDirectionTimeInMS(direction);
        if (timeSustainedFocusDirection > 1500 && (direction == FOCUS_UP || direction == FOCUS_DOWN)) {
            enterFocusSearchFastMode();
        } else {
            exitFocusSearchFastMode();
        }

        long now = KompatClock.System.INSTANCE.now().toEpochMilliseconds();
        long lastFocusSearchDelay = now - lastFocusSearchTimestamp;
        // The timestamp is updated only for accepted searches, so throttled events also count
        // their gap from the last accepted search.
        if (lastFocusSearchDelay < currentFocusSearchDelay) {
            return focused;
        }
        lastFocusSearchTimestamp = now;

        View result;

        if (focusSearchMode == FocusSearchMode.FAST) {
            result = focusSearchAcceleratedSpeed(focused, direction);
        } else {
            result = focusSearchStandardSpeed(focused, direction);
        }

        return result;
    }

    /**
     * Picks the next view for one step: up and down move between channels in the channel bar or
     * between schedule rows, left from a channel uses the default search, and right from a channel
     * enters that channel's leftmost visible schedule. Vertical moves also skip past programs and
     * scroll so the new row sits at focusedTopTarget.
     */
    private View focusSearchStandardSpeed(View focused, int direction) {
        View focusedChildView;

        switch (direction) {
            case FOCUS_DOWN:
                if (focused instanceof EpgChannelView) {
                    focusedChildView = epgChannelBarLoader.getNextChannelInDirection(focused, EpgChannelBarLoader.ChannelDirection.DOWN);
                } else {
                    focusedChildView = focusSearchDown(focused);
                }
                break;

            case FOCUS_UP:
                if (focused instanceof EpgChannelView) {
                    focusedChildView = epgChannelBarLoader.getNextChannelInDirection(focused, EpgChannelBarLoader.ChannelDirection.UP);
                } else {
                    focusedChildView = focusSearchTop(focused);
                }
                break;

            case FOCUS_LEFT:
                // Keep x because listLeft can change from focusSearchLeft
                int initialListLeft = listLeft;
                if (focused instanceof EpgChannelView) {
                    return super.focusSearch(focused, direction);
                } else {
                    focusedChildView = focusSearchLeft(focused);
                    // If listLeft is 0, we are at the extreme left and the focus did not move:
                    // move to the channel view of the focused schedule.
                    if (initialListLeft == 0 && focused == focusedChildView) {
                        // Only reached from a schedule, so the cast holds; focus moves to the
                        // channel view of that schedule's channel.
                        focusedChildView = epgChannelBarLoader.getChannelView(((ScheduleItemView) focusedChildView).getViewData().getChannelId());
                    }
                }
                break;
            case FOCUS_RIGHT:
                if (focused instanceof EpgChannelView) {
                    EpgChannelView channelView = (EpgChannelView) focused;
                    ChannelInfoViewData channelViewData = channelView.getViewData();
                    focusedChildView = epgSchedulesLoader.getLeftmostVisibleScheduleViewAtChannel(channelViewData.getId());
                } else {
                    focusedChildView = focusSearchRight(focused);
                }
                break;

            default:
                focusedChildView = focused;
                break;
        }

        // After a vertical move the list is scrolled by the gap to focusedTopTarget, clamped at 0,
        // e.g. target 300 and new top 420 move listTop from -600 to -720.
        if (direction == FOCUS_UP || direction == FOCUS_DOWN) {
            focusedChildView = autoSelectCurrentlyPlayingScheduleItem(focused, focusedChildView);
            if (focusedChildView != null) {
                int yDelta = focusedTopTarget - focusedChildView.getTop();
                int listTopAfter = listTop + yDelta;
                updateScrollPositionAfterLayout(listLeft, Math.min(0, listTopAfter));
            }
        }
        // The result is reported even for horizontal moves, so observers follow every focus change
        // made here.
        @Nullable
        SCRATCHOptional<View> focusChangeEvent = SCRATCHOptional.ofNullable(focusedChildView);
        this.focusedChildView.notifyEventIfChanged(focusChangeEvent);

        return focusedChildView;
    }

    /**
     * Apply a force vertical focus search to a list channel specified in 'direction'.
     *
     * @param focused   the item on which we are focusing before the search was called
     * @param direction the direction of the focus search (FOCUS_DOWN or FOCUS_UP)
     * @return the new focused channel
     */
    private View focusSearchAcceleratedSpeed(View focused, int direction) {
        // Speeds up once per 500 ms: the throttle drops by 16 ms each time (80, 64, 48, 32, 16),
        // and only once it reaches 16 does the step grow from 1 to 2 and then 3 channels. Focus is
        // then moved from a schedule to its channel view.
        View focusedView = focused;

        long now = KompatClock.System.INSTANCE.now().toEpochMilliseconds();
        long lastFocusAcceleration = now - focusSearchFastModeLastAccelerationTimeStamp;
        if (lastFocusAcceleration > 500) {
            focusSearchFastModeLastAccelerationTimeStamp = now;
            if (currentFocusSearchDelay > 16) {
                currentFocusSearchDelay -= 16;
            } else if (currentFocusSearchFastModeSpeed < 3) {
                currentFocusSearchFastModeSpeed++;
            }
        }
        // ensure focusedView is instance of channelView
        if (focused instanceof ScheduleItemView) {
            ScheduleItemView focusedScheduleItemView = (ScheduleItemView) focused;
            // A schedule focus is converted to its channel view here; fast mode only steps through
            // channel views.
            focusedView = epgChannelBarLoader.updateFocusedChannel(focusedScheduleItemView.getViewData().getChannelId());
        }
        // Throws when no channel view could be found; a direction other than up or down throws
        // further on.
        if (!(focusedView instanceof EpgChannelView)) {
            throw new IllegalStateException();
        }
        EpgChannelView focusedChannelView = (EpgChannelView) focusedView;

        EpgChannelBarLoader.ChannelDirection channelDirection;
        if (direction == FOCUS_UP) {
            // Make sure we can't go above the first channel
            if (focusedChannelView.getViewData() == adapter.getItem(0)) {
                exitFocusSearchFastMode();
                return focused;
            }
            channelDirection = EpgChannelBarLoader.ChannelDirection.UP;
        } else if (direction == FOCUS_DOWN) {
            // Make sure we can't go below the last channel
            if (focusedChannelView.getViewData() == adapter.getItem(adapter.getCount() - 1)) {
                exitFocusSearchFastMode();
                return focused;
            }
            channelDirection = EpgChannelBarLoader.ChannelDirection.DOWN;
        } else {
            throw new IllegalArgumentException();
        }

        boolean hasValidNextViewToFocus;
        View nextViewToFocus;
        // Steps up to the current speed in channels, stopping early at the first step that does
        // not yield a channel view.
        for (int i = 0; i < currentFocusSearchFastModeSpeed; ++i) {
            nextViewToFocus = epgChannelBarLoader.getNextChannelInDirection(focusedView, channelDirection);
            hasValidNextViewToFocus = nextViewToFocus instanceof EpgChannelView;

            // Stop when there is no next channel in this direction.
            if (hasValidNextViewToFocus) {
                focusedView = nextViewToFocus;
            } else {
                break;
            }
        }
        // move listTop the number of channel we moved on focused view
        // target a top relative to the old one
        int yDelta = focusedTopTarget - focusedView.getTop();
        // Same scroll rule as in standard speed: shift listTop by the gap to focusedTopTarget and
        // keep it at or below 0.
        int listTopAfter = listTop + yDelta;
        updateScrollPositionAfterLayout(listLeft, Math.min(0, listTopAfter));

        // Tells the channel bar loader which channel now has focus, using the channel's own id,
        // before the change is reported to observers.
        EpgChannelView epgChannelView = (EpgChannelView) focusedView;
        epgChannelBarLoader.updateFocusedChannel(epgChannelView.getViewData().getEpgChannel().getId());
        @Nullable
        SCRATCHOptional<View> focusChangeEvent = SCRATCHOptional.ofNullable(focusedView);
        focusedChildView.notifyEventIfChanged(focusChangeEvent);

        return focusedView;
    }

    /**
     * Let logically select what we think the user wanted highlighted on FocusSearch. Otherwise we get a random one.
     */
    private View autoSelectCurrentlyPlayingScheduleItem(View focused, View focusedView) {
        // if the previously focused element is in the past, keep the found element
        if ((focused instanceof ScheduleItemView && ((ScheduleItemView) focused).getViewData().isInThePast())) {
            return focusedView;
        }

        // keep moving in the future until no element is found or the one found in is not in the past
        while (focusedView instanceof ScheduleItemView && ((ScheduleItemView) focusedView).getViewData().isInThePast()) {
            // Walks right within the same row until a schedule that is not in the past is reached,
            // without scrolling.
            View nextFocusedView = focusSearchRightNoScroll(focusedView);
            if (nextFocusedView instanceof ScheduleItemView) {
                focusedView = nextFocusedView;
            } else {
                break;
            }
        }
        return focusedView;
    }

    /**
     * Apply a force vertical focus search to a list item (channel or schedule) above the focused one.
     *
     * @param focused   the item on which we are focusing before the call
     * @return the new focused item
     */
    @NonNull
    protected View focusSearchTop(View focused) {
        // The probe sits 2 px inside the current time slot and 2 px beyond the focused view's
        // edge, so it lands in the adjacent row; focusSearchDown mirrors this below the bottom
        // edge.
        int nextX = currentTimeSlotLeft + 2;
        int nextY = focused.getTop() - 2;
        return focusSearchVertical(focused, nextX, nextY);
    }

    @NonNull
    protected View focusSearchDown(View focused) {
        int nextX = currentTimeSlotLeft + 2;
        int nextY = focused.getBottom() + 2;
        return focusSearchVertical(focused, nextX, nextY);
    }

    /**
     * Falls back to the focused view when nothing is laid out at the probe point, so the caller
     * still gets a view for scrolling.
     */
    protected View focusSearchVertical(View focused, int nextX, int nextY) {
        // Get the first schedule for the current timeSlot

        View result = epgSchedulesLoader.getScheduleViewAtPosition(nextX, nextY);
        if (result == null) {
            result = focused;
        }

        return result;
    }

    /**
     * Apply a force horizontal focus search to the item on the right of the focused one.
     * This version will not trigger a auto scroll re layout.
     *
     * @param focused the item on which we are focusing
     * @return the new focused item
     */
    @NonNull
    protected View focusSearchRightNoScroll(View focused) {
        // The probe is 2 px right of the focused view and 2 px above its bottom, each clamped to
        // this view's right and bottom edges.
        int nextX = Math.min(getRight(), focused.getRight() + 2);
        int nextY = Math.min(getBottom(), focused.getBottom() - 2);
        return epgSchedulesLoader.getScheduleViewAtPosition(nextX, nextY);
    }

    /**
     * Apply a force horizontal focus search to the item on the right of the focused one.
     *
     * @param focused the item on which we are focusing
     * @return the new focused item
     */
    @NonNull
    protected View focusSearchRight(View focused) {
        // Moves focus right one schedule, updating currentTimeSlotLeft from the slot under the
        // probe when there is one. When focus cannot move, or the next schedule is partly or not
        // visible, listLeft is moved one slot width further along, clamped at 0.
        int nextX = Math.min(getRight(), focused.getRight() + 2);
        // Added a little offset in case we are positioned between two cells so that we always
        // focus on a cell on the right.
        int nextY = Math.min(getBottom(), focused.getBottom() - 2);
        View result = epgSchedulesLoader.getScheduleViewAtPosition(nextX, nextY);
        View currentTimeSlot = timeBarLoader.getTimeSlotViewAtPosition(nextX, 0);
        currentTimeSlotLeft = (currentTimeSlot == null) ? currentTimeSlotLeft : currentTimeSlot.getLeft();

        // 1) Focused has not changed: we have reached the end of the timebar -> we scroll to next time slot
        if (result == focused) {
            // One slot width to the left, e.g. listLeft -600 with a 300 px slot becomes -900.
            int newHorizontalPosition = Math.min(0, listLeft - getSnappingIntervalY());
            updateScrollPositionAfterLayout(newHorizontalPosition, listTop);
        }
        // 2) The next schedule is visible -> focus it
        else if (isNextScheduleToFocusRightIsVisible(result)) {
            // if next program is only partially visible, scroll to its time slot
            if (!(isNextScheduleToFocusRightIsFullyVisible(result))) {
                int newHorizontalPosition = Math.min(0, listLeft - getSnappingIntervalY());
                updateScrollPositionAfterLayout(newHorizontalPosition, listTop);
            }
            return result;
        }
        // 3) The focused is not visible (next time slot is not loaded)
        else {
            int newHorizontalPosition = Math.min(0, listLeft - getSnappingIntervalY());
            updateScrollPositionAfterLayout(newHorizontalPosition, listTop);
            return focused;
        }

        // Reached only in case 1, where the result is still the focused view.
        return result;
    }

    /**
     * Returns a view at the second visible (fully) timeslot to the right.
     */
    @Nullable
    protected View findSecondVisibleFullTimeslotRight(final View focused) {
        @Nullable
        View result = focused;
        // Finds a schedule in the focused row one full slot beyond the start of the channel's
        // leftmost visible program, or just past that program's end when it is not fully shown;
        // returns null when the channel has no visible schedule.
        int timeslotWidth = offsetTransformer.convertMinutesToPixels(EpgUtil.getTimeSlotWidthInMinutes());
        if (focused instanceof ScheduleItemView) {
            @Nullable
            View currentProgramView = epgSchedulesLoader.getLeftmostVisibleScheduleViewAtChannel(((ScheduleItemView) focused).getViewData().getChannelId());
            if (currentProgramView == null) {
                return null;
            }

            int xposition;
            if (isNextScheduleToFocusRightIsFullyVisible(currentProgramView)) {
                // Current program starts on the current visible timeslot
                // -> the second visible timeslot is the current + 1
                xposition = currentProgramView.getLeft() + timeslotWidth + 2;
            } else {
                // A program cut off at the left edge ends inside the first visible slot, so 2 px
                // past its right edge lies in the next slot.
                xposition = currentProgramView.getRight() + 2;
            }
            int nextX = Math.min(getRight(), xposition);
            int nextY = Math.min(getBottom(), focused.getBottom() - 2);
            result = epgSchedulesLoader.getScheduleViewAtPosition(nextX, nextY);
        }
        // Else the element is not a schedule, return it unchanged.
        return result;
    }

    /**
     * Uses the schedule's hit rect, which is in this view's coordinates, and checks that it lies
     * wholly inside this view's visible area.
     */
    private boolean isNextScheduleToFocusRightIsFullyVisible(View nextSchedule) {
        Rect nextSchedVisibleFrame = new Rect();
        nextSchedule.getHitRect(nextSchedVisibleFrame);
        Rect completeVisibleFrame = new Rect();
        getLocalVisibleRect(completeVisibleFrame);
        return completeVisibleFrame.contains(nextSchedVisibleFrame);
    }

    /**
     * Apply a force horizontal focus search to the item on the left of the focused one.
     *
     * @param focused the item on which we are focusing
     * @return the new focused item
     */
    @NonNull
    protected View focusSearchLeft(View focused) {
        // Mirror of focusSearchRight without the partial-visibility check: it steps listLeft one
        // slot width toward 0, clamped at 0, when focus cannot move or the previous schedule is
        // not visible.
        int nextX = focused.getLeft() - 2;
        // Added a little offset in case we are positioned between two cells so that we always
        // focus on a cell of the same row.
        int nextY = Math.min(getBottom(), focused.getBottom() - 2);
        View result = epgSchedulesLoader.getScheduleViewAtPosition(nextX, nextY);
        View currentTimeSlot = timeBarLoader.getTimeSlotViewAtPosition(nextX, 0);
        currentTimeSlotLeft = (currentTimeSlot == null) ? currentTimeSlotLeft : currentTimeSlot.getLeft();
        // 1) Focused has not changed: we have reached the start of the timebar -> we scroll to previous time slot
        if (result == focused) {
            int newHorizontalPosition = Math.min(0, listLeft + getSnappingIntervalY());
            updateScrollPositionAfterLayout(newHorizontalPosition, listTop);
        } else if (isNextScheduleToFocusLeftIsVisible(result)) {
            return result;
        }
        // 3) The focused is not visible (previous time slot is not loaded)
        else {
            int newHorizontalPosition = Math.min(0, listLeft + getSnappingIntervalY());
            updateScrollPositionAfterLayout(newHorizontalPosition, listTop);
            return focused;
        }

        return result;
    }

    /**
     * A schedule counts as visible to the right when the left of its visible rect is before the
     * right of this view's visible rect; a null schedule counts as not visible.
     */
    private boolean isNextScheduleToFocusRightIsVisible(View nextSchedule) {
        if (nextSchedule == null) {
            return false;
        }
        boolean result = false;
        Rect nextSchedVisibleFrame = new Rect();
        nextSchedule.getLocalVisibleRect(nextSchedVisibleFrame);
        Rect completeVisibleFrame = new Rect();
        getLocalVisibleRect(completeVisibleFrame);
        if (nextSchedVisibleFrame.left < completeVisibleFrame.right) {
            result = true;
        }
        return result;
    }

    /**
     * Left counterpart: visible when the right of the schedule's visible rect is past the left of
     * this view's visible rect.
     */
    private boolean isNextScheduleToFocusLeftIsVisible(View nextSchedule) {
        if (nextSchedule == null) {
            return false;
        }
        boolean result = false;
        Rect nextSchedVisibleFrame = new Rect();
        nextSchedule.getLocalVisibleRect(nextSchedVisibleFrame);
        Rect completeVisibleFrame = new Rect();
        getLocalVisibleRect(completeVisibleFrame);
        if (nextSchedVisibleFrame.right > completeVisibleFrame.left) {
            result = true;
        }
        return result;
    }

    /*
        ========================================================== Adapter view stuff
     */

    private void setupAdaptersAndLoaders() {
        // Rebuilds all loading state for a new adapter; firstLayout is set first so any goto made
        // before the next layout is kept as a pending offset.
        firstLayout = true;
        currentChannelCount = adapter.getCount();

        epgChannelBarLoader.setAdapter(adapter);
        epgSchedulesLoader.setAdapter(adapter);

        // On each data change, the channel count is checked, possibly resetting the vertical
        // position, before a layout is requested and logos are loaded.
        adapterDataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkChannelCountAndResetIfNeeded();
                requestLayout();
                loadChannelLogosIfNeeded();
            }
        };
        adapter.registerDataSetObserver(adapterDataSetObserver);

        // The widths depend on the adapter's channel spacing, so they are set only after the
        // adapter is stored.
        adjustChannelBarWidth();
        epgSchedulesLoader.setOffsetTransformer(offsetTransformer);

        // Loaders are reset and both offsets zeroed before the old children are removed, so the
        // next layout starts from the top-left of the grid.
        timeBarLoader.reset();
        epgChannelBarLoader.reset();
        epgSchedulesLoader.reset();
        listTop = 0;
        listLeft = 0;
        epgChannelBarLoader.setOpenState(channelBarOpen);

        removeAllViewsInLayout();
        requestLayout();
    }

    /**
     * Stores the time bar adapter and hands it to the time bar loader; on each change of its data
     * the time bar and visible schedules are reloaded and the start of the grid is re-checked. The
     * schedules and channel bar start below the time bar's height.
     */
    public void setTimeBarAdapter(EpgTimeBarAdapter timeBarAdapter) {
        this.timeBarAdapter = timeBarAdapter;
        timeBarAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                timeBarLoader.reload();
                epgSchedulesLoader.refreshVisibleSchedules();
                requestLayout();
                updateLeftEpgBoundary();
            }
        });

        timeBarLoader.setAdapter(timeBarAdapter);

        epgSchedulesLoader.setTopMargin(timeBarAdapter.getTimeBarHeight());
        epgChannelBarLoader.setTopMargin(timeBarAdapter.getTimeBarHeight());
    }

    /**
     * Moves the start of the EPG forward when the service's start (the current time slot less the
     * past hours it keeps) is later than the one shown.
     */
    private void updateLeftEpgBoundary() {
        // Does nothing until a date provider, controller and offset transformer are all set.
        if (dateProvider != null && epgController != null && offsetTransformer != null) {
            KompatInstant now = dateProvider.now();
            epgController.updateStartDate();
            KompatInstant newStartDate = epgController.getStartDate();
            // A positive pixel offset means the controller's new start lies after the start
            // currently shown.
            boolean dateWasUpdated = offsetTransformer.getTimeOffsetInPixelForDate(newStartDate) > 0;
            if (dateWasUpdated) {
                // If the focused schedule ends before the new start, focus the next one.
                View focusedView = null;
                View nextViewToFocus = null;
                @Nullable
                SCRATCHOptional<View> currentlyFocusedChild = focusedChildView.getLastResult();
                @Nullable
                View currentView = currentlyFocusedChild.orElse(null);

                
                // Focus targets are chosen before the start date moves, because moving it re-lays
                // out the schedules. A program that ends by the new start passes focus to the
                // second visible full slot. Otherwise the focused channel's leftmost visible
                // schedule is compared with the focused view below.
                if (currentView instanceof ScheduleItemView) {
                    ProgramCell currentProgramViewData = ((ScheduleItemView) currentlyFocusedChild.get()).getViewData();
                    // The program's end is its start plus its duration, e.g. 20:00 plus 90 minutes
                    // gives 21:30, which ends by a new start of 21:30 since the comparison allows
                    // equality.
                    KompatInstant currentProgramEndDate = SCRATCHDateUtils.addMinutes(currentProgramViewData.getStartDate(), currentProgramViewData.getDurationInMinutes());
                    if (currentProgramEndDate.compareTo(newStartDate) <= 0) {
                        nextViewToFocus = findSecondVisibleFullTimeslotRight(currentlyFocusedChild.get());
                    } else {
                        // Leftmost visible schedule of the focused channel, checked against the focused view below
                        focusedView = epgSchedulesLoader.getLeftmostVisibleScheduleViewAtChannel(currentProgramViewData.getChannelId());
                    }
                }

                // Moves the grid start, then lets the schedules loader re-apply its offset 100 ms
                // later and reloads the time bar with the new dates.
                offsetTransformer.setStartDate(newStartDate);
                updateOffset();

                timeBarLoader.updateTimeBarAdapterCurrentDate(now, newStartDate);
                loadTopBar();

                if (nextViewToFocus != null) {
                    nextViewToFocus.requestFocus();
                    focusedChildView.notifyEventIfChanged(SCRATCHOptional.ofNullable(nextViewToFocus));
                } else if (focusedView != null && focusedView.equals(currentView)) {
                    int newHorizontalPosition = Math.min(0, listLeft + getSnappingIntervalY());
                    updateScrollPositionAfterLayout(newHorizontalPosition, listTop);
                }
            }

        }
    }

    /**
     * Pushes the current widths to the loaders: the channel bar loader gets the width including
     * shadow, while the time bar and schedules are offset by channelBarWidth.
     */
    private void configureChannelBarWidth() {
        epgChannelBarLoader.setWidth(channelBarWidthIncludingShadow);
        timeBarLoader.setLeftMargin(channelBarWidth);
        timeBarLoader.setCellSpacing(adapter.getChannelSpacing());
        epgSchedulesLoader.setLeftMargin(channelBarWidth);
    }

    /**
     * Only a change in the number of channels resets the vertical position to the top and reloads
     * both vertical loaders; other data changes keep the scroll position.
     */
    private void checkChannelCountAndResetIfNeeded() {
        int channelCount = adapter.getCount();
        if (channelCount != currentChannelCount) {
            currentChannelCount = channelCount;
            listTop = 0;
            epgChannelBarLoader.reset();
            epgSchedulesLoader.reset();
            offsetTransformer.setNewVerticalOffsetRange(listTop, getHeight());
            offsetTransformer.notifyNewValues();

            requestLayout();
        }
    }

    @Override
    public void setSelection(int position) {
        // nothing to do here, epgview have its own logic for selection
    }

    /**
     * Selects the on-screen view matching the state, or passes the state to the adapter when no
     * such view is currently laid out.
     */
    public void setSelectedViewDataState(ScheduleItemViewDataState viewDataState) {
        View view = findViewForViewDataState(viewDataState);
        boolean isVisible = view != null;
        if (isVisible) {
            setSelectedView(view);
        } else {
            adapter.setSelectedViewDataState(viewDataState);
        }
    }

    /**
     * Loop through all views on screen to find the view data state
     *
     * @param viewDataState the view data state to find
     * @return the view representing the view data state (or null if it was not found)
     */
    private View findViewForViewDataState(ScheduleItemViewDataState viewDataState) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Every child is cast to ScheduleItemViewData, so any child whose tag under this key
            // is not of that type would throw here.
            ScheduleItemViewData viewData = (ScheduleItemViewData) view.getTag(R.id.epgViewDataObject);
            if (viewData != null && viewDataState.represent(viewData)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Set selected view data
     * <p>Select the visible view for the data, otherwise pass the data to the adapter</p>
     */
    public void setSelectedViewData(ScheduleItemViewData dataToSelect) {
        View viewToSelect = findViewForViewData(dataToSelect);
        boolean isVisible = viewToSelect != null;
        if (isVisible) {
            setSelectedView(viewToSelect);
        } else {
            adapter.setSelectedViewData(dataToSelect);
        }
    }

    /**
     * Loop through all views on screen to find the view data
     *
     * @param viewData the view data to find
     * @return the view corresponding to the view data
     */
    private View findViewForViewData(ScheduleItemViewData viewData) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Object tag = view.getTag(R.id.epgViewDataObject);
            // Matches by equals on the stored tag, so an equal copy of the data also finds the
            // view.
            if (tag != null && tag.equals(viewData)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Clear selection
     * <p>Notify adapter to reset current selection</p>
     * <p>Remove view selection</p>
     */
    public void clearSelection() {
        // Clears the adapter's selection and unselects every child, not only the last selected
        // view.
        if (adapter != null) {
            adapter.clearSelection();
        }
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    /**
     * Set a view as selected.
     * <p>If selected is null just clear current selection.</p>
     * <p>Notified adapter with selected view data</p>
     */
    public void setSelectedView(View selectedView) {
        // The adapter is told first, even with null, which clears its selection; then the old view
        // is unselected and the new one marked.
        ScheduleItemViewData viewData = selectedView == null ? null : (ScheduleItemViewData) selectedView.getTag(R.id.epgViewDataObject);
        adapter.setSelectedViewData(viewData);

        if (this.selectedView != null) {
            this.selectedView.setSelected(false);
        }
        this.selectedView = selectedView;
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    /*
        ========================================================== Layout

        The layout is done by loading the needed information by the different
        loaders in a specific order and use them to position the views correctly.
     */

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout order matters: channels load first, the schedules loader then uses the channel
        // bar's first and last positions, and the time bar loads last. Schedules that are not
        // already loaded are loaded only outside fast mode.
        if (debuglayoutPerformance) {
            CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, this.getClass(), "START LAYOUT");
            step0 = System.currentTimeMillis();
        }
        super.onLayout(changed, l, t, r, b);
        // Checked on every layout so fast mode ends once key repeats stop for more than 200 ms.
        checkIfShouldExitFocusSearchFastMode();
        loadChannels();
        updateSchedules(focusSearchMode != FocusSearchMode.FAST);
        loadTopBar();
        // step0 is set only when performance logging is on, so this value is used only in that
        // log.
        long delay = System.currentTimeMillis() - step0;
        // Runs after the loaders, so the first pending offsets apply only once views exist.
        notifyOurValuesOnFirstLayout();
        if (debuglayoutPerformance) {
            long totalTime = System.currentTimeMillis() - step0;
            if (totalTime > 16)
            {
                CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, this.getClass(), "SLOW onLayout(> 16), time in milli: " + totalTime);
                CrashlyticsLog.log(SCRATCHLogLevel.DEBUG, this.getClass(), "SLOW breakdown: loadChannels " + step1 + ", waiting epgChannelBarLoader " + step2 + ", waiting epgSchedulesLoader " + step3 + ", waiting loadTopBar " + delay);
                epgSchedulesLoader.cacheDebugLog();
            }
        }
    }

    private void loadChannels() {
        if (adapter != null) {
            step1 = System.currentTimeMillis() - step0;
            epgChannelBarLoader.load();
        }
    }

    private void updateSchedules(boolean loadIfNotAlreadyLoaded) {
        if (adapter != null) {
            step2 = System.currentTimeMillis() - step0;
            epgSchedulesLoader.update(epgChannelBarLoader.getFirstChannelPosition(), epgChannelBarLoader.getLastChannelPosition(), loadIfNotAlreadyLoaded);
            step3 = System.currentTimeMillis() - step0;
        }
    }

    private void loadTopBar() {
        timeBarLoader.load();
    }

    /**
     * Applies the pending offsets once, clamps them, sends them to the transformer, and asks the
     * adapter to preload adjacent data. Without a transformer it returns early and firstLayout
     * stays true, so offsets remain pending.
     */
    private void notifyOurValuesOnFirstLayout() {
        if (firstLayout) {
            if (offsetTransformer == null) {
                return;
            }

            if (pendingListLeft <= 0) {
                listLeft = pendingListLeft;
                pendingListLeft = 0;
            }
            if (pendingListTop <= 0) {
                listTop = pendingListTop;
                pendingListTop = 0;
            }

            validateBounds();
            offsetTransformer.setNewHorizontalOffsetRange(listLeft, getWidth());
            offsetTransformer.setNewVerticalOffsetRange(listTop, getHeight());
            offsetTransformer.notifyNewValues();
            adapter.preloadAdjacentData();
            firstLayout = false;
        }
    }

    /**
     * Keeps the grid from scrolling past its ends. Vertically, when the channels are taller than
     * the space below the time bar, listTop is raised just enough to keep their bottom at the
     * lower edge; otherwise listTop is 0. Horizontally, listLeft may not pass the end of the time
     * bar.
     */
    private void validateBounds() {
        // Keep the bottom of the channel list from leaving the bottom edge
        if (adapter.getTotalChannelHeight() > getHeight() - epgChannelBarLoader.getTopMargin()) {
            // E.g. height 1000, top margin 100, channel height 2000 and listTop -1200 give diff
            // 900 - 800 = 100, so listTop becomes -1100.
            int diff = (getHeight() - epgChannelBarLoader.getTopMargin()) - (adapter.getTotalChannelHeight() + listTop);
            if (diff > 0) {
                listTop += diff;
                // The raise never puts listTop above 0.
                listTop = Math.min(listTop, 0);
            }
        } else {
            listTop = 0;
        }

        // Keep the end of the time bar from leaving the right edge
        int minScroll = -timeBarAdapter.getTotalTimeBarWidth() + getWidth() - channelBarWidth;
        // E.g. time bar width 5000, view width 1200 and channel bar 200 give minScroll -4000, so
        // listLeft stays at -4000 or above.
        listLeft = Math.max(listLeft, minScroll);
    }

    /**
     * A child whose data is marked selected becomes the selected view as it is added; x and y are
     * used as the child's width and height.
     */
    @Override
    public void addAndMeasureView(View child, boolean addAtFrontOfList, int x, int y, int itemNumber) {
        ScheduleItemViewData viewData = (ScheduleItemViewData) child.getTag(R.id.epgViewDataObject);
        if (viewData != null && viewData.isSelected()) {
            setSelectedView(child);
        }
        ViewGroup.LayoutParams p;
        p = addLayoutParams(child, x, y);
        setLayoutAddAndMeasure(child, addAtFrontOfList, x, y, itemNumber, p);
    }

    /**
     * Reuses the child's existing layout params when it has some, overwriting the width and height
     * in place.
     */
    private ViewGroup.LayoutParams addLayoutParams(View child, int x, int y) {
        ViewGroup.LayoutParams params;
        params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(x, y);
        } else {
            params.width = x;
            params.height = y;
        }
        return params;
    }

    @Override
    public void reMeasureView(View child, int x, int y, int itemNumber) {
        ViewGroup.LayoutParams layoutParams = addLayoutParams(child, x, y);
        child.setLayoutParams(layoutParams);
        child.measure(getChildMeasureSpec(itemNumber, 0, x), getChildMeasureSpec(itemNumber, 0, y));
    }

    private void setLayoutAddAndMeasure(View child, boolean addAtFrontOfList, int x, int y, int itemNumber, ViewGroup.LayoutParams p) {
        child.setLayoutParams(p);
        // addViewInLayout adds the child without requesting another layout; index 0 puts it first
        // in child order and -1 appends it.
        addViewInLayout(child, addAtFrontOfList ? 0 : -1, p, false);
        child.measure(getChildMeasureSpec(itemNumber, 0, x), getChildMeasureSpec(itemNumber, 0, y));
    }

    @Override
    public void removeChildView(View viewInCache) {
        removeViewInLayout(viewInCache);
    }

    @Override
    public int currentListTop() {
        return listTop;
    }

    /**
     * These setters are the targets of the "listTop" and "listLeft" property animations in
     * smoothScrollToPosition, which find them by name, so renaming them stops smooth scrolling.
     */
    public void setListTop(int listTop) {
        scrollUpdated(listLeft, listTop, false);
    }

    @Override
    public int currentListLeft() {
        return listLeft;
    }

    public void setListLeft(int listLeft) {
        scrollUpdated(listLeft, listTop, false);
    }

    @Override
    public int currentListLeftOffset() {
        return timeBarLoader.getFirstTimeSlotLeft();
    }

    @Override
    public int currentListTopOffset() {
        return epgChannelBarLoader.getFirstChannelTop();
    }

    /**
     * Static setter for the two collaborators that updateLeftEpgBoundary needs; until both are set
     * that method does nothing.
     */
    public static void setDateProviderAndEpgController(EpgView epgView, DateProvider dateProvider, EpgController epgController) {
        epgView.dateProvider = dateProvider;
        epgView.epgController = epgController;
    }

    /**
     * Draws the glows after the children so they show above them; each glow is translated and
     * rotated so that it draws from its own edge of the area right of the channel bar and below
     * the time bar.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        boolean needsInvalidate = false;
        if (!edgeEffectTop.isFinished()) {
            final int restoreCount = canvas.save();

            int deltaX = 0;
            int deltaY = 0;

            // Top glow: sized to the grid area and moved to its top-left corner, below the time
            // bar.
            edgeEffectTop.setSize(getWidth() - channelBarWidth, getHeight() - epgChannelBarLoader.getTopMargin());

            canvas.translate(deltaX + channelBarWidth, deltaY + epgChannelBarLoader.getTopMargin());

            if (edgeEffectTop.draw(canvas)) {
                needsInvalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }
        if (!edgeEffectBottom.isFinished()) {
            final int restoreCount = canvas.save();

            int deltaX = 0;
            int deltaY = 0;

            edgeEffectBottom.setSize(getWidth() - channelBarWidth, getHeight() - epgChannelBarLoader.getTopMargin());

            // Bottom glow: moved to the bottom-right corner and turned 180 degrees so it draws up
            // from the bottom edge.
            canvas.translate(deltaX + getWidth(), deltaY + getHeight());
            canvas.rotate(180);

            if (edgeEffectBottom.draw(canvas)) {
                needsInvalidate = true;
            }

            canvas.restoreToCount(restoreCount);
        }
        if (!edgeEffectLeft.isFinished()) {
            final int restoreCount = canvas.save();

            int deltaX = 0;
            int deltaY = 0;
            edgeEffectLeft.setSize(getHeight() - epgChannelBarLoader.getTopMargin(), getWidth());

            // Left glow: moved to the bottom of the channel bar's right edge and turned -90
            // degrees so it draws from the left edge of the grid.
            canvas.translate(deltaX + channelBarWidth, deltaY + getHeight());
            canvas.rotate(-90);

            if (edgeEffectLeft.draw(canvas)) {
                needsInvalidate = true;
            }

            canvas.restoreToCount(restoreCount);
        }
        if (!edgeEffectRight.isFinished()) {
            final int restoreCount = canvas.save();
            int deltaX = 0;
            int deltaY = 0;
            edgeEffectRight.setSize(getHeight() - epgChannelBarLoader.getTopMargin(), getWidth());

            // Right glow: moved to the right edge below the time bar and turned 90 degrees.
            canvas.translate(deltaX + getWidth(), deltaY + epgChannelBarLoader.getTopMargin());
            canvas.rotate(90);

            if (edgeEffectRight.draw(canvas)) {
                needsInvalidate = true;
            }
            canvas.restoreToCount(restoreCount);
        }
        // A glow still animating asks for another frame, so draw keeps running until every glow
        // finishes.
        if (needsInvalidate) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public int maximumVerticalOffset() {
        return adapter.getTotalChannelHeight();
    }

    @Override
    public int getScrollableHeight() {
        return getHeight() - timeBarAdapter.getTimeBarHeight();
    }

    @Override
    public int getScrollableWidth() {
        return getWidth() - channelBarWidth;
    }

    @Override
    public ViewGroup getViewGroup() {
        return this;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Animates toward x unless the horizontal span is fully loaded and the target would leave no
     * content past the right edge; returns whether an animation started.
     */
    @Override
    public boolean smoothScrollToPositionX(int x) {
        if (!endOfHorizontalListReached(x)) {
            cancelSmoothScroll();
            smoothScrollToPosition("listLeft", x);
            return true;
        }

        return false;
    }

    @Override
    public boolean smoothScrollToPositionY(int y) {
        if (!endOfVerticalListReached(y)) {
            cancelSmoothScroll();
            smoothScrollToPosition("listTop", y);
            return true;
        }

        return false;
    }

    /**
     * The end is reached only when the loader reports the end of the span and the content's
     * maximum position, shifted by the requested move, fits within the view height.
     */
    private boolean endOfVerticalListReached(int listTop) {
        return epgChannelBarLoader.isAtEndOfSpan()
                && (getMaximumListVerticalPosition() + (listTop - this.listTop) <= getHeight());
    }

    private boolean endOfHorizontalListReached(int listLeft) {
        return isAtEndOfHorizontalSpan()
                && (getMaximumListHorizontalPosition() + (listLeft - this.listLeft) <= getWidth());
    }

    /**
     * The property name is resolved to setListLeft or setListTop, which apply each animated step
     * through scrollUpdated.
     */
    private void smoothScrollToPosition(String property, int to) {
        currentScrollAnimator = ObjectAnimator.ofInt(this, property, to);
        currentScrollAnimator.setDuration(500);
        currentScrollAnimator.setInterpolator(new DecelerateInterpolator());
        currentScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On completion the touch handler is told the final offsets; cancelSmoothScroll
                // removes this listener first, so a cancelled scroll does not report a snap.
                currentScrollAnimator = null;
                epgViewTouchHandler.onSnapCompleted(listLeft, listTop);
                EpgView.this.requestLayout();
            }
        });

        currentScrollAnimator.start();
    }

    /**
     * Listeners are removed before cancel because cancelling an ObjectAnimator also calls
     * onAnimationEnd, which would otherwise report a snap that never finished.
     */
    @Override
    public void cancelSmoothScroll() {
        if (currentScrollAnimator != null) {
            currentScrollAnimator.removeAllListeners();
            currentScrollAnimator.cancel();
            currentScrollAnimator = null;
        }
    }

    /**
     * Updates the list position and notifies the offset transformer of the new values.
     */
    @Override
    public void scrollUpdated(int newListLeft, int newListTop, boolean cancelScrolling) {
        // The speed tracker is reset when scrolling is cancelled, the bottom is reached or the
        // list is back at the top, so a jump does not register as fast scrolling.
        scrollSpeed.updatePositions(newListLeft, newListTop, cancelScrolling || endOfVerticalListReached(newListTop) || newListTop == 0);

        listLeft = newListLeft;
        listTop = newListTop;

        // During scroll state 2, image requests are paused above 300 px per second and resumed
        // below.
        if (lastScrollState == 2) {
            if (scrollSpeed.getLastKnownSpeed() > 300) { // px/s
                GoImageLoader.pauseRequests(getContext());
            } else {
                GoImageLoader.resumeRequests(getContext());
            }
        }

        // Offsets are clamped before they reach the transformer, so observers never see positions
        // past the grid's ends.
        validateBounds();
        if (offsetTransformer != null) {
            offsetTransformer.setNewHorizontalOffsetRange(listLeft, getWidth());
            offsetTransformer.setNewVerticalOffsetRange(listTop, getHeight());
            offsetTransformer.notifyNewValues();
        }
        requestLayout();
    }

    /**
     * Image requests stay active in states 0 and 1 and are paused in any other state. On state 0
     * the schedules offset is re-applied after 100 ms; on a change from 0 to 1 that is not
     * vertical, with listLeft below 0, the offset is reset.
     */
    @Override
    public void scrollStateChanged(int scrollState) {
        if (scrollState != 0 && scrollState != 1) {
            GoImageLoader.pauseRequests(getContext());
        } else {
            GoImageLoader.resumeRequests(getContext());
        }

        if (scrollState == 0) {
            updateOffset();
        }

        if (lastScrollState == 0 && scrollState == 1) {
            if (!epgViewTouchHandler.isScrollingVertically() && listLeft < 0) {
                resetOffset();
            }
        }
        if (onScrollStateChangedListener != null) {
            onScrollStateChangedListener.onScrollStateChanged(scrollState);
        }
        lastScrollState = scrollState;
    }

    /**
     * Delayed by 100 ms, then re-applies the schedules loader's offset and requests a layout.
     */
    private void updateOffset() {
        postDelayed(() -> {
            epgSchedulesLoader.applyOffset();
            requestLayout();
        }, 100);
    }

    private void resetOffset() {
        postDelayed(() -> {
            // Resets only if scrolling is still going on 100 ms later, so a quick touch that ends
            // at once keeps the offset.
            if (epgViewTouchHandler.getScrollState() != 0) {
                epgSchedulesLoader.resetOffset();
                requestLayout();
            }
        }, 100);
    }

    /**
     * Offsets may be applied only in scroll state 0 or during a vertical scroll.
     */
    @Override
    public boolean canApplyOffset() {
        return lastScrollState == 0 || epgViewTouchHandler.isScrollingVertically();
    }

    public boolean isScrollingVertically() {
        return epgViewTouchHandler.isScrollingVertically();
    }


    /**
     * True only for points right of the channel bar, including its shadow, and below the time bar.
     */
    @Override
    public boolean eventIsInEpgArea(MotionEvent event) {
        return event.getX() > channelBarWidthIncludingShadow && event.getY() > timeBarAdapter.getTimeBarHeight();
    }

    @Override
    public boolean isChild(View view) {
        return view != null && view.getParent() != null && view.getParent().equals(this);
    }

    public interface OnNowButtonTappedListener {
        void goToNowTapped();
    }

    /**
     * The now-button callback handles taps only; other gestures use the adapter defaults.
     */
    private ActionViewInfo getOnNowActionViewInfo(int x, int y) {
        View nowViewAtPosition = timeBarLoader.getNowViewAtPosition(x, y);

        return nowViewAtPosition == null ? null : new ActionViewInfo(nowViewAtPosition, getOnNowActionViewCallback());
    }

    private ActionViewInfo getChannelActionViewInfo(int x, int y) {
        View channelViewAtPosition = epgChannelBarLoader.getChannelViewInsideMarginsAtPosition(x, y);

        return channelViewAtPosition == null ? null : new ActionViewInfo(channelViewAtPosition, getChannelActionViewCallback(channelViewAtPosition));
    }

    /**
     * A view that is not an EpgChannelView is passed to the tap listener as null; without a
     * listener, a long press is not consumed.
     */
    private ActionViewInfo.ActionViewCallback getChannelActionViewCallback(final View channelViewAtPosition) {
        final EpgChannelView epgChannelView = channelViewAtPosition instanceof EpgChannelView ? (EpgChannelView) channelViewAtPosition : null;

        return new ActionViewInfo.ActionViewCallbackAdapter() {
            public void performTap() {
                if (onChannelBarEventListener != null) {
                    onChannelBarEventListener.performTap(epgChannelView);
                }
            }

            public void performDoubleTap() {
                if (onChannelBarEventListener != null) {
                    onChannelBarEventListener.performDoubleTap();
                }
            }

            public boolean performLongPress() {
                return onChannelBarEventListener != null && onChannelBarEventListener.performLongPress();
            }
        };
    }

    private ActionViewInfo getTimeBarActionViewInfo(int x, int y) {
        View timeSlotAtPosition = timeBarLoader.getTimeSlotViewAtPosition(x, y);

        return timeSlotAtPosition == null ? null : new ActionViewInfo(timeSlotAtPosition, getTimeSlotActionViewCallback());
    }

    private ActionViewInfo.ActionViewCallback getOnNowActionViewCallback() {
        return new ActionViewInfo.ActionViewCallbackAdapter() {
            public void performTap() {
                if (onNowButtonTappedListener != null) {
                    onNowButtonTappedListener.goToNowTapped();
                }
            }
        };
    }

    /**
     * The schedule callback routes a tap to the regular item-click path and a long press to the
     * item long-click listener, both with position and id 0.
     */
    private ActionViewInfo getScheduleActionViewInfo(int x, int y) {
        View scheduleViewAtPosition = epgSchedulesLoader.getScheduleViewAtPositionInsideMargins(x, y);

        return scheduleViewAtPosition == null ? null : new ActionViewInfo(scheduleViewAtPosition, getScheduleActionViewCallback(scheduleViewAtPosition));
    }

    // Time bar events are consumed without any action
    private ActionViewInfo.ActionViewCallback getTimeSlotActionViewCallback() {
        return new ActionViewInfo.ActionViewCallbackAdapter() {
            public void performTap() {
            }

            public boolean performLongPress() {
                return false;
            }

            public void performDoubleTap() {
            }
        };
    }

    private ActionViewInfo.ActionViewCallback getScheduleActionViewCallback(final View view) {
        return new ActionViewInfo.ActionViewCallbackAdapter() {
            public void performTap() {
                performItemClick(view, 0, 0);
            }

            public boolean performLongPress() {
                OnItemLongClickListener onItemLongClickListener = getOnItemLongClickListener();

                return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(EpgView.this, view, 0, 0);
            }
        };
    }

    /**
     * Reads as expanded as soon as the extra width is positive, which includes the middle of an
     * animation.
     */
    public boolean isChannelBarExpanded() {
        return channelBarExtraWidth > 0;
    }

    public void collapseChannelBar() {
        animatedChannelBar(0);
        channelBarOpen = false;
        epgChannelBarLoader.setOpenState(channelBarOpen);
    }

    public void expandChannelBar() {
        animatedChannelBar(getOpenedExtraWidth());
        channelBarOpen = true;
        epgChannelBarLoader.setOpenState(channelBarOpen);
    }

    private int getOpenedExtraWidth() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_bar_opened_extra_width);
    }

    /**
     * Animates the "channelBarExtra" property, which calls setChannelBarExtra on each frame; a
     * call while an animation is running is ignored.
     */
    private void animatedChannelBar(int extra) {
        if (channelBarOpeningAnimator == null) {
            channelBarOpeningAnimator = ObjectAnimator.ofInt(this, "channelBarExtra", extra);
            channelBarOpeningAnimator.setDuration(200);
            channelBarOpeningAnimator.setInterpolator(new DecelerateInterpolator());
            channelBarOpeningAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Widths are recomputed at the end; a cancelled animation only clears the
                    // running animator.
                    calculateChannelBarWidth();
                    channelBarOpeningDone();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    channelBarOpeningDone();
                }
            });

            channelBarOpeningAnimator.start();
        }
    }

    private void adjustChannelBarWidth() {
        calculateChannelBarWidth();
        configureChannelBarWidth();
    }

    /**
     * Kept because the animator finds this setter only by name; each call recomputes widths, lays
     * out again and reports the new extra width.
     */
    @Keep
    public void setChannelBarExtra(int pixels) {
        channelBarExtraWidth = pixels;
        adjustChannelBarWidth();
        requestLayout();
        if (onChannelBarEventListener != null) {
            onChannelBarEventListener.channelBarWidthChanged(pixels);
        }
    }

    /**
     * Sets the stored state without animating or laying out, so the new width takes effect at the
     * next width recalculation.
     */
    public void setIsChannelBarExpanded(boolean channelBarOpen) {
        this.channelBarExtraWidth = channelBarOpen ? getOpenedExtraWidth() : 0;
        this.channelBarOpen = channelBarOpen;
    }

    public int getChannelBarExtra() {
        return channelBarExtraWidth;
    }

    private void channelBarOpeningDone() {
        channelBarOpeningAnimator = null;
    }

    @Override
    public int getListLeft() {
        return listLeft;
    }

    @Override
    public int getListTop() {
        return listTop;
    }

    public void refresh() {
        epgChannelBarLoader.refreshVisibleChannels();
        epgSchedulesLoader.refreshVisibleSchedules();
    }

    /**
     * Saves the selected channel so onResume can detect, by reference, whether another channel was
     * chosen while paused.
     */
    public void onPause() {
        isPaused = true;
        lastSelectedChannel = selectedChannel;
        epgSchedulesLoader.pauseVisibleSchedules();
    }

    /**
     * Moves the grid start forward if time has passed, refreshes channels and schedules, then
     * either scrolls to a newly selected channel or, when no child focus was reported, highlights
     * the selected one without taking focus.
     */
    public void onResume() {
        isPaused = false;
        updateLeftEpgBoundary();
        epgChannelBarLoader.refreshVisibleChannels();
        epgSchedulesLoader.resumeVisibleSchedules();
        if (shouldRefocus()) {
            gotoChannel(selectedChannel);
        } else if (!focusedChildView.getLastResult().isPresent()) {
            highlightSelectedChannel();
        }
    }

    /**
     * Same retry loop as focusToSelectedChannel, but the view is only reported as focused without
     * requesting focus.
     */
    private void highlightSelectedChannel() {
        if (!focusToChannel(selectedChannel, false)) {
            // Retry until the schedule views are available
            postDelayed(this::highlightSelectedChannel, 16);
        }
    }

    private boolean shouldRefocus() {
        return hasFocus() &&
                adapter != null &&
                selectedChannel != null &&
                lastSelectedChannel != null &&
                lastSelectedChannel != selectedChannel;
    }

    public void onStop() {
        isPaused = false;
        timeBarLoader.reset();
    }

    public void loadChannelLogosIfNeeded() {
        epgChannelBarLoader.displayChannelLogosIfNeeded();
    }

    /**
     * Reports an empty focus to observers, as focusToChannel does before it picks a new view.
     */
    public void clearFocusedChildView() {
        focusedChildView.notifyEventIfChanged(SCRATCHOptional.<View>empty());
    }

    public SCRATCHObservable<SCRATCHOptional<View>> focusedChildView() {
        return focusedChildView;
    }

    public void setOnChannelBarEventListener(OnChannelBarEventListener onChannelBarEventListener) {
        this.onChannelBarEventListener = onChannelBarEventListener;
    }

    public void setOnNowButtonTappedListener(OnNowButtonTappedListener listener) {
        this.onNowButtonTappedListener = listener;
    }

    /**
     * Must be set before setAdapter, since setupAdaptersAndLoaders hands the transformer to the
     * schedules loader.
     */
    public void setOnOffsetChangeListener(EpgOffSetTransformer l) {
        offsetTransformer = l;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener l) {
        this.onScrollStateChangedListener = l;
    }

    public interface OnChannelBarEventListener {
        void performTap(EpgChannelView epgChannelView);

        void performDoubleTap();

        boolean performLongPress();

        void channelBarWidthChanged(int i);
    }

    public void setOnTimeBarEventListener(OnTimeBarEventListener onTimeBarEventListener) {
    }

    public interface OnTimeBarEventListener {
    }

    /**
     * Scrolls to the date, then after 200 ms focuses the channel's leftmost visible schedule, if
     * one is laid out by then, records its time slot and notifies the adapter of a change.
     */
    public void focusToDateAndChannel(@NonNull KompatInstant date, @NonNull String channelId) {
        gotoDate(date);
        postDelayed(() -> {
            View viewToFocus = epgSchedulesLoader.getLeftmostVisibleScheduleViewAtChannel(channelId);
            if (viewToFocus != null) {
                viewToFocus.requestFocus();
                focusedChildView.notifyEventIfChanged(SCRATCHOptional.ofNullable(viewToFocus));
                int epgViewCenterX = getLeft() + this.channelBarWidth;
                View
                        timeSlotViewAtPosition = timeBarLoader.getTimeSlotViewAtPosition(epgViewCenterX, 0);
                currentTimeSlotLeft = (timeSlotViewAtPosition != null) ? timeSlotViewAtPosition.getLeft() : 0;
                // The notification runs this view's data observer, which checks the channel count,
                // requests a layout and loads channel logos.
                getAdapter().notifyDataSetChanged();
            }
        }, 200);
    }
}
