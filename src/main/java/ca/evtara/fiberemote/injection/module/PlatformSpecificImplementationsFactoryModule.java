/*
 * Exposes platform-dependent objects to the injection graph, each taken from a platform
 * implementations factory that the graph must also bind. The class is abstract and every method is
 * static, so the methods can be called without building an instance of the module. No method
 * carries a scope annotation, so each runs again whenever its type is requested.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.core.downloadandgo.queue.BackgroundDownloadRequirements;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.ticore.TitePlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;
import ca.evtara.fiberemote.ticore.util.CryptoFactory;

import java.util.Comparator;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class PlatformSpecificImplementationsFactoryModule {

    /**
     * Uses the getter on the platform factory, so whether the same requirements object is returned
     * each time is decided by that factory.
     */
    @Provides
    static BackgroundDownloadRequirements provideBackgroundDownloadRequirements(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        return platformSpecificImplementationsFactory.getBackgroundDownloadRequirements();
    }

    /**
     * Calls the factory's create method on each request for a SCRATCHLocalNotificationScheduler.
     */
    @Provides
    static SCRATCHLocalNotificationScheduler provideLocalNotificationScheduler(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        return platformSpecificImplementationsFactory.createLocalNotificationScheduler();
    }

    /**
     * Bound by its generic type with no qualifier, so this comparator satisfies every unqualified
     * Comparator<String> request in the graph.
     */
    @Provides
    static Comparator<String> provideLocaleDependentStringComparator(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        return platformSpecificImplementationsFactory.createLocaleDependentStringComparator();
    }

    @Provides
    static CryptoFactory provideCryptoFactory(PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        return platformSpecificImplementationsFactory.createCryptoFactory();
    }

    /**
     * Needs TitePlatformSpecificImplementationsFactory, not the general factory the other methods
     * take, so the graph must bind that type as well.
     */
    @Provides
    static WidevineSecurityLevelSelector provideWidevineSecurityLevelSelector(TitePlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
        return platformSpecificImplementationsFactory.provideWidevineSecurityLevelSelector();
    }
}
