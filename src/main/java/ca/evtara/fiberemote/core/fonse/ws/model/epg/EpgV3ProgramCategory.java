package ca.evtara.fiberemote.core.fonse.ws.model.epg;

import java.io.Serializable;

/**
 * Category of a program, with its optional subcategory.
 */
public interface EpgV3ProgramCategory extends Serializable
{
    String getName();

    String getSubcategoryName();
}
