/*
 * Converts EPG v3 channel records between JSON nodes and EpgV3Channel objects in both directions.
 * Reading builds an EpgV3ChannelImpl one field at a time from named keys. It hands nested values
 * to other mappers and to the shared static deserializers below, then applies defaults. Writing
 * sets matching keys on a mutable node and writes enum-like values by their key. The list methods
 * loop over the single-object methods, and the instance methods and ListMapper adapt them to the
 * HTTP bidirectional mapper base, which works with root nodes and strings.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.epg.EpgChannelNetworkMapper;
import ca.evtara.fiberemote.core.epg.SupplierIdMapper;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.RightsDeserializer;
import ca.evtara.fiberemote.ticore.rights.RightsSerializer;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EpgV3ChannelMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<EpgV3Channel>
{
    @Override
    public EpgV3Channel mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // The root must hold a JSON object; toObject turns a missing node into a null result.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(EpgV3Channel object)
    {
        // Serializes through fromObject, which fills a freshly created mutable node.
        return fromObject(object).toString();
    }

    /**
     * These deserializers and the serializer are static, so they are built once and shared by
     * every call and instance of this mapper.
     */
    private static EpgV3Channel.Format.Deserializer formatDeserializer = new EpgV3Channel.Format.Deserializer();
    private static ChannelCallToAction.Deserializer callToActionDeserializer = new ChannelCallToAction.Deserializer();
    private static EpgV3Channel.SurfZonesDeserializer surfZonesDeserializer = new EpgV3Channel.SurfZonesDeserializer();
    private static ChannelType.Deserializer channelTypeDeserializer = new ChannelType.Deserializer();
    private static RightsDeserializer rightsDeserializer = new RightsDeserializer();
    private static RightsSerializer rightsSerializer = new RightsSerializer();

    /**
     * A null node gives null. Otherwise every field is set before applyDefaults runs, so the
     * defaults act on the fully populated object.
     */
    public static EpgV3Channel toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        EpgV3ChannelImpl epgV3Channel = new EpgV3ChannelImpl();
        epgV3Channel.setNumbers(SCRATCHJsonMapperImpl.jsonArrayToNullableIntegerList(node.getArray("numbers")));
        epgV3Channel.setCallSign(node.getNullableString("callSign"));
        epgV3Channel.setMergeId(node.getNullableString("mergeId"));
        epgV3Channel.setMergeableWithId(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("mergeableWithId")));
        epgV3Channel.setPvrId(node.getNullableString("pvrId"));
        // Type, format, surf zones, call to action and rights are read by deserializers that take
        // the parent node plus a key. Plain fields instead fetch their value straight from the
        // node.
        epgV3Channel.setType(channelTypeDeserializer.deserialize(node, "type"));
        epgV3Channel.setName(node.getNullableString("name"));
        epgV3Channel.setContentProvider(node.getNullableString("contentProvider"));
        epgV3Channel.setProviderId(node.getNullableString("providerId"));
        epgV3Channel.setSubProviderId(node.getNullableString("subProviderId"));
        epgV3Channel.setLanguages(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("languages")));
        epgV3Channel.setFormat(formatDeserializer.deserialize(node, "format"));
        epgV3Channel.setPairedChannelId(node.getNullableString("pairedChannelId"));
        // The deserializer gets the whole node and the base key "surfZone", so it can reach more
        // than one key.
        epgV3Channel.setSurfZones(surfZonesDeserializer.deserialize(node, "surfZone"));
        epgV3Channel.setGenres(SCRATCHJsonMapperImpl.jsonArrayToStringList(node.getArray("genres")));
        epgV3Channel.setIsPremium(node.getNullableBoolean("premium"));
        epgV3Channel.setSchedulesBlockVersions(SCRATCHJsonMapperImpl.jsonArrayToNullableIntegerList(node.getArray("schedulesBlockVersions")));
        epgV3Channel.setArtworks(ArtworkMapper.toList(node.getArray("artworks")));
        epgV3Channel.setCountry(node.getNullableString("country"));
        // Supplier id and network are nested JSON objects, so they are fetched with getNode and
        // parsed by their own mappers.
        epgV3Channel.setSupplierId(SupplierIdMapper.toObject(node.getNode("supplierId")));
        epgV3Channel.setNetwork(EpgChannelNetworkMapper.toObject(node.getNode("network")));
        epgV3Channel.setCallToAction(callToActionDeserializer.deserialize(node, "callToAction"));
        epgV3Channel.setRights(rightsDeserializer.deserialize(node, "rights"));
        epgV3Channel.applyDefaults();
        return epgV3Channel;
    }

    /**
     * A null array gives null, and an empty array gives an empty list. Each element goes through
     * toObject, so a null element node becomes a null entry. The result is unmodifiable.
     */
    public static List<EpgV3Channel> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        List<EpgV3Channel> channels = new ArrayList<EpgV3Channel>();
        for (int i = 0; i < array.size(); i++)
        {
            channels.add(toObject(array.getNode(i)));
        }
        return Collections.unmodifiableList(channels);
    }

    /**
     * The new node comes from the configured JSON factory, so its concrete type depends on
     * SCRATCHConfiguration.
     */
    public static SCRATCHJsonNode fromObject(EpgV3Channel model)
    {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is checked for null before the model is looked at, so a null node fails even when
     * the model is null. A null model returns null and leaves the node untouched. Otherwise the
     * caller's node is filled in place and returned.
     */
    public static SCRATCHJsonNode fromObject(EpgV3Channel model, SCRATCHMutableJsonNode node)
    {
        Validate.notNull(node);
        if (model == null)
        {
            return null;
        }
        node.set("numbers", SCRATCHJsonMapperImpl.integerListToJsonArray(model.getNumbers()));
        node.set("callSign", model.getCallSign());
        node.set("mergeId", model.getMergeId());
        node.set("mergeableWithId", SCRATCHJsonMapperImpl.stringListToJsonArray(model.getMergeableWithId()));
        node.set("pvrId", model.getPvrId());
        // Enum-like values are stored as their key string, with null when absent, which is the
        // form the matching deserializers read back.
        node.set("type", (model.getType() != null ? model.getType().getKey() : null));
        node.set("name", model.getName());
        node.set("contentProvider", model.getContentProvider());
        node.set("providerId", model.getProviderId());
        node.set("subProviderId", model.getSubProviderId());
        node.set("languages", SCRATCHJsonMapperImpl.stringListToJsonArray(model.getLanguages()));
        node.set("format", (model.getFormat() != null ? model.getFormat().getKey() : null));
        node.set("pairedChannelId", model.getPairedChannelId());
        // One field per language, "surfZoneEn" and "surfZoneFr", as surfZonesDeserializer reads them.
        node.set("surfZoneEn", (model.getSurfZones() != null ? model.getSurfZones().get(Language.ENGLISH) : null));
        node.set("surfZoneFr", (model.getSurfZones() != null ? model.getSurfZones().get(Language.FRENCH) : null));
        node.set("genres", SCRATCHJsonMapperImpl.stringListToJsonArray(model.getGenres()));
        node.set("premium", model.isPremium());
        node.set("schedulesBlockVersions", SCRATCHJsonMapperImpl.integerListToJsonArray(model.getSchedulesBlockVersions()));
        node.set("artworks", ArtworkMapper.fromList(model.getArtworks()));
        node.set("country", model.getCountry());
        node.set("supplierId", SupplierIdMapper.fromObject(model.getSupplierId()));
        node.set("network", EpgChannelNetworkMapper.fromObject(model.getNetwork()));
        node.set("callToAction", (model.getCallToAction() != null ? model.getCallToAction().getKey() : null));
        // Rights are written by the serializer directly into the node under "rights", rather than
        // through node.set like the other fields.
        rightsSerializer.serialize(node, "rights", model.getRights());
        return node;
    }

    /**
     * A null list gives null. Each element gets its own new node, and a null element makes
     * fromObject return null, which is what gets added to the array.
     */
    public static SCRATCHJsonArray fromList(List<EpgV3Channel> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (EpgV3Channel currentObject : list)
        {
            array.add(fromObject(currentObject));
        }
        return array;
    }

    /**
     * Handles payloads whose root is a JSON array of channels, reusing the static list methods.
     */
    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<EpgV3Channel>>
    {
        @Override
        public List<EpgV3Channel> mapObject(SCRATCHJsonRootNode rootNode)
        {
            return toList(rootNode.getArray());
        }

        @Override
        public String objectToString(List<EpgV3Channel> object)
        {
            return fromList(object).toString();
        }
    }

}
