/*
 * A seek action whose value arrives through MetaActionWithValue's untyped execute(Object). The
 * nested Unsupported singleton casts that value to an Integer position in seconds. It then either
 * throws when isDebug() is true or resolves to false.
 */
package ca.evtara.fiberemote.core.media.control.action;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionWithValue;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface MediaControlSeekAction extends MetaActionWithValue {

    public final static class Unsupported implements MediaControlSeekAction {

        private static final Unsupported sharedInstance = new Unsupported();

        private Unsupported() {
        }

        @Override
        public SCRATCHPromise execute(Object value) {
            // A value that is not an Integer fails this cast with ClassCastException before the
            // debug check runs. A null value passes through.
            return execute((Integer) value);
        }

        public SCRATCHPromise<Boolean> execute(Integer positionInSeconds) {
            if (PlatformSpecificImplementations.getInstance().isDebug()) {
                throw new RuntimeException("This Action should never be executed");
            }
            return SCRATCHPromise.resolved(false);
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static MediaControlSeekAction sharedInstance() {
            return sharedInstance;
        }
    }
}
