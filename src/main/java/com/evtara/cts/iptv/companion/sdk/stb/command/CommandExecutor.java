package com.evtara.cts.iptv.companion.sdk.stb.command;

import android.util.Log;

import com.evtara.cts.iptv.companion.sdk.stb.impl.PairedSTBImpl;
import com.evtara.cts.iptv.companion.sdk.util.BackgroundCallbacks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the commands sent to the paired boxes. They run one at a time, in the order sent, so each
 * reaches its box with the sequence number it was signed with. Outcomes are handed to the
 * callbacks through BackgroundCallbacks, so a callback may send the next command at once.
 */
public class CommandExecutor {
    private final BackgroundCallbacks backgroundCallbacks;
    private final STBCommandSender commandSender;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CommandExecutor(BackgroundCallbacks backgroundCallbacks, STBCommandSender commandSender) {
        this.backgroundCallbacks = backgroundCallbacks;
        this.commandSender = commandSender;
    }

    /**
     * @return the pending execution of the command
     */
    public Future<?> executeCommand(final STBBaseCommand command, final PairedSTBImpl stb,
                                    final CommandCallback callback, final STBCommandErrorHandler errorHandler) {
        final CommandCallback backgroundCallback = new CommandCallback() {
            @Override
            public void success() {
                backgroundCallbacks.executeCallback(callback::success);
            }

            @Override
            public void failure(final CommandException exception) {
                backgroundCallbacks.executeCallback(() -> callback.failure(exception));
            }
        };

        return executor.submit(() -> {
            try {
                command.executeWithSender(stb, backgroundCallback, commandSender, errorHandler);
            } catch (RuntimeException e) {
                // An unreadable answer must not leave the caller waiting.
                Log.w("BellCompanionSDK", "Command " + command.getClass().getSimpleName() + " failed", e);
                backgroundCallback.failure(new CommandException("Unable to execute " + command.getClass().getSimpleName(), e));
            }
        });
    }
}
