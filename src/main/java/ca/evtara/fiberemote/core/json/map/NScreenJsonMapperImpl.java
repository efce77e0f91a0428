package ca.evtara.fiberemote.core.json.map;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

/**
 * A Json Mapper implementation that is pre-configured for n-screen.
 * 
 * It uses the json parser created by SCRATCHConfiguration.createNewJsonParser().
 * 
 * @param <T> the type of the mapped objects
 */
public abstract class NScreenJsonMapperImpl<T> extends SCRATCHJsonMapperImpl<T>
{

    /**
     * Each mapper instance gets its parser from SCRATCHConfiguration when it is constructed.
     */
    public NScreenJsonMapperImpl()
    {
        super(SCRATCHConfiguration.createNewJsonParser());
    }

}
