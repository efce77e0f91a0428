/*
 * Parses a JSON string, maps the resulting tree to an object with the supplied mapper, and then
 * hands that object to an inner matcher; the description is the inner matcher's alone.
 */
package ca.evtara.fiberemote.core.integrationtest.matcher;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

public class DeserializedObjectMatcher<T> implements AnalyticsParameterMatcher<String>
{

    private final SCRATCHHttpJsonBidirectionalMapperImpl<T> mapper;
    private final AnalyticsParameterMatcher<T> matcher;

    private DeserializedObjectMatcher(SCRATCHHttpJsonBidirectionalMapperImpl<T> mapper, AnalyticsParameterMatcher<T> matcher)
    {
        this.mapper = mapper;
        this.matcher = matcher;
    }

    public static <TT> AnalyticsParameterMatcher<String> deserializedObject(SCRATCHHttpJsonBidirectionalMapperImpl<TT> mapper,
                                                                            AnalyticsParameterMatcher<TT> matcher)
    {
        return new DeserializedObjectMatcher<TT>(mapper, matcher);
    }

    @Override
    public boolean passesMatcher(String str)
    {
        // A new parser is created and the full parse and mapping are redone on every call, so
        // nothing is cached between matches.
        SCRATCHJsonRootNode rootNode = SCRATCHConfiguration.createNewJsonParser().parse(str);
        T object = mapper.mapObject(rootNode);
        return matcher.passesMatcher(object);
    }

    @Override
    public String toString()
    {
        return matcher.toString();
    }
}
