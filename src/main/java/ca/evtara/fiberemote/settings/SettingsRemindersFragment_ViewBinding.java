/*
 * Binds the reminders fragment's animator, list and placeholder fields to views found under a
 * source view, and clears them again on unbind. The constructor throws if any id is missing or has
 * the wrong type, and unbind can run only once.
 */
package ca.evtara.fiberemote.settings;

import android.view.View;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.PagePlaceHolderView;
import ca.virginmobile.tv.android.R;

public class SettingsRemindersFragment_ViewBinding implements Unbinder {
  private SettingsRemindersFragment target;

  @UiThread
  public SettingsRemindersFragment_ViewBinding(SettingsRemindersFragment target, View source) {
    this.target = target;

    // Each lookup throws when the view is absent or of another class; the quoted field name goes
    // into that error message.
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.remindersListView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'remindersListView'", RecyclerView.class);
    target.pagePlaceHolderView = Utils.findRequiredViewAsType(source, R.id.placeholder_view, "field 'pagePlaceHolderView'", PagePlaceHolderView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsRemindersFragment target = this.target;
    // A second unbind throws; clearing target first is what marks the bindings as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view references are dropped; the fragment object itself is left intact.
    target.viewAnimator = null;
    target.remindersListView = null;
    target.pagePlaceHolderView = null;
  }
}
