/*
 * Wires the fragment's button to onButtonClicked through a debouncing listener, and removes that
 * listener again in unbind.
 */
package ca.evtara.fiberemote.permission;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class LocationPermissionInfoFragment_ViewBinding implements Unbinder
{
    private LocationPermissionInfoFragment target;

    /**
     * Kept so that unbind can detach the listener installed below.
     */
    private View dialogRationalLocationButton;

    public LocationPermissionInfoFragment_ViewBinding(final LocationPermissionInfoFragment target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.dialog_rational_location_button, "method 'onButtonClicked'");
        dialogRationalLocationButton = view;
        // DebouncingOnClickListener ignores clicks that follow one still being handled, so a rapid
        // double tap posts the event once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // Clearing both the listener and the reference drops this binding's hold on the view and
        // the fragment.
        dialogRationalLocationButton.setOnClickListener(null);
        dialogRationalLocationButton = null;
    }
}
