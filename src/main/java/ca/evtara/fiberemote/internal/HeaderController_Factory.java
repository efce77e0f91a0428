/*
 * Creates a new HeaderController on every get, drawing the SectionService from the injected
 * provider each time rather than holding one.
 */
package ca.evtara.fiberemote.internal;

import ca.evtara.fiberemote.core.section.SectionService;

import dagger.internal.Provider;

/**
 * Provider that builds a HeaderController from the section service provider.
 */
public final class HeaderController_Factory implements Provider<HeaderController> {
    private final javax.inject.Provider<SectionService> sectionServiceProvider;

    public HeaderController_Factory(javax.inject.Provider<SectionService> sectionServiceProvider) {
        this.sectionServiceProvider = sectionServiceProvider;
    }

    @Override
    public HeaderController get() {
        return newInstance(sectionServiceProvider.get());
    }

    public static HeaderController_Factory create(javax.inject.Provider<SectionService> sectionServiceProvider) {
        return new HeaderController_Factory(sectionServiceProvider);
    }

    /**
     * Static path for callers that already hold a SectionService and need no provider.
     */
    public static HeaderController newInstance(SectionService sectionService) {
        return new HeaderController(sectionService);
    }
}
