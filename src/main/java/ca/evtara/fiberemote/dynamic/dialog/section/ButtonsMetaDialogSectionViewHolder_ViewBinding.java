/*
 * Reads three dimension resources as pixel sizes into a ButtonsMetaDialogSectionViewHolder:
 * vertical margin, horizontal margin and height of its buttons. No views are looked up and no
 * reference is kept, so unbind has nothing to clear.
 */
package ca.evtara.fiberemote.dynamic.dialog.section;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import ca.virginmobile.tv.android.R;

/**
 * A class that injects views for the {@link ButtonsMetaDialogSectionViewHolder}
 */
public final class ButtonsMetaDialogSectionViewHolder_ViewBinding implements Unbinder {

  @Deprecated
  @UiThread
  public ButtonsMetaDialogSectionViewHolder_ViewBinding(ButtonsMetaDialogSectionViewHolder target, View source) {
    // Uses only the view's Context and hands off to the Context constructor.
    this(target, source.getContext());
  }

  @UiThread
  public ButtonsMetaDialogSectionViewHolder_ViewBinding(ButtonsMetaDialogSectionViewHolder target, Context context) {
    Resources res = context.getResources();

    // getDimensionPixelSize rounds the resource value to whole pixels.
    target.buttonsVerticalMargin = res.getDimensionPixelSize(R.dimen.add_new_receiver_meta_dialog_section_buttons_top_bottom_margin);
    target.buttonsHorizontalMargin = res.getDimensionPixelSize(R.dimen.add_new_receiver_meta_dialog_section_buttons_left_right_margin);
    target.buttonsHeight = res.getDimensionPixelSize(R.dimen.add_new_receiver_meta_dialog_section_buttons_height);
  }

  @Override
  public void unbind() {
  }
}
