/*
 * Binds TvMetaConfirmationDialogFragment's view fields to views found by id under the given source
 * view, and clears them again on unbind. Each lookup uses ButterKnife's required variants, which
 * throw when the id is absent from the layout, and the typed ones cast the found view to the
 * stated widget class. The binding holds its target only between construction and the first
 * unbind.
 */
package ca.evtara.fiberemote.tv;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class TvMetaConfirmationDialogFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the marker that bindings are still
   * active.
   */
  private TvMetaConfirmationDialogFragment target;

  @UiThread
  public TvMetaConfirmationDialogFragment_ViewBinding(TvMetaConfirmationDialogFragment target,
      View source) {
    this.target = target;

    // Bound as a plain View without a type check, unlike every other field here, which is cast to
    // a specific widget class.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.viewAnimator = Utils.findRequiredViewAsType(source, R.id.view_animator, "field 'viewAnimator'", ViewAnimator.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.problemContainer = Utils.findRequiredViewAsType(source, R.id.problem_container, "field 'problemContainer'", LinearLayout.class);
    target.problemMessage = Utils.findRequiredViewAsType(source, R.id.problem_message, "field 'problemMessage'", TextView.class);
    target.problemSolution = Utils.findRequiredViewAsType(source, R.id.problem_solution, "field 'problemSolution'", TextView.class);
    target.pinField = Utils.findRequiredViewAsType(source, R.id.pin_field, "field 'pinField'", EditText.class);
    target.textFields = Utils.findRequiredViewAsType(source, R.id.text_fields, "field 'textFields'", LinearLayout.class);
    target.buttonsGroup = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttonsGroup'", LinearLayout.class);
    target.linksContainer = Utils.findRequiredViewAsType(source, R.id.links, "field 'linksContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvMetaConfirmationDialogFragment target = this.target;
    // A second unbind fails here, because the first call nulls the target before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to the old view hierarchy; the
    // fields must not be read after this point.
    target.root = null;
    target.viewAnimator = null;
    target.title = null;
    target.image = null;
    target.message = null;
    target.problemContainer = null;
    target.problemMessage = null;
    target.problemSolution = null;
    target.pinField = null;
    target.textFields = null;
    target.buttonsGroup = null;
    target.linksContainer = null;
  }
}
