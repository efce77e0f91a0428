/*
 * The pager shows LocationPermissionInfoFragment, and that fragment posts a
 * LocationPermissionButtonClickedEvent. This activity receives the event only while it is
 * registered on the event bus, between onResume and onPause. companionSDK is assigned through
 * PermissionInfoActivity_MembersInjector and is told to activate its location monitor in both
 * paths that set RESULT_OK.
 */
package ca.evtara.fiberemote.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.evtara.fiberemote.util.IntsUtil;
import ca.virginmobile.tv.android.R;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.squareup.otto.Subscribe;

/**
 * Shows a one-page pager. On the button event it requests location permissions, then returns
 * RESULT_OK if they are granted (RESULT_CANCELED otherwise) and finishes.
 */
public class PermissionInfoActivity extends BaseFragmentActivity
{
    /**
     * onCreate uses this right after setContentView, so it must already be bound by then.
     */
    @BindView(R.id.permission_viewpager) ViewPager viewPager;
    /**
     * Package-private so PermissionInfoActivity_MembersInjector can assign it.
     */
    CompanionSDK companionSDK;

    public static Intent newInstance(Context context)
    {
        return new Intent(context, PermissionInfoActivity.class);
    }

    @Override
    protected void lockOrientation()
    {

    }

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent)
    {
        activityComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState, @NonNull final SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        setContentView(R.layout.activity_permission_info);
        viewPager.setAdapter(new PermissionViewAdapter(getSupportFragmentManager()));
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onResume(subscriptionManager);
        // Paired with unregister in onPause, so button events posted while the activity is paused
        // do not reach it.
        getEventBus().register(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        getEventBus().unregister(this);
    }

    @Subscribe
    public void onLocationPermissionInfoButtonClicked(LocationPermissionButtonClickedEvent event){
        int apiVersion = Build.VERSION.SDK_INT;
        // Below API 23 there is no runtime request. Permissions are granted at install, so the
        // result is returned right away.
        if (apiVersion < Build.VERSION_CODES.M) {
            setResult(RESULT_OK);
            companionSDK.activateLocationMonitor();
            finish();
            return;
        }
        // Make the permission request
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // requestPermissions exists only from API 23, which the check above ensures. The request
        // code 3 is not checked when the answer arrives, so onRequestPermissionsResult treats any
        // result as this request.
        requestPermissions(permissions, 3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Example: grantResults {PERMISSION_GRANTED, PERMISSION_DENIED} contains a grant and gives
        // RESULT_OK; {PERMISSION_DENIED, PERMISSION_DENIED} gives RESULT_CANCELED.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RESULT_OK is set and the location monitor is activated only if a location permission was granted.
        if (IntsUtil.contains(grantResults, PackageManager.PERMISSION_GRANTED)) {
            setResult(RESULT_OK);
            companionSDK.activateLocationMonitor();
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * getCount returns 1, so the pager asks getItem only for position 0; any other position
     * throws.
     */
    private static class PermissionViewAdapter extends FragmentPagerAdapter
    {
        public PermissionViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            switch (position)
            {
                case 0:
                    // FragmentPagerAdapter calls getItem only when the manager holds no fragment
                    // for that position yet.
                    return LocationPermissionInfoFragment.newInstance();
                default:
                    throw new RuntimeException("No fragment associated for position " + position);
            }
        }

        @Override
        public int getCount()
        {
            return 1;
        }
    }
}
