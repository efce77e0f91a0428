package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.authentication.PlacemarkMapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

class AuthnzPlacemarkLocationSerializer {

    /**
     * A placemark is built only when the model is non-null and reports location service enabled.
     */
    public void serialize(SCRATCHMutableJsonNode toNode, final String locationFieldName, final AuthnzLocation model) {
        boolean isLocationServiceEnabled = model != null && model.isLocationServiceEnabled();

        SCRATCHJsonNode placemarkNode = isLocationServiceEnabled ? PlacemarkMapper.fromObject(model) : null;

        // Always writes under the given field name. A null model or disabled service passes null for it.
        toNode.set(locationFieldName, placemarkNode);
    }

}
