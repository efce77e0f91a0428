/*
 * Declares the factory that turns a pixel size into an observable, visibility-wrapped badge
 * ImageFlow, and provides a shared factory that never shows a badge.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and their fields must be serializable wherever these
 * factories are serialized.
 */
public interface BadgeImageFlowObservableFactory extends Serializable {

    /**
     * Ignores the size and emits a single gone decorator.
     */
    BadgeImageFlowObservableFactory NO_IMAGE_FLOW_FACTORY = new BadgeImageFlowObservableFactory() {
        @Override
        public SCRATCHObservable<VisibilityDecorator<ImageFlow>> createForSize(int widthPixels, int heightPixels) {
            return SCRATCHObservables.just(VisibilityDecoratorImpl.<ImageFlow>gone());
        }
    };


    SCRATCHObservable<VisibilityDecorator<ImageFlow>> createForSize(int widthPixels, int heightPixels);
}
