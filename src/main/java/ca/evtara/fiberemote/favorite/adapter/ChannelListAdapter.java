/*
 * Feeds a list of favorite-settings cells into list rows made of FavoriteChannelView. Each row
 * view is reused when the list supplies one, and is bound to the cell at its position.
 */
package ca.evtara.fiberemote.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import ca.evtara.fiberemote.core.favorite.FavoriteSettingsCell;
import ca.evtara.fiberemote.favorite.view.FavoriteChannelView;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.barista.adapter.BaseListAdapter;

public class ChannelListAdapter extends BaseListAdapter<FavoriteSettingsCell>
{
    public ChannelListAdapter(final Context context)
    {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        // A recycled row is assumed to be a FavoriteChannelView, because this adapter only ever
        // hands out that type.
        FavoriteChannelView currentView = (FavoriteChannelView) convertView;
        if (currentView == null)
        {
            currentView = (FavoriteChannelView) getInflater().inflate(R.layout.favorite_channel, parent, false);
        }

        // Binding reloads the marker, accessibility text and artwork for the new cell.
        currentView.setFavoriteChannelSettingCell(getItem(position));

        return currentView;
    }
}
