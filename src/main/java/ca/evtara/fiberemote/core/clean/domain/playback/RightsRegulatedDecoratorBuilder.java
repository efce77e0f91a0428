/*
 * A fluent builder. Factory wraps a RightsRegulated delegate, each block or replace call returns a
 * builder so calls can be chained, and build yields the adjusted RightsRegulated.
 */
package ca.evtara.fiberemote.core.clean.domain.playback;

import ca.evtara.fiberemote.ticore.rights.RightsRegulated;

import java.io.Serializable;

public interface RightsRegulatedDecoratorBuilder {
    RightsRegulatedDecoratorBuilder blockRecordableRight();

    RightsRegulatedDecoratorBuilder blockDownloadableRight();

    RightsRegulatedDecoratorBuilder replaceTrickplayTimeshiftRights();

    RightsRegulated build();

    interface Factory extends Serializable {
        RightsRegulatedDecoratorBuilder create(RightsRegulated delegate);
    }
}
