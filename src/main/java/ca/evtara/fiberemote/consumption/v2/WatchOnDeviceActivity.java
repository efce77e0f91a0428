package ca.evtara.fiberemote.consumption.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;
import ca.evtara.fiberemote.eas.EASDisplayActivity;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.main.BaseFibeActivity;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

/**
 * The expanded player of the phone and tablet app. It owns the expanded player's decorator, keeps
 * it attached while it exists, opens the emergency alerts it reports, and hands back to the media
 * player presenter when the user leaves it.
 */
public class WatchOnDeviceActivity extends BaseFibeActivity implements MobileExpandedMediaPlaybackDecoratorOwner
{
    MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator;
    MediaPlayer mediaPlayer;
    ApplicationPreferences applicationPreferences;
    CrashlyticsAdapter crashlyticsAdapter;

    public static Intent newIntent(Context context)
    {
        return new Intent(context, WatchOnDeviceActivity.class);
    }

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent)
    {
        activityComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        // Screenshots and screen recording are blocked while the protection detector asks for it.
        if (applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INSUFFICIENT_EXTERNAL_PROTECTION_DETECTOR_ENABLED)
                && !applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_ALLOW_SCREENSHOTS))
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        subscriptionManager.add(mobileExpandedMediaPlaybackDecorator.attach());
        mobileExpandedMediaPlaybackDecorator.easAlertToDisplay()
                .filter(easAlertInfo -> !easAlertInfo.getIds().isEmpty())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, easAlertInfo -> startActivity(EASDisplayActivity.newIntent(this, easAlertInfo)));
    }

    @Override
    public MobileExpandedMediaPlaybackDecorator mobileExpandedMediaPlaybackDecorator()
    {
        return mobileExpandedMediaPlaybackDecorator;
    }

    @Override
    public NavigationSection getCurrentNavigationSection()
    {
        return NavigationSection.NONE;
    }

    @Override
    protected Fragment getContentFragment()
    {
        return WatchOnDeviceFragment.newInstance();
    }

    @Override
    protected boolean shouldShowNavigationBar()
    {
        return false;
    }

    /**
     * An open card closes first; otherwise the player is collapsed, or closed where it cannot be,
     * and the presenter finishes this screen.
     */
    @Override
    public void goBack()
    {
        if (isCardOpened())
        {
            super.goBack();
        }
        else
        {
            FibeRemoteApplication.getInstance().getMediaPlayerPresenter().close();
        }
    }
}
