/*
 * Finds the pairing screen's views in the inflated tree, assigns them to the fragment's fields,
 * and wires the delete and rename buttons to the fragment's click handlers. The two button views
 * are also kept in their own fields, so unbind can remove their listeners after the fragment's
 * references are cleared. The constructor must run first, and a second unbind throws because the
 * target is already null.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

import com.android.photos.views.HeaderGridView;

public class SettingsPairingFragment_ViewBinding implements Unbinder {
  private SettingsPairingFragment target;

  private View deleteButtonView;

  private View renameButtonView;

  public SettingsPairingFragment_ViewBinding(final SettingsPairingFragment target, View source) {
    this.target = target;

    View view;
    // Looked up without a type check because the field is declared as a plain View.
    target.activityIndicator = Utils.findRequiredView(source, R.id.activityIndicator, "field 'activityIndicator'");
    target.noReceiverPairedContainer = Utils.findRequiredViewAsType(source, R.id.no_receiver_paired_group, "field 'noReceiverPairedContainer'", LinearLayout.class);
    target.receiverDetectedContainer = Utils.findRequiredViewAsType(source, R.id.receiver_detected_group, "field 'receiverDetectedContainer'", LinearLayout.class);
    target.receiversContainer = Utils.findRequiredViewAsType(source, R.id.paired_receivers_container, "field 'receiversContainer'", LinearLayout.class);
    target.receiversActionBar = Utils.findRequiredViewAsType(source, R.id.pairing_action_bar, "field 'receiversActionBar'", LinearLayout.class);
    target.pairedReceiverGridView = Utils.findRequiredViewAsType(source, R.id.paired_receiver_box_group, "field 'pairedReceiverGridView'", HeaderGridView.class);
    target.addressText = Utils.findRequiredViewAsType(source, R.id.paired_receivers_address_text, "field 'addressText'", TextView.class);
    // One view serves as both the field and the click target, so it is found once and then cast;
    // the message names both uses, so a missing id shows which binding failed.
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteButton' and method 'onBoxActionDeleteClick'");
    target.deleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteButton'", TintedStateButton.class);
    deleteButtonView = view;
    // The debouncing listener filters rapid repeated clicks before calling the fragment's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBoxActionDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rename_button, "field 'renameButton' and method 'onBoxActionRenameClick'");
    target.renameButton = Utils.castView(view, R.id.rename_button, "field 'renameButton'", TintedStateButton.class);
    renameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBoxActionRenameClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsPairingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityIndicator = null;
    target.noReceiverPairedContainer = null;
    target.receiverDetectedContainer = null;
    target.receiversContainer = null;
    target.receiversActionBar = null;
    target.pairedReceiverGridView = null;
    target.addressText = null;
    target.deleteButton = null;
    target.renameButton = null;

    // Removing the listeners releases the anonymous classes that capture the fragment, so the
    // buttons no longer reach it after unbind.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    renameButtonView.setOnClickListener(null);
    renameButtonView = null;
  }
}
