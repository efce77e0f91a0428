/*
 * Wraps data with a visibility state; IsVisibleMapper maps a decorator to true only when its
 * visibility is VISIBLE.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import com.dralanor.scratch.core.event.SCRATCHFunction;

import java.io.Serializable;

public interface VisibilityDecorator<T> extends Serializable {
    Visibility visibility();
    T data();
    T nonNullData();

    final class IsVisibleMapper<T> implements SCRATCHFunction<VisibilityDecorator<T>, Boolean> {
        /**
         * Stateless and declared raw, so a single instance is shared and handed out for any T by
         * sharedInstance().
         */
        private static final IsVisibleMapper sharedInstance = new IsVisibleMapper();

        private IsVisibleMapper() {
        }

        @Override
        public Boolean apply(VisibilityDecorator<T> input) {
            return input.visibility() == Visibility.VISIBLE;
        }

        public static <T> SCRATCHFunction<VisibilityDecorator<T>, Boolean> sharedInstance() {
            return sharedInstance;
        }
    }
}
