/*
 * Declares bundle-content qualifiers: the shared language and visibility expression plus a root
 * chosen from four keyed values.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public interface CmsBundleContentQualifiers extends CmsNodeQualifiers {

    Root root();

    enum Root implements SCRATCHKeyType {
        HOME("Home"),
        VOD("VOD"),
        SERIES("Series"),
        MOVIE("Movie");

        /**
         * Each key is the string that JSON root values are matched against and written as.
         */
        Root(final String key) {
            this.key = key;
        }
        private final String key;
        @Override
        public String getKey() {
            return key;
        }
    }

}
