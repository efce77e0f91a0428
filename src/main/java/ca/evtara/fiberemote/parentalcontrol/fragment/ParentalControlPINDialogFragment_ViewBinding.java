/*
 * Connects the fragment's annotated fields and click handlers to views in its inflated layout, and
 * undoes this in unbind. The constructor looks up each view by id and fails if one is missing. It
 * keeps the five clickable views in fields so their listeners can be removed later.
 */
package ca.evtara.fiberemote.parentalcontrol.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ParentalControlPINDialogFragment_ViewBinding implements Unbinder {
  private ParentalControlPINDialogFragment target;

  private View view7f0b0d1d;

  private View view7f0b0d19;

  private View view7f0b0d1f;

  private View view7f0b0d1a;

  private View view7f0b0d21;

  /**
   * Each click listener is a DebouncingOnClickListener, which ignores a click arriving right after
   * another and forwards the rest to the matching fragment method.
   */
  @UiThread
  public ParentalControlPINDialogFragment_ViewBinding(final ParentalControlPINDialogFragment target,
                                                      View source) {
    this.target = target;

    View view;
    target.welcomePINContainer = Utils.findRequiredView(source, R.id.parental_control_welcome_pin_container, "field 'welcomePINContainer'");
    target.editPINContainer = Utils.findRequiredView(source, R.id.parental_control_edit_pin_container, "field 'editPINContainer'");
    target.successPINContainer = Utils.findRequiredView(source, R.id.parental_control_pin_success_container, "field 'successPINContainer'");
    // The typed lookups also check the view's class and fail instead of returning a view of the
    // wrong kind.
    target.fourDigitsEdit = Utils.findRequiredViewAsType(source, R.id.parental_control_pin_dialog_four_digits_edit, "field 'fourDigitsEdit'", EditText.class);
    target.editModeTitle = Utils.findRequiredViewAsType(source, R.id.parental_control_pin_dialog_edit_mode_title, "field 'editModeTitle'", TextView.class);
    target.errorContainer = Utils.findRequiredView(source, R.id.parental_control_pin_dialog_error_container, "field 'errorContainer'");
    // One lookup binds the forgot-PIN view both as the forgotPINView field and as the
    // onForgotPINClick target.
    view = Utils.findRequiredView(source, R.id.parental_control_pin_dialog_forgot_pin, "field 'forgotPINView' and method 'onForgotPINClick'");
    target.forgotPINView = view;
    view7f0b0d1d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPINClick();
      }
    });
    target.errorTitle = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_title, "field 'errorTitle'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_message, "field 'errorMessage'", TextView.class);
    target.successMessage = Utils.findRequiredViewAsType(source, R.id.parental_control_pin_dialog_success_pin_text, "field 'successMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.parental_control_pin_dialog_close_button, "method 'onCloseButtonClick'");
    view7f0b0d19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_control_pin_dialog_no_button, "method 'onNoButtonClick'");
    view7f0b0d1f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_control_pin_dialog_edit_cancel_button, "method 'onCancelButtonClick'");
    view7f0b0d1a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_control_pin_dialog_yes_button, "method 'onYesButtonClick'");
    view7f0b0d21 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesButtonClick();
      }
    });
  }

  /**
   * Clears target first, so a second call throws instead of working on fields that are already
   * null. Nulling the fragment's view fields and removing the click listeners drops the references
   * in both directions, since the anonymous listeners hold the fragment through target.
   */
  @Override
  @CallSuper
  public void unbind() {
    ParentalControlPINDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomePINContainer = null;
    target.editPINContainer = null;
    target.successPINContainer = null;
    target.fourDigitsEdit = null;
    target.editModeTitle = null;
    target.errorContainer = null;
    target.forgotPINView = null;
    target.errorTitle = null;
    target.errorMessage = null;
    target.successMessage = null;

    // Each listener is removed before its field is nulled, because that field is the only
    // reference to the view held here.
    view7f0b0d1d.setOnClickListener(null);
    view7f0b0d1d = null;
    view7f0b0d19.setOnClickListener(null);
    view7f0b0d19 = null;
    view7f0b0d1f.setOnClickListener(null);
    view7f0b0d1f = null;
    view7f0b0d1a.setOnClickListener(null);
    view7f0b0d1a = null;
    view7f0b0d21.setOnClickListener(null);
    view7f0b0d21 = null;
  }
}
