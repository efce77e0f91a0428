/*
 * Reads the four top-margin dimensions from the context's resources as pixel sizes and stores them
 * in the fragment's fields, which setAlignmentForFirstRowType later passes to setAlignment. unbind
 * does nothing, so the values stay set after unbinding.
 */
package ca.evtara.fiberemote.tv.dynamic;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import ca.virginmobile.tv.android.R;

public class DynamicContentRootTvFragment_ViewBinding implements Unbinder {

    @Deprecated
    public DynamicContentRootTvFragment_ViewBinding(final DynamicContentRootTvFragment target, View source) {
        // Takes the context from the given view, so the margins come from that view's resources.
        this(target, source.getContext());
    }

    public DynamicContentRootTvFragment_ViewBinding(final DynamicContentRootTvFragment target,
                                                    final Context context) {
        Resources res = context.getResources();
        // @formatter:off
        target.brandedRowTopMargin = res.getDimensionPixelSize(R.dimen.branded_row_margin_top);
        target.loginRowTopMargin = res.getDimensionPixelSize(R.dimen.login_row_margin_top);
        target.headerNoneTopMargin = res.getDimensionPixelSize(R.dimen.header_none_margin_top);
        target.regularRowTopMargin = res.getDimensionPixelSize(R.dimen.lb_browse_rows_margin_top);
        // @formatter:on
    }

    @Override
    public void unbind() {
    }
}
