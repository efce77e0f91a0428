/*
 * Supplies the help page: a markdown controller that uses the help error message, the support page
 * analytics name, the help tab title, and a help button URL read from application preferences.
 */
package ca.evtara.fiberemote.core.help.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MutableStringAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.help.HelpController;
import ca.evtara.fiberemote.core.help.HelpMarkdownOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class HelpControllerImpl extends MarkdownControllerImpl implements HelpController
{
    private final String actionUrl;

    public HelpControllerImpl(SCRATCHObservable<SessionConfiguration> sessionConfiguration, HelpMarkdownOperationFactory fetchMarkdownOperationFactory, ApplicationPreferences applicationPreferences)
    {
        // The help-specific message is what the shared fetch pipeline reports when loading the
        // markdown fails.
        super(sessionConfiguration, fetchMarkdownOperationFactory, CoreLocalizedStrings.HELP_ERROR_FETCHING_MARKDOWN);
        // The URL is read once here, so actionUrl() keeps returning the value present at
        // construction even if the preference changes later.
        this.actionUrl = new MutableStringAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.HELP_BUTTON_URL).getValue();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_SUPPORT;
    }

    @Override
    public String getTitle()
    {
        // Looked up on each call rather than stored.
        return CoreLocalizedStrings.HELP_TAB_TITLE_GET_HELP.get();
    }

    @Override
    public String actionUrl()
    {
        return this.actionUrl;
    }
}
