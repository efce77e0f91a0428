package ca.evtara.fiberemote.ticore.playback.model;

import ca.evtara.fiberemote.ticore.rights.Right;
import ca.evtara.fiberemote.ticore.util.BitField;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.model.SCRATCHCopyable;

import java.util.HashMap;
import java.util.Map;

/**
 * A rights field represented as a bit field.
 */
public class RightsField implements SCRATCHCopyable {

    /**
     * Only the no-argument constructor leaves this null. hasRight and values need it set; equals,
     * hashCode and toString accept null.
     */
    protected BitField bitField;

    public RightsField() {
    }

    /**
     * Creates a rights field from an array of its blocks.
     *
     * @param blocks the blocks of the bit field
     */
    public RightsField(int... blocks) {
        this(new BitField(blocks));
    }

    /**
     * Creates a rights field from a bit field.
     *
     * @param bitField the bit field
     */
    public RightsField(BitField bitField) {
        super();
        this.bitField = bitField;
    }

    /**
     * Copy constructor
     *
     * @param rightsField the rights field to copy
     */
    public RightsField(RightsField rightsField) {
        this();
        // The copy refers to the same BitField object as the source rather than a duplicate of it.
        copyFrom(rightsField);
    }

    /**
     * Returns true if the {@code right} is in this rights field.
     *
     * @param right the right to check
     * @return true if the {@code right} is in this rights field
     */
    public boolean hasRight(Right right) {
        // The right's index selects the bit to read.
        return bitField.getValueAtIndex(right.index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RightsField that = (RightsField) o;

        // Two rights fields are equal when both bit fields are null or BitField.equals says they
        // match.
        if (bitField != null ? !bitField.equals(that.bitField) : that.bitField != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return bitField != null ? bitField.hashCode() : 0;
    }

    public void copyFrom(RightsField copyObject) {
        // Shares the reference: after copying, both fields hold the same BitField instance.
        bitField = copyObject.bitField;
    }

    public RightsField newCopy() {
        return new RightsField(this);
    }

    @Override
    public String toString() {
        // Concatenating with "" gives the text "null" when no bit field is set.
        return bitField + "";
    }

    public int[] values() {
        return bitField.blocks();
    }

    public static class RightsFieldDeserializer {

        /**
         * Expects json[name] to be an object whose keys map to arrays of ints, with one map entry
         * per key. An empty object gives an empty map.
         */
        public Map<String, RightsField> deserialize(SCRATCHJsonNode json, String name) {
            Map<String, RightsField> rightsFields = new HashMap<String, RightsField>();
            SCRATCHJsonNode rightFieldNodes = json.getNode(name);
            for (String value : rightFieldNodes.keySet()) {
                rightsFields.put(value, deserializeRightsField(rightFieldNodes.getArray(value)));
            }
            return rightsFields;
        }

        private RightsField deserializeRightsField(SCRATCHJsonArray blocksNodes) {
            // A null array gives a rights field with no blocks instead of null.
            if (blocksNodes == null) {
                return new RightsField(new int[]{});
            }
            final int count = blocksNodes.size();
            int[] blocks = new int[count];
            for (int index = 0; index < count; index++) {
                // Array order is kept, so JSON element i becomes block i.
                blocks[index] = blocksNodes.getInt(index);
            }
            return new RightsField(blocks);
        }
    }

    public static class RightsFieldSerializer {
        public void serialize(SCRATCHMutableJsonNode json, String name, Map<String, RightsField> rightsFields) {
            // Writes the shape the deserializer reads, json[name] = { key: [blocks...] }, so a
            // round trip keeps keys and block order.
            SCRATCHMutableJsonNode jsonInnerNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            for (Map.Entry<String, RightsField> element : rightsFields.entrySet()) {
                SCRATCHMutableJsonArray rightFieldsJson = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
                for (int value : element.getValue().values()) {
                    rightFieldsJson.add(value);
                }
                jsonInnerNode.set(element.getKey(), rightFieldsJson);
            }

            json.set(name, jsonInnerNode);
        }
    }
}
