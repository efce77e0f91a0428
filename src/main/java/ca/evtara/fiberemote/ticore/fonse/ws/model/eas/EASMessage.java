/*
 * A localized message made of a locale code, a title and a description.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.io.Serializable;

public interface EASMessage extends Serializable {

    String getLocaleCode();

    String getTitle();

    String getDescription();
	
}
