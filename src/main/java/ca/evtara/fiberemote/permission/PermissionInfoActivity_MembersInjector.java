/*
 * Assigns the injected CompanionSDK directly to the activity's package-private companionSDK field.
 */
package ca.evtara.fiberemote.permission;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;

public final class PermissionInfoActivity_MembersInjector {
    public static void injectCompanionSDK(PermissionInfoActivity instance, CompanionSDK companionSDK) {
        instance.companionSDK = companionSDK;
    }
}
