/*
 * Fills a content item holder's badge size and channel logo size, in pixels, from dimension
 * resources reached through the given context. unbind is empty because only whole-number sizes are
 * bound.
 */
package ca.evtara.fiberemote.dynamic.page.panel.dynamicitem;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import ca.virginmobile.tv.android.R;

public final class ContentItemViewHolder_ViewBinding implements Unbinder {
  @Deprecated
  public ContentItemViewHolder_ViewBinding(ContentItemViewHolder target, View source) {
    this(target, source.getContext());
  }

  public ContentItemViewHolder_ViewBinding(ContentItemViewHolder target, Context context) {
    Resources res = context.getResources();
    // getDimensionPixelSize turns each dimension into whole pixels for the current screen density.
    target.badgeWidth = res.getDimensionPixelSize(R.dimen.content_item_badge_width);
    target.badgeHeight = res.getDimensionPixelSize(R.dimen.content_item_badge_height);
    target.channelLogoWidth = res.getDimensionPixelSize(R.dimen.content_item_channel_logo_width);
    target.channelLogoHeight = res.getDimensionPixelSize(R.dimen.content_item_channel_logo_height);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
