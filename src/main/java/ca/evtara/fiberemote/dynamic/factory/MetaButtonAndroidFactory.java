/*
 * Builds an Android Button bound to a MetaButton. Its text, enabled state, visibility and style
 * each come from an observable delivered on the UI thread, and a click calls the meta button's
 * execute. The button is returned with full-width layout params and dp margins for a vertical
 * LinearLayout.
 */
package ca.evtara.fiberemote.dynamic.factory;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.internal.SupportV4MetaViewService;
import ca.evtara.fiberemote.view.meta.ButtonStyleResourceProvider;
import ca.evtara.fiberemote.view.meta.RegularButtonStyleResourceProvider;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class MetaButtonAndroidFactory extends MetaViewAndroidFactory<MetaButton>
{
    /**
     * Translates a button style into the resource ids for the text color state list and the
     * background drawable.
     */
    private final ButtonStyleResourceProvider buttonStyleResourceProvider;

    public MetaButtonAndroidFactory()
    {
        super(MetaButton.class);
        buttonStyleResourceProvider = new RegularButtonStyleResourceProvider();
    }

    @Override
    protected View createView(Context context, final SupportV4MetaViewService metaViewService, final MetaButton metaButton)
    {
        final Button button = new Button(context);
        // Each subscription gets its own UI-thread dispatch queue, so the view setters run on the
        // main thread whatever thread the observable emits on.
        metaButton.text().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((scratchObservableToken, text) -> button.setText(text));
        metaButton.isEnabled().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((scratchObservableToken, isEnabled) -> button.setEnabled(isEnabled));
        metaButton.isVisible().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((scratchObservableToken, isVisible) -> ViewHelper.visibleOrGone(button, isVisible));
        // A style change replaces both the text color and the background together, which keeps the
        // two consistent for the current style.
        metaButton.style().observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe((scratchObservableToken, style) -> {
                    button.setTextColor(ContextCompat.getColorStateList(context, buttonStyleResourceProvider.getTextColorForStyle(style)));
                    button.setBackground(ContextCompat.getDrawable(context, buttonStyleResourceProvider.getBackgroundDrawableForStyle(style)));
                });
        button.setOnClickListener((view) -> metaButton.execute());

        // Margins are given in dp and converted to pixels so the spacing stays the same across
        // screen densities.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = ViewHelper.dpToPixels(15);
        layoutParams.leftMargin = ViewHelper.dpToPixels(20);
        layoutParams.rightMargin = ViewHelper.dpToPixels(20);

        button.setLayoutParams(layoutParams);

        return button;
    }
}
