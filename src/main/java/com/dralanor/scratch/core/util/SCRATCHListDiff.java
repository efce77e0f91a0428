package com.dralanor.scratch.core.util;

import java.util.List;

/**
 * A new list together with the updates that lead to it from the previous one.
 */
public interface SCRATCHListDiff<T> {
    List<T> newList();

    SCRATCHDiffUtil.DiffResult diffResult();
}
