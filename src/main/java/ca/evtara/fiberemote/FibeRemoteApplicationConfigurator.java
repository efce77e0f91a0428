/*
 * A variant of the Android configurator that builds the JSON, date-formatter and timer factories
 * once in its constructor and returns those same instances on every create call. As a result, code
 * that asks the configuration for them repeatedly shares one object of each kind.
 */
package ca.evtara.fiberemote;

import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.date.SCRATCHCalendar;
import com.dralanor.scratch.core.date.SCRATCHDateFormatterFactory;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

class FibeRemoteApplicationConfigurator extends FibeConfiguratorAndroid {
    private final SCRATCHJsonFactory jsonFactory;
    private final SCRATCHCalendar.Factory calendarFactory;
    private final SCRATCHMoment.Factory momentFactory;
    private final SCRATCHTimerFactory timerFactory;
    private final SCRATCHDateFormatterFactory dateFormatterFactory;

    FibeRemoteApplicationConfigurator(SCRATCHObservable<SCRATCHNoContent> systemTimeChanged, SCRATCHObservable<SCRATCHApplicationState.State> applicationState) {
        super(systemTimeChanged, applicationState);
        // These calls use super so they reach the parent's builders and not the caching overrides
        // below, which would return the still-unset fields.
        this.jsonFactory = super.createNewJsonFactory();
        this.calendarFactory = super.createNewCalendarFactory();
        this.momentFactory = super.createNewMomentFactory();
        // The parent builds a new timer factory and starts application-state monitoring on each
        // call. Calling it only here means only one factory and one monitoring subscription exist.
        this.timerFactory = super.createNewTimerFactory();
        this.dateFormatterFactory = super.createDateFormatterFactory();
    }

    @Override
    public SCRATCHDateFormatterFactory createDateFormatterFactory() {
        return dateFormatterFactory;
    }

    @Override
    public SCRATCHJsonFactory createNewJsonFactory() {
        return jsonFactory;
    }

    @Override
    public SCRATCHTimerFactory createNewTimerFactory() {
        // Each call returns the instance cached in the constructor rather than a new factory.
        return timerFactory;
    }
}
