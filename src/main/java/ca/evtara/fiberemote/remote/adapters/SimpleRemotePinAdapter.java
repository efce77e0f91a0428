/*
 * List adapter that shows each Command as a pin button with a title and subtitle. Rows whose title
 * is empty are disabled. The accessibility text joins the title with the parts of the subtitle,
 * which are split on non-breaking spaces.
 */
package ca.evtara.fiberemote.remote.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

import java.util.List;

public class SimpleRemotePinAdapter extends BaseAdapter
{

    private final Context context;
    /**
     * Held by reference, so getCount and getView read its current contents each time they are
     * called.
     */
    private final List<Command> commands;

    public SimpleRemotePinAdapter(Context context, List<Command> commands)
    {
        this.context = context;
        this.commands = commands;
    }

    @Override
    public int getCount()
    {
        return commands.size();
    }

    @Override
    public boolean isEnabled(int position)
    {
        // A command with an empty title becomes a cell that cannot be selected.
        return commands.get(position).isEnabled();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = convertView;
        // A recycled row is reused when one is passed in. Otherwise a new row is inflated without
        // being attached, and the parent adds it.
        if (view == null)
        {
            view = inflater.inflate(R.layout.remote_pin_item, parent, false);
        }

        TintedStateButton pinTextView = (TintedStateButton) view.findViewById(R.id.pin_item_textview);

        Command command = commands.get(position);
        pinTextView.displayText(command.title);
        pinTextView.displaySubText(command.subtitle);
        // The subtitle parts are separated by non-breaking spaces
        pinTextView.setContentDescription(StringUtils.joinStringsWithCommaSeparator(new String[] {command.title, StringUtils.joinStringsWithCommaSeparator(StringUtils.nullSafe(command.subtitle).split("\u00a0"))}));
        return view;
    }

    public static class Command
    {
        public final String title;

        @Nullable
        public final String subtitle;

        @Nullable
        public final StbService.STBCommand command;

        public Command(String title, @Nullable String subtitle, @Nullable StbService.STBCommand command)
        {
            this.title = title;
            this.subtitle = subtitle;
            this.command = command;
        }

        public boolean isEnabled()
        {
            // title must be non-null, because a null title throws here; an empty string marks the
            // row as disabled.
            return !title.isEmpty();
        }
    }
}
