/*
 * Extends the overlay-visibility button for skip buttons, so that a successful skip also raises a
 * short true-then-false pulse on a shared boolean event. primaryAction takes the parent's already
 * wrapped action, which resets the hide delay, and wraps it again. When the inner promise resolves
 * true, the event is notified true, and a one-second timer later notifies false. Each SkipAction
 * owns one timer slot, so repeated skips through the same action replace the pending timer and
 * hold true until one second after the latest skip.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;

import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class OverlayVisibilityMetaSkipButton<T extends MetaSkipButton> extends OverlayVisibilityMetaButton<T> implements MetaSkipButton
{
    private final SCRATCHEvent<Boolean> onSkipEvent;
    private final SCRATCHTimerFactory timerFactory;

    public OverlayVisibilityMetaSkipButton(T delegate, MediaPlayerOverlayInteractionHelper overlayInteractionHelper,
                                           SCRATCHObservable<Boolean> isPagePlaceholderVisible, SCRATCHObservable<Boolean> isEnabled,
                                           SCRATCHEvent<Boolean> onSkipEvent, SCRATCHTimerFactory timerFactory)
    {
        super(delegate, overlayInteractionHelper, isPagePlaceholderVisible, isEnabled);
        this.onSkipEvent = onSkipEvent;
        this.timerFactory = timerFactory;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        // Mapping on top of super.primaryAction() keeps the hide-delay reset, so execute runs the
        // reset, then the delegate's action, then the skip notification.
        return super.primaryAction().map(new PrimaryActionMapper(onSkipEvent, timerFactory));
    }

    private static class PrimaryActionMapper implements SCRATCHFunction<MetaAction<Boolean>, MetaAction<Boolean>>
    {

        private final SCRATCHEvent<Boolean> onSkipEvent;
        private final SCRATCHTimerFactory timerFactory;

        public PrimaryActionMapper(SCRATCHEvent<Boolean> onSkipEvent, SCRATCHTimerFactory timerFactory)
        {
            this.onSkipEvent = onSkipEvent;
            this.timerFactory = timerFactory;
        }

        @Override
        public MetaAction<Boolean> apply(MetaAction<Boolean> action)
        {
            // The shared no-op also comes out of the parent mapper unchanged, so this identity
            // check still matches it and a button with no action never fires the skip event.
            if (action == MetaAction.BooleanNone.sharedInstance())
            {
                return action;
            }
            else
            {
                return new SkipAction(onSkipEvent, action, timerFactory);
            }
        }

        private static class SkipAction implements MetaAction<Boolean>
        {
            /**
             * Holds the timer scheduled by this action's most recent notified skip. The same
             * reference is handed to every NotifySkipEvent this action creates, so a later skip
             * can reach the earlier timer.
             */
            private final AtomicReference<SCRATCHTimer> skipTimer = new AtomicReference<>();
            private final SCRATCHEvent<Boolean> onSkipEvent;
            private final MetaAction<Boolean> metaAction;
            private final SCRATCHTimerFactory timerFactory;

            private SkipAction(SCRATCHEvent<Boolean> onSkipEvent, MetaAction<Boolean> metaAction, SCRATCHTimerFactory timerFactory)
            {
                this.onSkipEvent = onSkipEvent;
                this.metaAction = metaAction;
                this.timerFactory = timerFactory;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // The promise returned to the caller resolves with whatever NotifySkipEvent
                // returns for the inner action's Boolean result.
                return metaAction.execute().onSuccessReturn(new NotifySkipEvent(onSkipEvent, timerFactory, skipTimer));
            }

            private static class NotifySkipEvent implements SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>
            {
                private final SCRATCHEvent<Boolean> onSkipEvent;
                private final SCRATCHTimerFactory timerFactory;
                private final AtomicReference<SCRATCHTimer> skipTimer;

                public NotifySkipEvent(SCRATCHEvent<Boolean> onSkipEvent, SCRATCHTimerFactory timerFactory, AtomicReference<SCRATCHTimer> skipTimer)
                {
                    this.onSkipEvent = onSkipEvent;
                    this.timerFactory = timerFactory;
                    this.skipTimer = skipTimer;
                }

                @Override
                public SCRATCHPromise<Boolean> apply(Boolean shouldNotify)
                {
                    // shouldNotify is the inner action's own result, so only a skip that reports
                    // true raises the event.
                    if (shouldNotify)
                    {
                        // True is sent before the new timer is created, so listeners react at
                        // once.
                        onSkipEvent.notifyEvent(true);
                        SCRATCHTimer timer = timerFactory.createNew();
                        // getAndSet installs the new timer and returns the previous one for
                        // cancelling before anything is scheduled. For example, skips at 0 ms and
                        // 600 ms leave only the second timer alive, giving a single false at about
                        // 1600 ms.
                        SCRATCHCancelableUtil.safeCancel(skipTimer.getAndSet(timer));
                        // TimeUnit turns one second into 1000 milliseconds, which is the delay
                        // passed to schedule.
                        timer.schedule(new OnSkipEventNotifyFalse(onSkipEvent), TimeUnit.SECONDS.toMillis(1));
                        return SCRATCHPromise.resolved(true);
                    }
                    else
                    {
                        // A false result raises no event and leaves any timer already pending from
                        // an earlier skip to run.
                        return SCRATCHPromise.resolved(false);
                    }
                }

                private static class OnSkipEventNotifyFalse implements SCRATCHTimerCallback
                {
                    private final SCRATCHEvent<Boolean> onSkipEvent;

                    public OnSkipEventNotifyFalse(SCRATCHEvent<Boolean> onSkipEvent)
                    {
                        this.onSkipEvent = onSkipEvent;
                    }

                    @Override
                    public void onTimeCompletion()
                    {
                        // Ends the pulse, so listeners see true followed by false.
                        onSkipEvent.notifyEvent(false);
                    }
                }
            }
        }
    }
}
