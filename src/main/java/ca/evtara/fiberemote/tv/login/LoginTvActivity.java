/*
 * Hosts the TV login screen. It keeps the display awake, builds a LoginController in the mode
 * named by the launching intent, adds the login fragment and shows the content. Back presses go
 * through the controller's back button. If the button can run, it does its own action. If not, the
 * activity marks the first-boot login as shown and falls back to the default back behaviour.
 */
package ca.evtara.fiberemote.tv.login;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.authentication.LoginController;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoginTvActivity extends BaseTvActivity {
    ControllerFactory controllerFactory;

    ApplicationPreferences applicationPreferences;

    private LoginController loginController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);
        // Keeps the display from turning off while this window is visible.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent component) {
        component.inject(this);
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        String loginControllerModeString = getIntent().getStringExtra("INTENT_LOGIN_CONTROLLER_MODE");
        // valueOf needs the exact name of an enum constant: a missing extra throws
        // NullPointerException and an unknown name throws IllegalArgumentException.
        LoginController.Mode loginControllerMode = LoginController.Mode.valueOf(loginControllerModeString);
        loginController = controllerFactory.newLoginController(loginControllerMode);
        // commitAllowingStateLoss adds the fragment even if the activity state was already saved,
        // but the addition may be lost when the state is restored.
        getSupportFragmentManager().beginTransaction()
            .add(R.id.content_fragment_container, LoginTvFragment.newInstance())
            .commitAllowingStateLoss();
        showContent();

    }

    @Override
    public void onBackPressed() {
        // Before showContent has run there is no controller, so back keeps its default behaviour.
        if (loginController == null) {
            super.onBackPressed();
            return;
        }
        final MetaButton quitAppButton = loginController.backButton();
        quitAppButton.canExecute()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .convert(SCRATCHPromise.fromFirst())
                .onSuccess(canExecute -> {
                    // When the button can run, its action replaces the default back. Otherwise the
                    // first-boot flag is saved before the activity's normal back handling runs.
                    if (canExecute) {
                        quitAppButton.execute();
                    } else {
                        applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.LAUNCHER_FIRST_BOOT_LOGIN_SHOWN, true);
                        LoginTvActivity.super.onBackPressed();
                    }
                });
    }

    @NonNull
    @Override
    protected SCRATCHConsumer<SCRATCHObservableCombinePair.PairValue<AtomicBoolean, LoginController.Mode>> shouldPromptLoginScreenCallBack() {
        // Do nothing
        return value -> {

        };
    }

    /**
     * Null until showContent has created the controller.
     */
    public LoginController getLoginController() {
        return loginController;
    }

}
