/*
 * Maps a JSON error object to an Error built from its code and message, with an empty third
 * argument; one shared instance serves every caller.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.Error;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public final class ErrorJsonMapper extends SCRATCHJsonMapperImpl<Error>
{
    private static final ErrorJsonMapper sharedInstance = new ErrorJsonMapper();

    private ErrorJsonMapper()
    {
        // Passes a null parser, unlike NScreenJsonMapperImpl, which supplies one.
        super(null);
    }

    @Override
    protected Error doMapObject(SCRATCHJsonNode node)
    {
        int errorCode = node.getInt("code");
        String errorMessage = node.getString("message");
        return new Error(errorCode, errorMessage, "");
    }

    public static SCRATCHJsonMapperImpl<Error> sharedInstance()
    {
        return sharedInstance;
    }
}
