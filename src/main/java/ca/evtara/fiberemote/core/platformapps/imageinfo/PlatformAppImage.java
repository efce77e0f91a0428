/*
 * Image of a platform app that binds itself to a view object, keeping its subscriptions in the
 * given manager.
 */
package ca.evtara.fiberemote.core.platformapps.imageinfo;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public interface PlatformAppImage {
    void bindTo(Object imageView, SCRATCHSubscriptionManager subscriptionManager);
}
