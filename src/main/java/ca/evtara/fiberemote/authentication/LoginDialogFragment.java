/*
 * Shows a full-window login dialog whose content comes from a LoginController built for a given
 * mode. Each step the controller emits rebuilds the title, actions, organization options, text
 * fields, buttons, switches, links, footer and problem label from that step's meta objects, and
 * binds them with a subscription manager for that step. Separate organization, activity-indicator
 * and close streams update the logo, swap the step content for an indicator, or dismiss the
 * dialog. Subscriptions are held in three managers, each paired with a lifecycle stage:
 * create/destroy, dialog/dismiss and view-created/destroy-view. The keyboard opens when a step has
 * text fields, and closes when a step has none, on pause and on close.
 */
package ca.evtara.fiberemote.authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOrganizationOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.MetaOrganizationOptionView;
import ca.evtara.fiberemote.view.meta.LoginMetaActionView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderActionViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderEditTextKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderOrganizationOptionViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderSwitchKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginDialogFragment extends LegacyDialogFragment {

    /**
     * Argument key holding the name of the controller's mode enum constant; onCreate turns it back
     * into a Mode with valueOf, so the stored string must match a Mode constant name exactly.
     */
    private static final String ARGUMENT_LOGIN_CONTROLLER_MODE = "ARGUMENT_LOGIN_CONTROLLER_MODE";

    /**
     * Takes focus in hideKeyboard so that no text field keeps focus once the soft input has been
     * closed.
     */
    @BindView(R.id.focus_stealer)
    View focusStealer;

    /**
     * Child 0 is shown while the controller reports activity and child 1 while it does not; the
     * layout's child order must match displayActivityIndicator and displayCurrentStep.
     */
    @BindView(R.id.login_step_view_animator)
    ViewAnimator stepViewAnimator;

    @BindView(R.id.login_organization_logo)
    ImageView loginOrganizationLogo;

    @BindView(R.id.login_title)
    TextView title;

    @BindView(R.id.login_actions)
    ViewGroup loginActions;

    @BindView(R.id.login_organizations)
    ViewGroup loginOrganizations;

    @BindView(R.id.login_text_fields)
    ViewGroup loginTextFields;

    /**
     * Orientation is reset on every step by arrangeButtonsOrder: horizontal for exactly two
     * buttons, vertical otherwise.
     */
    @BindView(R.id.login_buttons)
    LinearLayout loginButtons;

    @BindView(R.id.login_switches)
    LinearLayout loginSwitches;

    /**
     * Hidden on every step change and shown again only while the problem label's text is
     * non-empty.
     */
    @BindView(R.id.login_problem_container)
    LinearLayout loginProblem;

    @BindView(R.id.login_problem_text)
    TextView loginProblemText;

    @BindView(R.id.login_links)
    ViewGroup loginLinks;

    /**
     * Reset to GONE on each step, then made visible or not by the pinned-link binding.
     */
    @BindView(R.id.login_link_pinned_container)
    ViewGroup loginPinnedLinkContainer;

    @BindView(R.id.login_link_pinned)
    TextView loginPinnedLink;

    @BindView(R.id.login_footer)
    TextView footer;

    /**
     * The button that the keyboard's Next action clicks. It is cleared on each step and set by any
     * button whose style is DEFAULT, so with several such buttons the last one to report DEFAULT
     * wins. With none, the Next action is left to default handling.
     */
    private final SCRATCHCapture<Button> nextButtonCapture = new SCRATCHCapture<>();
    /**
     * Each manager is cancelled and replaced in the teardown callback that matches its setup
     * (onDestroy, onDismiss and onDestroyView respectively), so a later setup starts with an empty
     * manager.
     */
    private SCRATCHSubscriptionManager onCreateSubscriptionManager = new SCRATCHSubscriptionManager();
    private SCRATCHSubscriptionManager onCreateDialogSubscriptionManager = new SCRATCHSubscriptionManager();
    private SCRATCHSubscriptionManager onViewCreatedSubscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Null until onCreate; later callbacks read it through Validate.notNull and fail if it is
     * still unset.
     */
    @Nullable
    private LoginController loginController;

    public LoginDialogFragment() {
    }

    /**
     * Only the controller's mode name goes into the arguments and the passed controller is not
     * kept. onCreate makes a fresh controller for that mode from the current environment, which
     * also works when the system recreates the fragment from its arguments.
     */
    public static LoginDialogFragment newInstance(LoginController loginController) {
        LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_LOGIN_CONTROLLER_MODE, loginController.mode().name());
        loginDialogFragment.setArguments(args);
        return loginDialogFragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment has no arguments, for example when it was built with the
        // no-argument constructor instead of newInstance.
        LoginController.Mode mode = LoginController.Mode.valueOf(Validate.notNull(getArguments()).getString(ARGUMENT_LOGIN_CONTROLLER_MODE));
        loginController = EnvironmentFactory.currentEnvironment.provideControllerFactory().newLoginController(mode);

        // The attach subscription lives until onDestroy cancels it.
        onCreateSubscriptionManager.add(loginController.attach());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Read once here, so the back handler below keeps using the back button the controller had
        // when the dialog was created.
        final MetaButton backButton = Validate.notNull(loginController).backButton();
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // A back press asks the back button whether it can run. If it can, the controller
                // handles back; if not, the dialog's default back handling runs. Only the first
                // emitted value is used, so one press acts only once.
                backButton.canExecute()
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .first()
                        .subscribe(onCreateDialogSubscriptionManager, shouldCallSuperOnBackPressed -> {
                            if (shouldCallSuperOnBackPressed) {
                                backButton.execute();
                            }
                            else {
                                doSuperOnBackPressed();
                            }
                        });
            }

            // Runs Dialog's default back handling, bypassing the override above.
            private void doSuperOnBackPressed() {
                super.onBackPressed();
            }
        };

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return layoutInflater.inflate(R.layout.dialog_login, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoginController loginController = Validate.notNull(this.loginController);

        // getDialog() is null when the fragment is shown as an embedded view rather than as a
        // dialog, so the window setup is skipped in that case.
        if (getDialog() != null) {
            // The login screen fills the window; resizing keeps the text fields and buttons above the soft keyboard.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Each emitted step reaches the step consumer together with its own child subscription
        // manager. All bindings for that step go into that child manager, not straight into
        // onViewCreatedSubscriptionManager. All four streams are observed on the UI thread because
        // their consumers touch views.
        loginController.step()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(onViewCreatedSubscriptionManager, onCurrentStepChanged());
        loginController.organization()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(onViewCreatedSubscriptionManager, onOrganizationChanged());
        // The close consumer is given the view-scoped manager, so the notify subscription it
        // creates is cancelled along with the view.
        loginController.shouldCloseEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(onViewCreatedSubscriptionManager, close(onViewCreatedSubscriptionManager));
        loginController.shouldShowActivityIndicator()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(onViewCreatedSubscriptionManager, onShouldShowActivityIndicator());
    }

    @Override
    public void onPause() {
        // Closes the soft input before the fragment leaves the foreground.
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels pending back-press subscriptions tied to this dialog and replaces the manager,
        // so a dialog created later starts empty.
        onCreateDialogSubscriptionManager.cancel();
        onCreateDialogSubscriptionManager = new SCRATCHSubscriptionManager();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        onViewCreatedSubscriptionManager.cancel();
        onViewCreatedSubscriptionManager = new SCRATCHSubscriptionManager();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        onCreateSubscriptionManager.cancel();
        onCreateSubscriptionManager = new SCRATCHSubscriptionManager();
        super.onDestroy();
    }

    @NonNull
    private SCRATCHConsumer<Boolean> onShouldShowActivityIndicator() {
        // True shows the indicator child; false returns to the current step's content.
        return new SCRATCHConsumer<Boolean>() {
            @Override
            public void accept(Boolean shouldShow) {
                if (shouldShow) {
                    displayActivityIndicator();
                }
                else {
                    displayCurrentStep();
                }
            }
        };
    }

    private void displayActivityIndicator() {
        stepViewAnimator.setDisplayedChild(0);
    }

    private void displayCurrentStep() {
        stepViewAnimator.setDisplayedChild(1);
    }

    @NonNull
    private SCRATCHConsumer<NotifyAfterCloseEvent> close(final SCRATCHSubscriptionManager onViewCreatedSubscriptionManager) {
        // Hides the keyboard, then dismisses with state loss allowed so closing also works after
        // state has been saved. Only afterwards is the event asked whether to notify, and execute
        // runs only when canExecute emits true.
        return new SCRATCHConsumer<NotifyAfterCloseEvent>() {
            @Override
            public void accept(final NotifyAfterCloseEvent notifyAfterCloseEvent) {
                hideKeyboard();
                dismissAllowingStateLoss();
                notifyAfterCloseEvent.canExecute()
                        .observeOn(UiThreadDispatchQueue.newInstance())
                        .subscribe(onViewCreatedSubscriptionManager, notify -> {
                            if (notify) {
                                notifyAfterCloseEvent.execute();
                            }
                        });
            }
        };
    }

    @NonNull
    private SCRATCHConsumer<AuthnzOrganization> onOrganizationChanged() {
        // Maps the organization to a drawable resource id through CoreResourceMapper and shows it
        // as the logo.
        return new SCRATCHConsumer<AuthnzOrganization>() {
            @Override
            public void accept(AuthnzOrganization authnzOrganization) {
                int organizationLogo = CoreResourceMapper.getResourceForAuthnzOrganization(authnzOrganization);
                loginOrganizationLogo.setImageResource(organizationLogo);
            }
        };
    }

    @NonNull
    private SCRATCHConsumer2<LoginController.Step, SCRATCHSubscriptionManager> onCurrentStepChanged() {
        // Rebuilds the whole step. The title is bound, then every container is emptied and the
        // problem and pinned-link views hidden, so nothing from the previous step remains. The new
        // step's elements are then added in order.
        return (currentStep, stepSubscriptionManager) -> {
            MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, title, currentStep.titleLabel(), stepSubscriptionManager);

            loginActions.removeAllViews();
            loginOrganizations.removeAllViews();
            loginTextFields.removeAllViews();
            loginButtons.removeAllViews();
            // Cleared before addStepButtons runs, so a Next action never clicks a button left over
            // from the previous step.
            nextButtonCapture.set(null);
            loginSwitches.removeAllViews();
            loginLinks.removeAllViews();
            loginPinnedLinkContainer.setVisibility(View.GONE);

            loginProblem.setVisibility(View.GONE);

            addStepActions(stepSubscriptionManager, currentStep);
            addStepOrganizations(stepSubscriptionManager, currentStep);
            addStepTextFields(stepSubscriptionManager, currentStep);
            addStepButtons(stepSubscriptionManager, currentStep);
            addStepSwitches(stepSubscriptionManager, currentStep);
            addStepLinks(stepSubscriptionManager, currentStep);
            addPinnedLink(stepSubscriptionManager, currentStep);
            addStepFooter(stepSubscriptionManager, currentStep);
            addProblemLabel(stepSubscriptionManager, currentStep);
            // Must run after addStepTextFields, because it decides by the child count of
            // loginTextFields.
            adjustKeyboardState();
        };
    }

    /**
     * The true flag is passed to the label binding alongside the label. The container's visibility
     * follows whether the text is null or empty. When a problem appears the keyboard state is
     * checked again, which puts focus back on a text field if the step has one.
     */
    private void addProblemLabel(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, loginProblemText, currentStep.problemLabel(), true, subscriptionManager);
        currentStep.problemLabel().text().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, problemLabelText -> {
            if (SCRATCHStringUtils.isNullOrEmpty(problemLabelText)) {
                loginProblem.setVisibility(View.GONE);
            }
            else {
                loginProblem.setVisibility(View.VISIBLE);
                adjustKeyboardState();
            }
        });
    }

    /**
     * Adds a separator before every action except the first; the flag records that one action has
     * already been added. Three actions give five children: action, space, action, space, action.
     * An empty list adds nothing.
     */
    private void addStepActions(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        boolean firstAction = false;
        for (MetaActionButton action : currentStep.actions()) {
            if (firstAction) {
                addVerticalSeparatorBetweenStepElements(loginActions);
            }
            else {
                firstAction = true;
            }
            addSingleStepAction(subscriptionManager, action);
        }
    }

    /**
     * Creates a Space login_action_separator_height tall with LinearLayout params, so the parent
     * is expected to lay children out as a LinearLayout.
     */
    private void addVerticalSeparatorBetweenStepElements(ViewGroup parentViewGroup) {
        View view = new Space(parentViewGroup.getContext());
        int height = getResources().getDimensionPixelSize(R.dimen.login_action_separator_height);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        parentViewGroup.addView(view);
    }

    private void addSingleStepAction(SCRATCHSubscriptionManager subscriptionManager, MetaActionButton action) {
        LoginMetaActionView loginMetaActionView = new LoginMetaActionView(loginActions.getContext());

        MetaViewBinderActionViewKt.bindMetaAction(MetaViewBinder.INSTANCE, loginMetaActionView, action, subscriptionManager);

        loginActions.addView(loginMetaActionView);
    }

    /**
     * Same separator rule as addStepActions: none before the first option, one before each later
     * one.
     */
    private void addStepOrganizations(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        boolean firstOrganization = false;
        for (MetaOrganizationOption organizationOption : currentStep.organizationOptions()) {
            if (firstOrganization) {
                addVerticalSeparatorBetweenStepElements(loginOrganizations);
            }
            else {
                firstOrganization = true;
            }
            addSingleOrganization(subscriptionManager, organizationOption);
        }
    }

    private void addSingleOrganization(SCRATCHSubscriptionManager subscriptionManager, MetaOrganizationOption organization) {
        MetaOrganizationOptionView organizationView = new MetaOrganizationOptionView(loginOrganizations.getContext());

        MetaViewBinderOrganizationOptionViewKt.bindMetaOrganizationOption(MetaViewBinder.INSTANCE, organizationView, organization, subscriptionManager);

        loginOrganizations.addView(organizationView);
    }

    private void addStepTextFields(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        for (MetaTextField textField : currentStep.textFields()) {
            // Each field is told the step's total field count, which decides its keyboard action
            // when it is not a password.
            addSingleTextField(subscriptionManager, textField, currentStep.textFields().size());
        }
    }

    /**
     * Builds an EditText with the normal login background and large padding, sets its keyboard
     * action from the password flag, binds it to the meta field, and adds it with a bottom margin.
     */
    private void addSingleTextField(SCRATCHSubscriptionManager subscriptionManager, MetaTextField textField, int numberOfTextFields) {
        final Resources res = getResources();
        int paddingStart = res.getDimensionPixelSize(R.dimen.large_edit_text_padding_start);
        int paddingTop = res.getDimensionPixelSize(R.dimen.large_edit_text_padding_top);
        int paddingEnd = res.getDimensionPixelSize(R.dimen.large_edit_text_padding_end);
        int paddingBottom = res.getDimensionPixelSize(R.dimen.large_edit_text_padding_bottom);

        EditText editText = new EditText(loginTextFields.getContext());
        editText.setBackgroundResource(R.drawable.bg_textfield_login_normal);
        editText.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);

        // Password fields always make Next click the captured button. Non-password fields do so
        // only when the step has exactly one text field. Otherwise, with no listener set, the
        // platform's default Next handling moves focus on.
        textField.isPassword().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, isPassword -> {
            if (isPassword) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                setImeActionNext(editText);
            }
            else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                if (numberOfTextFields == 1) {
                    setImeActionNext(editText);
                }
            }
        });
        // Every field shows a Next action key, whatever its input type.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The error callback swaps the background between the error and normal drawables.
        MetaViewBinderEditTextKt.bindMetaTextField(MetaViewBinder.INSTANCE, editText, textField, isError -> {
            editText.setBackgroundResource(isError ? R.drawable.bg_textfield_login_error : R.drawable.bg_textfield_login_normal);
        }, subscriptionManager);

        loginTextFields.addView(editText);

        // addView must come first so the parent has given the field layout params; the cast holds
        // only while loginTextFields is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.bottomMargin = res.getDimensionPixelSize(R.dimen.login_text_field_margin_bottom);
        editText.setLayoutParams(layoutParams);
    }

    /**
     * Handles Next by clicking the captured button and consuming the action. It returns false for
     * any other action or when no button is captured, leaving default handling in place.
     */
    private void setImeActionNext(TextView textView) {
        textView.setOnEditorActionListener((textField, actionId, event) -> {
            View nextButton = nextButtonCapture.get();
            if (actionId == EditorInfo.IME_ACTION_NEXT && nextButton != null) {
                nextButton.performClick();
                return true;
            }
            else {
                return false;
            }
        });
    }

    private void addStepButtons(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        // Copies the step's buttons so that reversing the copy leaves the step's own list
        // unchanged.
        List<MetaButton> buttons = new ArrayList<>(currentStep.buttons());
        arrangeButtonsOrder(currentStep, buttons);

        for (MetaButton button : buttons) {
            addSingleButton(subscriptionManager, button);
        }
    }

    /**
     * Example: buttons [A, B] are laid out horizontally as B then A. One or three buttons stack
     * vertically in the given order.
     */
    private void arrangeButtonsOrder(LoginController.Step currentStep, List<MetaButton> buttons) {
        if (currentStep.buttons().size() == 2) {
            loginButtons.setOrientation(LinearLayout.HORIZONTAL);
            Collections.reverse(buttons);
        }
        else {
            loginButtons.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void addSingleButton(SCRATCHSubscriptionManager subscriptionManager, MetaButton metaButton) {
        Context context = loginButtons.getContext();
        int buttonHeight = context.getResources().getDimensionPixelSize(R.dimen.large_button_height);
        // Zero width with weight 1 makes buttons in a horizontal row share the width equally; the
        // margins are given in raw pixels.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, buttonHeight, 1);
        buttonLayoutParams.setMargins(8, 8, 8, 16);

        Button button = new Button(context);
        button.setClickable(true);
        button.setAllCaps(false);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(buttonLayoutParams);
        button.setPadding(0, 0, 0, 0);

        // A button whose style becomes DEFAULT is registered as the target of the keyboard's Next
        // action.
        metaButton.style().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(subscriptionManager, style -> {
            if (style == MetaButtonStyle.DEFAULT) {
                nextButtonCapture.set(button);
            }
        });
        MetaViewBinderButtonKt.bindAlternativeLookMetaButton(MetaViewBinder.INSTANCE, button, metaButton, subscriptionManager);

        loginButtons.addView(button);
    }

    private void addStepSwitches(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        for (MetaSwitch metaSwitch : currentStep.switches()) {
            Switch switchView = new Switch(loginSwitches.getContext());
            // Switch labels are colored with the link selector color, resolved from the links
            // container's context.
            int linkColorId = ContextCompat.getColor(loginLinks.getContext(), R.color.link_selector);
            switchView.setTextColor(linkColorId);
            MetaViewBinderSwitchKt.bindMetaSwitch(MetaViewBinder.INSTANCE, switchView, metaSwitch, subscriptionManager);

            loginSwitches.addView(switchView);
        }
    }

    private void addStepLinks(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        for (MetaLink metaLink : currentStep.links()) {
            // Each link is inflated from view_login_links without being attached. It is added to
            // the container only after its accessibility delegate, with the localized link role
            // description, and its binding are set.
            TextView textView = (TextView) LayoutInflater.from(loginLinks.getContext())
                    .inflate(R.layout.view_login_links, loginLinks, false);
            ViewCompat.setAccessibilityDelegate(textView,
                    AccessibilityDelegates.builder()
                            .roleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LINK.get())
                            .build());

            MetaViewBinderTextViewKt.bindMetaLink(MetaViewBinder.INSTANCE, textView, metaLink, subscriptionManager);

            loginLinks.addView(textView);
        }
    }

    private void addPinnedLink(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        // The same pinned-link view is reused across steps. Its container's visibility follows the
        // link binding, and its delegate reports the link to accessibility services as a Button.
        MetaViewBinderTextViewKt.bindMetaLink(MetaViewBinder.INSTANCE, loginPinnedLink, currentStep.pinnedLink(), subscriptionManager);
        MetaViewBinderViewKt.bindIsVisible(MetaViewBinder.INSTANCE, loginPinnedLinkContainer, currentStep.pinnedLink(), subscriptionManager);

        ViewCompat.setAccessibilityDelegate(loginPinnedLink,
                AccessibilityDelegates.builder()
                        .className(Button.class.getName())
                        .build());
    }

    private void addStepFooter(SCRATCHSubscriptionManager subscriptionManager, LoginController.Step currentStep) {
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, footer, currentStep.footerLabel(), subscriptionManager);
    }

    private void adjustKeyboardState() {
        // A step with any text field opens the keyboard on it; a step with none closes it.
        if (loginTextFields.getChildCount() > 0) {
            showKeyboard(loginTextFields);
        }
        else {
            hideKeyboard(loginTextFields);
        }
    }

    private void showKeyboard(View screen) {
        // requestFocus on the container passes focus to a descendant. Showing the keyboard and
        // moving accessibility focus are posted to that view's queue, so they run after the
        // current UI work rather than during the step rebuild.
        if (screen.requestFocus()) {
            final View focusView = screen.findFocus();
            if (focusView != null) {
                focusView.post(() -> {
                    ViewHelper.showForcedSoftInputIfFocused(focusView);
                    focusView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                });
            }
        }
    }

    private void hideKeyboard() {
        hideKeyboard(null);
    }

    /**
     * Focus moves to focusStealer first. The soft input is then closed from each text field and,
     * when given, from screen. The no-argument form passes null.
     */
    private void hideKeyboard(@Nullable View screen) {
        focusStealer.requestFocus();
        int childCount = loginTextFields.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewHelper.closeSoftInput(loginTextFields.getChildAt(i));
        }
        if (screen != null) {
            ViewHelper.closeSoftInput(screen);
        }
    }
}
