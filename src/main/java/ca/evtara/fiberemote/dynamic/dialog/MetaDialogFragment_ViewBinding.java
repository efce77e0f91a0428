/*
 * Finds the header, section list, activity indicator and footer views of a MetaDialogFragment by
 * resource id and assigns them to its fields. unbind sets all four back to null. Each lookup is
 * required, so a layout missing any of these ids makes ButterKnife throw in the constructor.
 */
package ca.evtara.fiberemote.dynamic.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.ActivityIndicator;
import ca.virginmobile.tv.android.R;

/**
 * A class that injects views for the {@link MetaDialogFragment}
 */
public final class MetaDialogFragment_ViewBinding implements Unbinder {

  private MetaDialogFragment target;

  @UiThread
  public MetaDialogFragment_ViewBinding(MetaDialogFragment target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.meta_dialog_header, "field 'header'", MetaDialogHeaderView.class);
    target.sectionsContainer = Utils.findRequiredViewAsType(source, R.id.meta_dialog_sections, "field 'sectionsContainer'", RecyclerView.class);
    target.activityIndicator = Utils.findRequiredViewAsType(source, R.id.activity_indicator, "field 'activityIndicator'", ActivityIndicator.class);
    target.footer = Utils.findRequiredViewAsType(source, R.id.meta_dialog_footer, "field 'footer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MetaDialogFragment target = this.target;
    // Unbinding works once: a second call finds target cleared and throws, so the owner must call
    // it only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.sectionsContainer = null;
    target.activityIndicator = null;
    target.footer = null;
  }
}
