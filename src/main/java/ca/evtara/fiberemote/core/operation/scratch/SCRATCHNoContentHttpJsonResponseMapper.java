/*
 * Response mapper for calls whose body is not needed. It ignores whatever JSON arrives and returns
 * the shared SCRATCHNoContent instance.
 */
package ca.evtara.fiberemote.core.operation.scratch;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonResponseMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class SCRATCHNoContentHttpJsonResponseMapper implements SCRATCHHttpJsonResponseMapper<SCRATCHNoContent>
{

    @Override
    public SCRATCHNoContent mapObject(SCRATCHJsonRootNode jsonObject)
    {
        // jsonObject is never read, so any body, even null, yields the same shared object.
        return SCRATCHNoContent.sharedInstance();
    }

}
