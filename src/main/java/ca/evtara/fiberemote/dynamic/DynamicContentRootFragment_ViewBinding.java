/*
 * Binds and releases the fragment's four view fields for Butterknife. The constructor looks each
 * id up in the source view and fails if a view is missing or has the wrong type. unbind clears
 * them once and then lets the superclass release its own bindings.
 */
package ca.evtara.fiberemote.dynamic;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.internal.BaseContentWithHeaderFragment_ViewBinding;
import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.virginmobile.tv.android.R;

import com.google.android.material.tabs.TabLayout;

public class DynamicContentRootFragment_ViewBinding extends BaseContentWithHeaderFragment_ViewBinding {
  private DynamicContentRootFragment target;

  public DynamicContentRootFragment_ViewBinding(DynamicContentRootFragment target, View source) {
    // The superclass binds the header fields before this class binds its own.
    super(target, source);

    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.pagePlaceHolderView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'pagePlaceHolderView'", PagePlaceHolderView.class);
  }

  @Override
  public void unbind() {
    DynamicContentRootFragment target = this.target;
    if (target != null) {
      // Clearing target first makes any later unbind call skip the field reset and go straight to
      // the superclass.
      this.target = null;

      target.viewAnimator = null;
      target.tabLayout = null;
      target.viewPager = null;
      target.pagePlaceHolderView = null;
    }

    super.unbind();
  }
}
