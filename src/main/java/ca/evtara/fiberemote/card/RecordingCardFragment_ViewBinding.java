/*
 * Extends the inherited card view binding for RecordingCardFragment by binding the root
 * LinearLayout and routing header close-button clicks to onCloseButtonClick, which closes the
 * card.
 */
package ca.evtara.fiberemote.card;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class RecordingCardFragment_ViewBinding extends AbstractShowCardRecordingFragment_ViewBinding {
  private RecordingCardFragment target;

  private View closeButtonView;

  public RecordingCardFragment_ViewBinding(final RecordingCardFragment target, View source) {
    // The parent binding runs first, so inherited fields are set before the recording-specific
    // ones.
    super(target, source);

    this.target = target;

    View view;
    target.root = Utils.findRequiredViewAsType(source, R.id.card_recording_root, "field 'root'", LinearLayout.class);
    // Only the click method is bound here, so the close view is kept in this class's own field
    // with no fragment field.
    view = Utils.findRequiredView(source, R.id.header_button_close, "method 'onCloseButtonClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }
}
