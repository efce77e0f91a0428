/*
 * Reads the channel logo width and height, in pixels, from dimension resources into the holder's
 * fields. unbind has nothing to release because no views are held.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import ca.virginmobile.tv.android.R;

public final class ContentItemListViewHolder_ViewBinding implements Unbinder {
  @Deprecated
  public ContentItemListViewHolder_ViewBinding(ContentItemListViewHolder target, View source) {
    // Passes on only the view's context, since just resources are read.
    this(target, source.getContext());
  }

  public ContentItemListViewHolder_ViewBinding(ContentItemListViewHolder target, Context context) {
    Resources res = context.getResources();
    target.channelLogoWidth = res.getDimensionPixelSize(R.dimen.content_item_channel_logo_width);
    target.channelLogoHeight = res.getDimensionPixelSize(R.dimen.content_item_channel_logo_height);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
