/*
 * Shows a kill switch screen driven by bootstrap alert info. Once content is shown, it observes
 * alert info from the injected BootstrapInfoController on the UI thread, stores it, inflates the
 * layout and engages the Killswitch singleton. It also gives the singleton a provider that
 * converts the stored info. The answer comes back through one callback adapter: ok and alert reset
 * the bootstrap info and close, kill only closes, and the callback is removed from the singleton
 * on destroy.
 */
package ca.evtara.fiberemote.tv.killswitch;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.killswitch.BootstrapAlertInfo;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.killswitch.BootstrapInfoController;
import ca.evtara.fiberemote.killswitch.KillswitchInfoHelper;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.gokillswitch.Killswitch;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class KillSwitchTvActivity extends BaseTvActivity {
    @Nullable
    BootstrapInfoController bootstrapInfoController;

    /**
     * One instance lives as long as the activity, so the object passed to engage is the same one
     * removed in onDestroy.
     */
    private final Killswitch.KillswitchCallbackAdapter callback = new MyKillswitchCallbackAdapter();

    @Nullable
    private BootstrapAlertInfo bootstrapAlertInfo;

    @NonNull
    public static Intent newIntent(@NonNull Context context) {
        Intent intent = new Intent(context, KillSwitchTvActivity.class);
        // With SINGLE_TOP, starting this activity while an instance is already on top of the task
        // reuses that instance instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    private void resetBootstrapInfo() {
        Validate.notNull(bootstrapInfoController).resetBootstrapAlertInfo();
    }

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent component) {
        component.inject(this);
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        Validate.notNull(bootstrapInfoController).getBootstrapAlertInfo()
                .compose(SCRATCHTransformers.getWhenPresent())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, bootstrapAlertInfo -> {
                    // Kept in a field because the info provider given to engage reads it back from
                    // there.
                    KillSwitchTvActivity.this.bootstrapAlertInfo = bootstrapAlertInfo;
                    setContentView(R.layout.activity_killswitch);
                    // Runs for each value that reaches this subscriber, so each one inflates the
                    // layout again and engages the kill switch again.
                    Killswitch.getInstance().engage(
                            KillSwitchTvActivity.this,
                            callback -> callback.onKillSwitchInfoReceived(
                                    KillswitchInfoHelper.asKillswitchInfo(Validate.notNull(KillSwitchTvActivity.this.bootstrapAlertInfo))),
                            2,
                            callback);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Killswitch.getInstance().removeCallback(callback);
    }

    private class MyKillswitchCallbackAdapter extends Killswitch.KillswitchCallbackAdapter {

        @Override
        public void onOk() {
            resetBootstrapInfo();
            finish();
        }

        @Override
        public void onAlert() {
            resetBootstrapInfo();
            finish();
        }

        @Override
        public void onKill() {
            // Unlike ok and alert, kill closes the screen without resetting the bootstrap info.
            finish();
        }
    }
}
