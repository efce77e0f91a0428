/*
 * Implements a control that can be executed. It combines the inherited enabled state with a stored
 * callback into one cached boolean observable. Calling execute() reads that observable once and
 * runs the callback only when the value is true. "No callback" is represented by the shared
 * Callback.None instance rather than null. The combined observable is transient, so it is rebuilt
 * both in the constructor and after deserialization, and canExecute() and isEnabled() get a value
 * on either path. The setter overrides only narrow the return type so calls can be chained.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.Executable;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * {@link ca.evtara.fiberemote.core.Executable} + {@link MetaControlImpl}
 *
 * @see ca.evtara.fiberemote.core.Executable Executable
 */
public abstract class MetaExecutableControlImpl<T extends Executable> extends MetaControlImpl implements Executable
{
    /**
     * Derived from the inherited enabled state and executeCallback. It is not serialized, so
     * initializeCanExecute must rebuild it wherever an instance comes into being.
     */
    private transient SCRATCHObservable<Boolean> canExecute;
    /**
     * Starts at the shared Callback.None instance, which CanExecuteMapper reads as "no callback",
     * so canExecute stays false until a real callback is set.
     */
    private final SCRATCHBehaviorSubject<Callback<T>> executeCallback = SCRATCHObservables.behaviorSubject(Callback.None.sharedInstance());

    /**
     * Create a Control with provided {@code viewId}.
     *
     * @see #viewId() viewId
     * @see MetaViewImpl#MetaViewImpl(String) MetaViewImpl constructor
     */
    MetaExecutableControlImpl(String viewId)
    {
        super(viewId);
        // By this point field initializers have run, so executeCallback is non-null when it is
        // combined.
        initializeCanExecute();
    }

    MetaExecutableControlImpl()
    {
        this(null);
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        // Restores the non-transient fields, including executeCallback, which the rebuild below
        // combines.
        ois.defaultReadObject();
        // transient vals are NOT initialized during deserialization
        initializeCanExecute();
    }

    /**
     * Calls super.isEnabled() because this class overrides isEnabled() to return canExecute
     * itself; calling the override here would combine a field that has not been assigned yet.
     */
    private void initializeCanExecute()
    {
        // canExecute() is cached so every subscriber shares the same mapped observable
        canExecute =
                new SCRATCHObservableCombinePair<>(super.isEnabled(), executeCallback)
                        .map(new CanExecuteMapper<T>());
    }

    @Override
    public MetaExecutableControlImpl<T> setIsVisible(boolean value)
    {
        return (MetaExecutableControlImpl<T>) super.setIsVisible(value);
    }

    public MetaExecutableControlImpl<T> setIsEnabled(boolean value)
    {
        return (MetaExecutableControlImpl<T>) super.setIsEnabled(value);
    }

    /**
     * @see ca.evtara.fiberemote.core.Executable.Callback Executable callback
     */
    public MetaExecutableControlImpl<T> setExecuteCallback(Callback<T> executeCallback)
    {
        // A null argument becomes the None sentinel, so passing null clears the callback and turns
        // canExecute false while the enabled flag is left as it was.
        this.executeCallback.notifyEventIfChanged(executeCallback != null ? executeCallback : Callback.None.sharedInstance());
        return this;
    }

    @Override
    public void execute()
    {
        // first() takes only the current combined value, so each call runs the callback at most
        // once. The callback is captured now, so a later setExecuteCallback does not change which
        // callback this call can run.
        canExecute().first().subscribe(new CanExecuteCallback<T>(this, executeCallback.getLastResult()));
    }

    /**
     * Return {@code true} if the control is enabled and {@link #executeCallback}
     * was set. Otherwise, return {@code false}
     *
     * @see ca.evtara.fiberemote.core.Executable.Callback Executable callback
     */
    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        return canExecute;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Returning canExecute here means views reading isEnabled see the control as disabled
        // whenever no callback is set, even after setIsEnabled(true).
        return canExecute;
    }

    // Using an inner static class so it can be properly serialized
    private static class CanExecuteMapper<T extends Executable> implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Callback<T>>, Boolean>, Serializable
    {

        /**
         * The check against None is by reference. For example, enabled true with None gives false,
         * enabled true with any other callback gives true, and enabled false gives false whatever
         * the callback is.
         */
        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<Boolean, Callback<T>> value)
        {
            return value.first() //isEnabled
                    && value.second() != Callback.None.sharedInstance();
        }
    }

    /**
     * Carries the callback captured when execute() was called and receives the control as its
     * parent when the value arrives.
     */
    private static class CanExecuteCallback<T extends Executable> extends SCRATCHObservable.CallbackWithWeakParent<Boolean, MetaExecutableControlImpl<T>>
    {
        private final Callback<T> executeCallback;

        private CanExecuteCallback(MetaExecutableControlImpl<T> parent, Callback<T> executeCallback)
        {
            super(parent);
            this.executeCallback = executeCallback;
        }

        @Override
        protected void onEvent(SCRATCHObservableToken token, Boolean canExecute, MetaExecutableControlImpl<T> parent)
        {
            // A false value does nothing; only true runs the captured callback with the control as
            // its argument.
            if (canExecute)
            {
                ((Callback) executeCallback).onExecute(parent);
            }
        }
    }

}
