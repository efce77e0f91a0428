/*
 * Declares a view made of a label and an observable list of MetaButtonEx buttons. It also provides
 * None, a do-nothing singleton that callers can hold instead of null. None is hidden, has empty
 * accessibility strings, returns NoMetaLabel's shared label and an empty button list, and reports
 * no automation id.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Collections;
import java.util.List;

public interface MetaToolbar extends MetaView
{
    enum Mode
    {
        NONE, SELECTION
    }

    MetaLabel label();

    SCRATCHObservable<List<MetaButtonEx>> buttons();
    
    public static final class None implements MetaToolbar
    {
        /**
         * The only instance. Together with the private constructor and readResolve, it keeps None
         * a true singleton.
         */
        private static final None sharedInstance = new None();
        
        private None()
        {
        }
        
        @Override
        public String viewId()
        {
            // Based on the identity hash, so the id stays fixed for as long as the singleton
            // lives.
            return String.valueOf(System.identityHashCode(this));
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
        public SCRATCHObservable<Boolean> isVisible()
        {
            return SCRATCHObservables.justFalse();
        }

        @Override
        public MetaLabel label()
        {
            // Returns NoMetaLabel's shared instance rather than null, so callers can read label()
            // on None without a null check.
            return NoMetaLabel.sharedInstance();
        }
        
        @Override
        public SCRATCHObservable<List<MetaButtonEx>> buttons()
        {
            // Emits an empty list typed as MetaButtonEx rather than null, so code iterating the
            // buttons simply finds none.
            return SCRATCHObservables.just(Collections.<MetaButtonEx>emptyList());
        }

        /**
         * MetaView is Serializable, so this hook makes deserialization return the shared instance
         * instead of a second None.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }
        
        public static MetaToolbar sharedInstance()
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
