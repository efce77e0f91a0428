/*
 * The constructor installs a change listener that turns the seek bar callbacks into SeekStatus
 * events on a subject that starts at UNDEFINED. The isTracking flag is shared by that listener and
 * onTouchEvent, so each gesture ends with a single STOP_SEEKING or CANCEL_SEEKING. A seek bar
 * keeps one change listener, so setting another from outside would stop the statuses. The shaded
 * third progress is drawn over the normal drawing in onDraw.
 */
package ca.evtara.fiberemote.consumption.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Seek bar with a third progress: the part before it (for example the start of a time-shift
 * buffer) is shaded. It reports the user's seek gestures as statuses, and ignores touches while it
 * is not seekable.
 */
public class ThreeStatesSeekBar extends AppCompatSeekBar
{
    /**
     * A seek gesture step; the starting and moving steps carry the progress they happened at.
     */
    public enum SeekStatus
    {
        UNDEFINED,
        START_SEEKING,
        SEEKING,
        STOP_SEEKING,
        CANCEL_SEEKING;

        /**
         * Enum constants are single shared instances, so at() overwrites the progress seen by
         * anyone still holding the same constant; read progress() when the event arrives.
         */
        private int progress;

        public int progress()
        {
            return progress;
        }

        SeekStatus at(int progress)
        {
            this.progress = progress;
            return this;
        }
    }

    private final SCRATCHBehaviorSubject<SeekStatus> seekStatus = SCRATCHObservables.behaviorSubject(SeekStatus.UNDEFINED);
    private final Paint tertiaryPaint = new Paint();
    private int tertiaryProgress;
    private boolean isSeekable = true;
    private boolean isTracking;

    public ThreeStatesSeekBar(Context context)
    {
        this(context, null);
    }

    public ThreeStatesSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public ThreeStatesSeekBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        tertiaryPaint.setColor(Color.argb(0x80, 0, 0, 0));
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Changes made while no touch gesture is tracked, such as calls to setProgress,
                // send no SEEKING status.
                if (fromUser && isTracking)
                {
                    seekStatus.notifyEvent(SeekStatus.SEEKING.at(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                isTracking = true;
                seekStatus.notifyEvent(SeekStatus.START_SEEKING.at(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // When a cancel was already reported by onTouchEvent, the flag is false here, so
                // the stop callback that follows sends no STOP_SEEKING after the CANCEL_SEEKING.
                if (isTracking)
                {
                    isTracking = false;
                    seekStatus.notifyEvent(SeekStatus.STOP_SEEKING.at(seekBar.getProgress()));
                }
            }
        });
    }

    public SCRATCHObservable<SeekStatus> seekStatus()
    {
        return seekStatus;
    }

    public boolean isSeekable()
    {
        return isSeekable;
    }

    public void setSeekable(boolean isSeekable)
    {
        this.isSeekable = isSeekable;
        // mutate() keeps the alpha change to this bar's thumb drawable; alpha 0 hides the thumb
        // while seeking is off.
        getThumb().mutate().setAlpha(isSeekable ? 255 : 0);
    }

    public int getTertiaryProgress()
    {
        return tertiaryProgress;
    }

    public void setTertiaryProgress(int tertiaryProgress)
    {
        // Clamped against the max at call time: with a max of 100, 150 becomes 100 and -5 becomes
        // 0.
        this.tertiaryProgress = Math.max(0, Math.min(tertiaryProgress, getMax()));
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isSeekable)
        {
            // Returning false without calling super means no tracking starts, no status is sent
            // and the touch goes on to the parent.
            return false;
        }
        // The CANCEL_SEEKING status is sent before super runs, because super's stop callback then
        // finds isTracking cleared.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL && isTracking)
        {
            isTracking = false;
            seekStatus.notifyEvent(SeekStatus.CANCEL_SEEKING.at(getProgress()));
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // Both checks keep the ratio below from dividing by zero and skip drawing when nothing is
        // buffered.
        if (tertiaryProgress > 0 && getMax() > 0)
        {
            int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // Example: width 300 with 10 padding on each side gives a 280 track; tertiary 25 of
            // max 100 ends the shade at 10 + 70 = 80.
            float end = getPaddingLeft() + trackWidth * (tertiaryProgress / (float) getMax());
            float centerY = getHeight() / 2f;
            // Two density-independent pixels on each side of the center make a band 4dp tall.
            float halfHeight = getResources().getDisplayMetrics().density * 2;
            canvas.drawRect(getPaddingLeft(), centerY - halfHeight, end, centerY + halfHeight, tertiaryPaint);
        }
    }
}
