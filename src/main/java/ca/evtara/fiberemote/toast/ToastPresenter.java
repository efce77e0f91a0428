/*
 * Shows toasts from a Toaster as Snackbars on a root view, with one stream for transient toasts
 * and one for sticky toasts. Once attached, both streams are observed on the UI thread. Transient
 * toasts go to displayToast; sticky ones go to displayStickyToast, or to hideStickyToast when the
 * sticky stream emits NoToast. The paths share currentMessage, stickySnackbar,
 * stickyToastToRestore and shouldRestoreStickyToast. A message equal to the one on screen is
 * skipped, and a sticky toast pushed off screen by a transient one is shown again when the
 * transient one is dismissed.
 */
package ca.evtara.fiberemote.toast;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.NoToast;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.virginmobile.tv.android.R;

import com.google.android.material.snackbar.Snackbar;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class ToastPresenter extends SCRATCHAttachableMultipleTimes {

    private final Context context;

    private final View view;

    private final Toaster toaster;
    private final ApplicationPreferences applicationPreferences;

    /**
     * Text of the snackbar currently on screen, or null after its dismissal; used to drop repeats
     * of the same message.
     */
    private String currentMessage;

    /**
     * Last sticky toast shown, kept so it can be shown again after a transient toast replaces it;
     * hideStickyToast clears it.
     */
    private Toast stickyToastToRestore = null;
    /**
     * Set when a transient toast arrives while a sticky snackbar is held; read when that transient
     * snackbar is dismissed.
     */
    private boolean shouldRestoreStickyToast = false;
    /**
     * The sticky snackbar being shown, set back to null by its own dismissal callback.
     */
    private Snackbar stickySnackbar;

    public ToastPresenter(Context context, View rootView, Toaster toaster, ApplicationPreferences applicationPreferences) {
        this.context = context;
        this.view = rootView;
        this.toaster = toaster;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        // Both callbacks are tied to the attach-time subscription manager and run on the UI
        // thread, because they touch views and the shared fields without locking.
        toaster.onToastReady().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(new OnToastReady(subscriptionManager));
        toaster.stickyToast().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(new OnStickyToastReady(subscriptionManager));
    }

    private void displayToast(Toast toast) {
        String message = toast.getMessage();
        // Repeated emissions of the text already on screen are ignored, so the same toast does not
        // stack.
        if (message.equals(currentMessage)) {
            return;
        }
        // Showing a new Snackbar dismisses the one on screen, so a held sticky snackbar is marked
        // here to be restored once this toast goes away.
        if (stickySnackbar != null) {
            shouldRestoreStickyToast = true;
        }
        currentMessage = message;
        Snackbar snackbar = createSnackbar(toast);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // Clearing the message before restoring lets displayStickyToast pass its own
                // duplicate check.
                currentMessage = null;
                if (shouldRestoreStickyToast && stickyToastToRestore != null) {
                    displayStickyToast(stickyToastToRestore);
                }
            }
        });
        snackbar.show();
    }

    private void displayStickyToast(Toast stickyToast) {
        String stickyMessage = stickyToast.getMessage();
        if (stickyMessage.equals(currentMessage)) {
            return;
        }
        stickyToastToRestore = stickyToast;
        // A newly shown sticky toast resets the restore flag; only a later transient toast sets it
        // again.
        shouldRestoreStickyToast = false;
        currentMessage = stickyMessage;

        stickySnackbar = createSnackbar(stickyToast);
        stickySnackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // The message is cleared only if this snackbar still owns it: when a transient
                // toast has replaced it, currentMessage already holds the transient text and must
                // stay.
                if (stickyMessage.equals(currentMessage)) {
                    currentMessage = null;
                }
                stickySnackbar = null;
            }
        });
        stickySnackbar.show();
    }

    /**
     * Dismisses the sticky snackbar only while it is still shown or queued. Forgetting the toast here
     * keeps a later transient toast from bringing it back.
     */
    private void hideStickyToast() {
        if (stickySnackbar != null && stickySnackbar.isShownOrQueued()) {
            stickySnackbar.dismiss();
            stickySnackbar = null;
        }
        stickyToastToRestore = null;
        shouldRestoreStickyToast = false;
    }

    /**
     * Builds and styles a Snackbar for the toast but does not show it; callers add their dismissal
     * callback and then call show.
     */
    private Snackbar createSnackbar(Toast toast) {
        boolean useSticky = toast.getStyle() == Toast.Style.STICKY;
        int duration;
        if (useSticky) {
            duration = Snackbar.LENGTH_INDEFINITE;
        } else {
            // A positive preference value is used as a duration in milliseconds. Zero or a
            // negative value falls back to LENGTH_LONG, so 0 gives LENGTH_LONG and 5000 keeps the
            // toast up for five seconds.
            duration = applicationPreferences.getInt(FonseApplicationPreferenceKeys.TOAST_DURATION_IN_MILLIS_OVERRIDE);
            if (duration <= 0) {
                duration = Snackbar.LENGTH_LONG;
            }
        }

        Snackbar snackbar = Snackbar.make(view, toast.getMessage(), duration);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, getBackgroundColor(toast.getStyle())));
        snackbarView.setFitsSystemWindows(false);

        setSnackbarMaxLines(snackbar, 3);
        setSnackbarFont(snackbar, toast.getStyle());

        // Returning the insets without consuming them, together with the zero bottom padding
        // below, stops the snackbar from adding system-window inset padding at the bottom.
        ViewCompat.setOnApplyWindowInsetsListener(snackbarView, (v, insets) -> insets);
        snackbarView.setPadding(snackbarView.getPaddingLeft(), snackbarView.getPaddingTop(), snackbarView.getPaddingRight(), 0);

        snackbarView.setClickable(true);
        snackbarView.setFocusable(true);

        MetaButton action = toast.getAction();
        if (action != null) {
            // The action text is read once when the snackbar is built, so later changes to it do
            // not update the snackbar; if the text is empty, no action button is added.
            String actionText = SCRATCHObservableUtil.capture(action.text()).get();
            if (SCRATCHStringUtils.isNotEmpty(actionText)) {
                snackbar.setAction(actionText, new ExecuteAction(action));
                snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.toast_action_text));
            }
        }

        return snackbar;
    }

    /**
     * Maps a style to a text color resource; a style not listed here throws
     * UnexpectedEnumValueException.
     */
    private static int getTextColor(Toast.Style style) {
        switch (style) {
            case PIP:
            case INFO:
            case STICKY:
                return R.color.toast_text_color;
            case WARNING:
                return R.color.toast_warning_text_color;
            default:
                throw new UnexpectedEnumValueException(style);
        }
    }

    /**
     * STICKY gets its own background color, while PIP and INFO share one.
     */
    private static int getBackgroundColor(Toast.Style style) {
        switch (style) {
            case PIP:
            case INFO:
                return R.color.toast_background_info;
            case STICKY:
                return R.color.toast_background_sticky;
            case WARNING:
                return R.color.toast_background_warning;
            default:
                throw new UnexpectedEnumValueException(style);
        }
    }

    private static void setSnackbarMaxLines(Snackbar snackbar, int maxLines) {
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setMinLines(1);
        textView.setMaxLines(maxLines);
    }

    private void setSnackbarFont(Snackbar snackbar, Toast.Style style) {
        View snackbarView = snackbar.getView();
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, getTextColor(style)));
        // The typeface is loaded from assets each time a snackbar is styled, for both the message
        // and the action text.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));

        TextView actionTextView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
        actionTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf"));
    }

    private class OnToastReady extends SCRATCHBaseObservableCallback<Toast> {

        private OnToastReady(SCRATCHSubscriptionManager subscriptionManager) {
            super(subscriptionManager);
        }

        @Override
        public void onEvent(@NonNull Toast toast) {
            displayToast(toast);
        }
    }

    private class OnStickyToastReady extends SCRATCHBaseObservableCallback<Toast> {

        private OnStickyToastReady(SCRATCHSubscriptionManager subscriptionManager) {
            super(subscriptionManager);
        }

        @Override
        public void onEvent(@NonNull Toast stickyToast) {
            // The shared NoToast instance, compared by identity, is the signal to remove the
            // sticky toast.
            if (stickyToast != NoToast.sharedInstance()) {
                displayStickyToast(stickyToast);
            } else {
                hideStickyToast();
            }
        }
    }

    private static class ExecuteAction implements View.OnClickListener {

        private final Executable executable;

        private ExecuteAction(Executable executable) {
            this.executable = executable;
        }

        @Override
        public void onClick(View v) {
            // Only the first value of canExecute is used, and the action runs only if it is true;
            // a false first value makes the click do nothing.
            executable.canExecute().first().filter(SCRATCHFilters.isEqualTo(true))
                    .subscribe((token, canExecute) -> executable.execute());
        }
    }
}
