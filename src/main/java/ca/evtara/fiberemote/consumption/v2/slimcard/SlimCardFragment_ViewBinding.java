/*
 * Reads the slim card button size from dimension resources into the fragment's buttonSize field,
 * in pixels. No views are bound, so unbind has nothing to clear and keeps no state.
 */
package ca.evtara.fiberemote.consumption.v2.slimcard;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import ca.virginmobile.tv.android.R;

public final class SlimCardFragment_ViewBinding implements Unbinder {
  @Deprecated
  public SlimCardFragment_ViewBinding(SlimCardFragment target, View source) {
    // Delegates to the context constructor with the source view's context; only resources are
    // read.
    this(target, source.getContext());
  }

  public SlimCardFragment_ViewBinding(SlimCardFragment target, Context context) {
    Resources res = context.getResources();
    target.buttonSize = res.getDimensionPixelSize(R.dimen.slim_card_button_size);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
