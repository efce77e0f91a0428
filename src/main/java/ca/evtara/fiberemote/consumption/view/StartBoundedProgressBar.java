package ca.evtara.fiberemote.consumption.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar whose filled part starts at its left edge. A progress above zero shows
 * at least one percent of the bar, so a small value is never drawn as empty.
 */
public class StartBoundedProgressBar extends ProgressBar
{
    public StartBoundedProgressBar(Context context)
    {
        this(context, null);
    }

    public StartBoundedProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public StartBoundedProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
    }

    @Override
    public synchronized void setProgress(int progress)
    {
        int minimumVisible = (int) Math.ceil(getMax() / 100.0);
        super.setProgress(progress > 0 ? Math.max(progress, minimumVisible) : progress);
    }
}
