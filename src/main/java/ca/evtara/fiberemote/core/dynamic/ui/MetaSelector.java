/*
 * Declares a dropdown-style control: it shows an observable label and list of items, exposes the
 * current selection as an observable, and changes it through select. select returns a promise, so
 * the caller learns later whether the change succeeded. Items carry their own label, accessibility
 * and automation data. An item can also load its content on demand by implementing Loader. None is
 * a do-nothing singleton: it is hidden and disabled, has no items, never offers a selected item,
 * and refuses every selection.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public interface MetaSelector extends MetaControl
{
    public interface Item extends Accessible, AutomationTestable, Serializable 
    {
        public String getLabel();
        
        /**
         * Loaders are Serializable, so an item that carries one can still be serialized. load
         * returns an observable rather than a value.
         */
        interface Loader<T> extends Serializable
        {
            public SCRATCHObservable<T> load();
        }
    }
    
    /**
     * An item that is also its own loader, so its content is fetched through load() instead of
     * being held up front.
     */
    public interface LazyLoadItem<ItemClass> extends Item, Item.Loader<ItemClass>
    {
    }
    
    public SCRATCHObservable<String> accessibleType();
    public SCRATCHObservable<String> label();
    public SCRATCHObservable<List<? extends Item>> items();
    public SCRATCHObservable<? extends Item> selectedItem();
    /**
     * Reports through the promise whether the selection was applied; the Boolean is the outcome,
     * not an immediate answer.
     */
    public SCRATCHPromise<Boolean> select(Item item);
    
    public static final class None implements MetaSelector
    {
        /**
         * The only instance. The private constructor and readResolve keep it single even across
         * serialization.
         */
        private static final None sharedInstance = new None();
        
        private None()
        {
        }
        
        @Override
        public SCRATCHObservable<String> accessibleType()
        {
            return SCRATCHObservables.justEmptyString();
        }
        
        @Override
        public SCRATCHObservable<Boolean> isEnabled()
        {
            return SCRATCHObservables.justFalse();
        }

        @Override
        public String viewId()
        {
            // The id is derived from this object's identity hash, which stays fixed while the
            // singleton lives.
            return String.valueOf(System.identityHashCode(this));
        }
        
        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return SCRATCHObservables.justFalse();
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
        public SCRATCHObservable<String> label()
        {
            return SCRATCHObservables.justEmptyString();
        }
        
        @Override
        public SCRATCHObservable<List<? extends Item>> items()
        {
            // The empty list is typed as Item so that it matches the List<? extends Item> return
            // type.
            return SCRATCHObservables.just(Collections.<Item>emptyList());
        }
        
        @Override
        public SCRATCHObservable<? extends Item> selectedItem()
        {
            // None has no item to offer, so it returns SCRATCHObservables.never() instead of any
            // item.
            return SCRATCHObservables.never();
        }
        
        @Override
        public SCRATCHPromise<Boolean> select(Item item)
        {
            // Ignores the argument, even null, and resolves at once with FALSE, so callers see
            // every selection refused.
            return SCRATCHPromise.resolved(Boolean.FALSE);
        }
        
        /**
         * Replaces a deserialized copy with the shared instance, so its viewId and identity stay
         * the same.
         */
        private Object readResolve()
        {
            return sharedInstance;
        }
        
        public static MetaSelector sharedInstance()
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
