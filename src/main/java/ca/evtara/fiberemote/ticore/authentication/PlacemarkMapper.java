/*
 * Converts between Placemark objects and JSON nodes using the keys country, latitude, longitude,
 * locality, postalCode and province. The same names are used for reading and writing, so a
 * placemark round-trips. Parsing goes from the root node to its object node and then to toObject.
 * Writing goes through fromObject to a node from the configured JSON factory, then to a string.
 */
package ca.evtara.fiberemote.ticore.authentication;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PlacemarkMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Placemark> {
    @Override
    public Placemark mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The placemark is read from the root's object node, not from the root itself.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(Placemark object) {
        return fromObject(object).toString();
    }

    public static Placemark toObject(SCRATCHJsonNode node) {
        // A null node maps to null rather than to an empty placemark.
        if (node == null) {
            return null;
        }
        PlacemarkImpl placemark = new PlacemarkImpl();
        // PlacemarkImpl has setters for the coordinates only; its other fields are package-private.
        placemark.country = node.getNullableString("country");
        placemark.setLatitude(node.getDouble("latitude"));
        placemark.setLongitude(node.getDouble("longitude"));
        placemark.locality = node.getNullableString("locality");
        placemark.postalCode = node.getNullableString("postalCode");
        placemark.province = node.getNullableString("province");

        return placemark.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(Placemark object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(Placemark object, SCRATCHMutableJsonNode node) {
        // The node is checked before the null-object test, so a null node fails even when the
        // object is null; a null object leaves the given node untouched and returns null.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("country", object.getCountry());
        node.set("latitude", object.getLatitude());
        node.set("longitude", object.getLongitude());
        node.set("locality", object.getLocality());
        node.set("postalCode", object.getPostalCode());
        node.set("province", object.getProvince());

        return node;
    }


}
