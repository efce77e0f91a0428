/*
 * Converts featured apps between JSON and objects in both directions. Single objects go through
 * the outer mapper and lists through ListMapper, and both share the static toObject and fromObject
 * field mapping over the keys packageId, englishName, frenchName and artworkUrl.
 */
package ca.evtara.fiberemote.core.platformapps;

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

public class FeaturedAppMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<FeaturedApp>
{
    @Override
    public FeaturedApp mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(FeaturedApp object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null. A missing key leaves that field null, since each field is read with
     * getNullableString.
     */
    public static FeaturedApp toObject(final SCRATCHJsonNode node)
    {
        if (node == null)
            return null;

        FeaturedAppImpl featuredApp = new FeaturedAppImpl();
        featuredApp.setPackageId(node.getNullableString("packageId"));
        featuredApp.setEnglishName(node.getNullableString("englishName"));
        featuredApp.setFrenchName(node.getNullableString("frenchName"));
        featuredApp.setArtworkUrl(node.getNullableString("artworkUrl"));

        featuredApp.applyDefaults();
        return featuredApp;
    }

    /**
     * A null array yields null rather than an empty list. Each element goes through toObject, so a
     * null node would add a null entry. Callers cannot modify the returned list.
     */
    public static List<FeaturedApp> toList(SCRATCHJsonArray array)
    {
        if (array == null)
            return null;

        List<FeaturedApp> featuredAppArray = new ArrayList<>();
        for(int i = 0; i < array.size(); i++)
        {
            featuredAppArray.add(toObject(array.getNode(i)));
        }

        return Collections.unmodifiableList(featuredAppArray);
    }

    public static SCRATCHJsonNode fromObject(FeaturedApp featuredApp)
    {
        // Writes into a fresh mutable node from the configured JSON factory.
        return fromObject(featuredApp, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(FeaturedApp featuredApp, SCRATCHMutableJsonNode node)
    {
        // The target node is checked first, so a null node fails even when featuredApp is null, a
        // case that otherwise returns null.
        Validate.notNull(node);

        if (featuredApp == null)
            return null;

        node.set("packageId", featuredApp.getPackageId());
        node.set("englishName", featuredApp.getEnglishName());
        node.set("frenchName", featuredApp.getFrenchName());
        node.set("artworkUrl", featuredApp.getArtworkUrl());

        return node;
    }

    /**
     * Returns null for a null list. Otherwise each app is written to its own new node and appended
     * in list order.
     */
    public static SCRATCHJsonArray fromList(List<FeaturedApp> featuredApps)
    {
        if (featuredApps == null)
            return null;

        final SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for(FeaturedApp featuredApp : featuredApps)
        {
            mutableJsonArray.add(fromObject(featuredApp));
        }

        return mutableJsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<FeaturedApp>>
    {
        @Override
        public List<FeaturedApp> mapObject(final SCRATCHJsonRootNode rootNode)
        {
            // Reads the root as an array and maps each entry as toList does.
            SCRATCHJsonArray jsonArray = rootNode.getArray();
            return FeaturedAppMapper.toList(jsonArray);
        }

        @Override
        public String objectToString(List<FeaturedApp> featuredApps)
        {
            return FeaturedAppMapper.fromList(featuredApps).toString();
        }
    }
}
