/*
 * Holds a JSON string and its mapper, and parses the string only on the first get, caching the
 * result for later calls. The constructor rejects a null or empty string, so that failure surfaces
 * at creation rather than at first use. A parse error is rethrown with the string's length and
 * tail attached.
 */
package ca.evtara.fiberemote.core.json.map;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.utils.LazyWrapper;

import com.dralanor.scratch.core.SCRATCHObjectMappingException;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class JsonLazyWrapper<T> implements LazyWrapper<T>
{

    private final String                jsonString;
    private final SCRATCHJsonMapperImpl<T> jsonMapper;
    /**
     * Stays null until a get succeeds; if mapping yields null, every later get parses again.
     */
    T mappedObject;

    public JsonLazyWrapper(String jsonString, SCRATCHJsonMapperImpl<T> jsonMapper)
    {
        if (StringUtils.isNullOrEmpty(jsonString))
        {
            throw new SCRATCHObjectMappingException("Empty json string in JsonLazyWrapper");
        }

        this.jsonString = jsonString;
        this.jsonMapper = jsonMapper;
    }

    @Override
    public synchronized T get()
    {
        if (mappedObject == null)
        {
            try 
            {
                mappedObject = this.jsonMapper.parseObject(this.jsonString); 
            }
            catch(SCRATCHJsonParserException e)
            {
                // include the length and the last 256 characters of the json that did not parse
                int substrStart = Math.max(0, jsonString.length() - 256);
                // For a 1000-character string, substrStart is 744 and the last 256 characters are
                // kept; for 100 characters it is 0 and the whole string is kept.
                String substr = jsonString.substring(substrStart);
                throw new SCRATCHJsonParserException("Json parsing error. Length: " + jsonString.length() + " ending in: " + substr, e);
            }
        }
        return mappedObject;
    }

}
