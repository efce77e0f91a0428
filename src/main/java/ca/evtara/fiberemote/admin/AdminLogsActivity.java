/*
 * Admin screen that shows a scrollable dump of logcat output and sends the logs to an email
 * address the user can edit. The address field starts with the value stored under
 * SEND_LOGS_SETTINGS_EMAIL, and sending passes the typed text with that stored address as the
 * fallback given to defaultString.
 */
package ca.evtara.fiberemote.admin;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.internal.BaseFragmentActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import javax.inject.Inject;

public class AdminLogsActivity extends BaseFragmentActivity
{
    @Inject
    ApplicationPreferences applicationPreferences;

    @BindView(R.id.admin_logs_text)
    TextView logText;

    @BindView(R.id.admin_logs_email)
    EditText emailEditText;

    @Override
    protected void setupComponent(@NonNull ActivityComponent activityComponent)
    {
        activityComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        setContentView(R.layout.admin_logs);

        // The dump is taken once when the screen is created and is not refreshed afterwards.
        logText.setText(LogUtils.getLogcatDump());
        logText.setMovementMethod(new ScrollingMovementMethod()); // make the log text scrollable
        emailEditText.setText(getDefaultEmailAddress());
    }

    @OnClick(R.id.admin_logs_send)
    protected void onClickSend()
    {
        // The stored address is read again at send time rather than kept from onCreate.
        LogUtils.sendLogs(this, SCRATCHStringUtils.defaultString(emailEditText.getText().toString(), getDefaultEmailAddress()));
    }

    @NonNull
    private String getDefaultEmailAddress()
    {
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.SEND_LOGS_SETTINGS_EMAIL);
    }
}
