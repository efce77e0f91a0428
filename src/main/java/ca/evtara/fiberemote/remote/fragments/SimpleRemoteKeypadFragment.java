/*
 * Number page of the simple remote: its title and description come from the keypad texts of the
 * purpose, and its twelve cells form a 3 by 4 grid of digit keys.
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
 * The number keys of the simple remote, laid out like a phone keypad.
 */
public class SimpleRemoteKeypadFragment extends SimpleRemoteBaseFragment
{
    /**
     * The purpose is kept in the arguments, where the base class reads it when the view is built.
     */
    public static SimpleRemoteKeypadFragment newInstance(SimpleRemotePurpose purpose)
    {
        return withPurpose(new SimpleRemoteKeypadFragment(), purpose);
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    protected String getTitle(SimpleRemotePurpose purpose)
    {
        return purpose.getKeypadTitle();
    }

    @Override
    protected String getDescription(SimpleRemotePurpose purpose)
    {
        return purpose.getKeypadDescription();
    }

    @Override
    protected List<Command> getCommands()
    {
        // Rows of three are 1-2-3, 4-5-6, 7-8-9, then blank, 0, blank. The two blank cells have a
        // null command, so the base class ignores taps on them. The letters under a digit are
        // joined by no-break spaces so they stay on one line.
        return Arrays.asList(
                new Command("1", null, StbService.STBCommand.NUMBER_1),
                new Command("2", "A\u00a0B\u00a0C", StbService.STBCommand.NUMBER_2),
                new Command("3", "D\u00a0E\u00a0F", StbService.STBCommand.NUMBER_3),
                new Command("4", "G\u00a0H\u00a0I", StbService.STBCommand.NUMBER_4),
                new Command("5", "J\u00a0K\u00a0L", StbService.STBCommand.NUMBER_5),
                new Command("6", "M\u00a0N\u00a0O", StbService.STBCommand.NUMBER_6),
                new Command("7", "P\u00a0Q\u00a0R\u00a0S", StbService.STBCommand.NUMBER_7),
                new Command("8", "T\u00a0U\u00a0V", StbService.STBCommand.NUMBER_8),
                new Command("9", "W\u00a0X\u00a0Y\u00a0Z", StbService.STBCommand.NUMBER_9),
                new Command("", null, null),
                new Command("0", null, StbService.STBCommand.NUMBER_0),
                new Command("", null, null));
    }
}
