/*
 * Bridges list-change events to a RecyclerView adapter by forwarding each insert, remove, move and
 * change callback to the matching adapter notify method. Positions and counts are passed through
 * unchanged. The adapter can then update only the affected rows instead of redrawing the whole
 * list.
 */
package ca.evtara.fiberemote.util;

import androidx.recyclerview.widget.RecyclerView;

import com.dralanor.scratch.core.util.SCRATCHListUpdateCallback;

public class RecyclerViewAdapterListUpdateCallback implements SCRATCHListUpdateCallback
{

    /**
     * The adapter that receives every notification; it is fixed at construction and never
     * replaced.
     */
    private final RecyclerView.Adapter pageDataAdapter;

    public RecyclerViewAdapterListUpdateCallback(RecyclerView.Adapter pageDataAdapterToControl)
    {
        this.pageDataAdapter = pageDataAdapterToControl;

    }

    @Override
    public void onInserted(int position, int count)
    {
        pageDataAdapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count)
    {
        pageDataAdapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition)
    {
        pageDataAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload)
    {
        // The payload goes to the adapter as is, so adapters that bind payloads can apply a
        // partial update to each changed row.
        pageDataAdapter.notifyItemRangeChanged(position, count, payload);
    }
}
