/*
 * Butter Knife binding for SimpleRemoteFragment. The constructor looks up the pager, the close
 * button and the tabs, failing if any of them is missing or of the wrong type. It also wires the
 * close button to onCloseClick. unbind reverses all of this and may run only once.
 */
package ca.evtara.fiberemote.remote;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

import com.google.android.material.tabs.TabLayout;

public class SimpleRemoteFragment_ViewBinding implements Unbinder {
  private SimpleRemoteFragment target;

  private View closeButtonView;

  @UiThread
  public SimpleRemoteFragment_ViewBinding(final SimpleRemoteFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent, quoting the field description in the error.
    target.sectionPager = Utils.findRequiredViewAsType(source, R.id.remote_section_pager, "field 'sectionPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.remote_close_image, "field 'closeButton' and method 'onCloseClick'");
    target.closeButton = Utils.castView(view, R.id.remote_close_image, "field 'closeButton'", TintedStateButton.class);
    // Kept so that unbind can remove the click listener from the same view.
    closeButtonView = view;
    // A debouncing listener, so a burst of rapid taps does not call onCloseClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleRemoteFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of writing to fields that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionPager = null;
    target.closeButton = null;
    target.tabs = null;

    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
