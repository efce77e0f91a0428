package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.accessibility.element.Accessible;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Text made of ranges, each carrying its own rendering attributes. A range with no attributes is
 * rendered as plain text.
 */
public interface MetaAttributedString extends Accessible, Serializable {

    List<Range> getRanges();

    // Convenience constant to define a range of characters to be rendered as superscript.
    List<Attribute> SUPERSCRIPT = TiCollectionsUtils.listOf(Attribute.SUPERSCRIPT);
    // Convenience constant to define a range of characters to be rendered as subscript.
    List<Attribute> SUBSCRIPT = TiCollectionsUtils.listOf(Attribute.SUBSCRIPT);

    /**
     * A substring of the attributed string, along with the {@link Attribute}s it should be rendered with.
     */
    interface Range extends Serializable {
        String getCharacters();

        /**
         * Attributes applied to the characters of this range. Any combination of
         * {@link Attribute#SUPERSCRIPT} and {@link Attribute#SUBSCRIPT} can be used.
         */
        List<Attribute> getAttributes();
    }

    enum Attribute {
        SUPERSCRIPT,
        SUBSCRIPT
    }
}
