/*
 * Declares page qualifiers: a name, a provider id and an empty-page type added to the shared node
 * qualifiers.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public interface CmsPageQualifiers extends CmsNodeQualifiers {

    EmptyPageType emptyPageType();

    String name();

    String providerId();

    enum EmptyPageType implements SCRATCHKeyType {
        NONE,
        WISH_LIST;

        /**
         * The key is the constant's name, so JSON carries NONE or WISH_LIST.
         */
        public String getKey() {
            return this.name();
        }
    }

}
