/*
 * Binds the four placeholder views of an EmptyPagePresenter.ViewHolder from its inflated layout,
 * then clears them again. The constructor looks each view up by id in the source view and stores
 * it in the matching holder field. unbind nulls those fields and drops the holder reference, so it
 * can succeed only once per binding.
 */
package ca.evtara.fiberemote.tv.dynamic;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class EmptyPagePresenter$ViewHolder_ViewBinding implements Unbinder {
  private EmptyPagePresenter.ViewHolder target;

  public EmptyPagePresenter$ViewHolder_ViewBinding(EmptyPagePresenter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not an ImageView, and the
    // quoted field name goes into that error message.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_image, "field 'imageView'", ImageView.class);
    target.messageTitleTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_title, "field 'messageTitleTextView'", TextView.class);
    target.messageSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_description, "field 'messageSubTitleTextView'", TextView.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.page_placeholder_button, "field 'retryButton'", Button.class);
  }

  @Override
  public void unbind() {
    EmptyPagePresenter.ViewHolder target = this.target;
    // A second unbind throws here, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.messageTitleTextView = null;
    target.messageSubTitleTextView = null;
    target.retryButton = null;
  }
}
