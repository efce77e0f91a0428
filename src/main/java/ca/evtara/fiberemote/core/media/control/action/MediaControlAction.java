/*
 * Adds interruption to MetaAction<Boolean>: an action reports whether it can be interrupted, and
 * interrupt() returns a promise of whether stopping it worked. The nested Unsupported singleton
 * resolves both execute and interrupt to false, or throws a RuntimeException when
 * PlatformSpecificImplementations reports isDebug().
 */
package ca.evtara.fiberemote.core.media.control.action;

import ca.evtara.fiberemote.core.PlatformSpecificImplementations;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;

import com.dralanor.scratch.core.event.SCRATCHPromise;

public interface MediaControlAction extends MetaAction<Boolean> {

    boolean isInterruptible();

    SCRATCHPromise<Boolean> interrupt();

    public final static class Unsupported implements MediaControlAction {

        /**
         * This is the sole instance. readResolve returns it, so a deserialized copy is replaced by
         * this one.
         */
        private static final Unsupported sharedInstance = new Unsupported();

        private Unsupported() {
        }

        @Override
        public boolean isInterruptible() {
            return false;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            // When isDebug() is true, reaching this throws. Otherwise the caller simply receives
            // false.
            if (PlatformSpecificImplementations.getInstance().isDebug()) {
                throw new RuntimeException("This Action should never be executed");
            }
            return SCRATCHPromise.resolved(false);
        }

        @Override
        public SCRATCHPromise<Boolean> interrupt() {
            if (PlatformSpecificImplementations.getInstance().isDebug()) {
                throw new RuntimeException("This Action cannot be interrupted");
            }
            return SCRATCHPromise.resolved(false);
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static MediaControlAction sharedInstance() {
            return sharedInstance;
        }
    }
}
