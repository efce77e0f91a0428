/*
 * Base for media player buttons that report an analytics event each time their primary action
 * runs. A subclass supplies its raw action and its event name as observables. primaryAction maps
 * every emitted action through a mapper that passes the shared BooleanNone through unchanged and
 * wraps any other action in a ReportingAction. When executed, that wrapper starts a report, then
 * runs the wrapped action and returns its promise. The report combines the event name with the
 * output target type, takes the first combined value and hands both to the analytics reporter.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.transfomers.MediaOutputTargetTransformers;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHPromise;

/**
 * Abstract implementation of a button usable by the Media Player.
 */
abstract class MediaPlayerButton extends MetaButtonExImpl {

    private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
    private final SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType;

    MediaPlayerButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter) {
        this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
        // Derived once here and shared by every ReportingAction this button creates.
        mediaPlayerOutputTargetType = mediaOutputTargetObservable.compose(MediaOutputTargetTransformers.asType());
    }

    @Override
    public final SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        // Final so every subclass gets the same reporting wrapper. Each call builds a new mapping
        // chain with a new mapper over the subclass's observable.
        return primaryActionForAnalytics().map(new PrimaryActionForAnalyticsToReportingActionMapper(mediaPlayerEventsAnalyticsReporter, analyticsEventName(), mediaPlayerOutputTargetType)).share();
    }

    /**
     * An observable rather than a plain value; it is only subscribed when a wrapped action
     * executes.
     */
    protected abstract SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName();

    /**
     * Emit MetaAction.BooleanNone.sharedInstance() for "no action" so nothing is reported. Any
     * other action, including other no-op objects, is wrapped.
     */
    protected abstract SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics();

    private static class PrimaryActionForAnalyticsToReportingActionMapper implements SCRATCHFunction<MetaAction<Boolean>, MetaAction<Boolean>> {

        private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
        private final SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName;
        private final SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType;

        private PrimaryActionForAnalyticsToReportingActionMapper(MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName, SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType) {
            this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
            this.analyticsEventName = analyticsEventName;
            this.mediaPlayerOutputTargetType = mediaPlayerOutputTargetType;
        }

        @Override
        public MetaAction<Boolean> apply(MetaAction<Boolean> action) {
            // Identity comparison, so only the shared instance itself passes through unwrapped.
            if (action == MetaAction.BooleanNone.sharedInstance()) {
                return action;
            } else {
                return new ReportingAction(action, mediaPlayerEventsAnalyticsReporter, analyticsEventName, mediaPlayerOutputTargetType);
            }
        }

        private static class ReportingAction implements MetaAction<Boolean> {

            private final MetaAction<Boolean> action;
            private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;
            private final SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName;
            private final SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType;

            private ReportingAction(MetaAction<Boolean> metaAction, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName,
                                    SCRATCHObservable<MediaOutputTarget.Type> mediaPlayerOutputTargetType) {
                this.action = metaAction;
                this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
                this.analyticsEventName = analyticsEventName;
                this.mediaPlayerOutputTargetType = mediaPlayerOutputTargetType;
            }

            @Override
            public SCRATCHPromise<Boolean> execute() {
                // The report is only started here. The combined observable emits once both sources
                // have produced a value, so the wrapped action runs without waiting for the report
                // to be sent.
                reportEvent();

                return action.execute();
            }

            private void reportEvent() {
                SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
                // Each TypedValue remembers the slot its observable takes in the combined Object
                // array, so ReportEvent can read the values back with their types.
                SCRATCHObservableCombineLatest.TypedValue<FonseAnalyticsEventName> analyticsEventNameTypedValue = builder.addObservable(analyticsEventName);
                SCRATCHObservableCombineLatest.TypedValue<MediaOutputTarget.Type> mediaPlayerOutputTargetTypeTypedValue = builder.addObservable(mediaPlayerOutputTargetType);

                // first() limits each execution to a single report, even if either source emits
                // again later.
                builder.build()
                        .first()
                        .subscribe(new ReportEvent(mediaPlayerEventsAnalyticsReporter, analyticsEventNameTypedValue, mediaPlayerOutputTargetTypeTypedValue));
            }

            private static class ReportEvent implements SCRATCHObservableCallback<Object[]> {

                private final SCRATCHObservableCombineLatest.TypedValue<FonseAnalyticsEventName> analyticsEventNameTypedValue;
                private final SCRATCHObservableCombineLatest.TypedValue<MediaOutputTarget.Type> mediaPlayerOutputTargetTypeTypedValue;
                private final MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter;

                private ReportEvent(MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter,
                    SCRATCHObservableCombineLatest.TypedValue<FonseAnalyticsEventName> analyticsEventNameTypedValue,
                    SCRATCHObservableCombineLatest.TypedValue<MediaOutputTarget.Type> mediaPlayerOutputTargetTypeTypedValue) {
                    this.analyticsEventNameTypedValue = analyticsEventNameTypedValue;
                    this.mediaPlayerOutputTargetTypeTypedValue = mediaPlayerOutputTargetTypeTypedValue;
                    this.mediaPlayerEventsAnalyticsReporter = mediaPlayerEventsAnalyticsReporter;
                }

                @Override
                public void onEvent(SCRATCHObservableToken token, Object[] values) {
                    // Reads both values from the slots recorded in reportEvent; the array follows
                    // the order in which the observables were added to the builder.
                    FonseAnalyticsEventName analyticsEventName = analyticsEventNameTypedValue.getFromArray(values);
                    MediaOutputTarget.Type mediaPlayerType = mediaPlayerOutputTargetTypeTypedValue.getFromArray(values);

                    mediaPlayerEventsAnalyticsReporter.reportEvent(analyticsEventName, mediaPlayerType);
                }
            }
        }
    }
}
