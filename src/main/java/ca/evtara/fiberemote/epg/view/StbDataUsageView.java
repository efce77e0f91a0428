/*
 * Shows set-top box recording storage: percent used, as text and as a progress bar, and hours left
 * in SD and HD quality. The layout is inflated into this view and its children are bound to the
 * fields, and the setters only format and assign values.
 */
package ca.evtara.fiberemote.epg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.virginmobile.tv.android.R;

/**
 * Data usage for the STB (Disk usage/hours in SD & HD)
 */
public class StbDataUsageView extends LinearLayout {

    /**
     * Filled by ButterKnife.bind in init; null before it runs.
     */
    @BindView(R.id.stb_data_usage_hd_text)
    TextView hdText;
    @BindView(R.id.stb_data_usage_sd_text)
    TextView sdText;
    @BindView(R.id.stb_data_usage_percent_text)
    TextView percentText;
    @BindView(R.id.stb_data_usage_progress)
    ProgressBar dataUsageProgress;

    public StbDataUsageView(Context context) {
        super(context);
        init();
    }

    public StbDataUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StbDataUsageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching to this view is what lets ButterKnife.bind(this) find the children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_stb_data_usage, this, true);
        ButterKnife.bind(this);
    }

    public void setPercentSpaceUsed(int percentSpaceUsed) {
        // The same number goes to the formatted text and to the progress bar, so both always
        // match.
        percentText.setText(CoreLocalizedStrings.USED_SPACE_PERCENTAGE_MASK.getFormatted(percentSpaceUsed));
        dataUsageProgress.setProgress(percentSpaceUsed);
    }

    /**
     * SD and HD use the same hours mask and differ only in the target text.
     */
    public void setSdRemainingHours(int sdRemainingHours) {
        sdText.setText(CoreLocalizedStrings.AVAILABLE_RECORDING_HOURS_MASK.getFormatted(sdRemainingHours));
    }

    public void setHdRemainingHours(int hdRemainingHours) {
        hdText.setText(CoreLocalizedStrings.AVAILABLE_RECORDING_HOURS_MASK.getFormatted(hdRemainingHours));
    }
}
