/*
 * Lists the sources a voice search result can be available on, each keyed by its own name, and
 * parses the availableOn JSON array into these constants.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.List;

public enum VoiceSearchResultSource implements SCRATCHKeyType {

    VOD("VOD"),
    LIVE("LIVE");

    private final String key;

    VoiceSearchResultSource(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    public static class VoiceSearchResultSourceListDeserializer {

        /**
         * String entries are matched against the constants' keys and any null entries that
         * fromKeys yields are dropped, so ["VOD","LIVE"] gives [VOD, LIVE].
         */
        public List<VoiceSearchResultSource> deserialize(SCRATCHJsonNode jsonNode, String key) {
            return SCRATCHCollectionUtils.createListWithoutNullElements(SCRATCHKeyTypeMapper.fromKeys(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("availableOn")), VoiceSearchResultSource.values()));
        }

    }

}
