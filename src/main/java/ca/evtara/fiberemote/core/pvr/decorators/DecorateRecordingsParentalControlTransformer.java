/*
 * Applies parental control settings to a recordings state, combining each recordings value with a
 * settings state through the base transformer. If either side is pending, the result is pending.
 * Recordings errors are passed on with null data. Otherwise the recordings succeed, decorated by
 * RecordingsParentalControlDecorator only when the settings state is a success.
 */
package ca.evtara.fiberemote.core.pvr.decorators;

import ca.evtara.fiberemote.core.movetoscratch.observable.CombineAndMapTransformer;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.pvr.Recordings;
import ca.evtara.fiberemote.core.pvr.parentalcontrol.RecordingsParentalControlDecorator;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;

public class DecorateRecordingsParentalControlTransformer extends CombineAndMapTransformer<SCRATCHStateData<Recordings>, SCRATCHStateData<ParentalControlSettingsConfiguration>, SCRATCHStateData<Recordings>> {
    
    private final RecordingsParentalControlDecorator recordingsParentalControlDecorator;

    public DecorateRecordingsParentalControlTransformer(SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsConfigurationObservable,
                                                        RecordingsParentalControlDecorator recordingsParentalControlDecorator) {
        // The settings observable goes to the base class; apply receives its state as the second
        // argument.
        super(parentalControlSettingsConfigurationObservable);
        this.recordingsParentalControlDecorator = recordingsParentalControlDecorator;
    }

    @Override
    protected SCRATCHStateData<Recordings> apply(SCRATCHStateData<Recordings> recordingsStateData, SCRATCHStateData<ParentalControlSettingsConfiguration> parentalControlSettingsConfigurationStateData) {
        // Pending wins over errors: a pending settings state makes the result pending even when
        // the recordings carry errors.
        if (SCRATCHStateDataUtils.anyStateDataIsPending(Arrays.<SCRATCHStateData<?>>asList(recordingsStateData, parentalControlSettingsConfigurationStateData))) {
            return SCRATCHStateData.createPending();
        } else if (recordingsStateData.hasErrors()) {
            return SCRATCHStateData.createWithErrors(recordingsStateData.getErrors(), null);
        } else {
            Recordings recordings = recordingsStateData.getData();

            // Settings with errors do not fail the result: the recordings are returned as a
            // success, just without parental control decoration.
            if (parentalControlSettingsConfigurationStateData.isSuccess()) {
                ParentalControlSettingsConfiguration parentalControlSettingsConfiguration = parentalControlSettingsConfigurationStateData.getData();
                recordings = recordingsParentalControlDecorator.decorate(parentalControlSettingsConfiguration, recordings);
            }

            return SCRATCHStateData.createSuccess(recordings);
        }
    }
}
