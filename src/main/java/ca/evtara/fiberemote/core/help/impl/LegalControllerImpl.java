/*
 * Supplies the legal page: a markdown controller fed by the legal markdown operation factory, with
 * the legal error message, the legal analytics page name and the legal tab title; unlike help it
 * has no action URL.
 */
package ca.evtara.fiberemote.core.help.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.help.LegalController;
import ca.evtara.fiberemote.core.help.LegalMarkdownOperationFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class LegalControllerImpl extends MarkdownControllerImpl implements LegalController
{

    public LegalControllerImpl(SCRATCHObservable<SessionConfiguration> sessionConfiguration, LegalMarkdownOperationFactory fetchMarkdownOperationFactory)
    {
        // The base class does all the fetching; this only picks which factory and failure message
        // it uses.
        super(sessionConfiguration, fetchMarkdownOperationFactory, CoreLocalizedStrings.LEGAL_ERROR_FETCHING_MARKDOWN);
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        return FonseAnalyticsEventStaticPageName.SETTINGS_LEGAL;
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.HELP_TAB_TITLE_LEGAL.get();
    }
}
