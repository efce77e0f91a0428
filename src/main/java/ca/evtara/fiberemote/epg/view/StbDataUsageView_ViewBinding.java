package ca.evtara.fiberemote.epg.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

/**
 * Binds StbDataUsageView's four fields to views found by id in the source, and clears them again
 * on unbind. A missing id or wrong view type makes the finder throw when the binding is built, and
 * unbind may be called only once, since a second call throws.
 */
public class StbDataUsageView_ViewBinding implements Unbinder {
  private StbDataUsageView target;

  @UiThread
  public StbDataUsageView_ViewBinding(StbDataUsageView target, View source) {
    this.target = target;

    target.hdText = Utils.findRequiredViewAsType(source, R.id.stb_data_usage_hd_text, "field 'hdText'", TextView.class);
    target.sdText = Utils.findRequiredViewAsType(source, R.id.stb_data_usage_sd_text, "field 'sdText'", TextView.class);
    target.percentText = Utils.findRequiredViewAsType(source, R.id.stb_data_usage_percent_text, "field 'percentText'", TextView.class);
    target.dataUsageProgress = Utils.findRequiredViewAsType(source, R.id.stb_data_usage_progress, "field 'dataUsageProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and then cleared, so a second unbind fails on the null
    // check.
    StbDataUsageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hdText = null;
    target.sdText = null;
    target.percentText = null;
    target.dataUsageProgress = null;
  }
}
