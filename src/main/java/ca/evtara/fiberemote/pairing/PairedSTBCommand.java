/*
 * Sends commands to one paired box one at a time. While a command is in flight, later ones wait in
 * a queue and go out in arrival order as each earlier one completes. The busy flag and the queue
 * are shared between callers and the box's callbacks, and two synchronized helpers test, claim or
 * clear the flag together with the queue under one lock. A command can be preceded by a power-on
 * key, and it follows only if that key succeeds.
 */
package ca.evtara.fiberemote.pairing;

import ca.evtara.fiberemote.collections.AtomicConcurrentLinkedQueue;

import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandException;
import com.evtara.cts.iptv.companion.sdk.stb.command.RemoteKeyCommand;
import com.evtara.cts.iptv.companion.sdk.stb.command.STBBaseCommand;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;

import java.util.Queue;

public class PairedSTBCommand {

    private final PairedSTB pairedSTB;
    private final Queue<PendingSTBCommand> pendingSTBCommands;
    /**
     * True from when a command is claimed for sending until its success or failure callback
     * releases it. It starts false, so the first command goes straight out.
     */
    private boolean isBusy = false;

    public PairedSTBCommand(PairedSTB pairedSTB) {
        this.pairedSTB = pairedSTB;
        this.pendingSTBCommands = new AtomicConcurrentLinkedQueue<PendingSTBCommand>();
    }

    public void sendCommand(final STBBaseCommand command, final CommandCallback commandCallback) {
        // awakeIfNeeded when no params have been provided
        sendCommand(command, commandCallback, true);
    }

    public void sendCommand(final STBBaseCommand command, final CommandCallback commandCallback, final boolean awakeIfNeeded) {
        // queueIfBusy both tests and claims the busy flag under one lock, so two threads calling
        // at once cannot both send.
        if (queueIfBusy(new PendingSTBCommand(command, commandCallback, awakeIfNeeded))) {
            // queued; sent once the current command completes
        } else if (pairedSTB != null) {
            // The awake state is read from the box's current info, and with the two-argument
            // overload this check runs for every command.
            if (awakeIfNeeded && !pairedSTB.getSTBInfo().isAwake()) {
                pairedSTB.sendCommand(new RemoteKeyCommand(RemoteKeyCommand.RemoteKey.POWERON), new CommandCallback() {
                    @Override
                    public void success() {
                        // wait after powering on before sending the command
                        ThreadUtil.sleepSilently(500);
                        processCommand(command, commandCallback);
                    }

                    @Override
                    public void failure(CommandException exception) {
                        // If powering on fails, the real command is never sent; its caller gets
                        // the power-on failure and the next queued command is started.
                        commandCallback.failure(exception);
                        PendingSTBCommand pendingCommand = releaseAndPollNext();
                        if (pendingCommand != null) {
                            sendCommand(pendingCommand.command, pendingCommand.commandCallback, pendingCommand.awakeIfNeeded);
                        }
                    }
                });
            } else {
                processCommand(command, commandCallback);
            }
        } else {
            // With no box, queueIfBusy never set the flag; the command is not sent and its
            // callback is not called.
            isBusy = false;
        }
    }

    private void processCommand(final STBBaseCommand command, final CommandCallback commandCallback) {
        CommandCallback callback = new CommandCallback() {
            @Override
            public void success() {
                commandCallback.success();
                // The release comes after the caller's callback. A command that the callback sends
                // itself is therefore queued and runs after those already waiting.
                PendingSTBCommand pendingCommand = releaseAndPollNext();
                if (pendingCommand != null) {
                    sendCommand(pendingCommand.command, pendingCommand.commandCallback, pendingCommand.awakeIfNeeded);
                }
            }

            @Override
            public void failure(CommandException exception) {
                commandCallback.failure(exception);
                PendingSTBCommand pendingCommand = releaseAndPollNext();
                if (pendingCommand != null) {
                    sendCommand(pendingCommand.command, pendingCommand.commandCallback, pendingCommand.awakeIfNeeded);
                }
            }
        };
        // send command to STB
        pairedSTB.sendCommand(command, callback);
    }

    private synchronized boolean queueIfBusy(PendingSTBCommand pendingCommand) {
        if (isBusy) {
            pendingSTBCommands.offer(pendingCommand);
            return true;
        }
        if (pairedSTB != null) {
            isBusy = true;
        }
        return false;
    }

    /**
     * Clears the flag and takes the head of the queue in one locked step. It returns null when
     * nothing waits, leaving the sender idle until the next sendCommand.
     */
    private synchronized PendingSTBCommand releaseAndPollNext() {
        isBusy = false;
        return pendingSTBCommands.poll();
    }

    /**
     * Holds one queued request together with its wake option, so the command is later replayed
     * exactly as it was first asked.
     */
    private static class PendingSTBCommand {
        private final STBBaseCommand command;
        private final CommandCallback commandCallback;
        private final boolean awakeIfNeeded;

        public PendingSTBCommand(STBBaseCommand command, CommandCallback commandCallback, boolean awakeIfNeeded) {
            this.command = command;
            this.commandCallback = commandCallback;
            this.awakeIfNeeded = awakeIfNeeded;
        }
    }
}
