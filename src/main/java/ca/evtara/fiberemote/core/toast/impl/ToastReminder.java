package ca.evtara.fiberemote.core.toast.impl;

import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class used to show reminder messages for one {@link ca.evtara.fiberemote.core.toast.Toast}
 */
public class ToastReminder implements SCRATCHTimerCallback
{

    private SCRATCHTimer timer;
    /**
     * Default interval is 30 s, which is 30000 ms.
     */
    private long reminderIntervalInMillis = TimeUnit.SECONDS.toMillis(30);
    private final SCRATCHTimerFactory timerFactory;
    private final Toaster toaster;
    /**
     * Compared with equals, so any equal toast counts as success and is never repeated.
     */
    private final Toast successStatus;
    private final AtomicReference<Toast> currentStatus;

    /**
     * Constructor
     *
     * @param timerFactory  For creating the {@link ca.evtara.fiberemote.core.toast.Toast} error timer
     * @param toaster       For actually displaying the {@link ca.evtara.fiberemote.core.toast.Toast}
     * @param successStatus Which {@link ca.evtara.fiberemote.core.toast.Toast} represent the success state; A timer
     *                      is activated if a new {@link ca.evtara.fiberemote.core.toast.Toast} != to this one is
     *                      given to {@link #setStatus(ca.evtara.fiberemote.core.toast.Toast)}
     * @param initialStatus Initial status, if any
     * @see {@link #setReminderIntervalInMillis(long)}
     */
    public ToastReminder(final SCRATCHTimerFactory timerFactory, final Toaster toaster, final Toast successStatus, final Toast initialStatus)
    {
        super();
        this.timerFactory = Validate.notNull(timerFactory);
        this.toaster = Validate.notNull(toaster);
        this.successStatus = Validate.notNull(successStatus);
        // initialStatus may be null. If a first setStatus call passes an equal toast, nothing is
        // shown and no timer starts.
        this.currentStatus = new AtomicReference<Toast>(initialStatus);
    }

    /**
     * Make sure you call this method in the proper thread if your need {@link ca.evtara.fiberemote.core.toast.Toast}
     * to be displayed in order and at the right time.
     * <p/>
     * Change the current status of this {@link ca.evtara.fiberemote.core.toast.impl.ToastReminder}.
     * Triggers a {@link ca.evtara.fiberemote.core.toast.Toast} on the
     * {@link ca.evtara.fiberemote.core.toast.Toaster} when the status changes.
     *
     * @param toast The new status, or null to reset it
     */
    public void setStatus(final Toast toast)
    {

        // Update the current status
        Toast previousStatus = currentStatus.getAndSet(toast);

        // Only do something when the status really becomes different
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(previousStatus, toast))
        {

            // Trigger a toast if the status should be displayed (ignore nulls, when the status is reset)
            if (toast != null)
            {
                // The change is shown at once; the timer only handles the repeats.
                toaster.make(toast);
            }

            // Set a timer that will display the same toast at regular intervals, until new status arrives
            scheduleNextRecurrentToast();
        }
    }

    /**
     * Synchronized so that setStatus and the timer callback cannot interleave cancel and create;
     * at most one timer is pending.
     */
    private synchronized void scheduleNextRecurrentToast()
    {

        // Clear any previous timer
        SCRATCHCancelableUtil.safeCancel(timer);

        // Get the current status
        Toast status = currentStatus.get();

        // Exit immediately when no status or success status
        if (status == null || successStatus.equals(status))
        {
            return;
        }

        // Keep displaying the error until new status arrives
        timer = timerFactory.createNew();
        // The timer is one-shot. onTimeCompletion reschedules it, giving a repeat every interval
        // until the status is null or success.
        timer.schedule(this, reminderIntervalInMillis);
    }

    @Override
    public void onTimeCompletion()
    {
        // The status is read again here, so the toast shown is always the latest status.
        Toast status = currentStatus.get();
        // A null status means a reset; the cycle stops and no new timer is scheduled.
        if (status != null)
        {
            toaster.make(status);
            scheduleNextRecurrentToast();
        }
    }

    /**
     * Only timers scheduled later use the new interval; a pending timer keeps its old delay.
     */
    public void setReminderIntervalInMillis(long reminderIntervalInMillis)
    {
        this.reminderIntervalInMillis = reminderIntervalInMillis;
    }

}
