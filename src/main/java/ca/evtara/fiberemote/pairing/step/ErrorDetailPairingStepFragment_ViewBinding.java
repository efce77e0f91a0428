/*
 * Binds ErrorDetailPairingStepFragment's title and routes the try-again and cancel buttons through
 * debounced listeners to the fragment's two handlers. The binding keeps both buttons itself
 * because the fragment has no fields for them, and unbind detaches their listeners. unbind also
 * nulls the title field and may run only once.
 */
package ca.evtara.fiberemote.pairing.step;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ErrorDetailPairingStepFragment_ViewBinding implements Unbinder {
  private ErrorDetailPairingStepFragment target;

  private View view7f0b0d03;

  private View view7f0b0cec;

  public ErrorDetailPairingStepFragment_ViewBinding(final ErrorDetailPairingStepFragment target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.pairing_step_error_details_title, "field 'title'", TextView.class);
    // Looked up only for its click handler. A missing id throws IllegalStateException that names
    // the method.
    view = Utils.findRequiredView(source, R.id.pairing_try_again_btn, "method 'onPairingTryAgainClick'");
    view7f0b0d03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairingTryAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pairing_cancel_btn, "method 'onPairingCancelButtonClicked'");
    view7f0b0cec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairingCancelButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ErrorDetailPairingStepFragment target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    // Detaching the listeners releases the fragment that each anonymous listener captures.
    view7f0b0d03.setOnClickListener(null);
    view7f0b0d03 = null;
    view7f0b0cec.setOnClickListener(null);
    view7f0b0cec = null;
  }
}
