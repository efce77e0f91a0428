/*
 * Defines a page: an id, a title as both a current value and an observable, a refresh request, and
 * a settable visibility that can be observed. Pages are also attachable, serializable and usable
 * for analytics naming and automation.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.analytics.AnalyticsPageNameProvider;
import ca.evtara.fiberemote.core.automation.AutomationTestable;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface Page extends AnalyticsPageNameProvider, SCRATCHAttachable, Serializable, AutomationTestable
{
    String getPageId();

    String getTitle();

    SCRATCHObservable<String> getTitleObservable();

    void refresh();

    void setVisibility(boolean visible);

    SCRATCHObservable<Boolean> visibility();

}
