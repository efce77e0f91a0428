/*
 * Connects StbNamePairingStepFragment to its inflated layout: the constructor stores eight
 * required views in the fragment's fields and attaches debouncing click listeners to the next and
 * cancel buttons that call onPairingNextClick and onPairingCloseButtonClicked. The two button
 * views are kept so unbind can detach those listeners. unbind also nulls every bound field and the
 * target, so a second call throws.
 */
package ca.evtara.fiberemote.pairing.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class StbNamePairingStepFragment_ViewBinding implements Unbinder {
  private StbNamePairingStepFragment target;

  private View view7f0b0cef;

  private View view7f0b0cec;

  public StbNamePairingStepFragment_ViewBinding(final StbNamePairingStepFragment target,
      View source) {
    this.target = target;

    View view;
    // Every lookup here is required, so a layout missing any of these ids makes construction throw
    // with the field named in the message.
    target.instructionText = Utils.findRequiredViewAsType(source, R.id.pairing_step_stb_name_edit_instruction_text, "field 'instructionText'", TextView.class);
    target.errorGroupLayout = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_container, "field 'errorGroupLayout'", LinearLayout.class);
    target.errorTitle = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_title, "field 'errorTitle'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_message, "field 'errorMessage'", TextView.class);
    target.customSpinner = Utils.findRequiredViewAsType(source, R.id.pairing_step_three_custom_nickname_spinner, "field 'customSpinner'", Spinner.class);
    target.stbNameEditText = Utils.findRequiredViewAsType(source, R.id.pairing_step_stb_name_edit, "field 'stbNameEditText'", EditText.class);
    // The next button is found once and serves two bindings: castView checks it is a Button for
    // the pairingNextButton field, and the same view receives the click listener.
    view = Utils.findRequiredView(source, R.id.pairing_next_btn, "field 'pairingNextButton' and method 'onPairingNextClick'");
    target.pairingNextButton = Utils.castView(view, R.id.pairing_next_btn, "field 'pairingNextButton'", Button.class);
    view7f0b0cef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPairingNextClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.pairing_step_stb_name_title, "field 'title'", TextView.class);
    // The cancel button has a listener but no field, so it is kept only in view7f0b0cec.
    view = Utils.findRequiredView(source, R.id.pairing_cancel_btn, "method 'onPairingCloseButtonClicked'");
    view7f0b0cec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPairingCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StbNamePairingStepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instructionText = null;
    target.errorGroupLayout = null;
    target.errorTitle = null;
    target.errorMessage = null;
    target.customSpinner = null;
    target.stbNameEditText = null;
    // After unbind these eight fields read null in the fragment.
    target.pairingNextButton = null;
    target.title = null;

    view7f0b0cef.setOnClickListener(null);
    view7f0b0cef = null;
    view7f0b0cec.setOnClickListener(null);
    view7f0b0cec = null;
  }
}
