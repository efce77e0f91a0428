/*
 * Manages the vertical column of channel cells at the left of the EPG grid, along with a
 * full-height background behind them. load first builds the background. It then either fills an
 * empty column from the list top, or works out how far the first cell will move (yDiff), recycles
 * cells that would leave the view, adds cells that would enter it at either end, and stacks every
 * cell from the list top plus listTopOffset. firstChannelPosition and lastChannelPosition track
 * which adapter rows the loaded views cover, and listTopOffset tracks where the first loaded view
 * sits; all three change together whenever a row is added, skipped or removed. setAdapter and
 * setWidth supply the cell sizes used by load, and reset returns the loader to an empty state.
 */
package ca.evtara.fiberemote.epg.view.internal;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import ca.evtara.fiberemote.epg.adapter.EpgAdapter;
import ca.evtara.fiberemote.epg.view.EpgChannelView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class EpgChannelBarLoader
{

    /**
     * Pixel offset added to the adapter view's list top to get the top of the first loaded cell.
     * It starts at topMargin, grows by one cell height when a row is dropped or skipped above, and
     * shrinks by one cell height for each row taken above.
     */
    private int listTopOffset;

    private EpgAdapter adapter;

    /**
     * Loaded channel views in screen order, top to bottom, as stacked by positionChannels.
     */
    private final List<View> visibleChannelViews = new ArrayList<View>();
    
    private int topMargin;

    private int channelCellHeight;

    private int channelCellWidth;
    private int channelCellSpacing;

    /**
     * Views taken out of the column, handed back first-in first-out by getCachedChannel.
     */
    private final LinkedList<View> cachedChannelViews = new LinkedList<View>();
    private final EpgAdapterView adapterView;

    private View channelBackground;
    /**
     * Last remaining top or bottom cell, marked by removeNonVisibleChannels; it is kept as a
     * reference while loading and then removed by removeAfterLoadBecauseOfAJump.
     */
    private View removeFirstAfterLoad;
    private View removeLastAfterLoad;
    
    public EpgChannelBarLoader(EpgAdapterView adapterView)
    {
        this.adapterView = adapterView;
    }
    
    //#########################################
    //GENERAL PUBLIC METHODS
    //#########################################

    public void load()
    {
        // Without an adapter there is nothing to build, so load does nothing.
        if (this.adapter != null) {
            this.loadChannelBackground();
            this.loadAndPositionChannels();
        }
    }

    private void loadChannelBackground()
    {
        // A new background is requested when none exists or the old one is no longer a child of
        // the adapter view; otherwise the existing one is only re-measured to the current width
        // and height.
        if (this.channelBackground == null || !this.adapterView.isChild(this.channelBackground))
        {
            this.channelBackground = this.adapter.getChannelBackground(this.adapterView.getViewGroup()) ;

            adapterView.addAndMeasureView(this.channelBackground, true, this.channelCellWidth, this.adapterView.getHeight(), MeasureSpec.EXACTLY);
        }
        else
        {
            this.adapterView.reMeasureView(this.channelBackground, this.channelCellWidth, this.adapterView.getHeight(), MeasureSpec.EXACTLY);
        }

        final int width = this.channelBackground.getMeasuredWidth();
        final int height = this.channelBackground.getMeasuredHeight();

        // The background is pinned at the top-left corner, one channel column wide and as tall as
        // the adapter view.
        this.channelBackground.layout(0, 0, width, height);
    }

    private void loadAndPositionChannels()
    {
        // An empty column has no first cell to measure yDiff from, so it is filled straight down
        // from the list top.
        if (this.getChannelsCount() == 0)
        {
            this.firstLoadOnEmptyList();
        }
        else
        {
            this.loadNewlyVisibleChannels();
        }

        // Positioning runs last, so views added at either end get their final tops.
        this.positionChannels();
    }

    private void loadNewlyVisibleChannels()
    {
        // yDiff is how far every loaded cell will move when positionChannels lays them out again.
        // For example, a list top of 0 with an offset of 40 and a first cell currently at 90 gives
        // -50, a move of 50 pixels up.
        final int listTop = this.adapterView.getListTop() + listTopOffset;

        final int yDiff = listTop - this.getChannelAt(0).getTop();

        // Removal runs before loading, so recycled views are in the cache when loadChannels asks
        // the adapter for new ones; at least one view is kept so loadChannels still has a top and
        // a bottom to extend from.
        this.removeNonVisibleChannels(yDiff);
        this.loadChannels(yDiff);
        this.removeAfterLoadBecauseOfAJump();
    }

    /**
     * When jumping from the top or the bottom, The topView or bottomView object has been lost
     * and re-added but can't be removed just after they are added. They should be removed after
     * their new position is computed.
     */
    private void removeAfterLoadBecauseOfAJump()
    {
        // The marked view is removed only now, after loading has used it, and the first row and
        // offset change just as they do for a top removal in removeNonVisibleChannels.
        if(removeFirstAfterLoad != null)
        {
            this.removeChannelView(removeFirstAfterLoad);
            ++firstChannelPosition;
            removeFirstAfterLoad = null;
            listTopOffset += channelCellHeight;
        }

        if(removeLastAfterLoad != null)
        {
            this.removeChannelView(removeLastAfterLoad);
            --lastChannelPosition;
            removeLastAfterLoad = null;
        }
    }

    private void firstLoadOnEmptyList()
    {
        // Starting at -1 makes the first increment in loadChannelsDown load adapter row 0.
        this.lastChannelPosition = -1;
        this.loadChannelsDown(this.adapterView.getListTop(), 0);
    }

    private void positionChannels()
    {
        // Cells are stacked without gaps using their measured heights, which addAndMeasureView set
        // to exactly channelCellHeight.
        int top = this.adapterView.getListTop() + listTopOffset;
        for (int i = 0; i < this.getChannelsCount(); ++i)
        {
            final View child = this.getChannelAt(i);
            final int width = child.getMeasuredWidth();
            final int height = child.getMeasuredHeight();
            final int bottom = top + height;
            child.layout(0, top, width, bottom);
            top = bottom;
        }
    }

    //#########################################
    //PRIVATE METHODS TO LOAD CHANNELS
    //#########################################
    
    private void loadChannels(int yDiff)
    {
        // New rows go below the current last cell first, then above the current first cell; both
        // start from pre-move positions shifted by yDiff.
        final int lastCellBottom = this.getChannelAt(this.getChannelsCount() - 1).getBottom();
        this.loadChannelsDown(lastCellBottom, yDiff);

        final int firstCellTop = this.getChannelAt(0).getTop();
        this.loadsChannelsUp(firstCellTop, yDiff);
    }

    private void loadChannelsDown(int top, int yDiff)
    {
        // Rows are consumed while the next slot, shifted by yDiff, starts above the bottom edge
        // and the adapter still has rows.
        while (top + yDiff < this.adapterView.getHeight() &&
               this.lastChannelPosition < (this.adapter.getCount() - 1))
        {
            ++this.lastChannelPosition;

            // This equals top + yDiff >= 0. A slot whose shifted top is above the view is not
            // inflated; the row is counted into firstChannelPosition and listTopOffset instead.
            // With a cell height of 100, a slot at top -250 and yDiff 0 is skipped.
            if (top - this.channelCellHeight + yDiff >= -this.channelCellHeight)
            {
                final View child = this.adapter.getView(this.lastChannelPosition, getCachedChannel(), this.adapterView.getViewGroup());
                adapterView.addAndMeasureView(child, false, this.channelCellWidth,
                    this.channelCellHeight, MeasureSpec.EXACTLY);
                this.addChannel(child, false);
            }
            else
            {
                ++this.firstChannelPosition;
                this.listTopOffset += this.channelCellHeight;
            }
            top += this.channelCellHeight;
        }
    }

    private void loadsChannelsUp(int top, int yDiff)
    {
        // Rows above are taken while the current top, shifted by yDiff, is less than one cell
        // height above the view and rows remain before firstChannelPosition.
        while (top + yDiff > -this.channelCellHeight && this.firstChannelPosition > 0)
        {
            --this.firstChannelPosition;

            // A slot whose bottom would still lie below the view is not inflated;
            // lastChannelPosition is set to that row instead.
            if (this.channelCellHeight + top + yDiff < this.adapterView.getHeight())
            {
                final View child = this.adapter.getView(this.firstChannelPosition, getCachedChannel(), this.adapterView.getViewGroup());
                adapterView.addAndMeasureView(child, false, this.channelCellWidth,
                    this.channelCellHeight, MeasureSpec.EXACTLY);
                this.addChannel(child, true);
            }
            else
            {
                this.lastChannelPosition = this.firstChannelPosition;
            }
            top -= this.channelCellHeight;
            // The offset shrinks by one cell for every row taken above, loaded or not, so the
            // first cell is laid out one slot higher.
            this.listTopOffset -= this.channelCellHeight;
        }
    }

    //#########################################
    // METHODS THAT MANAGES THE COLLECTION OF LOADED CHANNELS
    //#########################################

    private View getChannelAt(int position)
    {
        // Out-of-range positions, including any position on an empty list, give null rather than
        // an exception.
        if (position < 0 || position >= this.visibleChannelViews.size())
        {
            return null;
        }
        return this.visibleChannelViews.get(position);
    }
    
    private int getChannelsCount()
    {
        return this.visibleChannelViews.size();
    }

    private void addChannel(View view, boolean toHead)
    {
        if (toHead)
        {
            this.visibleChannelViews.add(0, view);
        }
        else
        {
            this.visibleChannelViews.add(view);
        }
    }

    private void removeChannel(View child)
    {
        this.visibleChannelViews.remove(child);
    }

    private View getCachedChannel()
    {
        // Returns the oldest recycled view, or null when none is cached; the result is passed to
        // adapter.getView.
        if (this.cachedChannelViews.size() != 0)
        {
            return this.cachedChannelViews.removeFirst();
        }

        return null;
    }

    //#########################################
    //REMOVING CHANNELS AND CACHING
    //#########################################

    private void removeNonVisibleChannels(int moveY)
    {
        int childrenCount = this.getChannelsCount();

        // Top cells are trimmed only if, on entry, the last adapter row is not loaded and more
        // than one view is loaded.
        if (this.lastChannelPosition != this.adapter.getCount() - 1 && childrenCount > 1)
        {
            View currentView = this.getChannelAt(0);
            // A cell is dropped when its bottom after the move is at least one full cell height
            // above the view. With a cell height of 100 and moveY -150, a bottom of 40 becomes
            // -110 and is dropped.
            while (currentView != null && currentView.getBottom() + moveY <= -this.channelCellHeight)
            {
                this.removeChannelView(currentView);
                --childrenCount;

                ++this.firstChannelPosition;
                // Adding the dropped height keeps the cells below at the same screen position on
                // the next layout.
                this.listTopOffset += currentView.getMeasuredHeight();

                if (childrenCount > 1)
                {
                    currentView = getChannelAt(0);
                }
                else
                {
                    // The last remaining view is not removed now but marked, so loadChannels can
                    // still read its top and bottom.
                    removeFirstAfterLoad = getChannelAt(0);
                    currentView = null;
                }
            }
        }

        // Bottom cells are trimmed only if row 0 is not first and more than one view remains.
        if (this.firstChannelPosition != 0 && childrenCount > 1)
        {
            View currentView = this.getChannelAt(childrenCount - 1);
            // A bottom cell is dropped once its top after the move is below the view's bottom
            // edge.
            while (currentView != null && currentView.getTop() + moveY > this.adapterView.getHeight())
            {
                this.removeChannelView(currentView);
                --childrenCount;

                --lastChannelPosition;

                if (childrenCount > 1)
                {
                    currentView = this.getChannelAt(childrenCount - 1);
                }
                else
                {
                    removeLastAfterLoad = this.getChannelAt(childrenCount - 1);
                    currentView = null;
                }
            }
        }
    }

    private void removeChannelView(View currentView)
    {
        // The view is detached, dropped from the loaded list and cached, so a later
        // getCachedChannel returns this same object.
        adapterView.removeChildView(currentView);
        this.removeChannel(currentView);
        this.cachedChannelViews.addLast(currentView);
    }
    
    //#########################################
    //METHODS TO RESET AND CLEAR THE LOADED VIEWS
    //#########################################
    
    public void reset()
    {
        // Children are detached while the loaded list still holds them, since clearLoadedViews
        // iterates that list.
        this.clearLoadedViews();
        this.visibleChannelViews.clear();
        this.cachedChannelViews.clear();
        this.firstChannelPosition = 0;
        this.lastChannelPosition = 0;
        // The offset returns to topMargin so the next load starts right below the margin.
        this.listTopOffset = topMargin;
    }
    
    private void clearLoadedViews()
    {
        for (View view : this.visibleChannelViews)
        {
            adapterView.removeChildView(view);
        }
    }

    public boolean isMoveable()
    {
        return this.adapter != null && this.adapter.getCount() >= this.minimumNumberOfChannelToFillScreen();
    }

    private int minimumNumberOfChannelToFillScreen()
    {
        // Counts whole cells below the first one. For example, a height of 650 and a cell height
        // of 100 give 550 / 100 = 5, so the column is moveable with at least 5 channels.
        return (this.adapterView.getHeight() - this.channelCellHeight) / this.channelCellHeight;
    }

    public enum ChannelDirection
    {
        NONE, UP, DOWN
    }

    public int getFirstChannelTop()
    {
        int channelsCount = this.getChannelsCount();
        if (channelsCount > 0)
        {
            // Subtracting listTopOffset undoes the offset that positionChannels adds to the first
            // cell.
            return this.getChannelAt(0).getTop() - listTopOffset;
        }
        
        return 0;
    }
    
    public boolean isAtEndOfSpan()
    {
        // True when the loaded range reaches the adapter's last row; an adapter must be set.
        return this.lastChannelPosition == this.adapter.getCount() - 1;
    }

    public int getMaximumVerticalPosition()
    {
        if (this.getChannelsCount() > 0)
        {
            // Bottom of the last loaded cell, measured from below the top margin, plus one channel
            // spacing.
            return this.getChannelAt(this.getChannelsCount() - 1).getBottom() - topMargin + this.channelCellSpacing;
        }
        
        return 0;
    }
    
    public void setAdapter(EpgAdapter adapter)
    {
        this.adapter = adapter;
        // Cell height and spacing come from the adapter, so setAdapter must run before load or
        // isMoveable.
        this.channelCellHeight = adapter.getChannelHeight();
        this.channelCellSpacing = adapter.getChannelSpacing();
    }
    
    public View getChannelViewInsideMarginsAtPosition(int x, int y)
    {
        // If we are out of the channel horizontal bounds
        if (x > this.channelCellWidth)
        {
            return null;
        }
        
        // Touches at or above the top margin hit nothing.
        if (y <= this.topMargin)
        {
            return null;
        }
        
        // A point inside the column that is not on a loaded cell falls back to the background
        // view; a point on a shared edge matches the upper cell first.
        View view = this.channelBackground;
        for (View channelView : this.visibleChannelViews)
        {
            if (y <= channelView.getBottom() && y >= channelView.getTop())
            {
                view = channelView;
                break;
            }
        }

        return view;
    }
    
    public void setWidth(int width)
    {
        // Views already loaded are re-measured now; views added later get the new width when
        // measured.
        this.channelCellWidth = width;
        this.adjustLoadedChannelWidth();
    }

    public void setOpenState(boolean open)
    {
        for (View view : this.visibleChannelViews)
        {
            if (view instanceof EpgChannelView)
            {
                ((EpgChannelView) view).setOpenState(open);
            }
        }

        // Cached views are updated too, so recycled cells come back in the current open state.
        for (View view : this.cachedChannelViews)
        {
            if (view instanceof EpgChannelView)
            {
                ((EpgChannelView) view).setOpenState(open);
            }
        }
        
        this.adapter.setOpenState(open);
    }

    private void adjustLoadedChannelWidth()
    {
        for (View view : this.visibleChannelViews)
        {
            // Both the layout params and the measure take the new width.
            ViewGroup.LayoutParams parms = view.getLayoutParams();
            parms.width = this.channelCellWidth;
            view.setLayoutParams(parms);

            this.adapterView.reMeasureView(view, this.channelCellWidth, this.channelCellHeight, MeasureSpec.EXACTLY);
        }
        
        if (this.channelBackground != null && this.adapterView.isChild(this.channelBackground))
        {
            this.adapterView.reMeasureView(this.channelBackground, this.channelCellWidth, this.adapterView.getHeight(), MeasureSpec.EXACTLY);
        }
    }

    public void refreshVisibleChannels()
    {
        for (View view : this.visibleChannelViews)
        {
            this.adapterView.reMeasureView(view, this.channelCellWidth, this.channelCellHeight, MeasureSpec.EXACTLY);

            if (view instanceof EpgChannelView)
            {
                EpgChannelView epgChannelView = (EpgChannelView) view;
                // The adapter refreshes each channel view's content after it is re-measured.
                this.adapter.reconfigureChannelView(epgChannelView);
            }
        }
    }

    public void displayChannelLogosIfNeeded()
    {
        for (int i = 0; i < this.visibleChannelViews.size(); ++i)
        {
            View view = this.visibleChannelViews.get(i);

            if (view instanceof EpgChannelView)
            {
                ((EpgChannelView) view).displayLogoIfNeeded();
            }
        }
    }

    public View updateFocusedChannel(String channelId)
    {
        View newFocusedView = null;

        // There is no break, so if several views carry the id the last one in the list is
        // returned; the result is null when none matches.
        for (View view : this.visibleChannelViews)
        {
            if (view instanceof EpgChannelView)
            {
                EpgChannelView epgChannelView = (EpgChannelView) view;
                if (channelId.equals(epgChannelView.getViewData().getEpgChannel().getId()))
                {
                    newFocusedView = view;
                }
            }

        }

        return newFocusedView;
    }

    /**
     * Return null if a channel can't be found
     */
    public View getNextChannelInDirection(View channelView, ChannelDirection direction)
    {
        if (direction == ChannelDirection.NONE)
        {
            return null;
        }

        // Dividing by the sign flips offsets for UP, so only cells in the requested direction give
        // a positive distance. For example, a current top of 300 and a candidate top of 200 with
        // UP give (200 - 300) / -1 = 100.
        final int channelDirectionSign = direction == ChannelDirection.UP ? -1 : 1;
        View nextChannelView = null;
        final int currentViewTop = channelView.getTop();
        int newViewCandidateDistance = Integer.MAX_VALUE;

        for (View viewCandidate : this.visibleChannelViews)
        {

            if (viewCandidate instanceof EpgChannelView)
            {
                int distanceToCandidate = (viewCandidate.getTop() - currentViewTop) / channelDirectionSign;

                // Keeps the nearest candidate; the current view itself gives 0 and is excluded.
                if (distanceToCandidate > 0 && distanceToCandidate < newViewCandidateDistance)
                {
                    newViewCandidateDistance = distanceToCandidate;
                    nextChannelView = viewCandidate;
                }
            }
        }

        return nextChannelView;
    }

    public View getChannelView(String channelId)
    {
        View chosenView = null;
        for (View view : this.visibleChannelViews)
        {
            if (view instanceof EpgChannelView)
            {
                final EpgChannelView epgChannelView = (EpgChannelView) view;
                // Stops at the first view whose channel id matches.
                if (channelId.equals(epgChannelView.getViewData().getEpgChannel().getId()))
                {
                    chosenView = view;
                    break;
                }
            }

        }
        return chosenView;
    }

    //#########################################
    //GETTERS AN SETTERS
    //#########################################

    private int firstChannelPosition;

    private int lastChannelPosition;

    public int getFirstChannelPosition()
    {
        return firstChannelPosition;
    }

    public int getLastChannelPosition()
    {
        return lastChannelPosition;
    }

    public int getTopMargin()
    {
        // The reported margin adds one channel spacing to the stored topMargin.
        return topMargin + channelCellSpacing;
    }

    public void setTopMargin(final int topMargin)
    {
        this.topMargin = topMargin;
        // The offset follows the margin so the next layout starts below it.
        this.listTopOffset = topMargin;
    }
}
