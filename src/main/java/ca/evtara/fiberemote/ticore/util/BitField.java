package ca.evtara.fiberemote.ticore.util;

import java.util.Arrays;
import java.util.List;

/**
 * Flags packed 31 per int block, leaving the sign bit unused. This is why every block must be
 * non-negative.
 */
public class BitField {

    protected int[] blocks;

    /**
     * 
     * @param blocks
     *            Blocks array (each block represents 31 flags)
     */
    public BitField(int... blocks) {
        validateBlocks(blocks);
        // The array is kept as it is, not copied, so later changes to the caller's array show
        // here.
        this.blocks = blocks;
    }

    public BitField(List<Integer> rawBlocks) {
        this.blocks = new int[rawBlocks.size()];
        for (int i = 0; i < rawBlocks.size(); i++) {
            Integer block = rawBlocks.get(i);
            // A null entry leaves that block at 0, so all its flags are unset.
            if (block != null) {
                if (block < 0) {
                    throw new IllegalArgumentException("Bit field value cannot be negative.");
                }
                this.blocks[i] = block;
            }
        }
    }

    public BitField() {
    }

    /**
     * Check if the field value is true or false at given index
     * 
     * @param index
     *            Flag's index
     * @return the boolean value of the given flag
     */
    public boolean getValueAtIndex(int index) {
        validateIndex(index);
        
        // Example: index 40 is in block 40/31 = 1, at bit 40%31 = 9, so the mask is 512.
        int blockIndex = getBlockIndex(index);
        if (blockIndex >= blocks.length) {
            // flags beyond the known blocks are treated as unset
            return false;
        }
        
        int blockValue = blocks[blockIndex];
        return (blockValue & getIndexDecimalValue(index)) != 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object == null || getClass() != object.getClass()) {
            return false;
        }

        BitField bitField = (BitField) object;
        // Compares the blocks element by element. Because equality checks getClass, a subclass is
        // never equal to a plain BitField.
        return Arrays.equals(blocks, bitField.blocks);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(blocks);
    }

    private int getBlockIndex(int bitFieldIndex) {
        return bitFieldIndex / 31;
    }

    private int getIndexDecimalValue(int bitFieldIndex) {
        return 1 << (bitFieldIndex % 31);
    }

    private static void validateBlocks(int[] blocks) {
        for (int block : blocks) {
            if (block < 0) {
                throw new IllegalArgumentException("Bit field value cannot be negative.");
            }
        }
    }

    private static void validateIndex(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("Value index cannot be negative.");
        }
    }

    /**
     * Raw blocks (Each block represents 31 flags)
     * 
     */
    public int[] blocks() {
        // Returns the internal array itself, so writes to it change this field.
        return blocks;
    }
}
