/*
 * Declares what a page controller exposes to its view: a title, an observable page placeholder and
 * an observable activity-indicator flag, plus analytics page naming and attach support.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.analytics.AnalyticsPageNameProvider;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface BaseController extends AnalyticsPageNameProvider, SCRATCHAttachable {
    
    String getTitle();

    SCRATCHObservable<PagePlaceholder> pagePlaceholder();
    
    SCRATCHObservable<Boolean> shouldShowActivityIndicator();

}
