/*
 * Converts VodFavoritesStorageInfo to and from JSON under the keys "savedAt" and "vodFavorites",
 * and leaves the asset list to PersistedVodAssetMapper. The static toObject and fromObject methods
 * do the conversion, and the instance overrides route the bidirectional mapper interface to them.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.vod.entity.PersistedVodAssetMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodFavoritesStorageInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodFavoritesStorageInfo>
{
    @Override
    public VodFavoritesStorageInfo mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodFavoritesStorageInfo object)
    {
        return fromObject(object).toString();
    }

    public static VodFavoritesStorageInfo toObject(SCRATCHJsonNode root)
    {
        // A null node yields null without validation.
        if (root == null)
        {
            return null;
        }
        VodFavoritesStorageInfoImpl vodFavoritesStorageInfoImpl = new VodFavoritesStorageInfoImpl();
        vodFavoritesStorageInfoImpl.setSavedAt(root.getInstant("savedAt"));
        vodFavoritesStorageInfoImpl.setVodFavorites(PersistedVodAssetMapper.toList(root.getArray("vodFavorites")));

        // Throws when either key was missing or null in the JSON.
        return vodFavoritesStorageInfoImpl.applyDefaults().validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(VodFavoritesStorageInfo object)
    {
        // Starts each call from a new mutable node.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(VodFavoritesStorageInfo object, SCRATCHMutableJsonNode root)
    {
        // root must be non-null even when object is null, and a null object yields null rather
        // than an empty node.
        Validate.notNull(root);
        if (object == null)
        {
            return null;
        }
        root.set("savedAt", object.savedAt());
        root.set("vodFavorites", PersistedVodAssetMapper.fromList(object.vodFavorites()));

        return root;
    }
}
