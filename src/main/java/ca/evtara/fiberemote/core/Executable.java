/*
 * Defines an action that exposes an observable of whether it may run, and a method that runs it.
 * CallExecuteIfCanExecuteCallback joins the two: subscribed to canExecute, it runs the action on
 * each true event. Callback is notified with the action; None throws, NoOp ignores it, and both
 * are shared serializable instances. CallbackWithWeakParent holds its parent weakly and forwards
 * only while that parent can still be read.
 */
package ca.evtara.fiberemote.core;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;

/**
 * Represents an executable action.
 */
public interface Executable extends Serializable {
    SCRATCHObservable<Boolean> canExecute();

    void execute();

    /**
     * The action runs once per true emission, not once overall. canExecute must not emit null,
     * since unboxing it in the test throws NullPointerException.
     */
    final class CallExecuteIfCanExecuteCallback<T extends Executable> implements SCRATCHObservableCallback<Boolean> {
        private final T executable;

        public CallExecuteIfCanExecuteCallback(T executable) {
            this.executable = executable;
        }

        @Override
        public final void onEvent(SCRATCHObservableToken token, Boolean canExecute) {
            if (canExecute) {
                executable.execute();
            }
        }
    }

    interface Callback<T extends Executable> extends Serializable {
        void onExecute(T executable);

        final class None<T extends Executable> implements Callback<T> {
            /**
             * One raw-typed instance serves every T. The unchecked cast in sharedInstance() holds
             * because onExecute never touches its argument.
             */
            private final static None sharedInstance = new None();

            private None() {
            }

            @Override
            public final void onExecute(T executable) {
                throw new RuntimeException("Executable.None should never be executed");
            }

            @SuppressWarnings("UnusedDeclaration")
            private Object readResolve() {
                return sharedInstance;
            }

            @SuppressWarnings("unchecked")
            public static <T extends Executable> Callback<T> sharedInstance() {
                return sharedInstance;
            }
        }

        final class NoOp<T extends Executable> implements Callback<T> {
            private final static NoOp sharedInstance = new NoOp();

            private NoOp() {
            }

            @Override
            public final void onExecute(T executable) {
            }

            @SuppressWarnings("UnusedDeclaration")
            private Object readResolve() {
                return sharedInstance;
            }

            @SuppressWarnings("unchecked")
            public static <T extends Executable> Callback<T> sharedInstance() {
                return sharedInstance;
            }
        }
    }

    /**
     * Once weakParent.get() returns null, onExecute drops the call and the two-argument overload
     * is not invoked.
     */
    abstract class CallbackWithWeakParent<T extends Executable, ParentType> implements Callback<T> {
        private final SCRATCHWeakReference<ParentType> weakParent;

        public CallbackWithWeakParent(ParentType parent) {
            weakParent = new SCRATCHWeakReference<ParentType>(parent);
        }

        @Override
        public final void onExecute(T executable) {
            ParentType parent = weakParent.get();
            if (parent != null) {
                onExecute(executable, parent);
            }
        }

        public abstract void onExecute(T executable, ParentType parent);
    }
}
