/*
 * Legal page that shows Markdown from an injected LegalController through the base fragment's
 * rendering. The controller is attached in onViewCreated after the base class has subscribed to
 * provideMarkdown(), and the attachment is tied to the view's subscription manager. The analytics
 * page name comes from the controller instead of fragment arguments.
 */
package ca.evtara.fiberemote.help.tab;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.help.LegalController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import javax.inject.Inject;

public class SettingsLegalFragment extends BaseMarkdownFragment {

    @Inject LegalController legalController;

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent) {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager scratchSubscriptionManager) {
        super.onViewCreated(view, savedInstanceState, scratchSubscriptionManager);
        // The attachment ends with the view's subscription manager, so each new view attaches
        // again.
        scratchSubscriptionManager.add(legalController.attach());
    }

    @Override
    @NonNull
    protected SCRATCHObservable<String> provideMarkdown() {
        return legalController.markdown();
    }

    @Override
    @NonNull
    protected FonseAnalyticsEventPageName getAnalyticsPageName() {
        return legalController.analyticsEventPageName();
    }
}
