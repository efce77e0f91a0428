/*
 * Connects ResultPairingStepFragment to its inflated layout: the constructor finds the animator
 * and two optional text views and fills the fragment's fields, then gives four buttons debouncing
 * click listeners that call the matching handlers. Each button view is kept in a field so unbind
 * can detach its listener. unbind also clears the fragment's view fields and drops the target, so
 * it can run only once.
 */
package ca.evtara.fiberemote.pairing.step;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class ResultPairingStepFragment_ViewBinding implements Unbinder {
  private ResultPairingStepFragment target;

  private View view7f0b0cf2;

  private View view7f0b0ced;

  private View view7f0b0d03;

  private View view7f0b0cec;

  public ResultPairingStepFragment_ViewBinding(final ResultPairingStepFragment target,
      View source) {
    this.target = target;

    View view;
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.pairing_step_final_view_animator, "field 'viewAnimator'", ViewAnimator.class);
    // The two optional lookups leave their field null when the layout lacks the id, which is why
    // showErrorLayout checks errorTitle before use.
    target.successWithWarningMessage = Utils.findOptionalViewAsType(source, R.id.pairing_step_success_message_2, "field 'successWithWarningMessage'", TextView.class);
    target.errorTitle = Utils.findOptionalViewAsType(source, R.id.pairing_step_error_title, "field 'errorTitle'", TextView.class);
    // The four buttons are required views: a layout without any one of them makes construction
    // throw.
    view = Utils.findRequiredView(source, R.id.pairing_start_btn, "method 'onPairingStartClick'");
    view7f0b0cf2 = view;
    // DebouncingOnClickListener calls doClick and then ignores further clicks until it re-enables
    // itself on a later main-thread pass.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPairingStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pairing_close_pairing_btn, "method 'onCloseMyPairingOnMyTvClick'");
    view7f0b0ced = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseMyPairingOnMyTvClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pairing_try_again_btn, "method 'onPairingTryAgainClick'");
    view7f0b0d03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPairingTryAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.pairing_cancel_btn, "method 'onPairingCancelButtonClicked'");
    view7f0b0cec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPairingCancelButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ResultPairingStepFragment target = this.target;
    // Calling unbind a second time throws, since target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewAnimator = null;
    target.successWithWarningMessage = null;
    target.errorTitle = null;

    view7f0b0cf2.setOnClickListener(null);
    view7f0b0cf2 = null;
    view7f0b0ced.setOnClickListener(null);
    view7f0b0ced = null;
    view7f0b0d03.setOnClickListener(null);
    view7f0b0d03 = null;
    view7f0b0cec.setOnClickListener(null);
    view7f0b0cec = null;
  }
}
