/*
 * Base class for one step of a login flow, exposing labels, links and lists of actions,
 * organization options, text fields, switches and buttons that a view renders. Each attach resets
 * every element: the welcome label is shown, the other single labels and the pinned link are
 * hidden, and all lists are emptied. It then subscribes every registered CallbackContainer with
 * that attach's subscription manager. Subclasses fill the lists after calling super.doAttach, and
 * register containers before attach. shouldCloseEvent and shouldShowActivityIndicator are the
 * outgoing signals to whoever hosts the step.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMarkdownLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOrganizationOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaActionButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLinkImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOrganizationOptionImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaSwitchImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaTextFieldImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaViewImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LoginControllerStepImpl extends SCRATCHAttachableOnce implements LoginController.Step
{
    /**
     * Fired with the shared no-content value to ask the host to close this step; it carries no
     * data.
     */
    public final SCRATCHEvent<SCRATCHNoContent> shouldCloseEvent = SCRATCHObservables.event();
    /**
     * Starts false and is forced back to false on every attach and detach, so a step that leaves
     * while busy does not keep the indicator on.
     */
    public final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator = SCRATCHObservables.behaviorSubject(false);

    /**
     * Observable/callback pairs that are subscribed on each attach. CallbackContainer does not
     * override equals or hashCode, so every added instance counts separately, and registering
     * twice yields two subscriptions.
     */
    protected final Set<CallbackContainer<?, ?>> callbackContainers = new HashSet<>();

    // Meta UI
    final MetaLabelImpl welcomeLabel = new MetaLabelImpl();
    final MetaLabelImpl titleLabel = new MetaLabelImpl();
    final List<MetaActionButtonImpl> actions = new ArrayList<>();
    final List<MetaOrganizationOptionImpl> organizationOptions = new ArrayList<>();
    final List<MetaTextFieldImpl> textFields = new ArrayList<>();
    final List<MetaSwitchImpl> switches = new ArrayList<>();
    final MetaLabelImpl problemLabel = new MetaLabelImpl();
    final List<MetaButtonImpl> buttons = new ArrayList<>();
    final List<MetaLinkImpl> links = new ArrayList<>();
    final MetaLabelImpl footerLabel = new MetaLabelImpl();
    final MetaLabelImpl footerTitleLabel = new MetaLabelImpl();
    final MetaLabelImpl footerMessageLabel = new MetaLabelImpl();
    final LoginControllerMarkdownLabel footerMessageMarkdownLabel = new LoginControllerMarkdownLabel();
    final MetaLinkImpl pinnedLink = new MetaLinkImpl();
    final MetaLabelImpl reCaptchaLegalLabel = new MetaLabelImpl();

    /**
     * The problem label and pinned link are hidden here too, so they start hidden even before the
     * first attach.
     */
    LoginControllerStepImpl()
    {
        problemLabel.setIsVisible(false);
        pinnedLink.setIsVisible(false);
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base attach runs first, so the reset below and the subscriptions happen on an
        // attached object.
        super.doAttach(subscriptionManager);

        shouldShowActivityIndicator.notifyEventIfChanged(false);

        welcomeLabel.setIsVisible(true)
            .setText(CoreLocalizedStrings.LOGIN_CONTROLLER_WELCOME_MESSAGE.get());

        titleLabel.setIsVisible(false);

        // The lists are emptied because subclasses refill them in their own doAttach. If doAttach
        // runs again without this, entries such as a back link would be added twice.
        actions.clear();
        organizationOptions.clear();
        textFields.clear();
        switches.clear();

        problemLabel.setIsVisible(false);
        buttons.clear();
        links.clear();

        footerLabel.setIsVisible(false);
        footerTitleLabel.setIsVisible(false);
        footerMessageLabel.setIsVisible(false);
        footerMessageMarkdownLabel.setIsVisible(false);

        pinnedLink.setIsVisible(false);
        reCaptchaLegalLabel.setIsVisible(false);
        // Subscriptions come last, so any callback that fires while subscribing sees the UI
        // already reset.
        subscribe(subscriptionManager);
    }

    @Override
    protected void doDetach()
    {
        super.doDetach();

        shouldShowActivityIndicator.notifyEventIfChanged(false);
    }

    @Override
    public List<MetaActionButton> actions()
    {
        // Each list accessor passes the internal list through copyOfList, typed as the interface
        // element type the Step contract expects.
        return TiCollectionsUtils.<MetaActionButton>copyOfList(actions);
    }

    @Override
    public List<MetaOrganizationOption> organizationOptions()
    {
        return TiCollectionsUtils.<MetaOrganizationOption>copyOfList(organizationOptions);
    }

    @Override
    public List<MetaTextField> textFields()
    {
        return TiCollectionsUtils.<MetaTextField>copyOfList(textFields);
    }

    @Override
    public List<MetaSwitch> switches()
    {
        return TiCollectionsUtils.<MetaSwitch>copyOfList(switches);
    }

    /**
     * Visibility is set as well as text, because doAttach hides this label on every attach.
     */
    public void setProblemLabelText(String text)
    {
        problemLabel.setText(text)
            .setIsVisible(true);
    }

    @Override
    public List<MetaButton> buttons()
    {
        return TiCollectionsUtils.<MetaButton>copyOfList(buttons);
    }

    @Override
    public List<MetaLink> links()
    {
        return TiCollectionsUtils.<MetaLink>copyOfList(links);
    }

    /**
     * Every container receives the same attach-time manager, which ties each callback's lifetime
     * to this attach.
     */
    private void subscribe(SCRATCHSubscriptionManager subscriptionManager)
    {
        for (CallbackContainer<?, ?> callbackContainer : callbackContainers)
        {
            callbackContainer.subscribe(subscriptionManager);
        }
    }

    @Override
    public MetaLabel footerLabel()
    {
        return footerLabel;
    }

    @Override
    public MetaLink pinnedLink()
    {
        return pinnedLink;
    }

    @Override
    public MetaLabel problemLabel()
    {
        return problemLabel;
    }

    @Override
    public MetaLabel titleLabel()
    {
        return titleLabel;
    }

    /**
     * Pairs an observable with a producer. The callback is built only when subscribe runs, so each
     * attach gets a fresh callback bound to its own subscription manager.
     */
    protected static class CallbackContainer<T, ParentType> implements Serializable
    {
        private final SCRATCHObservable<T> observable;
        private final CallbackProducer<T, ParentType> callbackProducer;

        public CallbackContainer(SCRATCHObservable<T> observable, CallbackProducer<T, ParentType> callbackProducer)
        {
            this.observable = observable;
            this.callbackProducer = callbackProducer;
        }

        public void subscribe(SCRATCHSubscriptionManager subscriptionManager)
        {
            observable.subscribe(callbackProducer.produce(subscriptionManager));
        }
    }

    /**
     * Keeps the parent only through a weak reference, so a registered producer does not by itself
     * keep the parent reachable. Subclasses supply the two-argument produce.
     */
    public static abstract class CallbackProducer<T, ParentType> implements Serializable
    {
        private final SCRATCHWeakReference<ParentType> weakParent;

        public CallbackProducer(ParentType parent) {
            this.weakParent = new SCRATCHWeakReference<>(parent);
        }

        /**
         * Once the parent has been collected, this returns a callback that ignores events, so the
         * observable still receives a valid callback.
         */
        public final SCRATCHBaseObservableCallback<T> produce(SCRATCHSubscriptionManager subscriptionManager)
        {
            ParentType parent = weakParent.get();
            if (parent == null) {
                return noCallback(subscriptionManager);
            } else {
                return produce(subscriptionManager, parent);
            }
        }

        private SCRATCHBaseObservableCallback<T> noCallback(SCRATCHSubscriptionManager subscriptionManager)
        {
            return new SCRATCHBaseObservableCallback<T>(subscriptionManager)
            {
                @Override
                protected void onEvent(T event)
                {
                    // No Op
                }
            };
        }

        protected abstract SCRATCHBaseObservableCallback<T> produce(SCRATCHSubscriptionManager subscriptionManager, ParentType parent);
    }

    /**
     * Markdown label whose text is a behavior subject starting at the empty string. The view base
     * is built with null.
     */
    static class LoginControllerMarkdownLabel extends MetaViewImpl implements MetaMarkdownLabel
    {
        private final SCRATCHBehaviorSubject<String> markdown = SCRATCHObservables.<String>behaviorSubject("");

        public LoginControllerMarkdownLabel()
        {
            super(null);
        }

        public LoginControllerMarkdownLabel setMarkdown(String markdown)
        {
            // Null becomes the empty string, and this setter is the only writer of the private
            // subject, so observers never see null.
            this.markdown.notifyEvent(markdown == null ? "" : markdown);
            return this;
        }

        @Override
        public SCRATCHObservable<String> markdown()
        {
            return markdown;
        }
    }

}
