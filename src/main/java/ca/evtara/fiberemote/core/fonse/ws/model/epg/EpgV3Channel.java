/*
 * Read contract for a channel record carrying numbers, identifiers, provider and merge data, surf
 * zones, artwork and rights, plus helpers used when parsing it. Format ties each constant to a
 * wire key and supplies a key-based deserializer, and SurfZonesDeserializer builds the
 * per-language surf zone map from two suffixed JSON fields.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.epg.EpgChannelNetwork;
import ca.evtara.fiberemote.core.epg.SupplierId;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.fonse.ws.mapping.KeyTypeDeserializer;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getRights, which the implementation overrides, is not declared here and comes through
 * RightsOwner.
 */
public interface EpgV3Channel extends RightsOwner {

    /**
     * The key, not the enum name, is the wire value: UHD is keyed "4K" and AUDIO "Audio", so
     * renaming a constant does not change what is read or written.
     */
    enum Format implements SCRATCHKeyType {
        UNKNOWN(""),
        APP("APP"),
        AUDIO("Audio"),
        HD("HD"),
        PVR("PVR"),
        SD("SD"),
        SVOD("SVOD"),
        UHD("4K"),
        VOD("VOD");
        private final String key;

        Format(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        /**
         * Hands KeyTypeDeserializer every Format constant, with UNKNOWN as the second argument.
         */
        static class Deserializer extends KeyTypeDeserializer<Format> {
            public Deserializer() {
                super(Format.values(), Format.UNKNOWN);
            }
        }
    }

    ;

    List<Integer> getNumbers();

    String getCallSign();

    Map<Language, String> getSurfZones();

    String getCountry();

    String getName();

    String getSubProviderId();

    String getProviderId();

    List<Integer> getSchedulesBlockVersions();

    ChannelType getType();

    List<String> getLanguages();

    String getMergeId();

    String getPvrId();

    List<String> getMergeableWithId();

    SupplierId getSupplierId();

    String getContentProvider();

    /**
     * Boxed Boolean, so callers must handle null as well as true and false.
     */
    Boolean isPremium();

    EpgChannelNetwork getNetwork();

    String getPairedChannelId();

    List<Artwork> getArtworks();

    EpgV3Channel.Format getFormat();

    List<String> getGenres();

    ChannelCallToAction getCallToAction();

    class SurfZonesDeserializer {

        /**
         * Reads fieldName plus "En" and plus "Fr"; with fieldName "surfZone" it looks up
         * "surfZoneEn" and "surfZoneFr". Both entries are put even when getString returns null,
         * and each call builds a new HashMap.
         */
        public Map<Language, String> deserialize(SCRATCHJsonNode jsonNode, String fieldName) {
            Map<Language, String> surfZones = new HashMap<>();
            surfZones.put(Language.ENGLISH, jsonNode.getString(fieldName + "En"));
            surfZones.put(Language.FRENCH, jsonNode.getString(fieldName + "Fr"));
            return surfZones;
        }
    }
}
