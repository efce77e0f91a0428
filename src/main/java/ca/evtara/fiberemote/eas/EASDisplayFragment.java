/*
 * Shows the alert the monitoring manager says is to be displayed, as a scrolling list of a bold
 * title and a text for each message. The stream is subscribed in onStart on the UI thread, and
 * each emitted alert replaces the views of the one before. Messages are filtered to the device
 * language, with a fallback to all messages.
 */
package ca.evtara.fiberemote.eas;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.eas.EASMonitoringManager;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.ticore.eas.EASAlertInfo;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASMessage;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the title and text of each message of the alert on display, in the device language when
 * the alert has messages in it, otherwise in every language it has.
 */
public class EASDisplayFragment extends BaseSupportV4Fragment
{
    /**
     * Injected by setupComponent and first used in onStart.
     */
    EASMonitoringManager easMonitoringManager;

    private LinearLayout messagesContainer;

    public static EASDisplayFragment newInstance()
    {
        return new EASDisplayFragment();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The views are built in code; the scroll view lets long alerts go past the screen height.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        messagesContainer = new LinearLayout(inflater.getContext());
        messagesContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(messagesContainer);
        return scrollView;
    }

    @Override
    protected void onStart(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onStart(subscriptionManager);
        // The subscription is tied to the manager passed to onStart, and results are moved to the
        // UI thread because showAlert changes views.
        easMonitoringManager.easAlertToDisplay()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, this::showAlert);
    }

    private void showAlert(EASAlertInfo easAlertInfo)
    {
        // Clears the previous alert's views so only the latest alert shows.
        messagesContainer.removeAllViews();
        for (EASMessage message : messagesInDeviceLanguage(easAlertInfo.getMessages()))
        {
            TextView title = new TextView(messagesContainer.getContext());
            title.setText(message.getTitle());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            messagesContainer.addView(title);
            TextView description = new TextView(messagesContainer.getContext());
            description.setText(message.getDescription());
            messagesContainer.addView(description);
        }
    }

    private static List<EASMessage> messagesInDeviceLanguage(List<EASMessage> messages)
    {
        String language = Locale.getDefault().getLanguage();
        List<EASMessage> inLanguage = new ArrayList<>();
        for (EASMessage message : messages)
        {
            // Device language "fr" matches codes such as "fr-CA" or "FR_ca" after lowercasing; a
            // null code never matches.
            if (message.getLocaleCode() != null && message.getLocaleCode().toLowerCase(Locale.ROOT).startsWith(language))
            {
                inLanguage.add(message);
            }
        }
        // When no message matches, every message is shown rather than none.
        return inLanguage.isEmpty() ? messages : inLanguage;
    }
}
