package ca.evtara.fiberemote.core.analytics.model;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventType;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonFactory;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonNodeType;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An AnalyticsEvent object represents an analytics event. You can add custom metadata to event through the params Map
 * parameter.
 *
 */
public interface AnalyticsEvent
{
    /**
     * This parameter is used to define which event is being sent.
     */
    public String getName();
    
    /**
     * The UTC datetime corresponding to when the event occurred. It is the event creation date and not the date when it
     * was actually sent.
     */
    public KompatInstant getTimestamp();
    
    /**
     * The application language code.
     */
    public String getApplicationLanguage();

    /**
     * The Map containing all specific metadata for this AnalyticsEvent.
     */
    public Map<String, Object> getParams();
    
    /**
     * It is the context metadata for event, it is always present for all events.
     */
    public Map<String, Object> getContext();
    
    /**
     * This object is used to group AnalyticsEvents around an object being analyzed. It will be present to all AnalyticsEvents
     * around a similar object. You should use the same object instance for an identical object for multiple AnalyticsEvents.
     * For example, if you track watched movies, the broadcast media associated to the movie will be also associated in the
     * AnalyticsContent.
     */
    public AnalyticsContent getContent();

    /**
     * This property identify all type of content related to the event. It will be used to route some events to different endpoints.
     */
    public AnalyticsEventType getEventType();
	
    /**
     * This property defines which backend services will receive this event. 
     */
	public Set<AnalyticsEventDestination> getDestinations();
	
	/**
	 * Helper class to map Map<String,Object> to and from SCRATCHJsonNode
	 */
	class StringObjectMapJsonSerializer
	{
	    private static SCRATCHJsonFactory getJsonFactory()
	    {
	        return SCRATCHConfiguration.jsonFactory();
	    }
	    
	    /**
	     * A null map becomes an empty JSON object, not JSON null.
	     */
	    private static SCRATCHJsonNode getJsonNodeForMap(final Map<String, Object> map)
	    {
	        if (map == null)
	        {
	            return getJsonFactory().createMutableJsonNode();
	        }
	        else
	        {
	            final SCRATCHMutableJsonNode returnValue = getJsonFactory().createMutableJsonNode();
	            
	            Object value;
	            for (Map.Entry<String, Object> entry : map.entrySet())
	            {
	                value = entry.getValue();
	                
	                // Nested maps are serialized recursively and are assumed to have String keys.
	                if (value instanceof Map<?, ?>)
	                {
	                    returnValue.set(entry.getKey(), getJsonNodeForMap((Map<String, Object>) value));
	                }
	                else if (value != null)
	                {
	                    if (value instanceof String)
	                    {
	                        returnValue.set(entry.getKey(), (String)value);
	                    }
	                    else if (value instanceof Boolean)
	                    {
	                        returnValue.set(entry.getKey(), (Boolean)value);
	                    }
	                    else if (value instanceof Integer)
	                    {
	                        returnValue.set(entry.getKey(), (Integer)value);
	                    }
                    else if (value instanceof Double)
                    {
                        returnValue.set(entry.getKey(), (Double)value);
                    }
                    else if (value instanceof List<?>)
                    {
                        SCRATCHMutableJsonArray jsonArray = createJsonArray(value);
                        returnValue.set(entry.getKey(), jsonArray);
                    }
                    else if (value instanceof SCRATCHNoContent)
	                    {
	                        returnValue.set(entry.getKey(), (SCRATCHJsonNode)null);
	                    }
	                    else
	                    {
	                        returnValue.set(entry.getKey(), value.toString());
	                    }
	                }
	                else
	                {
	                    returnValue.set(entry.getKey(), (SCRATCHJsonNode)null);
	                }
	            }
	            return returnValue;
	        }
	    }

        /**
         * Elements of any other type, including null and nested maps, are dropped without notice,
         * so the array can be shorter than the list.
         */
        private static SCRATCHMutableJsonArray createJsonArray(Object value) {
            final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
            for (Object object : (List<?>) value) {
                if (object instanceof String) {
                    jsonArray.add((String) object);
                } else if (object instanceof Boolean) {
                    jsonArray.add((Boolean) object);
                } else if (object instanceof Integer) {
                    jsonArray.add((Integer) object);
                } else if (object instanceof Double) {
                    jsonArray.add((Double) object);
                }
            }
            return jsonArray;
        }

        public void serialize(SCRATCHMutableJsonNode root, String key, Map<String, Object> map)
	    {
	        root.set(key, getJsonNodeForMap(map));
	    }
	    
	    /**
	     * Nested objects come back as HashMaps through recursion in mapProperty.
	     */
	    public Map<String, Object> deserialize(SCRATCHJsonNode json, String key)
	    {
	        final Map<String, Object> returnMap = new HashMap<String, Object>();
	        final SCRATCHJsonNode paramsKompatNode = json.getNode(key);
	        for(final String elementKey : paramsKompatNode.keySet())
	        {
	        	mapProperty(returnMap, paramsKompatNode, elementKey);
	        }
	        
	        return returnMap;
	    }

	    private void mapProperty(final Map<String, Object> returnMap, final SCRATCHJsonNode kompatNode, final String key)
	    {
	    	final SCRATCHJsonNodeType nodeType = kompatNode.getType(key);
	        switch (nodeType)
	        {
	            case OBJECT:
	            	{
	            		final Map<String, Object> nestedMap = deserialize(kompatNode, key);
	            		returnMap.put(key, nestedMap);
	            	}
	                break;
	            // Numbers with a fractional part stay Double, for example 2.5. Whole numbers
	            // within int range become Integer, for example 42.0 becomes 42.
	            case NUMBER:
	            	{
	            		final double number = kompatNode.getDouble(key);
	            		if(number != (long)number || number < Integer.MIN_VALUE)
	                	{
	                		returnMap.put(key, number);
	                	}
	                	else if(number > Integer.MAX_VALUE )
	                	{
	                		returnMap.put(key, kompatNode.getLong(key));
	                	}
	                	else
	                	{
	                		returnMap.put(key, kompatNode.getInt(key));
	                	}
	            	}
	                break;
	            case STRING:
	                returnMap.put(key, kompatNode.getString(key));
	                break;
	            case BOOLEAN:
	                returnMap.put(key, kompatNode.getBoolean(key));
	                break;
	            // NULL falls through to the array handling. A value that is not a non-empty array
	            // leaves the key out of the map entirely.
	            case NULL:
	            case ARRAY:
	                /*
	                 * If we don't have an array, we do not map this field.
	                 */
					SCRATCHJsonArray kompatArray = kompatNode.getArray(key);
					deserializeJsonArray(returnMap, key, kompatArray);
	                break;
	            default: 
	                break;
	        }
	    }

		/**
		 * The element type is chosen from the first element only. Empty arrays are not added, so
		 * the key is absent after deserializing.
		 */
		private static void deserializeJsonArray(final Map<String, Object> returnMap, final String key,
				SCRATCHJsonArray kompatArray) {
			if (kompatArray != null && kompatArray.size() > 0)
	        {
	            // Each check is tried in order: String, then Boolean, then Double unless every element
	            // is a whole number within int range, then Integer.
	            // The first one that matches decides how every element is read.
	            if (kompatArray.getNullableString(0) != null)
	            {
	                //array of string
	                final List<String> list = new ArrayList<String>();
	                for (int index = 0; index < kompatArray.size(); ++index)
	                {
	                    list.add(kompatArray.getString(index));
	                }
	                returnMap.put(key, list);
	            }
				else if (kompatArray.getNullableBoolean(0) != null)
				{
					//array of boolean
					final List<Boolean> list = new ArrayList<Boolean>();
					for (int index = 0; index < kompatArray.size(); ++index)
					{
						list.add(kompatArray.getBoolean(index));
					}
					returnMap.put(key, list);
				}
				else if (kompatArray.getNullableDouble(0) != null && !containsOnlyIntValues(kompatArray))
				{
					//array of double
					final List<Double> list = new ArrayList<Double>();
					for (int index = 0; index < kompatArray.size(); ++index)
					{
						list.add(kompatArray.getDouble(index));
					}
					returnMap.put(key, list);
				}
				else if (kompatArray.getNullableInt(0) != null)
				{
					//array of int
					final List<Integer> list = new ArrayList<Integer>();
					for (int index = 0; index < kompatArray.size(); ++index)
					{
						list.add(kompatArray.getInt(index));
					}
					returnMap.put(key, list);
				}
	        }
		}

		private static boolean containsOnlyIntValues(final SCRATCHJsonArray kompatArray) {
			for (int index = 0; index < kompatArray.size(); ++index)
			{
				final Double value = kompatArray.getNullableDouble(index);
				if (value == null || value.doubleValue() != (int) value.doubleValue())
				{
					return false;
				}
			}
			return true;
		}
	}
}
