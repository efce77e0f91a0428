/*
 * Finds the header, the image, the two text views and the retry button of an EpgEmptyTvView in the
 * given view hierarchy and assigns them to its fields. Any missing view, or one of the wrong type,
 * makes the constructor fail. unbind nulls all five fields and can run only once.
 */
package ca.evtara.fiberemote.tv.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class EpgEmptyTvView_ViewBinding implements Unbinder {
  private EpgEmptyTvView target;

  public EpgEmptyTvView_ViewBinding(EpgEmptyTvView target, View source) {
    this.target = target;

    // The header is looked up as a plain View, with no type check, since only its visibility is
    // changed.
    target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_image, "field 'imageView'", ImageView.class);
    target.messageTitleTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_title, "field 'messageTitleTextView'", TextView.class);
    target.messageSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.page_placeholder_description, "field 'messageSubTitleTextView'", TextView.class);
    target.retryButton = Utils.findRequiredViewAsType(source, R.id.page_placeholder_button, "field 'retryButton'", Button.class);
  }

  @Override
  public void unbind() {
    EpgEmptyTvView target = this.target;
    // Calling unbind again throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.imageView = null;
    target.messageTitleTextView = null;
    target.messageSubTitleTextView = null;
    target.retryButton = null;
  }
}
