/*
 * Connects views from an inflated layout to an EpgTvFragment's fields, and later disconnects them.
 * The constructor looks up each required view by id in the source view, checks its type where one
 * is given, and reads a corner radius from the source's resources. unbind nulls the view fields
 * and drops the target, so it may run only once per binding.
 */
package ca.evtara.fiberemote.tv.guide;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.epg.view.EpgView;
import ca.virginmobile.tv.android.R;

public class EpgTvFragment_ViewBinding implements Unbinder {
  private EpgTvFragment target;

  public EpgTvFragment_ViewBinding(EpgTvFragment target, View source) {
    this.target = target;

    // A required lookup throws an exception naming the field when the id is absent from source. A
    // layout missing any of these ids therefore fails at binding time, not later.
    target.root = Utils.findRequiredView(source, R.id.fragment_tv_epg, "field 'root'");
    target.epgView = Utils.findRequiredViewAsType(source, R.id.epg_view, "field 'epgView'", EpgView.class);
    target.artworkContainer = Utils.findRequiredViewAsType(source, R.id.artwork_container, "field 'artworkContainer'", FrameLayout.class);
    target.artwork = Utils.findRequiredViewAsType(source, R.id.artwork, "field 'artwork'", ImageView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.placeholderText = Utils.findRequiredViewAsType(source, R.id.text_placeholder, "field 'placeholderText'", TextView.class);
    target.cellMarker = Utils.findRequiredViewAsType(source, R.id.cell_marker, "field 'cellMarker'", ImageView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.programDetails = Utils.findRequiredView(source, R.id.program_details_layout, "field 'programDetails'");
    Context context = source.getContext();
    Resources res = context.getResources();
    // A pixel size read through the source view's context. unbind leaves it untouched because it
    // is a plain int, not a view reference.
    target.cornerRadius = res.getDimensionPixelSize(R.dimen.lb_rounded_rect_corner_radius);
  }

  @Override
  @CallSuper
  public void unbind() {
    EpgTvFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its reference to the fragment before clearing the fields, so the fragment
    // is released from this object.
    this.target = null;

    target.root = null;
    target.epgView = null;
    target.artworkContainer = null;
    target.artwork = null;
    target.background = null;
    target.placeholderText = null;
    target.cellMarker = null;
    target.hint = null;
    target.viewAnimator = null;
    target.programDetails = null;
  }
}
