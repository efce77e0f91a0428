/*
 * Maps each ProgressInfo to a VisibilityDecorator marked visible, producing the input type
 * MetaProgressBarFromProgressInfo consumes.
 */
package ca.evtara.fiberemote.core.card;

import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHFunction;

/**
 * The class holds no state, so one instance can serve any number of streams.
 */
public class ProgressInfoVisibilityDecoratorWrapper implements SCRATCHFunction<ProgressInfo, VisibilityDecorator<ProgressInfo>> {
    @Override
    public VisibilityDecorator<ProgressInfo> apply(ProgressInfo progressInfo) {
        return VisibilityDecoratorImpl.visible(progressInfo);
    }
}
