/*
 * Maps a JSON node to a PvrStorageInformation by reading only the long fields totalBytes and
 * freeBytes.
 */
package ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo;

import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class PvrStorageInfoJsonMapper extends NScreenJsonMapperImpl<PvrStorageInformation>
{
    @Override
    public PvrStorageInformation doMapObject(SCRATCHJsonNode jsonNode)
    {
        return new PvrStorageInformation(jsonNode.getLong("totalBytes"),
                                         jsonNode.getLong("freeBytes"));
    }
}
