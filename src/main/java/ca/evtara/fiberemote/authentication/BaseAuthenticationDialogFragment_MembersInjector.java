/*
 * Assigns the given controller to the fragment's authenticationController field, which the
 * fragment's onCreate relies on.
 */
package ca.evtara.fiberemote.authentication;

public final class BaseAuthenticationDialogFragment_MembersInjector
{

    public static void injectAuthenticationController( BaseAuthenticationDialogFragment instance, AuthenticationController authenticationController )
    {
        instance.authenticationController = authenticationController;
    }
}
