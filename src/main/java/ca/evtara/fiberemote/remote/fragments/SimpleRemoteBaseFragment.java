/*
 * Draws one simple remote page in code: a title and a description chosen by the purpose in the
 * arguments, above a three-column grid of keys. Subclasses give the texts and the key list;
 * `withPurpose` must have set the arguments before the view is created. A tapped grid cell is
 * mapped back to its entry in the key list. Its command goes to the listener set on the page, or
 * otherwise to the parent fragment when that fragment is a command listener.
 */
package ca.evtara.fiberemote.remote.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.simpleremote.SimpleRemotePurpose;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.internal.BaseSupportV4Fragment;
import ca.evtara.fiberemote.remote.SimpleRemoteCommandListener;
import ca.evtara.fiberemote.remote.adapters.SimpleRemotePinAdapter;

import com.dralanor.scratch.core.Validate;

import java.util.List;

/**
 * One page of the simple remote: a title and a description for the purpose the remote was opened
 * for, over a grid of keys. A pressed key goes to the command listener, or to the parent remote
 * when the page was restored without one.
 */
public abstract class SimpleRemoteBaseFragment extends BaseSupportV4Fragment
{
    /**
     * The purpose is stored by its enum name, so `getPurpose` can rebuild it with `valueOf`.
     */
    static final String ARG_PURPOSE = "ARG_PURPOSE";

    @Nullable
    private SimpleRemoteCommandListener simpleRemoteCommandListener;

    /**
     * Replaces any arguments the fragment had and returns the same instance, keeping the subclass
     * type for the factory methods.
     */
    static <T extends SimpleRemoteBaseFragment> T withPurpose(T fragment, SimpleRemotePurpose purpose)
    {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PURPOSE, purpose.name());
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setSimpleRemoteCommandListener(@Nullable SimpleRemoteCommandListener simpleRemoteCommandListener)
    {
        this.simpleRemoteCommandListener = simpleRemoteCommandListener;
    }

    protected SimpleRemotePurpose getPurpose()
    {
        // `valueOf` throws when the stored name is not one of the enum's constants.
        return SimpleRemotePurpose.valueOf(Validate.notNull(getArguments()).getString(ARG_PURPOSE));
    }

    protected abstract String getTitle(SimpleRemotePurpose purpose);

    protected abstract String getDescription(SimpleRemotePurpose purpose);

    /**
     * The keys, row by row, three to a row.
     */
    protected abstract List<SimpleRemotePinAdapter.Command> getCommands();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        SimpleRemotePurpose purpose = getPurpose();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView title = new TextView(inflater.getContext());
        title.setText(getTitle(purpose));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView description = new TextView(inflater.getContext());
        description.setText(getDescription(purpose));
        description.setGravity(Gravity.CENTER);
        root.addView(description);

        final List<SimpleRemotePinAdapter.Command> commands = getCommands();
        GridView keys = new GridView(inflater.getContext());
        // Three columns match the rows of three in `getCommands`. The keypad's 12 keys give 4
        // rows, and the navigation page's 9 keys give 3.
        keys.setNumColumns(3);
        keys.setAdapter(new SimpleRemotePinAdapter(inflater.getContext(), commands));
        // The tapped position indexes the same list given to the adapter, so the grid order and
        // the list order must stay the same.
        keys.setOnItemClickListener((parent, view, position, id) -> onKeyPressed(commands.get(position).command));
        // The grid spans the width of the page and is only as tall as its rows.
        root.addView(keys, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * The listener is resolved at each press rather than stored, so a page that lost its listener
     * still reaches its parent fragment. A key with a null command, such as a blank cell, does
     * nothing.
     */
    private void onKeyPressed(@Nullable StbService.STBCommand command)
    {
        SimpleRemoteCommandListener listener = simpleRemoteCommandListener;
        // A listener set with `setSimpleRemoteCommandListener` wins; the parent fragment is used
        // only when none is set and it implements the interface.
        if (listener == null && getParentFragment() instanceof SimpleRemoteCommandListener)
        {
            listener = (SimpleRemoteCommandListener) getParentFragment();
        }
        if (command != null && listener != null)
        {
            listener.onCommandReceived(command);
        }
    }
}
