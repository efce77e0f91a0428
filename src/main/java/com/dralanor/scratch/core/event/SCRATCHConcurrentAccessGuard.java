/*
 * Detects overlapping attach and detach phases with one atomic counter, where each attach in
 * progress adds 1000 and each detach adds 1. Entering either phase while the counter is non-zero
 * counts as concurrent access, which throws only when the guard was built to crash. Each leave
 * call must pair with its enter call to return the counter to zero.
 */
package com.dralanor.scratch.core.event;

import org.jetbrains.annotations.NotNull;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A SCRATCHConcurrentAccessGuard is used in several part of the SCRATCH Framework to make sure the objects are managed in a thread
 * safe manner.
 */
public class SCRATCHConcurrentAccessGuard implements Serializable {
    private final AtomicInteger monitor;
    private final Class<?> ownerClass;
    private final boolean crashOnAccessError;

    public SCRATCHConcurrentAccessGuard(@NotNull Class<?> owner, boolean crash) {
        monitor = new AtomicInteger();
        ownerClass = owner;
        crashOnAccessError = crash;
    }

    public void enterAttach() {
        // The counter is raised before the check, so the matching leaveAttach is still needed even
        // when a conflict is reported.
        final int value = monitor.getAndAdd(1000);

        if (value != 0) {
            concurrentAccessExceptionDetected(value);
        }
    }

    public void enterDetach() {
        final int value = monitor.getAndAdd(1);

        if (value != 0) {
            concurrentAccessExceptionDetected(value);
        }
    }

    public void leaveDetach() {
        monitor.addAndGet(-1);
    }

    public void leaveAttach() {
        monitor.addAndGet(-1000);
    }

    private void concurrentAccessExceptionDetected(int counter) {
        // Without the crash flag a detected conflict is silently ignored.
        if (crashOnAccessError) {
            throw new RuntimeException("The object is being attached/detached from many thread at once. Make sure to serialize all access to ATTACH/DETACH. Class: " + ownerClass + ", " + generateAccessHint(counter));
        }
    }

    private String generateAccessHint(int counter) {
        // Attaches count in thousands, detaches in units
        int attaching_counter = counter / 1000;
        int detaching_counter = counter % 1000;

        return "Attach in progress: " + attaching_counter + ", Detach in progress: " + detaching_counter;
    }
}
