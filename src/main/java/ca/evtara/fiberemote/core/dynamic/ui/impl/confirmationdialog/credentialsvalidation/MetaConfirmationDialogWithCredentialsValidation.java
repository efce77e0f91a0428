/*
 * A confirmation dialog that asks for credentials before it goes on. Chained setters collect a
 * title, messages, buttons and an optional extra step. On attach, the dialog picks its first state
 * step: a PIN step when parental control has a PIN and FORCE_BUP is absent, otherwise a BUP step.
 * Each step is built from the field values present when it is created. Every state change
 * subscribes to the step's first next-step emission and either moves to that step or, on null,
 * asks the dialog to close.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.accessibility.impl.AccessibleStringImpl;
import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogBase;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation.state.BupCredentialsValidationStateStep;
import ca.evtara.fiberemote.core.dynamic.ui.impl.confirmationdialog.credentialsvalidation.state.PinCredentialsValidationStateStep;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MetaConfirmationDialogWithCredentialsValidation extends MetaConfirmationDialogBase {
    private final AuthenticationService authenticationService;
    private final ParentalControlService parentalControlService;
    /**
     * Holds the flags read by the private helpers below. It is copied into a new HashSet, so
     * duplicate options collapse and later changes to the caller's set do not reach this dialog.
     */
    private final Set<Option> options;

    /**
     * Handed as is to whichever state step gets built, in the order the buttons were added.
     */
    private final List<MetaButton> buttons = new ArrayList<>();

    private String title;
    /**
     * Starts at NONE, so the steps get a non-null image even though no setter for it is shown
     * here.
     */
    private MetaConfirmationDialogEx.Image image = MetaConfirmationDialogEx.Image.NONE;
    /**
     * Passed to both the BUP and PIN steps; messagePin and messageButtons reach only the PIN step.
     */
    private AccessibleString messageBup;
    private AccessibleString messagePin;
    private String messageButtons;
    private MetaConfirmationDialogEx.StateStep additionalStateStep;

    public MetaConfirmationDialogWithCredentialsValidation(AccessibilityService accessibilityService,
                                                           SCRATCHObservable<SCRATCHNoContent> recorderChanged,
                                                           AuthenticationService authenticationService,
                                                           ParentalControlService parentalControlService,
                                                           Set<Option> options) {
        super(accessibilityService, recorderChanged);
        this.authenticationService = authenticationService;
        this.parentalControlService = parentalControlService;
        // Copied because the other flags are read later, when the initial step is built at attach
        // time.
        this.options = new HashSet<>(options);
    }
    public MetaConfirmationDialogWithCredentialsValidation(Option... options) {
        // An empty varargs call gives an empty set, so no options are on.
        this(TiCollectionsUtils.setOf(options));
    }

    public MetaConfirmationDialogWithCredentialsValidation(Set<Option> options) {
        // Reads its services from EnvironmentFactory.currentEnvironment at construction time, so
        // that environment must already be provided.
        this(EnvironmentFactory.currentEnvironment.provideAccessibilityService(), EnvironmentFactory.currentEnvironment.provideAuthenticationService(), EnvironmentFactory.currentEnvironment.provideParentalControlService(), options);
    }

    public MetaConfirmationDialogWithCredentialsValidation(final AccessibilityService accessibilityService,
                                                           AuthenticationService authenticationService,
                                                           ParentalControlService parentalControlService, Option... options) {
        this(accessibilityService, authenticationService, parentalControlService, TiCollectionsUtils.setOf(options));
    }

    public MetaConfirmationDialogWithCredentialsValidation(final AccessibilityService accessibilityService,
                                                           AuthenticationService authenticationService, ParentalControlService parentalControlService,
                                                           Set<Option> options) {
        // Uses a never-emitting observable, so the base class never sees a recorder change through
        // this path.
        this(accessibilityService, SCRATCHObservables.never(), authenticationService, parentalControlService, options);
    }

    public MetaConfirmationDialogWithCredentialsValidation setMessage(String message) {
        // Sets both BUP and PIN texts at once; a null message becomes a null-safe string here.
        this.messageBup = new AccessibleStringImpl().set((StringUtils.nullSafe(message)));
        this.messagePin = new AccessibleStringImpl().set((StringUtils.nullSafe(message)));
        // Stays raw and may be null, unlike the two accessible strings above.
        this.messageButtons = message;
        return this;
    }

    public MetaConfirmationDialogWithCredentialsValidation setMessageBup(String message, String bupAccessibilityDescription) {
        // Replaces any text set earlier by setMessage, so call order matters: calling setMessage
        // after this one overwrites it.
        this.messageBup = new AccessibleStringImpl().set((StringUtils.nullSafe(message)))
                .setAccessibleDescription((StringUtils.nullSafe(bupAccessibilityDescription)));
        return this;
    }

    public MetaConfirmationDialogWithCredentialsValidation setMessageBup(String message) {
        // Uses an empty accessibility description.
        return this.setMessageBup(message, "");
    }

    public MetaConfirmationDialogWithCredentialsValidation setMessagePin(String message, String pinAccessibilityDescription) {
        this.messagePin = new AccessibleStringImpl().set((StringUtils.nullSafe(message)))
                .setAccessibleDescription((StringUtils.nullSafe(pinAccessibilityDescription)));
        return this;
    }

    public MetaConfirmationDialogWithCredentialsValidation setMessagePin(String message) {
        return this.setMessagePin(message, "");
    }


    public MetaConfirmationDialogWithCredentialsValidation addButton(MetaButton metaButton) {
        this.buttons.add(metaButton);
        return this;
    }

    @Override
    public MetaButtonImpl newButton() {
        return new MetaButtonImpl(null);
    }

    @Override
    public MetaButtonImpl newCancelButton() {
        return super.newCancelButton();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager parentSubscriptionManager) {
        super.doAttach(parentSubscriptionManager);
        // On a re-attach the current step is kept; on the first attach there is none yet, so the
        // initial step is chosen.
        MetaConfirmationDialogEx.StateStep previousState = (MetaConfirmationDialogEx.StateStep) getCurrentState();
        setState(previousState == null ? getInitialState() : previousState);
    }

    @Override
    protected void doSetState(SCRATCHSubscriptionManager netSubscriptionManager, MetaConfirmationDialogEx.State newState) {
        super.doSetState(netSubscriptionManager, newState);
        // Only StateStep values are accepted, because the step chaining below needs
        // goToNextStateStep.
        Validate.isTrue(newState instanceof MetaConfirmationDialogEx.StateStep);
        MetaConfirmationDialogEx.StateStep newStateStep = (MetaConfirmationDialogEx.StateStep) newState;
        SCRATCHObservable<MetaConfirmationDialogEx.StateStep> nextStateStepObservable = newStateStep.goToNextStateStep();
        // first() limits each state to a single transition, and the subscription is bound to this
        // state's subscription manager.
        SCRATCHObservable<MetaConfirmationDialogEx.StateStep> nextStepOrNullWhenComplete = nextStateStepObservable.first();
        // Passes the dialog itself to a static callback, which then needs no reference to an outer
        // instance.
        nextStepOrNullWhenComplete.subscribe(netSubscriptionManager, this, new GoToNextStateStepOrNotifyShouldCloseCallback());
    }

    private MetaConfirmationDialogEx.StateStep getInitialState() {
        // With a PIN set and no FORCE_BUP, the PIN step is used. With a PIN set and FORCE_BUP, or
        // with no PIN at all, the BUP step is used.
        if (parentalControlService.hasPIN() && !forceBup()) {
            return getPinCredentialsValidationStateStep();
        } else {
            return getBupCredentialsValidationStateStep();
        }
    }

    private boolean forceBup() {
        return options.contains(Option.FORCE_BUP);
    }

    private boolean shouldLockParentalControlsOnError() {
        return options.contains(Option.LOCK_PARENTAL_CONTROLS_ON_ERROR);
    }

    private boolean hasDefaultPIN() {
        return options.contains(Option.HAS_DEFAULT_PIN);
    }

    private boolean forgotPinLinkShouldCloseDialog() {
        return options.contains(Option.FORGOT_PIN_LINK_CLOSES_DIALOG);
    }

    private MetaConfirmationDialogEx.StateStep getBupCredentialsValidationStateStep() {
        // Gets only messageBup and the lock-on-error flag from the options; the PIN-only settings
        // are not passed.
        return new BupCredentialsValidationStateStep(title, image, messageBup, buttons, additionalStateStep, shouldLockParentalControlsOnError(), authenticationService, parentalControlService);
    }

    private MetaConfirmationDialogEx.StateStep getPinCredentialsValidationStateStep() {
        // Takes both messages plus the raw button message, and three option flags: default PIN,
        // lock on error and forgot-PIN-link closes the dialog.
        return new PinCredentialsValidationStateStep(title, image, messageBup, messagePin, messageButtons, buttons, additionalStateStep, hasDefaultPIN(), shouldLockParentalControlsOnError(), forgotPinLinkShouldCloseDialog(), authenticationService, parentalControlService);
    }

    @Override
    public String toString() {
        // Lists the configuration fields for debugging; the services are left out.
        return "MetaConfirmationDialogWithCredentialsValidation{" +
                "title='" + title + '\'' +
                ", image=" + image +
                ", messageBup='" + messageBup + '\'' +
                ", messagePin='" + messagePin + '\'' +
                ", messageButtons='" + messageButtons + '\'' +
                ", options=" + options +
                ", buttons=" + buttons +
                ", additionalStateStep=" + additionalStateStep +
                '}';
    }

    public MetaConfirmationDialogWithCredentialsValidation setAdditionalStateStep(MetaConfirmationDialogEx.StateStep additionalStateStep) {
        // Given to the next step built; a step that already exists is not updated.
        this.additionalStateStep = additionalStateStep;
        return this;
    }

    public MetaConfirmationDialogWithCredentialsValidation setTitle(String title) {
        // Like the other fields, it must be set before attach to appear in the initial step.
        this.title = title;
        return this;
    }

    /**
     * Flags read only through the private helper methods above.
     */
    public enum Option {
        FORCE_BUP, HAS_DEFAULT_PIN, LOCK_PARENTAL_CONTROLS_ON_ERROR, FORGOT_PIN_LINK_CLOSES_DIALOG
    }

    private static class GoToNextStateStepOrNotifyShouldCloseCallback implements SCRATCHConsumer2<MetaConfirmationDialogEx.StateStep, MetaConfirmationDialogWithCredentialsValidation> {
        @Override
        public void accept(MetaConfirmationDialogEx.StateStep nextStateStepOrNullWhenComplete, MetaConfirmationDialogWithCredentialsValidation self) {
            // A null emission means the step sequence is complete.
            if (nextStateStepOrNullWhenComplete != null) {
                // setState runs doSetState again, which subscribes to this new step's own
                // next-step emission and so continues the chain.
                self.setState(nextStateStepOrNullWhenComplete);
            } else {
                // Leaves closing to whoever listens to the base class's close notification.
                self.notifyShouldClose();
            }
        }
    }

}
