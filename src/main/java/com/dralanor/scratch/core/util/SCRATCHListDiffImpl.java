/*
 * Pairs a new list with the precomputed diff from the old one. The old list is read only to print
 * its size in toString.
 */
package com.dralanor.scratch.core.util;

import java.util.List;

public class SCRATCHListDiffImpl<T> implements SCRATCHListDiff<T> {
    /**
     * Kept only for the size printed by toString.
     */
    private final List<T> oldList;
    private final List<T> newList;
    private final SCRATCHDiffUtil.DiffResult diffResult;

    /**
     * diffResult must have been computed from oldList to newList.
     */
    public SCRATCHListDiffImpl(List<T> oldList, List<T> newList, SCRATCHDiffUtil.DiffResult diffResult) {
        this.oldList = oldList;
        this.newList = newList;
        this.diffResult = diffResult;
    }

    @Override
    public List<T> newList() {
        return newList;
    }

    @Override
    public SCRATCHDiffUtil.DiffResult diffResult() {
        return diffResult;
    }

    @Override
    public String toString() {
        // A null list is reported with size 0 rather than throwing.
        return "SCRATCHListDiffImpl{oldSize=" + (oldList == null ? 0 : oldList.size())
                + ", newSize=" + (newList == null ? 0 : newList.size()) + '}';
    }
}
