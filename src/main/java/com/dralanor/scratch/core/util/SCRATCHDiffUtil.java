/*
 * Puts its own callback types in front of the androidx recyclerview DiffUtil. calculateDiff wraps
 * the caller's Callback in CallbackAdapter, runs DiffUtil and wraps the result in DiffResult.
 * dispatchUpdatesTo then forwards each insert, remove, move and change to a
 * SCRATCHListUpdateCallback. No androidx type is used in a parameter or return value of the public
 * methods, except inside the wrapped result.
 */
package com.dralanor.scratch.core.util;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Computes the shortest list of updates between two lists (Myers' difference algorithm, with move
 * detection) through the recyclerview DiffUtil.
 */
public final class SCRATCHDiffUtil {
    /**
     * Only static use is intended, so no instances.
     */
    private SCRATCHDiffUtil() {
    }

    /**
     * The true turns on move detection. DiffUtil runs the calculation on the calling thread and
     * calls the callback many times, so both lists must stay unchanged until this returns.
     */
    public static DiffResult calculateDiff(Callback callback) {
        return new DiffResult(DiffUtil.calculateDiff(new CallbackAdapter(callback), true));
    }

    /**
     * Gives the diff positional access to the two lists.
     */
    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        /**
         * Decides whether two positions hold the same item; only matched pairs can become moves or
         * changes instead of a remove plus an insert.
         */
        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        /**
         * Only asked for items that areItemsTheSame matched; false reports a change.
         */
        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);
    }

    public static final class DiffResult {
        /**
         * The androidx result, kept only so its updates can be replayed.
         */
        private final DiffUtil.DiffResult diffResult;

        private DiffResult(DiffUtil.DiffResult diffResult) {
            this.diffResult = diffResult;
        }

        /**
         * Replays the updates on the callback, in an order that keeps every position valid.
         */
        public void dispatchUpdatesTo(final SCRATCHListUpdateCallback updateCallback) {
            // The anonymous callback passes each argument through unchanged.
            diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    updateCallback.onInserted(position, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    updateCallback.onRemoved(position, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    updateCallback.onMoved(fromPosition, toPosition);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    // The adapter does not override getChangePayload, whose DiffUtil default
                    // returns null, so payload arrives here as null.
                    updateCallback.onChanged(position, count, payload);
                }
            });
        }
    }

    /**
     * Forwards each question DiffUtil asks to the caller's Callback.
     */
    private static final class CallbackAdapter extends DiffUtil.Callback {
        private final Callback callback;

        private CallbackAdapter(Callback callback) {
            this.callback = callback;
        }

        @Override
        public int getOldListSize() {
            return callback.getOldListSize();
        }

        @Override
        public int getNewListSize() {
            return callback.getNewListSize();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return callback.areItemsTheSame(oldItemPosition, newItemPosition);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return callback.areContentsTheSame(oldItemPosition, newItemPosition);
        }
    }
}
