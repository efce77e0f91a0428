/*
 * Converts cast images to and from JSON objects whose keys are url, width and height, mapping
 * width and height onto the widthInPixels and heightInPixels properties. Parsing builds a
 * CastMediaImageImpl through setters and validates it, so all three keys must carry values.
 * Serialising writes the three values into a mutable node from the configured JSON factory. The
 * list helpers apply the single-object methods to each element, and the static helpers return null
 * when the node, image or list to convert is null.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Maps a list between a JSON array and a list of CastMediaImage objects.
 * <p>
 * JSON example:
 * <pre>
 * [
 *     {
 *          "url": "http:\/\/images.example\/image1.jpg",
 *          "width": 200,
 *          "height": 172
 *     },
 *     {
 *          "url": "http:\/\/images.example\/image2.jpg",
 *          "width": 200,
 *          "height": 172
 *     }
 * ]
 * </pre>
 */
public class CastMediaImageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastMediaImage>
{
    @Override
    public CastMediaImage mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastMediaImage object)
    {
        return fromObject(object).toString();
    }

    public static CastMediaImage toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }

        CastMediaImageImpl impl = new CastMediaImageImpl();
        impl.setUrl(node.getNullableString("url"));
        impl.setWidthInPixels(node.getNullableInt("width"));
        impl.setHeightInPixels(node.getNullableInt("height"));

        impl.applyDefaults();
        // Throws SCRATCHModelNullFieldException if any of the three keys was missing or null, so a
        // partial image is never returned.
        return impl.validateNonnull();
    }

    public static List<CastMediaImage> toList(SCRATCHJsonArray jsonArray)
    {
        if (jsonArray == null)
        {
            return null;
        }

        List<CastMediaImage> result = new ArrayList<>();
        for (int idx = 0; idx < jsonArray.size(); ++idx)
        {
            result.add(toObject(jsonArray.getNode(idx)));
        }

        // The returned list cannot be modified. An element without all three keys aborts the whole
        // conversion through toObject.
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(CastMediaImage image)
    {
        return fromObject(image, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastMediaImage image, SCRATCHMutableJsonNode node)
    {
        // The node check comes before the null image check, so a null node fails even when the
        // image is null.
        Validate.notNull(node);
        if (image == null)
        {
            return null;
        }

        node.set("url", image.getUrl());
        node.set("width", image.getWidthInPixels());
        node.set("height", image.getHeightInPixels());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<CastMediaImage> images)
    {
        if (images == null)
        {
            return null;
        }

        SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CastMediaImage image : images)
        {
            // A null element yields null from fromObject, and that null is what gets added for it.
            jsonArray.add(fromObject(image));
        }
        return jsonArray;
    }
}
