/*
 * Maps session configuration state data into the session info used by parental control, taking the
 * master TV account's id and whether the parental control feature is enabled.
 */
package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;

import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHStateDataMapper;

public class SessionConfigurationToParentalControlServiceSessionInfo extends SCRATCHStateDataMapper
        <SessionConfiguration, ParentalControlServiceSessionInfo>
{
    @Override
    public ParentalControlServiceSessionInfo applyForSuccess(SessionConfiguration value)
    {
        // Builds a new session info on each call; getMasterTvAccount is dereferenced directly, so
        // the configuration must carry a master account.
        return ParentalControlServiceSessionInfoImpl.builder()
                .tvAccountId(value.getMasterTvAccount().getTvAccountId())
                .isParentalControlFeatureEnabled(value.isFeatureEnabled(Feature.PARENTAL_CONTROL))
                .build();
    }

    @Override
    protected SCRATCHStateData<ParentalControlServiceSessionInfo> processError(SCRATCHStateData<SessionConfiguration> sessionConfiguration)
    {
        // Unlike the default mapper, an error that still carries data is mapped as a success
        if (sessionConfiguration.getData() != null)
        {
            // Going through applyForSuccess means an error state that still has data yields the
            // same session info a success would; without data, the superclass handles the error.
            return SCRATCHStateData.createSuccess(applyForSuccess(sessionConfiguration.getData()));
        }
        return super.processError(sessionConfiguration);
    }
}
