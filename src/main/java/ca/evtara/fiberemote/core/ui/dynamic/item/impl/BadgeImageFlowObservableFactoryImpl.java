/*
 * Adapts a plain ImageFlow factory into a badge factory. Every flow emitted by the wrapped factory
 * for a requested size is wrapped in a visible decorator, so badges from this class are never
 * hidden by the decorator itself.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class BadgeImageFlowObservableFactoryImpl implements BadgeImageFlowObservableFactory {

    /**
     * One mapper per instance, reused by every createForSize call.
     */
    private final SCRATCHFunction<ImageFlow, VisibilityDecorator<ImageFlow>> visibleMapper =
            new SCRATCHFunction<ImageFlow, VisibilityDecorator<ImageFlow>>() {
                @Override
                public VisibilityDecorator<ImageFlow> apply(ImageFlow imageFlow) {
                    return VisibilityDecoratorImpl.visible(imageFlow);
                }
            };

    private final ImageFlowObservableFactory factory;

    public BadgeImageFlowObservableFactoryImpl(ImageFlowObservableFactory imageFlowObservableFactory) {
        this.factory = imageFlowObservableFactory;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> createForSize(int widthPixels, int heightPixels) {
        // Size arguments are passed straight through. Only the wrapping into a visible decorator
        // is added, with no change to timing or to the number of emissions.
        return factory.createForSize(widthPixels, heightPixels).map(visibleMapper);
    }
}
