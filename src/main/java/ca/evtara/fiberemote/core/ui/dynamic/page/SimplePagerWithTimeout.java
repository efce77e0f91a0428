/*
 * Extends SimplePager so that the pager finishes on its own after a fixed delay: the first time
 * its snapshot observable connects, a timer is scheduled that calls noMoreData once timeout
 * elapses. Until then, data can still be pushed by hand.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.List;

/**
 * <p>A Pager implementation that doesn't fetch new data but rather is filled manually with {@link #addDataList(List, boolean)}
 * for a maximum number of time specified with the {@code timeout}</p>
 */
public class SimplePagerWithTimeout<T> extends SimplePager<T> {
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHDuration timeout;

    /**
     * Makes sure only one timer is created per pager, even if connect runs more than once.
     */
    private boolean isTimerCreated = false;

    public SimplePagerWithTimeout(SCRATCHDuration timeout, SCRATCHTimerFactory timerFactory) {
        this(null, true, timeout, timerFactory);
    }

    public SimplePagerWithTimeout(List<? extends T> initialData, boolean hasMoreData, SCRATCHDuration timeout, SCRATCHTimerFactory timerFactory) {
        super(initialData, hasMoreData);
        this.timeout = timeout;
        this.timerFactory = timerFactory;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        if (!isTimerCreated) {
            SCRATCHTimer timer = timerFactory.createNew();
            timer.schedule(new SCRATCHTimerCallback() {
                @Override
                public void onTimeCompletion() {
                    // If addDataList(..., false) or noMoreData ran before the timeout, this call
                    // throws IllegalArgumentException, because the pager is already finished.
                    noMoreData();
                }
            }, timeout.toMillis());
            subscriptionManager.add(timer);
            isTimerCreated = true;
        }
    }
}
