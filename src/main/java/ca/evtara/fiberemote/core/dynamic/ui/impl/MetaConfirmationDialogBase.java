/*
 * Base for confirmation dialogs that publish a current state and a should-close event to whatever
 * displays them. Subclasses call setState(), which cancels the previous state's subscriptions,
 * attaches the new state if it is attachable, publishes it, lets doSetState() subscribe, and wires
 * accessibility announcements for the state's problem view. Buttons, options and actions built by
 * the factory methods share this dialog's shouldCloseEvent and wasExecuted flag through an
 * ExecutableWrapper. Executing any of them therefore marks the dialog executed and fires
 * shouldCloseEvent, running the real action either at once or through the close event's callback.
 * cancel(), also triggered by forceCancelDialog while attached, reuses that path by executing a
 * cancel button or a lone button when one exists.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.state.CustomState;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MetaConfirmationDialogBase extends SCRATCHAttachableOnce implements MetaConfirmationDialogEx
{
    /**
     * Latest published state; getCurrentState() reads its last result, and the code treats null as
     * no state set yet.
     */
    private final SCRATCHBehaviorSubject<State> state = SCRATCHObservables.behaviorSubject();
    private final SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent = SCRATCHObservables.event();
    /**
     * Shared by reference with every control made by the factory methods below; once any of them
     * executes, cancel() stops looking for a button and only notifies close.
     */
    private final AtomicBoolean wasExecuted = new AtomicBoolean();
    /**
     * Each emission while attached calls cancel(); the default is never(), so nothing forces a
     * cancel.
     */
    private final SCRATCHObservable<SCRATCHNoContent> forceCancelDialog;
    private final AccessibilityService accessibilityService;
    private LayoutHint layoutHint = LayoutHint.NONE;
    private boolean isCancelable = true;
    /**
     * Owns only the current state's subscriptions; it is replaced on every setState() and
     * cancelled on detach, separately from the attach-time manager.
     */
    private transient SCRATCHSubscriptionManager stateSubscriptionManager;

    public MetaConfirmationDialogBase()
    {
        // Takes the accessibility service from the current environment's service factory.
        this(EnvironmentFactory.currentServiceFactory.provideAccessibilityService());
    }

    public MetaConfirmationDialogBase(AccessibilityService accessibilityService)
    {
        this(accessibilityService, SCRATCHObservables.<SCRATCHNoContent> never());
    }

    public MetaConfirmationDialogBase(AccessibilityService accessibilityService, SCRATCHObservable<SCRATCHNoContent> forceCancelDialog)
    {
        this.accessibilityService = accessibilityService;
        this.forceCancelDialog = forceCancelDialog;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        // Bound to the attach lifetime; the consumer is static and receives this dialog as its
        // second argument instead of capturing it.
        forceCancelDialog.subscribe(subscriptionManager, this, new ForceCancelDialogConsumer());
    }

    @Override
    protected void doDetach()
    {
        // State subscriptions live outside the attach subscription manager, so they must be
        // cancelled here or they would outlive the detach.
        SCRATCHCancelableUtil.safeCancel(stateSubscriptionManager);
        super.doDetach();
    }

    @Override
    public String dialogId()
    {
        // Derived from the identity hash code, so it stays stable for an instance's life, but
        // distinct instances are not guaranteed distinct ids.
        return String.valueOf(System.identityHashCode(this));
    }

    protected State getCurrentState()
    {
        return state.getLastResult();
    }

    protected MetaConfirmationDialogBase setState(State state)
    {
        // Stop the old state's subscriptions first, so its announcements and any step listeners no
        // longer react once the new state is shown.
        SCRATCHCancelableUtil.safeCancel(stateSubscriptionManager);
        // Kept locally so a nested setState() from doSetState() does not swap the manager used below
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        stateSubscriptionManager = subscriptionManager;

        if (state instanceof SCRATCHAttachable)
        {
            // Attaching an attachable state ties its lifetime to this manager, so it is detached
            // when the next setState() or doDetach() cancels the manager.
            subscriptionManager.add(((SCRATCHAttachable)state).attach());
        }

        // Publish before doSetState() so listeners and getCurrentState() already see the new state
        // when subclass subscriptions are made.
        this.state.notifyEvent(state);
        doSetState(subscriptionManager, state);
        sendAnnouncementNotificationOnProblem(subscriptionManager, state);
        return this;
    }

    private void sendAnnouncementNotificationOnProblem(SCRATCHSubscriptionManager subscriptionManager, State state)
    {
        // Problem and solution texts are combined and passed on only while the problem view is
        // visible, then joined into one comma-separated string. The 250 ms debounce means a burst
        // of changes, such as problem and solution updating back to back, yields a single
        // announcement of the latest text.
        new SCRATCHObservableCombinePair<>(state.getProblemView().problem(), state.getProblemView().solution())
                .compose(SCRATCHTransformers.onlyWhen(state.getProblemView().isVisible()))
                .map(Mappers.<String> joinStringsPairWithCommaSeparator())
                .debounce(SCRATCHDuration.ofMillis(250))
                .subscribe(subscriptionManager, new SendAnnouncementNotification(accessibilityService));
    }

    public void notifyShouldClose()
    {
        // Closes without an action to run afterwards, using the shared IGNORED event.
        shouldCloseEvent.notifyEvent(NotifyAfterCloseEvent.IGNORED);
    }

    public void notifyShouldClose(NotifyAfterCloseEvent event)
    {
        shouldCloseEvent.notifyEvent(event);
    }

    @Override
    public void cancel()
    {
        findAndExecuteCancelButtonOrNotifyShouldClose();
    }

    private void findAndExecuteCancelButtonOrNotifyShouldClose()
    {
        State state = getCurrentState();
        // After a button has run, or before any state exists, there is nothing to execute, so the
        // dialog just asks to close.
        if (wasExecuted.get() || state == null)
        {
            notifyShouldClose();
        }
        else
        {
            // A CANCEL-styled button wins, else a button that is alone in the state. For example,
            // [OK, Cancel] picks Cancel, [OK] picks OK, and [OK, Retry] picks nothing and just
            // closes.
            MetaButton button = getCancelButton(state);
            button = button != null ? button : getSingleButton(state);
            if (button != null)
            {
                callExecuteOnButton(button);
            }
            else
            {
                notifyShouldClose();
            }
        }
    }

    private MetaButton getCancelButton(State state)
    {
        for (MetaButton button : state.getButtons())
        {
            // Reads the style's current value, null if none yet; the first CANCEL match in list
            // order is returned.
            if (SCRATCHObservableUtil.captureInnerValueOrNull(button.style()) == MetaButtonStyle.CANCEL)
            {
                return button;
            }
        }
        return null;
    }

    private MetaButton getSingleButton(State state)
    {
        List<MetaButton> buttons = state.getButtons();
        return buttons.size() == 1 ? buttons.get(0) : null;
    }

    private void callExecuteOnButton(MetaButton button)
    {
        final Executable.CallExecuteIfCanExecuteCallback callExecuteIfCanExecuteCallback = new Executable.CallExecuteIfCanExecuteCallback(button);
        // Only the first canExecute value is passed to the callback built around the button, so
        // later changes to canExecute are ignored.
        button.canExecute().first().subscribe(callExecuteIfCanExecuteCallback);
    }

    protected CustomState newCustomState()
    {
        return new CustomState();
    }

    protected MetaButtonImpl newButton()
    {
        return newButton(true);
    }

    protected MetaButtonImpl newButton(boolean executeAfterClose)
    {
        // With executeAfterClose true the action runs from the close event's callback; with false
        // it runs before shouldCloseEvent fires.
        return new MetaButtonCallingNotifyShouldCloseOnExecute(executeAfterClose, shouldCloseEvent, wasExecuted);
    }

    protected MetaButton newButton(MetaButton wrappedButton)
    {
        return newButton(wrappedButton, true);
    }

    protected MetaButton newButton(MetaButton wrappedButton, boolean executeAfterClose)
    {
        // Wraps an existing button: looks and enablement come from it, but execution goes through
        // the dialog's close logic.
        return new WrappedMetaButtonCallingNotifyShouldCloseOnExecute(wrappedButton, executeAfterClose, shouldCloseEvent, wasExecuted);
    }

    protected MetaButtonImpl newCancelButton()
    {
        return newCancelButton(true);
    }

    protected MetaButtonImpl newCancelButton(boolean executeAfterClose)
    {
        // The cancel button's own action is a no-op; executing it still sets wasExecuted and fires
        // shouldCloseEvent, so its only effect is to close the dialog.
        return newButton(executeAfterClose)
                .setText(CoreLocalizedStrings.CANCEL.get())
                .setButtonStyle(MetaButtonStyle.CANCEL)
                .setExecuteCallback(Executable.Callback.NoOp.<MetaButton> sharedInstance());
    }

    protected MetaOptionImpl newOption(boolean executeAfterClose)
    {
        return new MetaOptionCallingNotifyShouldCloseOnExecute(executeAfterClose, shouldCloseEvent, wasExecuted);
    }
    
    protected MetaActionButtonImpl newAction(boolean executeAfterClose)
    {
        return new MetaActionButtonCallingNotifyShouldCloseOnExecute(executeAfterClose, shouldCloseEvent, wasExecuted);
    }

    /**
     * Method intended to be called when the current state changes (only when setState() is called)
     * Subscribe to observables using the given subscriptionManager
     */
    protected void doSetState(@SuppressWarnings("unused") SCRATCHSubscriptionManager subscriptionManager, @SuppressWarnings("unused") State state)
    {
        // do nothing by default
    }

    @Override
    public LayoutHint getLayoutHint()
    {
        return layoutHint;
    }

    @Override
    public boolean isCancelable()
    {
        // cancel() does not read this flag; it is only stored here and reported to callers.
        return isCancelable;
    }

    public void setIsCancelable(boolean isCancelable)
    {
        this.isCancelable = isCancelable;
    }

    public MetaConfirmationDialogBase setLayoutHint(LayoutHint layoutHint)
    {
        this.layoutHint = layoutHint;
        return this;
    }

    @Override
    public SCRATCHObservable<NotifyAfterCloseEvent> shouldCloseEvent()
    {
        return shouldCloseEvent;
    }

    @Override
    public SCRATCHObservable<State> state()
    {
        return state;
    }

    /**
     * Same pattern as the two button classes below: execute() goes through the wrapper, and
     * wrappedExecute() runs the real action set on the base implementation.
     */
    public static class MetaOptionCallingNotifyShouldCloseOnExecute extends MetaOptionImpl implements WrappedExecutable
    {
        private final ExecutableWrapper executableWrapper;

        MetaOptionCallingNotifyShouldCloseOnExecute(boolean executeAfterClose, SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent, AtomicBoolean wasExecuted)
        {
            this.executableWrapper = new ExecutableWrapper(this, executeAfterClose, shouldCloseEvent, wasExecuted);
        }

        @Override
        public void execute()
        {
            executableWrapper.execute();
        }

        @Override
        public void wrappedExecute()
        {
            // Must call super.execute(); calling execute() here would re-enter the wrapper and
            // loop.
            super.execute();
        }
    }
    
    public static class MetaButtonCallingNotifyShouldCloseOnExecute extends MetaButtonImpl implements WrappedExecutable
    {
        private final ExecutableWrapper executableWrapper;

        MetaButtonCallingNotifyShouldCloseOnExecute(boolean executeAfterClose, SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent, AtomicBoolean wasExecuted)
        {
            this.executableWrapper = new ExecutableWrapper(this, executeAfterClose, shouldCloseEvent, wasExecuted);
        }

        @Override
        public void execute()
        {
            executableWrapper.execute();
        }

        @Override
        public void wrappedExecute()
        {
            super.execute();
        }
    }

    public static class MetaActionButtonCallingNotifyShouldCloseOnExecute extends MetaActionButtonImpl implements WrappedExecutable
    {
        private final ExecutableWrapper executableWrapper;

        MetaActionButtonCallingNotifyShouldCloseOnExecute(boolean executeAfterClose, SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent, AtomicBoolean wasExecuted)
        {
            this.executableWrapper = new ExecutableWrapper(this, executeAfterClose, shouldCloseEvent, wasExecuted);
        }

        @Override
        public void execute()
        {
            executableWrapper.execute();
        }

        @Override
        public void wrappedExecute()
        {
            super.execute();
        }
    }

    /**
     * Forwards every property to the wrapped button, replacing only execute() so the dialog's
     * close logic runs first.
     */
    public static class WrappedMetaButtonCallingNotifyShouldCloseOnExecute implements MetaButton, WrappedExecutable
    {
        private final MetaButton wrappedButton;
        private final ExecutableWrapper executableWrapper;

        WrappedMetaButtonCallingNotifyShouldCloseOnExecute(MetaButton wrappedButton, boolean executeAfterClose, SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent, AtomicBoolean wasExecuted)
        {
            this.wrappedButton = wrappedButton;
            this.executableWrapper = new ExecutableWrapper(this, executeAfterClose, shouldCloseEvent, wasExecuted);
        }

        @Override
        public SCRATCHObservable<String> accessibleDescription()
        {
            return wrappedButton.accessibleDescription();
        }

        @Override
        public SCRATCHObservable<String> accessibleValue()
        {
            return wrappedButton.accessibleValue();
        }

        @Override
        public SCRATCHObservable<AutomationId> automationId()
        {
            return wrappedButton.automationId();
        }

        @Override
        public String viewId()
        {
            return wrappedButton.viewId();
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return wrappedButton.isVisible();
        }

        @Override
        public SCRATCHObservable<Boolean> isEnabled()
        {
            return wrappedButton.isEnabled();
        }

        @Override
        public SCRATCHObservable<String> text()
        {
            return wrappedButton.text();
        }

        @Override
        public SCRATCHObservable<Image> image()
        {
            return wrappedButton.image();
        }

        @Override
        public SCRATCHObservable<MetaButtonStyle> style()
        {
            return wrappedButton.style();
        }

        @Override
        public SCRATCHObservable<Boolean> canExecute()
        {
            // Answered by the wrapped button; the wrapper's own canExecute() must never be
            // reached.
            return wrappedButton.canExecute();
        }

        @Override
        public void execute()
        {
            executableWrapper.execute();
        }

        @Override
        public void wrappedExecute()
        {
            wrappedButton.execute();
        }
    }
    
    /**
     * Gives ExecutableWrapper a way to run a control's real action without going back through its
     * overridden execute().
     */
    private interface WrappedExecutable extends Executable
    {
        void wrappedExecute();
    }

    private static class ExecutableWrapper implements Executable
    {
        /**
         * The wrapper is owned by the control and points back to it weakly; if the control is
         * gone, get() returns null and the immediate path runs nothing.
         */
        private final SCRATCHWeakReference<WrappedExecutable> weakExecutable;
        private final boolean executeAfterClose;
        private final SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent;
        private final AtomicBoolean wasExecuted;

        ExecutableWrapper(WrappedExecutable executable, boolean executeAfterClose, SCRATCHEvent<NotifyAfterCloseEvent> shouldCloseEvent, AtomicBoolean wasExecuted)
        {
            this.weakExecutable = new SCRATCHWeakReference<>(executable);
            this.executeAfterClose = executeAfterClose;
            this.shouldCloseEvent = shouldCloseEvent;
            this.wasExecuted = wasExecuted;
        }

        @Override
        public SCRATCHObservable<Boolean> canExecute()
        {
            // Owners answer canExecute() themselves; this wrapper only handles execution.
            throw new RuntimeException("ExecutableWrapper.canExecute() should not be called");
        }

        @Override
        public void execute()
        {
            // Set before the close event so that a cancel() reached while the close is handled
            // does not execute a second button.
            wasExecuted.set(true);

            Callback<NotifyAfterCloseEvent> callback = null;
            // Deferred path: the action travels inside the event's callback and runs only when
            // whoever handles shouldCloseEvent invokes it.
            if (executeAfterClose)
            {
                callback = new ExecuteAfterCloseCallback(weakExecutable.get());
            } 
            else 
            {
                WrappedExecutable executable = weakExecutable.get();
                if (executable != null)
                {
                    executable.wrappedExecute();
                }
            }

            // Fired on both paths, with a null callback when the action has already run, so
            // executing any control always asks to close.
            shouldCloseEvent.notifyEvent(new NotifyAfterCloseEvent(callback));
        }
    }

    /**
     * Runs the control's real action when the close event's callback is invoked, reaching the
     * control through the weak parent reference of the base callback.
     */
    private static class ExecuteAfterCloseCallback extends Executable.CallbackWithWeakParent<NotifyAfterCloseEvent, WrappedExecutable>
    {
        ExecuteAfterCloseCallback(WrappedExecutable executable)
        {
            super(executable);
        }

        @Override
        public void onExecute(NotifyAfterCloseEvent event, WrappedExecutable executable)
        {
            executable.wrappedExecute();
        }
    }

    private static class ForceCancelDialogConsumer implements SCRATCHConsumer2<SCRATCHNoContent, MetaConfirmationDialogBase>
    {
        @Override
        public void accept(SCRATCHNoContent value, MetaConfirmationDialogBase parent)
        {
            // Routes a forced cancel through the same button-or-close logic as a user cancel.
            parent.cancel();
        }
    }

    private static class SendAnnouncementNotification implements SCRATCHConsumer<String>
    {
        private final AccessibilityService accessibilityService;

        public SendAnnouncementNotification(AccessibilityService accessibilityService)
        {
            this.accessibilityService = accessibilityService;
        }

        @Override
        public void accept(String message)
        {
            // Blank text, for example when both problem and solution are empty while visible, is
            // not announced.
            if (SCRATCHStringUtils.isNotBlank(message))
            {
                accessibilityService.sendAnnouncementNotification(message);
            }
        }
    }
}
