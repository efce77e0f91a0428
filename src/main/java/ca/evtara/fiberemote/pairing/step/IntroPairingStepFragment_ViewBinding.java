/*
 * Binds IntroPairingStepFragment's title and routes the next and cancel buttons through debounced
 * listeners to onPairingNextClick and onPairingCloseButtonClicked. The buttons are held only here
 * so that unbind can detach their listeners. unbind then nulls the title and may run only once.
 */
package ca.evtara.fiberemote.pairing.step;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class IntroPairingStepFragment_ViewBinding implements Unbinder {
  private IntroPairingStepFragment target;

  private View view7f0b0cef;

  private View view7f0b0cec;

  public IntroPairingStepFragment_ViewBinding(final IntroPairingStepFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.pairing_step_one_title, "field 'title'", TextView.class);
    // Looked up only for its click handler, so the view's type is not checked.
    view = Utils.findRequiredView(source, R.id.pairing_next_btn, "method 'onPairingNextClick'");
    view7f0b0cef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPairingNextClick();
      }
    });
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
    IntroPairingStepFragment target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    // Detaching the listeners releases the fragment that each listener captures.
    view7f0b0cef.setOnClickListener(null);
    view7f0b0cef = null;
    view7f0b0cec.setOnClickListener(null);
    view7f0b0cec = null;
  }
}
