package ca.evtara.fiberemote.core.dynamic.ui;

import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;

public interface MetaAction<T> extends Serializable {

    /**
     * Runs the action.
     *
     * @return A promise that will be resolved when the action is completed.
     */
    SCRATCHPromise<T> execute();

    /**
     * Shared action that does nothing and resolves to {@code false}.
     */
    final class BooleanNone implements MetaAction<Boolean> {
        /**
         * Created eagerly, so every caller of sharedInstance() gets the same object.
         */
        private static final BooleanNone sharedInstance = new BooleanNone();

        private BooleanNone() {
        }

        /**
         * Always resolves to false, so callers treat this action as "nothing done".
         */
        @Override
        public SCRATCHPromise<Boolean> execute() {
            return SCRATCHPromise.resolved(false);
        }

        /**
         * Deserialization would otherwise create a second instance. Returning the shared one keeps
         * the singleton unique.
         */
        private Object readResolve() {
            return sharedInstance; // NOSONAR
        }

        public static MetaAction<Boolean> sharedInstance() {
            return sharedInstance;
        }
    }
}
