package ca.evtara.fiberemote.core.ui.dynamic.cell;

import java.io.Serializable;

public interface CellText extends Serializable {


    /**
     * Display hint: TITLE marks the main label, DETAILS marks secondary text.
     */
    enum Style {
        TITLE,
        DETAILS
    }


    /**
     * Return the string that will represent this cell
     */
    String getText();

    /**
     * Maximum number of lines this label may use
     */
    int getMaxLines();

    /**
     * Hint for the display, e.g. to differentiate the title from the description.
     *
     * @return suggested style for display
     */
    Style getStyle();

    /**
     * Accessible description for this text.
     *
     * @return String description of this text.
     */
    String getAccessibleDescription();
}
