/*
 * Shows the location-permission explanation layout and turns a click on its button into a
 * LocationPermissionButtonClickedEvent on the bus, which PermissionInfoActivity subscribes to.
 */
package ca.evtara.fiberemote.permission;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.OnClick;

import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.virginmobile.tv.android.R;

public class LocationPermissionInfoFragment extends BaseSupportV4Fragment
{

    public static LocationPermissionInfoFragment newInstance()
    {
        return new LocationPermissionInfoFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.dialog_rational_location, container, false);
    }

    /**
     * No id here; the binding class attaches this method to dialog_rational_location_button.
     */
    @OnClick
    void onButtonClicked() {
        getBus().post(new LocationPermissionButtonClickedEvent());
    }
}
