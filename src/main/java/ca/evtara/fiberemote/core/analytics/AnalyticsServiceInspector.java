/*
 * Attachable view over analytics events that exposes them through a pager.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.core.analytics.model.AnalyticsEvent;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface AnalyticsServiceInspector extends SCRATCHAttachable
{
    /**
     * Gives a Pager of AnalyticsEvent items for walking events page by page.
     */
    Pager<AnalyticsEvent> eventsPager();
}
