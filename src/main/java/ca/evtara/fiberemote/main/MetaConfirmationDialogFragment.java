/*
 * Shows a dialog whose whole content comes from a MetaConfirmationDialogEx model, looked up by id
 * in ActiveMetaConfirmationDialogs. newInstance registers the model and puts only its id in the
 * arguments, and onCreateView resolves it again. onStart subscribes to the model's state and
 * rebuilds every section (title, message, image, problem, PIN, text fields, options, actions,
 * buttons, switches, links) each time a state arrives. Each state gets a child subscription
 * manager for its bindings. All subscriptions hang from one manager that is recreated in onStart
 * and cancelled in onStop. Closing always goes through the model: cancel and
 * dismissAllowingStateLoss call its cancel, and its shouldCloseEvent removes the registry entry,
 * dismisses and runs a follow-up command.
 */
package ca.evtara.fiberemote.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSwitch;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.dynamic.ui.ActiveMetaConfirmationDialogs;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.evtara.fiberemote.util.FibeLayoutUtil;
import ca.evtara.fiberemote.view.meta.DialogMetaActionView;
import ca.evtara.fiberemote.view.meta.MetaOptionView;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderActionViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderEditTextKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderOptionViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderSwitchKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHCapture;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class displays a confirmation dialog similar to an Android Alert dialog built from a MetaConfirmationDialog object.
 */
public class MetaConfirmationDialogFragment extends LegacyDialogFragment {

    //////////////////////////////////////////////////////////////////////
    // Constants

    private static final String ARG_META_CONFIRMATION_DIALOG_ID = "ARG_META_CONFIRMATION_DIALOG_ID";

    //////////////////////////////////////////////////////////////////////
    // UI

    @BindView(R.id.title) TextView title;
    @BindView(R.id.image) ImageView image;
    @BindView(R.id.message) TextView message;
    @BindView(R.id.problem_container) LinearLayout problemContainer;
    @BindView(R.id.problem_message) TextView problemMessage;
    @BindView(R.id.problem_solution) TextView problemSolution;
    @BindView(R.id.text_fields) LinearLayout textFieldsGroup;
    /**
     * The single PIN field from the layout; it is reused for every state, and the problem binding
     * switches its background and clears it.
     */
    @BindView(R.id.pin_field) EditText pinField;
    @BindView(R.id.switches) LinearLayout switchesGroup;
    @BindView(R.id.options) LinearLayout optionsGroup;
    @BindView(R.id.actions) LinearLayout actionsGroup;
    @BindView(R.id.links) LinearLayout linksContainer;
    @BindView(R.id.buttons) LinearLayout buttonsGroup;
    /**
     * Child 0 holds the dialog content and child 1 the activity indicator, as chosen by
     * shouldShowActivityIndicator.
     */
    @BindView(R.id.view_animator) ViewAnimator viewAnimator;

    //////////////////////////////////////////////////////////////////////
    // Attributes

    @Nullable
    private MetaConfirmationDialogEx metaConfirmationDialog;

	/*
     * Scratch Subscriptions
	 */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Holds the button whose style last arrived as DEFAULT; pressing Done on a text field clicks
     * it.
     */
    private final SCRATCHCapture<Button> nextButtonCapture = new SCRATCHCapture<>();

    //////////////////////////////////////////////////////////////////////
    // Public Static Methods

    public static MetaConfirmationDialogFragment newInstance(MetaConfirmationDialogEx metaConfirmationDialog) {
        // Only the id goes into the Bundle. The model is fetched from the registry in
        // onCreateView, so a fragment recreated by the framework finds it while the registry entry
        // exists; the entry is removed in subscribeToCloseEvent.
        String metaConfirmationDialogId = metaConfirmationDialog.dialogId();
        ActiveMetaConfirmationDialogs.add(metaConfirmationDialogId, metaConfirmationDialog);

        Bundle arguments = new Bundle();
        arguments.putString(ARG_META_CONFIRMATION_DIALOG_ID, metaConfirmationDialogId);

        MetaConfirmationDialogFragment dialogFragment = new MetaConfirmationDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    //////////////////////////////////////////////////////////////////////
    // Inject Fragment Components

    @Override
    protected void setupComponent(FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    //////////////////////////////////////////////////////////////////////
    // Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On phones the activity is held in portrait while this fragment exists; onDestroy
        // releases it.
        forcePortraitOrientation();
    }

    @Override
    public void onDestroy() {
        forceSensorOrientation();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Throws if the fragment was created without arguments, so it must be built through
        // newInstance.
        Bundle arguments = requireArguments();

        // Null if the id is not registered; onStart then passes the field through Validate.notNull
        // before using it.
        metaConfirmationDialog = ActiveMetaConfirmationDialogs.get(arguments.getString(ARG_META_CONFIRMATION_DIALOG_ID));
        return inflater.inflate(R.layout.dialog_meta_confirmation, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The previous manager is cancelled and replaced, so a stop/start cycle does not leave
        // duplicate subscriptions; onStop also cancels it.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();

        // The dialog takes the screen's width (less the theme's insets), so its texts wrap at one width.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final Context requireContext = requireContext();
        // A local non-null copy so the lambdas below do not read the nullable field.
        final MetaConfirmationDialogEx metaConfirmationDialog = Validate.notNull(this.metaConfirmationDialog);

        metaConfirmationDialog.state()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (state, stateSubscriptionManager) -> {
                    // Title, message and image are cleared for each new state, so values from the
                    // previous state do not stay on screen until the new observables emit.
                    title.setText(null);
                    message.setVisibility(View.GONE);
                    message.setText(null);
                    image.setVisibility(View.GONE);
                    image.setImageResource(0);

                    final SCRATCHObservable<String> titleObservable = state.title();
                    final SCRATCHObservable<AccessibleString> messageObservable = state.message();

                    titleObservable
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(stateSubscriptionManager, titleString -> {
                                ViewHelper.setTextOrGone(title, titleString);
                                ViewCompat.setAccessibilityHeading(title, true);
                                // The pane title starts as the title alone; the combined
                                // subscription below replaces it once both title and message have
                                // values.
                                ViewCompat.setAccessibilityPaneTitle(title, titleString);
                            });

                    state.image()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(stateSubscriptionManager, imageObject -> MetaViewBinderImageViewKt.bindMetaConfirmationDialogExImage(MetaViewBinder.INSTANCE, image,
                                    imageObject));

                    messageObservable
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(stateSubscriptionManager, value -> {
                                ViewHelper.setTextOrGone(message, value.get());
                                message.setContentDescription(value.getAccessibleDescription());
                            });

                    SCRATCHObservableCombineLatest.builder()
                            .append(titleObservable)
                            .append(messageObservable)
                            .buildEx()
                            .map(combined -> {
                                String valueTitle = combined.from(titleObservable);
                                AccessibleString valueMessage = combined.from(messageObservable);
                                // The message part uses the accessible description when there is
                                // one and falls back to the shown text; both are joined to the
                                // title with StringUtils.joinStringsWithCommaSeparator.
                                return StringUtils.joinStringsWithCommaSeparator(valueTitle, StringUtils.defaultString(valueMessage.getAccessibleDescription(), valueMessage.get()));
                            })
                            .subscribe(stateSubscriptionManager, value -> ViewCompat.setAccessibilityPaneTitle(title, value));

                    state.shouldShowActivityIndicator()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(stateSubscriptionManager, shouldShow -> viewAnimator.setDisplayedChild(shouldShow ? 1 : 0));

                    MetaViewBinderTextViewKt.bindMetaProblemView(
                            MetaViewBinder.INSTANCE,
                            problemMessage,
                            problemSolution,
                            state.getProblemView(),
                            hasProblem -> {
                                // A problem hides the message and image and shows the problem
                                // container, the reverse of the no-problem layout.
                                problemContainer.setVisibility(hasProblem ? View.VISIBLE : View.GONE);
                                message.setVisibility(hasProblem ? View.GONE : View.VISIBLE);

                                // Without a problem, the line above forces the message visible;
                                // reapplying its own text hides it again when it is empty.
                                if (!hasProblem) {
                                    ViewHelper.setTextOrGone(message, message.getText().toString());
                                }
                                // Without a problem the image is made visible even if the state
                                // bound no image.
                                image.setVisibility(hasProblem ? View.GONE : View.VISIBLE);
                                // The PIN field and every text field share the error or normal
                                // background, so the whole form turns red or back together.
                                pinField.setBackground(ContextCompat.getDrawable(
                                        requireContext,
                                        hasProblem ? R.drawable.bg_textfield_error : R.drawable.bg_textfield_normal));
                                // A wrong PIN is typed again from scratch.
                                if (hasProblem) {
                                    pinField.getText().clear();
                                }

                                // Only direct EditText children are restyled, which are the fields
                                // built by bindMetaTextField.
                                for (int i = 0; i < textFieldsGroup.getChildCount(); i++) {
                                    final View view = textFieldsGroup.getChildAt(i);
                                    if (view instanceof EditText) {
                                        final EditText editText = (EditText) view;
                                        editText.setBackground(ContextCompat.getDrawable(
                                                requireContext,
                                                hasProblem ? R.drawable.bg_textfield_error : R.drawable.bg_textfield_normal));
                                    }
                                }
                            },
                            stateSubscriptionManager);

                    MetaViewBinderEditTextKt.bindMetaPinEntry(MetaViewBinder.INSTANCE, pinField, state.getPinEntry(), requireContext, stateSubscriptionManager);

                    // Each binder below empties its container first, so repeated states replace
                    // their views instead of adding to them.
                    bindMetaTextField(state.getTextFields(), stateSubscriptionManager);
                    bindMetaOptions(state.getOptions(), stateSubscriptionManager);
                    bindMetaActions(state.getActions(), stateSubscriptionManager);
                    bindMetaButtons(state.getButtons(), stateSubscriptionManager);
                    bindMetaSwitches(state.getSwitches(), stateSubscriptionManager);
                    bindMetaLinks(state.getLinks(), stateSubscriptionManager);
                });

        // Read once per start from the model, so whether back or outside touch cancels follows the
        // model.
        setCancelable(metaConfirmationDialog.isCancelable());

        // The close event is subscribed before attach(), and the attach subscription joins the
        // same manager, so onStop detaches the model together with every binding.
        subscribeToCloseEvent(metaConfirmationDialog, subscriptionManager);
        subscriptionManager.add(metaConfirmationDialog.attach());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here ends all state, button and close-event subscriptions while the dialog is
        // not visible; onStart rebuilds them.
        subscriptionManager.cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or outside-touch cancel is forwarded to the model, which drives closing through its
        // close event.
        Validate.notNull(metaConfirmationDialog).cancel();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Outside callers do not close the dialog directly here: the model is asked to cancel, and
        // the actual dismissal is the super call in subscribeToCloseEvent.
        Validate.notNull(metaConfirmationDialog).cancel();
    }

    //////////////////////////////////////////////////////////////////////
    // Bind UI

    private void bindMetaTextField(List<MetaTextField> textFields, SCRATCHSubscriptionManager subscriptionManager) {
        textFieldsGroup.removeAllViews();
        // The group stays hidden unless at least one field is added, so an empty list leaves it
        // gone.
        textFieldsGroup.setVisibility(View.GONE);
        final Context context = requireContext();
        final Resources resources = context.getResources();

        final int paddingStart = resources.getDimensionPixelSize(R.dimen.large_edit_text_padding_start);
        final int paddingTop = resources.getDimensionPixelSize(R.dimen.large_edit_text_padding_top);
        final int paddingEnd = resources.getDimensionPixelSize(R.dimen.large_edit_text_padding_end);
        final int paddingBottom = resources.getDimensionPixelSize(R.dimen.large_edit_text_padding_bottom);

        // One LayoutParams instance is shared by every field, each with the same bottom margin.
        final LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editTextParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.standard_element_margin);

        for (MetaTextField textField : textFields) {
            EditText editText = new EditText(context);

            editText.setSingleLine();
            editText.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_textfield_normal));
            editText.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);

            // A visible validation error swaps the background to the error drawable and back; the
            // text colour is set to white each time.
            MetaViewBinderEditTextKt.bindMetaTextField(MetaViewBinder.INSTANCE, editText, textField, validationErrorIsVisible -> {
                editText.setBackgroundResource(validationErrorIsVisible ? R.drawable.bg_textfield_error : R.drawable.bg_textfield_normal);
                editText.setTextColor(Color.WHITE);
            }, subscriptionManager);

            // Done clicks the captured DEFAULT button when there is one; any other action, or no
            // captured button, returns false so the keyboard's normal handling runs.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                final Button nextButton = nextButtonCapture.get();

                if (actionId == EditorInfo.IME_ACTION_DONE && nextButton != null) {
                    nextButton.performClick();
                    return true;
                } else {
                    return false;
                }
            });

            textFieldsGroup.addView(editText, editTextParams);
            textFieldsGroup.setVisibility(View.VISIBLE);

            // Focus goes to the first field only when nothing in the view has focus; later fields
            // see that focus and skip, and nothing is focused before the view exists.
            View root = getView();
            if (root != null && root.findFocus() == null) {
                editText.requestFocus();
            }
        }
    }

    private void bindMetaOptions(List<MetaOption> metaOptions, SCRATCHSubscriptionManager subscriptionManager) {
        final Context context = requireContext();
        final Resources resources = context.getResources();

        optionsGroup.removeAllViews();

        for (MetaOption metaOption : metaOptions) {
            final MetaOptionView metaOptionView = new MetaOptionView(context, R.layout.view_meta_option_selection);
            MetaViewBinderOptionViewKt.bindMetaOption(MetaViewBinder.INSTANCE, metaOptionView, metaOption, subscriptionManager);

            // All options get the same top and bottom margin, read from the button margin
            // dimension.
            final int marginVertical = resources.getDimensionPixelSize(R.dimen.meta_confirmation_dialog_button_margin);

            final LinearLayout.LayoutParams metaViewParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            metaViewParams.bottomMargin = marginVertical;
            metaViewParams.topMargin = marginVertical;

            metaOptionView.setLayoutParams(metaViewParams);
            optionsGroup.addView(metaOptionView);
        }

        // Visibility depends only on whether the list is empty, unlike the other sections, which
        // show their group as each view is added.
        optionsGroup.setVisibility(
                SCRATCHCollectionUtils.isNullOrEmpty(metaOptions) ? View.GONE : View.VISIBLE);
    }

    private void bindMetaActions(List<MetaActionButton> metaActions, SCRATCHSubscriptionManager subscriptionManager) {
        final Context context = requireContext();
        final Resources resources = context.getResources();

        actionsGroup.removeAllViews();

        for (MetaActionButton metaAction : metaActions) {
            DialogMetaActionView dialogMetaActionView = new DialogMetaActionView(context);
            MetaViewBinderActionViewKt.bindMetaAction(MetaViewBinder.INSTANCE, dialogMetaActionView, metaAction, subscriptionManager);

            // Action views use the same margin as options and stack vertically at full width.
            final int marginVertical = resources.getDimensionPixelSize(R.dimen.meta_confirmation_dialog_button_margin);

            final LinearLayout.LayoutParams metaViewParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            metaViewParams.bottomMargin = marginVertical;
            metaViewParams.topMargin = marginVertical;

            dialogMetaActionView.setLayoutParams(metaViewParams);
            actionsGroup.addView(dialogMetaActionView);
        }

        actionsGroup.setVisibility(
                SCRATCHCollectionUtils.isNullOrEmpty(metaActions) ? View.GONE : View.VISIBLE);
    }

    private void bindMetaButtons(List<MetaButton> metaButtons, SCRATCHSubscriptionManager subscriptionManager) {
        final Context context = requireContext();
        final Resources resources = context.getResources();

        buttonsGroup.removeAllViews();
        buttonsGroup.setVisibility(View.GONE);

        // Up to two buttons sit side by side; three or more are stacked. An empty list also takes
        // the horizontal path but adds nothing, leaving the group gone.
        final boolean horizontal = metaButtons.size() <= 2;

        final List<MetaButton> orderedButtons;
        if (horizontal) {
            // Buttons laid out side by side are shown in reverse order
            orderedButtons = new ArrayList<>(metaButtons);
            Collections.reverse(orderedButtons);
        } else {
            orderedButtons = metaButtons;
        }

        buttonsGroup.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        // 8 dp horizontal and 4 dp vertical padding, converted to pixels.
        final int horizontalPadding = ViewHelper.dpToPixels(8);
        final int verticalPadding = ViewHelper.dpToPixels(4);

        for (MetaButton metaButton : orderedButtons) {
            final Button buttonView = new AppCompatButton(new ContextThemeWrapper(context, R.style.LargeButton), null, 0);

            buttonView.setGravity(Gravity.CENTER);
            buttonView.setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding);
            // Text auto-sizes between 1 and 14 sp in 1 sp steps, so a long label shrinks to fit
            // the fixed button height.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    buttonView,
                    1,
                    14,
                    1,
                    TypedValue.COMPLEX_UNIT_SP);

            MetaViewBinderButtonKt.bindRectangleLookMetaButton(
                    MetaViewBinder.INSTANCE,
                    buttonView,
                    metaButton,
                    viewToHideKeyboardFor -> {
                        // The keyboard is closed for the focused view or, with nothing focused,
                        // for the first EditText found; once the fragment's view is gone, nothing
                        // happens.
                        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        ViewGroup fragmentContentView = (ViewGroup) MetaConfirmationDialogFragment.this.getView();
                        if (fragmentContentView == null) {
                            return;
                        } else {
                            View focusedView = fragmentContentView.findFocus();
                            if (focusedView == null) {
                                focusedView = getFirstEditTextInView(fragmentContentView);
                            }
                            if (focusedView != null) {
                                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                            }
                        }
                    },
                    subscriptionManager);

            final int marginVertical = resources.getDimensionPixelSize(R.dimen.meta_confirmation_dialog_button_margin);
            final int height = resources.getDimensionPixelSize(R.dimen.large_button_height);
            final LinearLayout.LayoutParams metaButtonParams;

            if (horizontal) {
                // Side by side, width 0 with weight 1 gives each button an equal share of the row,
                // with horizontal margins; stacked buttons fill the width with vertical margins.
                metaButtonParams = new LinearLayout.LayoutParams(0, height, 1.0f);
                metaButtonParams.leftMargin = marginVertical;
                metaButtonParams.rightMargin = marginVertical;
            } else {
                metaButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                metaButtonParams.bottomMargin = marginVertical;
                metaButtonParams.topMargin = marginVertical;
            }

            buttonView.setLayoutParams(metaButtonParams);
            buttonsGroup.addView(buttonView);
            buttonsGroup.setVisibility(View.VISIBLE);

            // Any button whose style emits DEFAULT becomes the Done target; if several do, the
            // last emission wins.
            metaButton.style()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(subscriptionManager, style -> {
                        if (style == MetaButtonStyle.DEFAULT) {
                            nextButtonCapture.set(buttonView);
                        }
                    });
        }
    }

    private void bindMetaSwitches(List<MetaSwitch> metaSwitches, SCRATCHSubscriptionManager subscriptionManager) {
        switchesGroup.removeAllViews();
        switchesGroup.setVisibility(View.GONE);

        final Context context = requireContext();

        for (MetaSwitch metaSwitch : metaSwitches) {
            Switch switchView = new Switch(context);

            // Switch labels use the link_selector colour resource.
            switchView.setTextColor(ContextCompat.getColor(context, R.color.link_selector));

            MetaViewBinderSwitchKt.bindMetaSwitch(MetaViewBinder.INSTANCE, switchView, metaSwitch, subscriptionManager);

            switchesGroup.addView(switchView);
            switchesGroup.setVisibility(View.VISIBLE);
        }
    }

    private void bindMetaLinks(List<MetaLink> metaLinks, SCRATCHSubscriptionManager subscriptionManager) {
        final Context context = requireContext();
        final Resources resources = context.getResources();

        linksContainer.removeAllViews();
        linksContainer.setVisibility(View.GONE);

        for (MetaLink metaLink : metaLinks) {
            final TextView linkView = new TextView(context);
            final LinearLayout.LayoutParams metaLinkViewParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each link is centred horizontally in the container, with the link icon drawn right
            // of the text at four_dp padding.
            metaLinkViewParams.gravity = Gravity.CENTER_HORIZONTAL;

            linkView.setLayoutParams(metaLinkViewParams);
            linkView.setGravity(Gravity.CENTER_VERTICAL);
            linkView.setTextColor(ContextCompat.getColorStateList(context, R.color.link_selector));
            linkView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_login_link_selector, 0);
            linkView.setCompoundDrawablePadding(resources.getDimensionPixelSize(R.dimen.four_dp));

            MetaViewBinderTextViewKt.bindMetaLink(MetaViewBinder.INSTANCE, linkView, metaLink, subscriptionManager);

            linksContainer.addView(linkView);
            linksContainer.setVisibility(View.VISIBLE);
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Bind Close Event

    private void subscribeToCloseEvent(MetaConfirmationDialogEx metaConfirmationDialog, SCRATCHSubscriptionManager subscriptionManager) {
        // The id is read once so the removal below targets this dialog's registry entry.
        final String idCopy = metaConfirmationDialog.dialogId();

        metaConfirmationDialog.shouldCloseEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, notifyAfterCloseEvent -> {
                    // The registry entry goes first, then the dialog closes through the super
                    // method, which skips this class's override that would cancel the model again.
                    ActiveMetaConfirmationDialogs.remove(idCopy);
                    MetaConfirmationDialogFragment.super.dismissAllowingStateLoss();

                    // Only the first canExecute value is taken, so the follow-up command runs at
                    // most once per close event and only when that value is true.
                    notifyAfterCloseEvent.canExecute().first()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(subscriptionManager, canExecute -> {
                                if (canExecute) {
                                    notifyAfterCloseEvent.execute();
                                }
                            });
                });
    }

    @Nullable
    private static View getFirstEditTextInView(ViewGroup viewGroup) {

        // Depth-first in child order: a nested group is searched fully before its later siblings,
        // and null means no EditText anywhere in the tree.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof ViewGroup) {
                View editText = getFirstEditTextInView((ViewGroup) view);

                if (editText != null) {
                    return editText;
                }
            } else if (view instanceof EditText) {
                return view;
            }
        }

        return null;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void forcePortraitOrientation() {
        Activity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            // Tablets keep their orientation; the same check in forceSensorOrientation leaves them
            // untouched on release.
            if (!FibeLayoutUtil.isTablet(fragmentActivity)) {
                fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    private void forceSensorOrientation() {
        Activity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            if (!FibeLayoutUtil.isTablet(fragmentActivity)) {
                // Releases the lock to the user's orientation preference rather than to whatever
                // the activity requested before.
                fragmentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }
}
