/*
 * Declares a link control whose behaviour comes from an observable primary action, alongside
 * observable text. It also provides None, a do-nothing singleton that callers can hold instead of
 * null. None is hidden, disabled, has empty text and accessibility strings, and reports no
 * automation id.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public interface MetaLinkEx extends MetaControl
{
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction();
    public SCRATCHObservable<String> text();
    
    public static final class None implements MetaLinkEx
    {
        /**
         * The only instance, created when the class loads. The private constructor and readResolve
         * keep it the only one.
         */
        private static final None sharedInstance = new None();
        
        private None()
        {
        }

        public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
        {
            // Hands back the shared BooleanNone action rather than null, so subscribers always
            // receive an action object.
            return SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance());
        }
        
        public SCRATCHObservable<String> text()
        {
            return SCRATCHObservables.justEmptyString();
        }
        
        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public SCRATCHObservable<String> accessibleValue()
        {
            return SCRATCHObservables.justEmptyString();
        }

        @Override
        public String viewId()
        {
            // The id comes from the identity hash of the single instance, so it stays fixed for
            // the lifetime of that object.
            return String.valueOf(System.identityHashCode(this));
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            // Reports the link as never visible, and the next method reports it as never enabled.
            return SCRATCHObservables.justFalse();
        }

        @Override
        public SCRATCHObservable<Boolean> isEnabled()
        {
            return SCRATCHObservables.justFalse();
        }
        
        /**
         * Because MetaView is Serializable, deserialization would otherwise create a second None
         * with a different identity hash and viewId. This hook swaps in the shared instance
         * instead.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }
        
        public static MetaLinkEx sharedInstance()
        {
            return sharedInstance;
        }

        @Override
        public SCRATCHObservable<AutomationId> automationId()
        {
            return AutomationTestable.NO_AUTOMATION_ID;
        }
    }
}
