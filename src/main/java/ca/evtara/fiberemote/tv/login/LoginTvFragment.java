/*
 * Builds the TV login screen from whatever step the LoginController publishes, and rebuilds it
 * each time the step changes. attachController takes the controller from the hosting
 * LoginTvActivity, and onViewCreated relies on it, so the attach must come first. Four controller
 * streams arrive on the UI thread and drive the screen: the step, the organization logo, the close
 * event and the busy indicator. Each step change clears every container, then refills actions,
 * organizations, text fields, buttons, switches and links, and finally settles keyboard and focus.
 * nextButtonCapture links the buttons to the editor listener, so the keyboard's Next key clicks
 * the step's default button.
 */
package ca.evtara.fiberemote.tv.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.NotifyAfterCloseEvent;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOrganizationOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.injection.component.FragmentTvComponent;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.tv.BaseBrandedFragment;
import ca.evtara.fiberemote.tv.MainTvActivity;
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
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithChildSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment whose views are rebuilt on each step rather than declared per step; it also listens to
 * editor actions of every text field it creates.
 */
public class LoginTvFragment extends BaseBrandedFragment implements TextView.OnEditorActionListener
{
    @BindView(R.id.login_title)
    TextView title;
    @BindView(R.id.login_problem_container)
    LinearLayout loginProblem;
    @BindView(R.id.login_problem_text)
    TextView loginProblemText;
    @BindView(R.id.login_actions)
    ViewGroup loginActions;
    /**
     * Invisible focusable view; the global focus listener in onViewCreated hands any focus it
     * receives on to the next view below.
     */
    @BindView(R.id.focus_stealer)
    View focusStealer;
    @BindView(R.id.login_organization_logo)
    ImageView loginOrganizationLogo;
    @BindView(R.id.login_organizations)
    ViewGroup loginOrganizations;
    @BindView(R.id.login_text_fields)
    ViewGroup loginTextFields;
    @BindView(R.id.login_buttons)
    LinearLayout loginButtons;
    @BindView(R.id.login_switches)
    LinearLayout loginSwitches;
    @BindView(R.id.login_links)
    ViewGroup loginLinks;
    /**
     * Starts hidden on each step; only the pinned link's visibility binding shows it.
     */
    @BindView(R.id.login_link_pinned_container)
    ViewGroup loginPinnedLinkContainer;
    @BindView(R.id.login_link_pinned)
    TextView loginPinnedLink;
    @BindView(R.id.login_footer)
    TextView footer;
    /**
     * Child 0 holds the busy indicator and child 1 the step content, matching
     * displayActivityIndicator and displayCurrentStep.
     */
    @BindView(R.id.login_step_view_animator)
    ViewAnimator stepViewAnimator;

    /**
     * Holds the most recent button whose style came through as DEFAULT; onEditorAction clicks it
     * on the Next IME action.
     */
    private final SCRATCHCapture<Button> nextButtonCapture = new SCRATCHCapture<>();
    private LoginController loginController;
    /**
     * Space-separated ids of the problem text, title, footer and pinned link, handed to the
     * described-by delegate so the first element of each group is read along with those views.
     */
    private final String describedByContent = StringUtils.joinStrings(TiCollectionsUtils.listOf(
            String.valueOf(R.id.login_problem_text),
            String.valueOf(R.id.login_title),
            String.valueOf(R.id.login_footer),
            String.valueOf(R.id.login_link_pinned)), " ");

    public static LoginTvFragment newInstance()
    {
        return new LoginTvFragment();
    }

    @Override
    public void setupComponent(@NonNull FragmentTvComponent component)
    {
        component.inject(this);
    }

    @NonNull
    @Override
    public SCRATCHCancelable attachController()
    {
        // The cast requires the host to be a LoginTvActivity; any other activity throws
        // ClassCastException here.
        LoginTvActivity loginActivity = (LoginTvActivity) getActivity();
        loginController = loginActivity.getLoginController();
        // The returned cancelable lets the caller undo the attach when the fragment detaches.
        return loginController.attach();
    }

    @Override
    public void onPause()
    {
        // Closes the soft keyboard before pausing so it does not stay on screen once the fragment
        // leaves the foreground.
        ViewHelper.closeSoftInput(getActivity());
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tv_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager fragmentSubscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, fragmentSubscriptionManager);
        // Every stream is observed on the UI thread because its callbacks touch views, and each
        // subscription lives on the fragment's subscription manager.
        loginController.step().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onCurrentStepChanged(fragmentSubscriptionManager));
        loginController.organization().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onOrganizationChanged(fragmentSubscriptionManager));
        loginController.shouldCloseEvent().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(close(fragmentSubscriptionManager));
        loginController.shouldShowActivityIndicator().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onShouldShowActivityIndicator(fragmentSubscriptionManager));
        // Whenever focus lands on focusStealer, it is pushed to the next focusable view below the
        // previous focus inside this root; if nothing lies below, focus stays on the stealer.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            if (newFocus == focusStealer) {
                View target = FocusFinder.getInstance().findNextFocus((ViewGroup) view, oldFocus, View.FOCUS_DOWN);
                if (target != null) {
                    target.requestFocus();
                }
            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // Closes the keyboard for the text fields while they are still in the hierarchy, before
        // the base class tears the view down.
        hideKeyboard();
        super.onDestroyView();
    }

    @NonNull
    private SCRATCHObservableCallback<Boolean> onShouldShowActivityIndicator(SCRATCHSubscriptionManager fragmentSubscriptionManager)
    {
        return new SCRATCHBaseObservableCallback<Boolean>(fragmentSubscriptionManager)
        {
            @Override
            public void onEvent(Boolean shouldShowActivityIndicator)
            {
                // Unboxing means a null value would throw NullPointerException; false goes back to
                // the step content rather than leaving the indicator up.
                if (shouldShowActivityIndicator) {
                    displayActivityIndicator();
                } else {
                    displayCurrentStep();
                }
            }
        };
    }

    private void displayActivityIndicator()
    {
        stepViewAnimator.setDisplayedChild(0);
    }

    private void displayCurrentStep()
    {
        stepViewAnimator.setDisplayedChild(1);
    }

    @NonNull
    private SCRATCHObservableCallback<NotifyAfterCloseEvent> close(SCRATCHSubscriptionManager fragmentSubscriptionManager)
    {
        // The child manager holds the one-shot canExecute subscription made inside onEvent.
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<NotifyAfterCloseEvent>(fragmentSubscriptionManager)
        {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, final NotifyAfterCloseEvent notifyAfterCloseEvent)
            {
                // Closes the keyboard, finishes the login activity and opens the main TV activity
                // before the deferred event is considered.
                hideKeyboard();
                getActivity().finish();
                final Intent intent = new Intent(getContext(), MainTvActivity.class);
                startActivity(intent);
                // first() takes only the initial canExecute value; execute runs once, and only if
                // that value is true.
                notifyAfterCloseEvent.canExecute().observeOn(UiThreadDispatchQueue.newInstance()).first().subscribe(new SCRATCHBaseObservableCallback<Boolean>(childSubscriptionManager)
                {
                    @Override
                    protected void onEvent(Boolean canExecute)
                    {
                        if (canExecute) {
                            notifyAfterCloseEvent.execute();
                        }
                    }
                });

            }
        };
    }

    @NonNull
    private SCRATCHBaseObservableCallback<AuthnzOrganization> onOrganizationChanged(SCRATCHSubscriptionManager fragmentSubscriptionManager)
    {
        return new SCRATCHBaseObservableCallback<AuthnzOrganization>(fragmentSubscriptionManager)
        {
            @Override
            protected void onEvent(AuthnzOrganization organization)
            {
                // The drawable for the organization comes from CoreResourceMapper, so the logo
                // follows every organization change.
                loginOrganizationLogo.setImageResource(CoreResourceMapper.getResourceForAuthnzOrganization(organization));
            }
        };
    }

    @NonNull
    private SCRATCHObservableCallbackWithChildSubscriptionManager<LoginController.Step> onCurrentStepChanged(SCRATCHSubscriptionManager fragmentSubscriptionManager)
    {
        return new SCRATCHObservableCallbackWithChildSubscriptionManager<LoginController.Step>(fragmentSubscriptionManager)
        {
            @Override
            protected void onEvent(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
            {
                // Every binding for the step is made on the child manager passed to onEvent, not
                // on the fragment's manager.
                MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, title, step.titleLabel(), childSubscriptionManager);
                // Clears every container before adding anything; otherwise views from the previous
                // step would stay next to the new ones.
                loginActions.removeAllViews();
                loginOrganizations.removeAllViews();
                loginTextFields.removeAllViews();
                loginButtons.removeAllViews();
                loginSwitches.removeAllViews();
                loginLinks.removeAllViews();
                // The pinned link and problem containers start hidden; their own bindings make
                // them visible again when needed.
                loginPinnedLinkContainer.setVisibility(View.GONE);
                loginProblem.setVisibility(View.GONE);

                // Order matters for focus: organizations ask for focus first, then
                // adjustKeyboardState runs last and moves it to the text fields if any exist, else
                // to the actions.
                addStepActions(childSubscriptionManager, step);
                addStepOrganizations(childSubscriptionManager, step);
                addStepTextFields(childSubscriptionManager, step);
                addStepButtons(childSubscriptionManager, step);
                addStepSwitches(childSubscriptionManager, step);
                addStepLinks(childSubscriptionManager, step);
                addPinnedLink(childSubscriptionManager, step);
                addStepFooter(childSubscriptionManager, step);
                addProblemLabel(childSubscriptionManager, step);
                // Runs after all children are added, so its child counts reflect the finished
                // step.
                adjustKeyboardState();
            }
        };
    }

    private void addProblemLabel(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, loginProblemText, step.problemLabel(), true, childSubscriptionManager);

        // The problem container follows the label text: null or empty hides it, anything else
        // shows it and re-runs adjustKeyboardState to put focus back on the fields.
        step.problemLabel().text().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(childSubscriptionManager, (String text) -> {
            if (SCRATCHStringUtils.isNullOrEmpty(text)) {
                loginProblem.setVisibility(View.GONE);
            }
            else {
                loginProblem.setVisibility(View.VISIBLE);
                adjustKeyboardState();
            }
        });
    }

    private void addStepActions(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        // Puts a separator only between actions; for three actions the container ends up with
        // action, space, action, space, action, five children in all.
        boolean renderSeparator = false;
        for (MetaActionButton action : step.actions()) {
            if (renderSeparator) {
                this.addVerticalSeparatorBetweenStepElements(loginActions);
            } else {
                //Initialize renderSeparator on first iteration
                //But do not render separator before the first action
                renderSeparator = true;
            }
            addSingleStepAction(childSubscriptionManager, action);
        }
        // Child 0 is always an action, never a separator; with no actions it is null and
        // setViewDescribedBy does nothing.
        setViewDescribedBy(loginActions.getChildAt(0));
    }

    /**
     * Adds a full-width Space whose height comes from R.dimen.login_action_separator_height; its
     * LinearLayout params assume the parent lays out vertically as a LinearLayout.
     */
    private void addVerticalSeparatorBetweenStepElements(ViewGroup view)
    {
        //An empty Space view provides the vertical spacing between two elements
        Space separator = new Space(view.getContext());
        int height = getResources().getDimensionPixelSize(R.dimen.login_action_separator_height);
        LinearLayout.LayoutParams paramsSeparator = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height);
        separator.setLayoutParams(paramsSeparator);
        view.addView(separator);
    }

    private void addSingleStepAction(SCRATCHSubscriptionManager childSubscriptionManager, MetaActionButton action)
    {
        LoginMetaActionView actionView = new LoginMetaActionView(loginActions.getContext());
        // Both focus flags are set so D-pad navigation can land on each action.
        actionView.setFocusable(true);
        actionView.setFocusableInTouchMode(true);
        MetaViewBinderActionViewKt.bindMetaAction(MetaViewBinder.INSTANCE, actionView, action, childSubscriptionManager);
        loginActions.addView(actionView);
    }

    private void addStepOrganizations(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        boolean renderSeparator = false;
        for (MetaOrganizationOption action : step.organizationOptions()) {
            if (renderSeparator) {
                addVerticalSeparatorBetweenStepElements(loginOrganizations);
            } else {
                //Initialize renderSeparator on first iteration
                //But do not render separator before the first action
                renderSeparator = true;
            }
            addSingleOrganization(childSubscriptionManager, action);
            // Each pass asks focus for child 0, so focus ends on the first organization however
            // many are added.
            if (loginOrganizations.getChildCount() > 0) {
                loginOrganizations.getChildAt(0).requestFocus();
            }
        }
        setViewDescribedBy(loginOrganizations.getChildAt(0));
    }

    private void addSingleOrganization(SCRATCHSubscriptionManager childSubscriptionManager, MetaOrganizationOption option)
    {
        final Context context = loginOrganizations.getContext();
        final MetaOrganizationOptionView view = new MetaOrganizationOptionView(context);
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        MetaViewBinderOrganizationOptionViewKt.bindMetaOrganizationOption(MetaViewBinder.INSTANCE, view, option, childSubscriptionManager);
        loginOrganizations.addView(view);
    }

    private void addStepTextFields(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        for (MetaTextField field : step.textFields()) {
            addSingleTextField(childSubscriptionManager, field);
        }
    }

    private void addSingleTextField(SCRATCHSubscriptionManager childSubscriptionManager, MetaTextField field)
    {
        // Padding comes from dimension resources in pixels, with the same value on both sides.
        final Context context = loginTextFields.getContext();
        final Resources resources = context.getResources();
        final int paddingLeftRight = resources.getDimensionPixelSize(R.dimen.login_text_field_padding_left_right);
        final int paddingTop = resources.getDimensionPixelSize(R.dimen.login_text_field_padding_top);
        final int paddingBottom = resources.getDimensionPixelSize(R.dimen.login_text_field_padding_bottom);

        final EditText editText = new EditText(context);
        editText.setBackgroundResource(R.drawable.bg_textfield_login_normal);
        editText.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);
        // Text size is 16 in scaled pixels, so it follows the user's font scale.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Next is the IME action for every field, which onEditorAction turns into a click on the
        // default button.
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        field.isPassword().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(new SCRATCHBaseObservableCallback<Boolean>(childSubscriptionManager)
        {
            @Override
            protected void onEvent(Boolean isPassword)
            {
                // The input type follows isPassword live: true masks the text, false shows it as a
                // visible password; suggestions stay off in both cases.
                if (isPassword) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        editText.setOnEditorActionListener(this);
        // Moving focus onto a field opens the keyboard for it, and moving off closes it.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showKeyboard(view);
            }
            else {
                hideKeyboard(view);
            }
        });
        // Binds text, suggestion flag and error state; the callback swaps the background between
        // the error and normal drawables.
        MetaViewBinderEditTextKt.bindMetaTextField(
                MetaViewBinder.INSTANCE,
                editText,
                field,
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                (hasError) -> editText.setBackgroundResource(hasError ? R.drawable.bg_textfield_login_error : R.drawable.bg_textfield_login_normal),
                childSubscriptionManager
        );

        loginTextFields.addView(editText);

        // Params exist only after addView, and the cast needs loginTextFields to be a
        // LinearLayout; any other parent throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) editText.getLayoutParams();
        params.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.login_text_field_margin_bottom));
        editText.setLayoutParams(params);
    }

    private void addStepButtons(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        // Works on a copy because arrangeButtonsOrder may reverse the list.
        List<MetaButton> buttons = new ArrayList<>(step.buttons());
        arrangeButtonsOrder(step, buttons);

        for (MetaButton metaButton : buttons) {
            addSingleButton(childSubscriptionManager, metaButton);
        }
        // Runs after all buttons are added, because margins depend on the final child count.
        addSpacingBetweenLoginButtons();
        setViewDescribedBy(loginButtons.getChildAt(0));
    }

    private void addSpacingBetweenLoginButtons()
    {
        // Each button after the first gets a left margin; with three buttons, indexes 1 and 2 get
        // it and index 0 keeps none.
        final int buttonsCount = loginButtons.getChildCount();
        if (buttonsCount > 1) {
            final int margin = loginButtons.getContext().getResources().getDimensionPixelSize(R.dimen.login_buttons_horizontal_spacing);
            // We don't want a margin on first button
            for (int index = 1; index < buttonsCount; index++) {
                View childView = loginButtons.getChildAt(index);
                ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
                params.setMargins(margin, 0, 0, 0);
                childView.setLayoutParams(params);
            }
        }
    }

    private void arrangeButtonsOrder(LoginController.Step step, List<MetaButton> buttons)
    {
        // Exactly two buttons sit side by side in reverse order, so [A, B] shows as B then A; any
        // other count stacks vertically in the given order.
        if (step.buttons().size() == 2) {
            loginButtons.setOrientation(LinearLayout.HORIZONTAL);
            Collections.reverse(buttons);
        }
        else {
            loginButtons.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void addSingleButton(SCRATCHSubscriptionManager childSubscriptionManager, MetaButton metaButton)
    {
        final Context context = loginButtons.getContext();
        final int height = context.getResources().getDimensionPixelSize(R.dimen.login_buttons_height);

        final Button button = new Button(context);
        // MATCH_PARENT width with weight 1 makes two horizontal buttons share the row equally; the
        // height is a fixed dimension.
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 1.0f));
        button.setClickable(true);
        button.setAllCaps(false);
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        button.setTextSize(17.0f);
        button.setPadding(0, 0, 0, 0);

        // A DEFAULT style stores this button in nextButtonCapture; if several buttons report
        // DEFAULT, the last one emitted wins.
        metaButton.style().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(new SCRATCHBaseObservableCallback<MetaButtonStyle>(childSubscriptionManager)
        {
            @Override
            protected void onEvent(MetaButtonStyle style)
            {
                if (style == MetaButtonStyle.DEFAULT) {
                    nextButtonCapture.set(button);
                }
            }
        });

        MetaViewBinderButtonKt.bindRectangleLookMetaButton(MetaViewBinder.INSTANCE, button, metaButton, childSubscriptionManager);

        loginButtons.addView(button);
    }

    private void addStepSwitches(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        for (MetaSwitch metaSwitch : step.switches()) {
            // Each switch gets tinted thumb, track and text selectors plus a selector background,
            // so its focus and checked state show on TV.
            Switch s = new Switch(loginSwitches.getContext());
            s.setTextColor(ContextCompat.getColorStateList(loginSwitches.getContext(), R.color.login_switch_text_color_selector));
            s.getThumbDrawable().setTintList(ContextCompat.getColorStateList(loginSwitches.getContext(), R.color.login_switch_thumb_selector));
            s.getTrackDrawable().setTintList(ContextCompat.getColorStateList(loginSwitches.getContext(), R.color.login_switch_track_selector));
            s.setBackgroundResource(R.drawable.switch_selector);
            MetaViewBinderSwitchKt.bindMetaSwitch(MetaViewBinder.INSTANCE, s, metaSwitch, childSubscriptionManager);
            loginSwitches.addView(s);
        }
        // Only the first switch, if any, gets the described-by delegate.
        setViewDescribedBy(loginSwitches.getChildAt(0));
    }

    private void addStepLinks(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        for (MetaLink metaLink : step.links()) {
            // Inflating against loginLinks gives the link its layout params without attaching it;
            // addView attaches it afterwards.
            TextView textView = (TextView) LayoutInflater.from(loginLinks.getContext()).inflate(R.layout.view_login_links, loginLinks, false);
            MetaViewBinderTextViewKt.bindMetaLink(MetaViewBinder.INSTANCE, textView, metaLink, childSubscriptionManager);
            loginLinks.addView(textView);
        }
    }

    /**
     * Despite the parameter name, onCurrentStepChanged passes the step's child manager, so these
     * bindings last only for the step.
     */
    private void addPinnedLink(SCRATCHSubscriptionManager fragmentSubscriptionManager, LoginController.Step step)
    {
        final Resources resources = getResources();
        final int paddingLeftRight = resources.getDimensionPixelSize(R.dimen.login_pinned_link_padding_left_right);
        final int paddingTop = resources.getDimensionPixelSize(R.dimen.login_pinned_link_padding_top);
        final int paddingBottom = resources.getDimensionPixelSize(R.dimen.login_pinned_link_padding_bottom);
        loginPinnedLink.setBackgroundResource(R.drawable.btn_alternative_normal_background_selector);
        loginPinnedLink.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);
        MetaViewBinderTextViewKt.bindMetaLink(MetaViewBinder.INSTANCE, loginPinnedLink, step.pinnedLink(), fragmentSubscriptionManager);
        // Container visibility follows the pinned link binding, which undoes the GONE set at the
        // start of each step.
        MetaViewBinderViewKt.bindIsVisible(MetaViewBinder.INSTANCE, loginPinnedLinkContainer, step.pinnedLink(), fragmentSubscriptionManager);
        // The delegate reports the class as Button, so accessibility services announce the pinned
        // link as a button.
        AccessibilityDelegateCompat accessibilityDelegateTv = AccessibilityDelegates.builder()
                .className(Button.class.getName())
                .build();
        ViewCompat.setAccessibilityDelegate(loginPinnedLink, accessibilityDelegateTv);
    }

    private void addStepFooter(SCRATCHSubscriptionManager childSubscriptionManager, LoginController.Step step)
    {
        MetaViewBinderTextViewKt.bindMetaLabel(MetaViewBinder.INSTANCE, footer, step.footerLabel(), childSubscriptionManager);
    }

    private void adjustKeyboardState()
    {
        // With text fields, focus and keyboard go to the first one that takes focus; without them
        // the keyboard closes and focus moves to the actions, if any.
        if (loginTextFields.getChildCount() > 0) {
            showKeyboard(loginTextFields);
        }
        else {
            hideKeyboard(loginTextFields);
            // Without text fields, give the focus to the actions
            if (loginActions.getChildCount() > 0) {
                loginActions.requestFocus();
            }
        }
    }

    private void showKeyboard(final View view)
    {
        // requestFocus on a group passes focus to a descendant; findFocus returns that descendant,
        // which is the view the keyboard must target.
        if (view.requestFocus()) {
            final View focusedChild = view.findFocus();
            if (focusedChild != null) {
                // The keyboard opens after 250 ms, and only if the view still has focus, followed
                // by an accessibility-focus request.
                focusedChild.postDelayed(() -> {
                    ViewHelper.showForcedSoftInputIfFocused(focusedChild);
                    // Also give accessibility focus to the focused field
                    focusedChild.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                }, 250);
            }
        }
    }

    private void hideKeyboard()
    {
        hideKeyboard(null);
    }

    /**
     * Closes input for every text field and then for the given view; the no-argument form passes
     * null and closes the fields only.
     */
    private void hideKeyboard(final View view)
    {
        int childCount = loginTextFields.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewHelper.closeSoftInput(loginTextFields.getChildAt(i));
        }
        if (view != null) {
            ViewHelper.closeSoftInput(view);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Looks only inside loginTextFields: IME Previous searches backward, any other action
        // searches forward.
        final View nextView = FocusFinder.getInstance().findNextFocus(loginTextFields, v, actionId == EditorInfo.IME_ACTION_PREVIOUS ? View.FOCUS_BACKWARD : View.FOCUS_FORWARD);
        // If no other text field can take the focus, hide the keyboard
        if (nextView == null || nextView == v) {
            hideKeyboard();
        }

        // On the "next" IME action, execute the default button's action
        final Button nextButton = nextButtonCapture.get();
        // Next with a captured button clicks it and returns true to consume the action; for
        // example, Next in the first of two fields clicks the default button instead of moving to
        // the second field.
        if (actionId == EditorInfo.IME_ACTION_NEXT && nextButton != null) {
            nextButton.performClick();
            return true;
        }
        return false;
    }

    private void setViewDescribedBy(View targetView)
    {
        // A null target comes from an empty group's getChildAt(0) and is skipped.
        if (targetView != null) {
            AccessibilityDelegateCompat accessibilityDelegate = AccessibilityDelegates.builder().fireTvDescribedBy(describedByContent).build();
            ViewCompat.setAccessibilityDelegate(targetView, accessibilityDelegate);
        }
    }
}
