/*
 * Direction page of the simple remote: its title and description come from the navigation texts of
 * the purpose, and its nine cells form a 3 by 3 pad.
 */
package ca.evtara.fiberemote.remote.fragments;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.simpleremote.SimpleRemotePurpose;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.remote.adapters.SimpleRemotePinAdapter.Command;

import java.util.Arrays;
import java.util.List;

/**
 * The arrows, OK and back keys of the simple remote, laid out like the remote's directional pad.
 */
public class SimpleRemoteNavigationFragment extends SimpleRemoteBaseFragment
{
    /**
     * The purpose is kept in the arguments, where the base class reads it when the view is built.
     */
    public static SimpleRemoteNavigationFragment newInstance(SimpleRemotePurpose purpose)
    {
        return withPurpose(new SimpleRemoteNavigationFragment(), purpose);
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    protected String getTitle(SimpleRemotePurpose purpose)
    {
        return purpose.getNavigationTitle();
    }

    @Override
    protected String getDescription(SimpleRemotePurpose purpose)
    {
        return purpose.getNavigationDescription();
    }

    @Override
    protected List<Command> getCommands()
    {
        // Read in rows of three, this gives blank, UP, blank; then LEFT, SELECT, RIGHT; then BACK,
        // DOWN, blank. The two blank cells carry a null command and are ignored when tapped.
        return Arrays.asList(
                new Command("", null, null),
                new Command("\u25b2", null, StbService.STBCommand.UP),
                new Command("", null, null),
                new Command("\u25c0", null, StbService.STBCommand.LEFT),
                new Command("OK", null, StbService.STBCommand.SELECT),
                new Command("\u25b6", null, StbService.STBCommand.RIGHT),
                new Command("\u21a9", null, StbService.STBCommand.BACK),
                new Command("\u25bc", null, StbService.STBCommand.DOWN),
                new Command("", null, null));
    }
}
