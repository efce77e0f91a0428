/*
 * An image view that shows a recording icon for a recording state and hides itself for NONE.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import ca.evtara.fiberemote.core.RecordingState;
import ca.virginmobile.tv.android.R;

public class RecordingStateImageView extends AppCompatImageView
{
    public RecordingStateImageView(Context context)
    {
        super(context);
    }

    public RecordingStateImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RecordingStateImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view is made visible first so every listed state other than NONE shows. NONE then clears
     * the image and hides the view. RECORDED and RECORDING_EPISODE share one icon.
     */
    public void setRecordingState(RecordingState type)
    {
        setVisibility(VISIBLE);
        switch (type)
        {
            case RECORDING_SERIES:
                setImageResource(R.drawable.ic_epg_replayability_recording_series);
                break;
            case RECORDED:
            case RECORDING_EPISODE:
                setImageResource(R.drawable.ic_epg_replayability_recording);
                break;
            case NONE:
                setImageDrawable(null);
                setVisibility(GONE);
                break;
            // Any other state leaves the view visible with whatever image it already had.
            default:
                break;
        }
    }
}
