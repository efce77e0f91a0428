/*
 * Assigns the controller to the fragment's package-visible field; the fragment sends each remote
 * command through it.
 */
package ca.evtara.fiberemote.remote;

public final class SimpleRemoteFragment_MembersInjector {
    public static void injectSimpleRemoteController(SimpleRemoteFragment instance, SimpleRemoteController _simpleRemoteController) {
        instance.simpleRemoteController = _simpleRemoteController;
    }
}
