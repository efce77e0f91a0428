/*
 * Fills the subsection view's three view fields and its side padding from a source view, and
 * clears the view fields on unbind. A missing or mistyped id makes the constructor throw. Padding
 * is read in pixels from the resources of the source's context.
 */
package ca.evtara.fiberemote.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SettingsSubsectionView_ViewBinding implements Unbinder {
  private SettingsSubsectionView target;

  @UiThread
  public SettingsSubsectionView_ViewBinding(SettingsSubsectionView target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.titleSeparator = Utils.findRequiredView(source, ca.virginmobile.tv.android.R.id.title_separator, "field 'titleSeparator'");
    target.metaViewsContainer = Utils.findRequiredViewAsType(source, ca.virginmobile.tv.android.R.id.meta_views_container, "field 'metaViewsContainer'", ViewGroup.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels and makes any non-zero value at
    // least one pixel; the view applies it right after binding.
    target.padding = res.getDimensionPixelSize(ca.virginmobile.tv.android.R.dimen.settings_fragment_side_margin);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsSubsectionView target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // padding is left as it is; only view references are dropped.
    target.titleView = null;
    target.titleSeparator = null;
    target.metaViewsContainer = null;
  }
}
