/*
 * Connects the parental control settings fragment to its inflated layout. The constructor looks up
 * each required view by id and stores it in the fragment's fields. It also attaches debounced
 * click listeners that forward the unlock, change-PIN, reset and done buttons to the fragment's
 * handler methods. Those four clickable views are also kept here, so unbind can detach their
 * listeners later. unbind nulls every fragment field the constructor set, then clears the
 * listeners, and can run only once per binding.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.parentalcontrol.view.ParentalControlHeaderView;
import ca.evtara.fiberemote.view.SwipeableEmptyView;
import ca.virginmobile.tv.android.R;

public class SettingsParentalControlFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields this binding fills. unbind sets it to null, and that is how a second
   * unbind call is detected.
   */
  private SettingsParentalControlFragment target;

  /**
   * Kept only so unbind can remove the unlock button's listener. The next three fields do the same
   * for the change-PIN, reset and done buttons.
   */
  private View view7f0b0d32;

  private View view7f0b0d0b;

  private View view7f0b0d24;

  private View view7f0b0d12;

  /**
   * Every lookup below is required, so the layout in source must contain all fifteen ids or
   * construction fails partway through.
   */
  public SettingsParentalControlFragment_ViewBinding(
      final SettingsParentalControlFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and uses the quoted text to name
    // the field in the message. findRequiredViewAsType also casts the view to the given class.
    target.loadingProgress = Utils.findRequiredView(source, R.id.parental_control_loading_progressBar, "field 'loadingProgress'");
    target.lockedActionBar = Utils.findRequiredView(source, R.id.parental_control_locked_action_bar, "field 'lockedActionBar'");
    target.unlockedActionBar = Utils.findRequiredView(source, R.id.parental_control_unlocked_action_bar, "field 'unlockedActionBar'");
    target.fullLayoutContainer = Utils.findRequiredViewAsType(source, R.id.parental_control_scroll_view, "field 'fullLayoutContainer'", ViewGroup.class);
    target.ratingsContainer = Utils.findRequiredViewAsType(source, R.id.parental_control_ratings_container, "field 'ratingsContainer'", ViewGroup.class);
    target.advisoriesContainer = Utils.findRequiredViewAsType(source, R.id.parental_control_advisories_container, "field 'advisoriesContainer'", ViewGroup.class);
    target.errorContainer = Utils.findRequiredViewAsType(source, R.id.parental_control_error_container, "field 'errorContainer'", SwipeableEmptyView.class);
    target.canadianClassificationsHeader = Utils.findRequiredViewAsType(source, R.id.parental_control_classification_header_view, "field 'canadianClassificationsHeader'", ParentalControlHeaderView.class);
    target.parentalAdvisoriesHeader = Utils.findRequiredViewAsType(source, R.id.parental_control_advisories_header_view, "field 'parentalAdvisoriesHeader'", ParentalControlHeaderView.class);
    target.changePINButtonText = Utils.findRequiredViewAsType(source, R.id.parental_control_change_pin_button_text, "field 'changePINButtonText'", TextView.class);
    target.disregardParentalControlsWhileCastingSwitch = Utils.findRequiredViewAsType(source, R.id.disregard_parental_controls_while_casting_switch, "field 'disregardParentalControlsWhileCastingSwitch'", SwitchCompat.class);
    // For each of the four buttons, the same view is stored both in the fragment field and in a
    // field of this binding. Its click is forwarded to the handler named in the description.
    view = Utils.findRequiredView(source, R.id.parental_control_unlock_button, "field 'parentalControlUnlockButton' and method 'onUnlockClick'");
    target.parentalControlUnlockButton = view;
    view7f0b0d32 = view;
    // Butter Knife's debouncing listener ignores clicks on any debounced view until the main
    // thread has run the re-enable it posts after the first click. So a fast double tap reaches
    // onUnlockClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnlockClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_control_change_pin_button, "field 'parentalControlChangePinButton' and method 'onChangePINClick'");
    target.parentalControlChangePinButton = view;
    view7f0b0d0b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePINClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_control_reset_button, "field 'parentalControlResetButton' and method 'onResetClick'");
    target.parentalControlResetButton = view;
    view7f0b0d24 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.parental_control_done_button, "field 'parentalControlDoneButton' and method 'onDoneClick'");
    target.parentalControlDoneButton = view;
    view7f0b0d12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
  }

  /**
   * Clears target before anything else, so a second call throws instead of touching the fragment
   * again. The fragment's view fields are nulled before the listeners are removed.
   */
  @Override
  public void unbind() {
    SettingsParentalControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingProgress = null;
    target.lockedActionBar = null;
    target.unlockedActionBar = null;
    target.fullLayoutContainer = null;
    target.ratingsContainer = null;
    target.advisoriesContainer = null;
    target.errorContainer = null;
    target.canadianClassificationsHeader = null;
    target.parentalAdvisoriesHeader = null;
    target.changePINButtonText = null;
    target.disregardParentalControlsWhileCastingSwitch = null;
    target.parentalControlUnlockButton = null;
    target.parentalControlChangePinButton = null;
    target.parentalControlResetButton = null;
    target.parentalControlDoneButton = null;

    // Each anonymous listener holds the fragment through the captured target parameter. Removing
    // the listeners lets the views stop referring to the fragment.
    view7f0b0d32.setOnClickListener(null);
    view7f0b0d32 = null;
    view7f0b0d0b.setOnClickListener(null);
    view7f0b0d0b = null;
    view7f0b0d24.setOnClickListener(null);
    view7f0b0d24 = null;
    view7f0b0d12.setOnClickListener(null);
    view7f0b0d12 = null;
  }
}
