package com.dralanor.scratch.core.json.map;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParser;

/**
 * Maps a node with a sub mapper, then converts the mapped object to another type. A node the sub
 * mapper maps to null also converts to null, which mapObjectList then drops.
 */
public abstract class SCRATCHJsonMapperTypeConverter<FROM, TO> extends SCRATCHJsonMapperImpl<TO> {
    private final SCRATCHJsonMapper<FROM> subMapper;

    public SCRATCHJsonMapperTypeConverter(SCRATCHJsonParser jsonParser, SCRATCHJsonMapper<FROM> subMapper) {
        super(jsonParser);
        this.subMapper = subMapper;
    }

    @Override
    protected TO doMapObject(SCRATCHJsonNode jsonNode) {
        FROM object = subMapper.mapObject(jsonNode);
        return object == null ? null : doConvertObject(object);
    }

    protected abstract TO doConvertObject(FROM object);
}
