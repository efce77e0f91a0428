package com.dralanor.scratch.core.util;

/**
 * Receives the updates that turn an old list into a new one. Positions refer to the list as it is
 * after the updates reported before.
 */
public interface SCRATCHListUpdateCallback {
    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    void onMoved(int fromPosition, int toPosition);

    void onChanged(int position, int count, Object payload);
}
