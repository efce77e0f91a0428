/*
 * Provides a BackgroundTaskService whose tasks do nothing: begin ignores the name and returns a
 * fresh task, and its end returns at once. The private constructor leaves sharedInstance as the
 * only instance.
 */
package ca.evtara.fiberemote.ticore.tasks.impl;

import ca.evtara.fiberemote.ticore.tasks.BackgroundTaskService;

public final class NoBackgroundTaskService implements BackgroundTaskService {
    
    private static final NoBackgroundTaskService sharedInstance = new NoBackgroundTaskService();
    
    private NoBackgroundTaskService() {
    }

    @Override
    public BackgroundTask begin(String name) {
        return new NoBackgroundTask();
    }

    private static class NoBackgroundTask implements BackgroundTaskService.BackgroundTask {
        @Override
        public void end() {
        }
    }

    public static NoBackgroundTaskService sharedInstance() {
        return sharedInstance;
    }
}
