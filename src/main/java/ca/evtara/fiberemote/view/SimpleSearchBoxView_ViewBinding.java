/*
 * Connects a SimpleSearchBoxView's package-visible fields to the child views found by id under
 * source, and routes clear-button clicks to onSimpleSearchClearButton through a listener that
 * filters rapid repeat clicks. unbind reverses this once, nulling the fields and removing the
 * click listener.
 */
package ca.evtara.fiberemote.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class SimpleSearchBoxView_ViewBinding implements Unbinder
{
    private SimpleSearchBoxView target;

    /**
     * Kept so that unbind can remove the click listener from the same clear button.
     */
    private View view7f0b0def;

    public SimpleSearchBoxView_ViewBinding(final SimpleSearchBoxView target, View source)
    {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, and it
        // names the field in the message.
        target.searchImage = Utils.findRequiredViewAsType(source, R.id.simple_search_image, "field 'searchImage'", ImageView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.simple_search_text, "field 'searchText'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.simple_search_clear_btn, "field 'searchClearButton' and method 'onSimpleSearchClearButton'");
        target.searchClearButton = Utils.castView(view, R.id.simple_search_clear_btn, "field 'searchClearButton'", TintedStateButton.class);
        view7f0b0def = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onSimpleSearchClearButton();
            }
        });
        target.focusStealer = Utils.findRequiredView(source, R.id.simple_search_focus_stealer, "field 'focusStealer'");
    }

    @Override
    public void unbind()
    {
        SimpleSearchBoxView target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchImage = null;
        target.searchText = null;
        target.searchClearButton = null;
        target.focusStealer = null;

        view7f0b0def.setOnClickListener(null);
        view7f0b0def = null;
    }
}
