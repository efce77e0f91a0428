/*
 * Defines how a page re-runs its refresh actions. Each action is registered under a key through
 * setRefreshAction, and every registered action runs together when refresh is called. The file
 * also holds a base action that reaches its parent through a weak reference, and a refresher
 * singleton that does nothing.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.refresh;

import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;

public interface PageRefresher {
    void refresh();

    void setRefreshAction(RefreshAction refreshAction, Object key);

    interface RefreshAction {
        void execute();
    }

    /**
     * Subclasses implement execute(parent); the outer execute skips the call whenever the weak
     * reference yields null.
     */
    abstract class RefreshActionWithWeakParent<ParentType> implements RefreshAction {
        private final SCRATCHWeakReference<ParentType> weakParent;

        public RefreshActionWithWeakParent(ParentType parent) {
            this.weakParent = new SCRATCHWeakReference<ParentType>(parent);
        }

        @Override
        public final void execute() {
            ParentType parent = weakParent.get();
            if (parent != null) {
                execute(parent);
            }
        }

        public abstract void execute(ParentType parent);
    }

    final class NoPageRefresher implements PageRefresher, Serializable {
        private static final NoPageRefresher sharedInstance = new NoPageRefresher();

        private NoPageRefresher() {
        }

        /**
         * Returns the shared instance on deserialization, so no second copy of the singleton is
         * created.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static PageRefresher sharedInstance() {
            return sharedInstance;
        }

        @Override
        public void refresh() {
        }

        @Override
        public void setRefreshAction(RefreshAction refreshAction, Object key) {
        }
    }
}
