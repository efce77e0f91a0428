/*
 * Turns two observables, a text and a background resource, into an observable of ImageFlow that
 * shows the text on that background. Nothing happens until connect runs. connect combines the two
 * sources, and every combined emission builds a fresh ImageFlow that is pushed to this
 * observable's subscribers. The nested Factory derives both sources from a running test's status
 * observable and creates a new such observable for each requested size, so a test's status can be
 * shown as an image.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class IntegrationTestImageFlowObservable extends SCRATCHColdObservable<ImageFlow> {

    private final SCRATCHObservable<String> text;
    private final SCRATCHObservable<ApplicationResource> background;

    IntegrationTestImageFlowObservable(SCRATCHObservable<String> text, SCRATCHObservable<ApplicationResource> background) {
        this.text = text;
        this.background = background;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservableCombineLatest.Builder combined = new SCRATCHObservableCombineLatest.Builder();
        // The typed keys returned by addObservable are how onEvent pulls each value back out of
        // the combined Object[] array.
        final SCRATCHObservableCombineLatest.TypedValue<String> textKey = combined.addObservable(text);
        final SCRATCHObservableCombineLatest.TypedValue<ApplicationResource> backgroundKey = combined.addObservable(background);

        // Adding the combined subscription to the manager ties its lifetime to this connection.
        subscriptionManager.add(
                combined.build().subscribe(new SCRATCHBaseObservableCallback<Object[]>(subscriptionManager) {
                    @Override
                    protected void onEvent(Object[] values) {
                        String text = textKey.getFromArray(values);
                        ApplicationResource background = backgroundKey.getFromArray(values);
                        ImageFlowUtils.ImageFlowBuilder builder = new ImageFlowUtils.ImageFlowBuilder();
                        // Each event builds a new ImageFlow from the current text and background;
                        // earlier ones are left as they were.
                        builder.onSuccessContinueWith(ImageFlowUtils.fromTextWithBackground(text, background));
                        IntegrationTestImageFlowObservable.this.notifyEvent(builder.build());
                    }
                })
        );
    }

    public static class Factory implements ImageFlowObservableFactory {

        /**
         * Both observables map the same status stream, so each status change produces a new text
         * (status.toString()) and a new background (status.backgroundResource()).
         */
        static ImageFlowObservableFactory createFromRunnableIntegrationTest(RunnableIntegrationTest integrationTest) {

            SCRATCHObservable<IntegrationTestStatus> statusSCRATCHObservable = integrationTest.status();
            SCRATCHObservable<String> text = statusSCRATCHObservable.map(new SCRATCHFunction<IntegrationTestStatus, String>() {
                @Override
                public String apply(IntegrationTestStatus status) {
                    return status.toString();
                }
            });
            SCRATCHObservable<ApplicationResource> background = statusSCRATCHObservable.map(new SCRATCHFunction<IntegrationTestStatus, ApplicationResource>() {
                @Override
                public ApplicationResource apply(IntegrationTestStatus status) {
                    return status.backgroundResource();
                }
            });

            return new Factory(text, background);
        }

        private final SCRATCHObservable<String> text;
        private final SCRATCHObservable<ApplicationResource> background;

        public Factory(SCRATCHObservable<String> text, SCRATCHObservable<ApplicationResource> background) {
            this.text = text;
            this.background = background;
        }

        @Override
        public SCRATCHObservable<ImageFlow> createForSize(int width, int height) {
            // width and height are not used; every call returns a separate observable over the
            // same two sources.
            return new IntegrationTestImageFlowObservable(text, background);
        }
    }
}
