/*
 * Looks up each view of a SettingMobileTvFragment layout by id, stores it in the matching fragment
 * field, and clears those fields on unbind. Required lookups fail through ButterKnife's Utils when
 * the id is absent or the view has the wrong type, while the two optional lookups leave null. The
 * binder keeps its target so that unbind works exactly once.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.evtara.fiberemote.view.TbrPackageUsageWheel;
import ca.virginmobile.tv.android.R;

public class SettingMobileTvFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; it also serves as the guard against a second unbind.
   */
  private SettingMobileTvFragment target;

  public SettingMobileTvFragment_ViewBinding(SettingMobileTvFragment target, View source) {
    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.pricePerMonth = Utils.findRequiredViewAsType(source, R.id.price_per_month, "field 'pricePerMonth'", TextView.class);
    // Optional lookups return null when the layout lacks the id, matching the @Nullable fields
    // that the fragment null-checks.
    target.termsAndConditionsMarkdownWithPackage = Utils.findOptionalViewAsType(source, R.id.terms_and_conditions_markdown_with_package, "field 'termsAndConditionsMarkdownWithPackage'", TextView.class);
    target.infoTitle = Utils.findRequiredViewAsType(source, R.id.info_title, "field 'infoTitle'", TextView.class);
    target.infoText = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'infoText'", TextView.class);
    // dataPlan is typed as a plain View, so no type check is applied to it.
    target.dataPlan = Utils.findRequiredView(source, R.id.data_plan, "field 'dataPlan'");
    target.tbrPackageUsageWheel = Utils.findRequiredViewAsType(source, R.id.tbr_package_usage_wheel, "field 'tbrPackageUsageWheel'", TbrPackageUsageWheel.class);
    target.wheelCenterTime = Utils.findRequiredViewAsType(source, R.id.wheel_center_time, "field 'wheelCenterTime'", TextView.class);
    target.wheelBottomTime = Utils.findRequiredViewAsType(source, R.id.wheel_bottom_time, "field 'wheelBottomTime'", TextView.class);
    target.wheelBottomText = Utils.findRequiredViewAsType(source, R.id.wheel_bottom_label, "field 'wheelBottomText'", TextView.class);
    target.billingCycleEndDate = Utils.findRequiredViewAsType(source, R.id.billing_cycle_end_date, "field 'billingCycleEndDate'", TextView.class);
    target.lastUsageDataSnapshotTime = Utils.findRequiredViewAsType(source, R.id.last_usage_data_snapshot_time, "field 'lastUsageDataSnapshotTime'", TextView.class);
    target.addButton = Utils.findRequiredViewAsType(source, R.id.add_button, "field 'addButton'", Button.class);
    target.unsubscribePendingText = Utils.findRequiredViewAsType(source, R.id.unsubscribe_pending_text, "field 'unsubscribePendingText'", TextView.class);
    target.addButtonWithPackage = Utils.findOptionalViewAsType(source, R.id.add_button_with_package, "field 'addButtonWithPackage'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.mobile_tv_empty_view, "field 'emptyView'", SwipeableEmptyView.class);
  }

  @Override
  public void unbind() {
    SettingMobileTvFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the controller and the subscription flag keep their values.
    target.viewAnimator = null;
    target.pricePerMonth = null;
    target.termsAndConditionsMarkdownWithPackage = null;
    target.infoTitle = null;
    target.infoText = null;
    target.dataPlan = null;
    target.tbrPackageUsageWheel = null;
    target.wheelCenterTime = null;
    target.wheelBottomTime = null;
    target.wheelBottomText = null;
    target.billingCycleEndDate = null;
    target.lastUsageDataSnapshotTime = null;
    target.addButton = null;
    target.unsubscribePendingText = null;
    target.addButtonWithPackage = null;
    target.emptyView = null;
  }
}
