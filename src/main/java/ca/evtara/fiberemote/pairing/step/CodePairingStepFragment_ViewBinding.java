/*
 * Connects CodePairingStepFragment's widget fields and two click handlers to the views of an
 * inflated layout, and can later undo that. The constructor looks up each view by id in source,
 * stores it in a fragment field, and attaches debounced listeners that call onPairingNextClick and
 * onPairingCloseButtonClicked on the fragment. unbind may run only once after construction: it
 * nulls the fragment's fields and detaches both listeners.
 */
package ca.evtara.fiberemote.pairing.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class CodePairingStepFragment_ViewBinding implements Unbinder {
  private CodePairingStepFragment target;

  /**
   * Keeps the pair-device button so unbind can remove its listener; view7f0b0cec plays the same
   * role for the cancel button.
   */
  private View view7f0b0cf1;

  private View view7f0b0cec;

  public CodePairingStepFragment_ViewBinding(final CodePairingStepFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the field in its message, if the id is
    // missing from source or the view has the wrong type, so the layout and these fields must stay
    // in step.
    target.title = Utils.findRequiredViewAsType(source, R.id.pairing_step_two_title, "field 'title'", TextView.class);
    target.keyEdit = Utils.findRequiredViewAsType(source, R.id.pairing_step_two_edit, "field 'keyEdit'", EditText.class);
    // One lookup serves both the field and the click handler: findRequiredView checks that the
    // view exists, then castView checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.pairing_pair_device_btn, "field 'pairDeviceButton' and method 'onPairingNextClick'");
    target.pairDeviceButton = Utils.castView(view, R.id.pairing_pair_device_btn, "field 'pairDeviceButton'", Button.class);
    view7f0b0cf1 = view;
    // The debouncing listener drops taps that arrive in quick succession after one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairingNextClick();
      }
    });
    target.introText = Utils.findRequiredViewAsType(source, R.id.pairing_step_two_intro_text, "field 'introText'", TextView.class);
    target.errorGroupLayout = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_container, "field 'errorGroupLayout'", LinearLayout.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.pairing_step_two_view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.errorTitle = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_title, "field 'errorTitle'", TextView.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.view_dialog_error_text_message, "field 'errorMessage'", TextView.class);
    // The cancel button only gets a listener; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.pairing_cancel_btn, "method 'onPairingCloseButtonClicked'");
    view7f0b0cec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairingCloseButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CodePairingStepFragment target = this.target;
    // A second call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.keyEdit = null;
    target.pairDeviceButton = null;
    target.introText = null;
    target.errorGroupLayout = null;
    target.viewAnimator = null;
    target.errorTitle = null;
    target.errorMessage = null;

    // Each anonymous listener captures target, so detaching the listeners stops the views from
    // keeping the fragment reachable.
    view7f0b0cf1.setOnClickListener(null);
    view7f0b0cf1 = null;
    view7f0b0cec.setOnClickListener(null);
    view7f0b0cec = null;
  }
}
