/*
 * Shows a MetaConfirmationDialogEx that it finds by id in ActiveMetaConfirmationDialogs, so a
 * recreated fragment looks its model up again from its arguments. Each onStart makes a new
 * subscription manager, binds the model's state to the views with a child manager per state,
 * listens for the close event and attaches the model. onStop cancels all of it. Every new state
 * rebuilds the text fields, buttons and links from scratch, and the button styled DEFAULT is the
 * one that Done in a text field presses. The close event removes the id from the registry,
 * dismisses the dialog, then runs the model's after-close action if it can execute.
 */
package ca.evtara.fiberemote.tv;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLink;
import ca.evtara.fiberemote.core.dynamic.ui.MetaTextField;
import ca.evtara.fiberemote.core.inactivity.InactivityService;
import ca.evtara.fiberemote.dynamic.ui.ActiveMetaConfirmationDialogs;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderButtonKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderEditTextKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.List;

/**
 * TV version of the confirmation dialog built from a MetaConfirmationDialogEx: title, image,
 * message or problem, PIN and text fields, a column of buttons and the links. The dialog has its
 * own window, so it reports the user activity and the software keyboard state itself.
 */
public class TvMetaConfirmationDialogFragment extends DialogFragment
{
    /**
     * Key of the only argument, the dialog id.
     */
    private static final String ARG_META_CONFIRMATION_DIALOG_ID = "ARG_META_CONFIRMATION_DIALOG_ID";
    /**
     * Child indexes inside the view animator: the content and the activity indicator.
     */
    private static final int ANIMATOR_CHILD_CONTENT = 0;
    private static final int ANIMATOR_CHILD_ACTIVITY_INDICATOR = 1;

    /**
     * Injected in onCreate. Used to report keyboard state and user activity from this dialog's own
     * window.
     */
    AndroidSoftwareInputService softwareInputService;
    InactivityService inactivityService;

    @BindView(R.id.root)
    View root;
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.problem_container)
    LinearLayout problemContainer;
    @BindView(R.id.problem_message)
    TextView problemMessage;
    @BindView(R.id.problem_solution)
    TextView problemSolution;
    @BindView(R.id.pin_field)
    EditText pinField;
    @BindView(R.id.text_fields)
    LinearLayout textFields;
    @BindView(R.id.buttons)
    LinearLayout buttonsGroup;
    @BindView(R.id.links)
    LinearLayout linksContainer;

    /**
     * Null if the registry held no dialog for the id. onStart passes it through Validate.notNull.
     */
    @Nullable
    private MetaConfirmationDialogEx metaConfirmationDialog;
    @Nullable
    private Unbinder unbinder;
    /**
     * The button whose style was last reported as DEFAULT in the current state. Cleared on each
     * rebuild of the buttons.
     */
    @Nullable
    private Button defaultButton;
    /**
     * Replaced on every onStart. The initial manager only gives the first cancel something
     * harmless to cancel.
     */
    private SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public static TvMetaConfirmationDialogFragment newInstance(MetaConfirmationDialogEx metaConfirmationDialog)
    {
        // Only the id goes in the arguments; the dialog itself stays registered under it.
        String dialogId = metaConfirmationDialog.dialogId();
        // The model stays in the registry until the close event removes it, because onCreate reads
        // it from there, also after the fragment is recreated.
        ActiveMetaConfirmationDialogs.add(dialogId, metaConfirmationDialog);

        Bundle arguments = new Bundle();
        arguments.putString(ARG_META_CONFIRMATION_DIALOG_ID, dialogId);
        TvMetaConfirmationDialogFragment fragment = new TvMetaConfirmationDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        FibeRemoteApplication.getInstance().getComponent()
                .activityTvBuilder()
                .build()
                .fragmentTvComponentBuilder()
                .build()
                .inject(this);
        // No window title; the layout has its own title view.
        setStyle(STYLE_NO_TITLE, 0);
        // requireArguments throws if the fragment was built without arguments, as happens when
        // newInstance is not used.
        metaConfirmationDialog = ActiveMetaConfirmationDialogs.get(requireArguments().getString(ARG_META_CONFIRMATION_DIALOG_ID));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Keys pressed in the dialog never reach the activity, which would otherwise report them
        // as user activity.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // Only key presses count, not releases, so one keystroke reports once. Returning false
            // leaves the key to the dialog's usual handling.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                inactivityService.onUserActivity();
            }
            return false;
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dialog_meta_confirmation, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The tint list gives the PIN field its TV focus colour, and SRC_ATOP paints that colour
        // over the field's background.
        pinField.setBackgroundTintList(view.getContext().getColorStateList(R.color.ph_field_focus_tv));
        pinField.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Drops the subscriptions of an earlier start before everything is bound again.
        subscriptionManager.cancel();
        subscriptionManager = new SCRATCHSubscriptionManager();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null)
        {
            // Reports the keyboard's show and hide animations on the dialog's window to the
            // software input service.
            ViewCompat.setWindowInsetsAnimationCallback(dialog.getWindow().getDecorView(), new SoftwareInputWindowInsetsAnimationCallback(softwareInputService));
            // The dialog takes the screen's width (less the theme's insets), so its texts wrap at one width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        final MetaConfirmationDialogEx dialogModel = Validate.notNull(metaConfirmationDialog);
        // Back and outside taps cancel the dialog only if the model allows it. A cancel reaches
        // the model through onCancel.
        setCancelable(dialogModel.isCancelable());

        dialogModel.state()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribeWithChildSubscriptionManager(subscriptionManager, (state, stateSubscriptionManager) -> {
                    MetaViewBinder binder = MetaViewBinder.INSTANCE;
                    MetaViewBinderTextViewKt.bindString(binder, title, state.title(), stateSubscriptionManager);
                    ViewCompat.setAccessibilityHeading(title, true);
                    state.message()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(stateSubscriptionManager, value -> {
                                ViewHelper.setTextOrGone(message, value.get());
                                message.setContentDescription(value.getAccessibleDescription());
                            });
                    state.image()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(stateSubscriptionManager, imageObject -> MetaViewBinderImageViewKt.bindMetaConfirmationDialogExImage(binder, image, imageObject));
                    // Swaps the content for the activity indicator while the model asks for it.
                    state.shouldShowActivityIndicator()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(stateSubscriptionManager, shouldShow -> viewAnimator.setDisplayedChild(shouldShow ? ANIMATOR_CHILD_ACTIVITY_INDICATOR : ANIMATOR_CHILD_CONTENT));

                    MetaViewBinderTextViewKt.bindMetaProblemView(binder, problemMessage, problemSolution, state.getProblemView(), hasProblem -> {
                        problemContainer.setVisibility(hasProblem ? View.VISIBLE : View.GONE);
                        // A shown problem takes the place of the image.
                        image.setVisibility(hasProblem ? View.GONE : View.VISIBLE);
                        // A wrong PIN is typed again from scratch.
                        if (hasProblem)
                        {
                            pinField.getText().clear();
                        }
                    }, stateSubscriptionManager);
                    MetaViewBinderEditTextKt.bindMetaPinEntry(binder, pinField, state.getPinEntry(), requireContext(), stateSubscriptionManager);

                    // Fields are bound before buttons, so bindButtons can see whether a field
                    // already holds the focus.
                    bindTextFields(state.getTextFields(), stateSubscriptionManager);
                    bindButtons(state.getButtons(), stateSubscriptionManager);
                    bindLinks(state.getLinks(), stateSubscriptionManager);
                });

        // The close listener is in place before attach runs, so a close sent during attach is not
        // missed.
        subscribeToCloseEvent(dialogModel);
        subscriptionManager.add(dialogModel.attach());
    }

    @Override
    public void onStop()
    {
        subscriptionManager.cancel();
        // The keyboard is reported closed once the dialog stops.
        softwareInputService.setIsOpened(false);
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // Unbinds only once, even if onDestroyView runs again.
        if (unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog)
    {
        super.onCancel(dialog);
        // Forwards a back press or outside tap to the model. The dialog closes only through the
        // model's close event.
        cancel();
    }

    /**
     * Cancels the confirmation. The dialog is dismissed when the confirmation asks to close.
     */
    public void cancel()
    {
        if (metaConfirmationDialog != null)
        {
            metaConfirmationDialog.cancel();
        }
    }

    private void bindTextFields(List<MetaTextField> metaTextFields, SCRATCHSubscriptionManager stateSubscriptionManager)
    {
        textFields.removeAllViews();
        // An empty list hides the container. Views from the previous state are removed either way.
        textFields.setVisibility(metaTextFields.isEmpty() ? View.GONE : View.VISIBLE);
        Context context = requireContext();
        for (MetaTextField metaTextField : metaTextFields)
        {
            EditText editText = new EditText(context);
            editText.setSingleLine();
            editText.setBackgroundResource(R.drawable.bg_textfield_normal);
            editText.setBackgroundTintList(context.getColorStateList(R.color.ph_field_focus_tv));
            editText.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
            // The callback switches the background between the error and normal drawables as
            // validation changes.
            MetaViewBinderEditTextKt.bindMetaTextField(MetaViewBinder.INSTANCE, editText, metaTextField,
                    hasValidationError -> editText.setBackgroundResource(hasValidationError ? R.drawable.bg_textfield_error : R.drawable.bg_textfield_normal),
                    stateSubscriptionManager);
            // Done on the keyboard presses the default button.
            editText.setOnEditorActionListener((view, actionId, event) -> {
                // Read when Done is pressed, so it uses the default button of the latest rebuild.
                // If there is none, the key is left unhandled.
                Button button = defaultButton;
                if (actionId == EditorInfo.IME_ACTION_DONE && button != null)
                {
                    button.performClick();
                    return true;
                }
                return false;
            });
            textFields.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void bindButtons(List<MetaButton> metaButtons, SCRATCHSubscriptionManager stateSubscriptionManager)
    {
        buttonsGroup.removeAllViews();
        buttonsGroup.setOrientation(LinearLayout.VERTICAL);
        buttonsGroup.setVisibility(metaButtons.isEmpty() ? View.GONE : View.VISIBLE);
        // Cleared so Done never presses a button from an old state.
        defaultButton = null;
        Context context = requireContext();
        // The same margin goes above and below each button, so buttons are two margins apart.
        int margin = getResources().getDimensionPixelSize(R.dimen.meta_confirmation_dialog_button_margin);
        for (MetaButton metaButton : metaButtons)
        {
            Button button = new Button(context);
            button.setBackgroundResource(R.drawable.ph_selector_tv);
            button.setGravity(Gravity.CENTER);
            MetaViewBinderButtonKt.bindMetaButton(MetaViewBinder.INSTANCE, button, metaButton, stateSubscriptionManager);
            metaButton.style()
                    .observeOn(UiThreadDispatchQueue.newInstance())
                    .subscribe(stateSubscriptionManager, style -> {
                        // If several buttons report DEFAULT, the last one to report wins.
                        if (style == MetaButtonStyle.DEFAULT)
                        {
                            defaultButton = button;
                        }
                    });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = margin;
            layoutParams.bottomMargin = margin;
            buttonsGroup.addView(button, layoutParams);
        }
        // The first button takes the focus unless a field already has it.
        if (buttonsGroup.getChildCount() > 0 && root.findFocus() == null)
        {
            // The first button in the column takes the focus when nothing inside the root has it.
            buttonsGroup.getChildAt(0).requestFocus();
        }
    }

    private void bindLinks(List<MetaLink> metaLinks, SCRATCHSubscriptionManager stateSubscriptionManager)
    {
        linksContainer.removeAllViews();
        linksContainer.setVisibility(metaLinks.isEmpty() ? View.GONE : View.VISIBLE);
        Context context = requireContext();
        for (MetaLink metaLink : metaLinks)
        {
            TextView linkView = new TextView(context);
            // Focusable so the remote can move onto the link.
            linkView.setFocusable(true);
            linkView.setBackgroundResource(R.drawable.ph_selector_tv);
            MetaViewBinderTextViewKt.bindMetaLink(MetaViewBinder.INSTANCE, linkView, metaLink, stateSubscriptionManager);
            linksContainer.addView(linkView);
        }
    }

    private void subscribeToCloseEvent(MetaConfirmationDialogEx dialogModel)
    {
        final String dialogId = dialogModel.dialogId();
        dialogModel.shouldCloseEvent()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, notifyAfterCloseEvent -> {
                    // The id leaves the registry before the dismissal, so the model is not kept
                    // after this close.
                    ActiveMetaConfirmationDialogs.remove(dialogId);
                    // Allowing state loss lets a close that arrives after the state is saved still
                    // dismiss the dialog.
                    dismissAllowingStateLoss();
                    // Only the first canExecute value is used, and the action runs once if that
                    // value is true. The wait sits on the fragment's manager, so onStop ends it.
                    notifyAfterCloseEvent.canExecute().first()
                            .observeOn(UiThreadDispatchQueue.newInstance())
                            .subscribe(subscriptionManager, canExecute -> {
                                if (canExecute)
                                {
                                    notifyAfterCloseEvent.execute();
                                }
                            });
                });
    }
}
