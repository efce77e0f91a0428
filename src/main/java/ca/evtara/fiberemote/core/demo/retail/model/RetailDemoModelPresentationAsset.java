/*
 * A presentation asset is an id with a quality. Each Quality key is the string matched against
 * JSON values.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public interface RetailDemoModelPresentationAsset
{
	String id();

    Quality quality();

    /**
     * The keys "hd", "uhd" and "universal" are what the JSON carries and what fromObject writes
     * back.
     */
    enum Quality implements SCRATCHKeyType
    {
        HD("hd"),
        UHD("uhd"),
        UNIVERSAL("universal");

        private final String key;

        Quality(String key)
        {
            this.key = key;
        }

        @Override
        public String getKey()
        {
            return key;
        }
    }

}
