/*
 * Declares the language and visibility expression shared by every node qualifier type in this
 * package.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import ca.evtara.fiberemote.ticore.locale.Language;

public interface CmsNodeQualifiers {

    Language language();

    String visibilityExpression();

}
