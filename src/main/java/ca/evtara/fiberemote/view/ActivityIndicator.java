/*
 * A frame that inflates one of three indicator layouts and, once it becomes visible, can hold back
 * its inner indicator view for a delay before showing it. The delay comes from an XML attribute.
 * When that attribute is absent it comes from the application preferences, and a positive delay
 * also fetches an alarm clock. Each time the frame turns visible, the inner view is hidden and a
 * one-shot alarm is scheduled whose expiry, delivered on the UI thread, shows it again. Hiding the
 * frame cancels the pending alarm, and attaching or detaching cancels the subscription manager
 * that the alarm callbacks belong to.
 */
package ca.evtara.fiberemote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayKt;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.clock.SCRATCHAlarmClock;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManagerAutoCleanup;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class ActivityIndicator extends FrameLayout
{
    /**
     * The styled attribute integer is used as an index into values(), so the declared order
     * matters: 0 is SMALL, 1 is MEDIUM and 2 is LARGE. Any other integer would throw
     * ArrayIndexOutOfBoundsException.
     */
    enum Style
    {
        SMALL,
        MEDIUM,
        LARGE;
    }

    @BindView(R.id.indicator)
    View indicator;

    /**
     * -1 marks "no attribute given" and is later replaced by the preference value. Zero or a
     * negative value disables the delay.
     */
    private long activityIndicatorDisplayDelayInMs = -1;
    /**
     * Stays null in edit mode or when the delay is not positive, and setIndicatorVisibility then
     * schedules nothing.
     */
    private SCRATCHAlarmClock alarmClock;
    /**
     * Token of the most recent alarm, kept so that hiding the frame can cancel it.
     */
    private SCRATCHObservableToken alarmToken;
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);

    public ActivityIndicator(@NonNull Context context)
    {
        super(context);
        init(context, null);
    }

    public ActivityIndicator(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivityIndicator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs)
    {
        // Attribute index 0 is the display delay, index 1 the indicator style
        final Style indicatorStyle = TypedArrayKt.use(context.obtainStyledAttributes(attrs, ca.evtara.fiberemote.R.styleable.ActivityIndicator), typedArray ->
        {
            // The current field value, -1, is the default, so when the attribute is missing the
            // sentinel stays in place.
            this.activityIndicatorDisplayDelayInMs = typedArray.getInt(ca.evtara.fiberemote.R.styleable.ActivityIndicator_indicatorDelayInMs, (int) this.activityIndicatorDisplayDelayInMs);
            // With no style attribute, index 0 is read, which selects SMALL.
            return Style.values()[typedArray.getInt(ca.evtara.fiberemote.R.styleable.ActivityIndicator_indicatorStyle, 0)];
        });

        // In the layout editor both service lookups are skipped, so alarmClock stays null and no
        // delay is ever applied there.
        if (!isInEditMode())
        {
            if (this.activityIndicatorDisplayDelayInMs == -1)
            {
                // Only reached when the XML left the sentinel. For example, a preference of 0 here
                // disables the delay.
                this.activityIndicatorDisplayDelayInMs = EnvironmentFactory.currentServiceFactory.provideApplicationPreferences().getInt(FonseApplicationPreferenceKeys.ACTIVITY_INDICATOR_DELAY_BEFORE_DISPLAY_IN_MS);
            }
            // A delay of 500 fetches the clock, while 0 or a negative value leaves it null.
            if (activityIndicatorDisplayDelayInMs > 0)
            {
                alarmClock = EnvironmentFactory.currentServiceFactory.provideAlarmClock();
            }
        }

        View layout;
        // MEDIUM shares its branch with default.
        switch (indicatorStyle)
        {
            case LARGE:
                layout = inflate(context, R.layout.view_activity_indicator_large, this);
                break;
            case SMALL:
                layout = inflate(context, R.layout.view_activity_indicator_small, this);
                break;
            case MEDIUM:
            default:
                layout = inflate(context, R.layout.view_activity_indicator_medium, this);
        }
        // Binding must come after inflation and before setIndicatorVisibility, which dereferences
        // indicator.
        ButterKnife.bind(this, layout);

        // Applies the starting visibility, so a frame created already VISIBLE starts its delay at
        // once.
        setIndicatorVisibility(getVisibility());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes; only a change on
        // this frame itself is acted on.
        if (changedView == this && !isInEditMode())
        {
            setIndicatorVisibility(visibility);
        }
    }

    /**
     * For VISIBLE with a usable delay, the inner view is hidden at once and a single alarm
     * (first()) shows it on the UI thread. For example, with 300 ms the indicator is GONE now and
     * VISIBLE 300 ms later unless the frame is hidden first. INVISIBLE or GONE only cancels the
     * alarm, and the inner view keeps its current state.
     */
    private void setIndicatorVisibility(final int visibility)
    {
        if (visibility == VISIBLE)
        {
            if (activityIndicatorDisplayDelayInMs > 0 && alarmClock != null)
            {
                indicator.setVisibility(GONE);
                alarmToken = alarmClock.createAlarmWithDuration(SCRATCHDuration.ofMillis(activityIndicatorDisplayDelayInMs))
                    .onExpired()
                    .first()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(new SCRATCHBaseObservableCallback<SCRATCHAlarmClock.AlarmStatus>(subscriptionManager)
                    {
                        @Override
                        protected void onEvent(SCRATCHAlarmClock.AlarmStatus alarmStatus)
                        {
                            indicator.setVisibility(VISIBLE);
                        }
                    });
            }
        }
        else
        {
            // Cancels the pending alarm so the indicator does not appear after the frame has been
            // hidden.
            SCRATCHCancelableUtil.safeCancel(alarmToken);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Replaces the manager with a fresh one so that callbacks subscribed after attaching are
        // tied to a manager that has not been cancelled.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManagerAutoCleanup(16, 16);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Cancels the manager that the alarm callbacks were created with, so no callback tied to
        // it changes a detached view.
        subscriptionManager.cancel();
    }
}
