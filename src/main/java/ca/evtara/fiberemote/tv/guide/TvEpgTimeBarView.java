/*
 * Draws one time-slot header in the TV guide's time bar. The constructor loads fonts and colours
 * and then inflates the layout, whose label configure later fills. The view is sized to one slot,
 * its width being the one-minute width times the slot length. A slot whose time equals the current
 * time is drawn in the bold font and the current-time colour; every other slot uses the regular
 * font and default colour.
 */
package ca.evtara.fiberemote.tv.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.epg.view.internal.EpgTimeBarView;
import ca.evtara.fiberemote.tv.FontCache;
import ca.evtara.fiberemote.view.meta.AutomationTestableBinderKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Only a (Context, int) constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class TvEpgTimeBarView extends FrameLayout implements EpgTimeBarView {

    @BindView(R.id.epg_header_time)
    TextView time;

    private final Typeface regularTypeface;
    private final Typeface boldTypeface;
    private final int nowColor;
    private final int defaultColor;

    public TvEpgTimeBarView(final Context context, int backgroundColorResId) {
        super(context);
        FontCache fontCache = FontCache.INSTANCE;
        // The fonts come from the shared FontCache instead of being loaded per view.
        regularTypeface = fontCache.get(R.font.roboto_regular, getContext());
        boldTypeface = fontCache.get(R.font.roboto_bold, getContext());
        nowColor = ContextCompat.getColor(context, R.color.epg_timeline_text_current);
        defaultColor = ContextCompat.getColor(context, R.color.epg_timeline_text);
        init(backgroundColorResId);
    }

    private void init(int backgroundColorResId) {
        setId(AutomationTestableBinderKt.getAsResourceId(AutomationId.EPG_HEADER));

        LayoutInflater.from(getContext()).inflate(R.layout.item_epg_tv_time_bar, this, true);
        // The bind has to follow the inflate, since the time label exists only once the layout is
        // attached to this view.
        ButterKnife.bind(this);

        // The per-minute dimension is cast to int before the multiplication. For example, 10 px
        // per minute with a 30-minute slot gives a width of 300.
        ViewGroup.LayoutParams timeBarLayoutParams = new ViewGroup.LayoutParams(
                (int) (getContext().getResources().getDimension(R.dimen.epg_program_one_minute_width)) * EpgUtil.getTimeSlotWidthInMinutes(),
                (int) getContext().getResources().getDimension(R.dimen.epg_time_bar_height));
        setLayoutParams(timeBarLayoutParams);

        setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorResId));
        setClipToPadding(false);
        // With clipping off, children can draw outside this view's bounds and padding.
        setClipChildren(false);
    }

    @Override
    public void configure(KompatInstant now, KompatInstant appliedDate, KompatInstant selectedTime) {
        // The highlight uses exact equality, so a slot gets it only when appliedDate is the same
        // instant as now.
        boolean isCurrentTimeIndicator = now.equals(appliedDate);
        this.time.setText(EpgUtil.getFormattedTime(appliedDate));
        this.time.setTextColor(isCurrentTimeIndicator ? nowColor : defaultColor);
        this.time.setTypeface(isCurrentTimeIndicator ? boldTypeface : regularTypeface);
    }

    @Override
    public int getCurrentTimeIndicatorOffset() {
        // This bar has no current-time indicator offset to report.
        return 0;
    }
}
