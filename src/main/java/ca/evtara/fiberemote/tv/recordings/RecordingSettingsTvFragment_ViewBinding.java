/*
 * Fills the fragment's cornerRadius from resources as a pixel size. The View constructor only
 * delegates to the Context one, and unbind has nothing to release because no views are held.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import ca.virginmobile.tv.android.R;

public class RecordingSettingsTvFragment_ViewBinding implements Unbinder {
    @Deprecated
    public RecordingSettingsTvFragment_ViewBinding(RecordingSettingsTvFragment target, View source) {
        this(target, source.getContext());
    }

    public RecordingSettingsTvFragment_ViewBinding(RecordingSettingsTvFragment target, Context context) {
        Resources res = context.getResources();
        target.cornerRadius = res.getDimensionPixelSize(R.dimen.lb_rounded_rect_corner_radius);
    }

    @Override
    public void unbind() {
    }
}
