/*
 * Creates an invisible Space whose height follows the spacer's suggested size in dp, reapplied on
 * the UI thread whenever the size changes.
 */
package ca.evtara.fiberemote.dynamic.factory;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import ca.evtara.fiberemote.core.dynamic.ui.MetaSpacer;
import ca.evtara.fiberemote.internal.SupportV4MetaViewService;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class MetaSpacerFactory extends MetaViewAndroidFactory<MetaSpacer>
{
    public MetaSpacerFactory()
    {
        super(MetaSpacer.class);
    }

    @Override
    protected View createView(Context context, SupportV4MetaViewService metaViewService, MetaSpacer metaSpacer)
    {
        final Space space = new Space(context);
        metaSpacer.size().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((scratchObservableToken, size) -> {
                    // The width is fixed at 1 pixel, and new LinearLayout params replace the old
                    // ones on each size update, taking effect inside a LinearLayout parent.
                    space.setLayoutParams(new LinearLayout.LayoutParams(1, ViewHelper.dpToPixels(size.getSuggestedSizeDp())));
                });
        return space;
    }
}
