/*
 * Wires NetworkPairingStepFragment to its inflated layout: the constructor looks up each view by
 * resource id, stores it in the fragment's fields and attaches click listeners that forward to the
 * fragment's handlers, and unbind reverses all of it. The two View fields keep the clickable views
 * so their listeners can be removed later. The binding must be built after the layout exists and
 * unbound at most once.
 */
package ca.evtara.fiberemote.pairing.step;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class NetworkPairingStepFragment_ViewBinding implements Unbinder {
  private NetworkPairingStepFragment target;

  private View view7f0b0cef;

  private View view7f0b0cec;

  /**
   * Any missing required view makes the Utils lookups throw, naming the field or method from the
   * description string, so the layout must contain all six ids used here.
   */
  public NetworkPairingStepFragment_ViewBinding(final NetworkPairingStepFragment target,
      View source) {
    this.target = target;

    View view;
    target.contentContainer = Utils.findRequiredView(source, R.id.fragment_pairing_content_container, "field 'contentContainer'");
    target.text = Utils.findRequiredViewAsType(source, R.id.fragment_pairing_dynamic_text, "field 'text'", TextView.class);
    target.ssid = Utils.findRequiredViewAsType(source, R.id.fragment_pairing_SSID_text, "field 'ssid'", TextView.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.pairing_step_network_animator, "field 'viewAnimator'", ViewAnimator.class);
    view = Utils.findRequiredView(source, R.id.pairing_next_btn, "field 'nextButton' and method 'onPairingNextClick'");
    target.nextButton = Utils.castView(view, R.id.pairing_next_btn, "field 'nextButton'", Button.class);
    view7f0b0cef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam hands the clicked view to onPairingNextClick as a Button, the type its first
        // parameter takes.
        target.onPairingNextClick(Utils.castParam(clickedView, "doClick", 0, "onPairingNextClick", 0, Button.class));
      }
    });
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
    NetworkPairingStepFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.text = null;
    target.ssid = null;
    target.viewAnimator = null;
    target.nextButton = null;

    view7f0b0cef.setOnClickListener(null);
    view7f0b0cef = null;
    view7f0b0cec.setOnClickListener(null);
    view7f0b0cec = null;
  }
}
