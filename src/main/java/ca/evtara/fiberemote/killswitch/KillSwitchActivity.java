/*
 * Screen that waits for bootstrap alert info, then shows the kill switch layout and hands the
 * alert, converted by KillswitchInfoHelper, to the Killswitch singleton. The Killswitch callbacks
 * either clear the alert and close this screen, or close the whole affinity. Injection in
 * setupComponent must fill the controller before onCreate subscribes, and onDestroy unregisters
 * the callback.
 */
package ca.evtara.fiberemote.killswitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import javax.inject.Inject;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.gokillswitch.Killswitch;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class KillSwitchActivity extends BaseFragmentActivity {

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, KillSwitchActivity.class);
        // Single-top keeps a new launch from stacking another copy when one is already at the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Nullable
    @Inject
    BootstrapInfoController bootstrapInfoController;

    @Nullable
    private BootstrapAlertInfo bootstrapAlertInfo;
    /**
     * A single instance is held so onDestroy removes the same object that engage registered.
     */
    private final Killswitch.KillswitchCallbackAdapter callback = new MyKillswitchCallbackAdapter();

    private class MyKillswitchCallbackAdapter extends Killswitch.KillswitchCallbackAdapter {
        @Override
        public void onOk() {
            resetBootstrapInfo();
            finish();
        }

        @Override
        public void onAlert()
        {
            resetBootstrapInfo();
            finish();
        }

        @Override
        public void onKill()
        {
            // Closes this activity and those below it in the task with the same affinity, without
            // clearing the alert.
            finishAffinity();
        }
    }

    private void resetBootstrapInfo()
    {
        Validate.notNull(bootstrapInfoController).resetBootstrapAlertInfo();
    }

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent)
    {
        activityComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.onCreate(savedInstanceState, subscriptionManager);

        // The subscription is tied to the given subscription manager; observeOn moves delivery to
        // the UI thread, which setContentView requires.
        Validate.notNull(bootstrapInfoController).getBootstrapAlertInfo()
                .compose(SCRATCHTransformers.getWhenPresent())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, bootstrapAlertInfo -> {
                    // Stored so the info provider passed to engage reads the latest alert when it
                    // runs.
                    KillSwitchActivity.this.bootstrapAlertInfo = bootstrapAlertInfo;

                    setContentView(R.layout.activity_killswitch);
                    // The lambda's callback is its own parameter, not the field; each emission
                    // sets the layout again and engages again.
                    Killswitch.getInstance().engage(this,
                            callback -> callback.onKillSwitchInfoReceived(KillswitchInfoHelper.asKillswitchInfo(Validate.notNull(KillSwitchActivity.this.bootstrapAlertInfo))),
                            2, callback);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Killswitch.getInstance().removeCallback(callback);
    }
}
