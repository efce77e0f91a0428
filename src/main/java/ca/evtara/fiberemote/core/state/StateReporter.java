/*
 * Contract for attachable components that also contribute parameters to an analytics event.
 */
package ca.evtara.fiberemote.core.state;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParameters;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;

public interface StateReporter extends SCRATCHAttachable {
    void addParameters(AnalyticsEventParameters parameters);
}
