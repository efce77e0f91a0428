package com.dralanor.coffeeshop.crema.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class ViewHelper {
    private static final long DEFAULT_DOUBLE_CLICK_BLOCK_MS = 500;

    private ViewHelper() {
    }

    public static void visibleOrGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the text, or hides the view when the text is null or empty.
     */
    public static void setTextOrGone(TextView textView, CharSequence text) {
        textView.setText(text);
        visibleOrGone(textView, !TextUtils.isEmpty(text));
    }

    /**
     * @return dp converted to whole pixels with the device's display density, rounded
     */
    public static int dpToPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void blockDoubleClicks(View view) {
        blockDoubleClicks(view, DEFAULT_DOUBLE_CLICK_BLOCK_MS);
    }

    /**
     * Disables the view for durationMs so a second tap right after the first is ignored.
     */
    public static void blockDoubleClicks(final View view, long durationMs) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        view.postDelayed(() -> view.setEnabled(true), durationMs);
    }

    public static void closeSoftInput(View view) {
        InputMethodManager inputMethodManager = inputMethodManager(view);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Closes the keyboard of the activity's focused view, or of its window when nothing has focus.
     */
    public static void closeSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        closeSoftInput(focused != null ? focused : activity.getWindow().getDecorView());
    }

    /**
     * Asks for the keyboard, only while the view has focus.
     */
    public static void showSoftInputIfFocused(View view) {
        showSoftInputIfFocused(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Like showSoftInputIfFocused, but the keyboard stays open until closed explicitly.
     */
    public static void showForcedSoftInputIfFocused(View view) {
        showSoftInputIfFocused(view, InputMethodManager.SHOW_FORCED);
    }

    private static void showSoftInputIfFocused(View view, int flags) {
        InputMethodManager inputMethodManager = inputMethodManager(view);
        if (inputMethodManager != null && view.hasFocus()) {
            inputMethodManager.showSoftInput(view, flags);
        }
    }

    /**
     * Keeps the keyboard hidden when the activity's window gets focus.
     */
    public static void preventSoftInputOpen(Activity activity) {
        setSoftInputState(activity, WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Lets the system show the keyboard again (undoes preventSoftInputOpen).
     */
    public static void allowSoftInputOpen(Activity activity) {
        setSoftInputState(activity, WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    /**
     * Changes only the state part of the window's soft input mode; the adjust part is kept.
     */
    private static void setSoftInputState(Activity activity, int state) {
        int mode = activity.getWindow().getAttributes().softInputMode;
        activity.getWindow().setSoftInputMode((mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) | state);
    }

    private static InputMethodManager inputMethodManager(View view) {
        if (view == null) {
            return null;
        }
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
