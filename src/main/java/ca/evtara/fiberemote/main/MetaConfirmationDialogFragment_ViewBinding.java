/*
 * Binds the views of the confirmation dialog fragment's layout to its fields and clears those
 * fields again on unbind. The constructor looks up each view by resource id in the given source
 * view and checks its type. A missing view or a view of the wrong type fails with an exception
 * that uses the quoted field description. The binding must be created once, and unbind called at
 * most once afterwards.
 */
package ca.evtara.fiberemote.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class MetaConfirmationDialogFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled; it holds a value from construction until unbind sets it to
   * null, and null is how a second unbind is detected.
   */
  private MetaConfirmationDialogFragment target;

  public MetaConfirmationDialogFragment_ViewBinding(MetaConfirmationDialogFragment target,
      View source) {
    this.target = target;

    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    // The title and actions lookups take their ids from butterknife.R, while every other lookup
    // uses the app's R class.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.problemContainer = Utils.findRequiredViewAsType(source, R.id.problem_container, "field 'problemContainer'", LinearLayout.class);
    target.problemMessage = Utils.findRequiredViewAsType(source, R.id.problem_message, "field 'problemMessage'", TextView.class);
    target.problemSolution = Utils.findRequiredViewAsType(source, R.id.problem_solution, "field 'problemSolution'", TextView.class);
    target.pinField = Utils.findRequiredViewAsType(source, R.id.pin_field, "field 'pinField'", EditText.class);
    target.textFieldsGroup = Utils.findRequiredViewAsType(source, R.id.text_fields, "field 'textFieldsGroup'", LinearLayout.class);
    target.switchesGroup = Utils.findRequiredViewAsType(source, R.id.switches, "field 'switchesGroup'", LinearLayout.class);
    target.optionsGroup = Utils.findRequiredViewAsType(source, R.id.options, "field 'optionsGroup'", LinearLayout.class);
    target.actionsGroup = Utils.findRequiredViewAsType(source, butterknife.R.id.actions, "field 'actionsGroup'", LinearLayout.class);
    target.buttonsGroup = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttonsGroup'", LinearLayout.class);
    target.linksContainer = Utils.findRequiredViewAsType(source, R.id.links, "field 'linksContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are released, so any
    // later unbind call finds null and throws.
    MetaConfirmationDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every bound field to null stops the fragment from keeping references to views of a
    // layout that has been torn down.
    target.viewAnimator = null;
    target.title = null;
    target.image = null;
    target.message = null;
    target.problemContainer = null;
    target.problemMessage = null;
    target.problemSolution = null;
    target.pinField = null;
    target.textFieldsGroup = null;
    target.switchesGroup = null;
    target.optionsGroup = null;
    target.actionsGroup = null;
    target.buttonsGroup = null;
    target.linksContainer = null;
  }
}
