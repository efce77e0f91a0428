/*
 * Support page that renders Markdown from an injected HelpController through the base fragment,
 * but inflates its own layout with an added support button. That layout must still contain the
 * base fragment's container, Markdown and activity indicator ids, because the binding requires
 * them. Tapping the button opens the controller's action URL with an ACTION_VIEW intent, and
 * accessibility services announce the button as a link.
 */
package ca.evtara.fiberemote.help.tab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.help.HelpController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import javax.inject.Inject;

public class SettingsSupportFragment extends BaseMarkdownFragment
{
    @BindView(R.id.support_button) Button supportButton;
    @Inject HelpController helpController;

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_get_help, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        // The controller is attached for the view's lifetime, after super has already subscribed
        // to its markdown.
        subscriptionManager.add(helpController.attach());

        // The role description and click-action label replace the default button announcement,
        // presenting the button as a link with a hint.
        ViewCompat.setAccessibilityDelegate(
            supportButton,
            AccessibilityDelegates.builder()
                    .roleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_LINK.get())
                    .actionLabel(AccessibilityNodeInfo.ACTION_CLICK, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_HELP_TAB_GET_HELP_LINK_HINT.get())
                    .build()
        );
    }

    @NonNull
    @Override
    protected SCRATCHObservable<String> provideMarkdown()
    {
        return helpController.markdown();
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        return helpController.analyticsEventPageName();
    }

    @OnClick(R.id.support_button)
    void onSupportButtonClicked()
    {
        // If actionUrl() returns null, Uri.parse throws. If no activity handles the URL,
        // startActivity throws ActivityNotFoundException.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(helpController.actionUrl())));
    }
}
