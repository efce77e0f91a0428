/*
 * Describes each branded build by its organizations, TV services, artwork flavor, URL scheme,
 * universal-link host and identifier, and keeps the current one in a static field.
 * setCurrentFlavor also pushes the flavor's default TV service, scheme and universal link into the
 * string resolver and route utility. The default organization and service are the first entries in
 * their lists.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.artwork.ArtworkFlavor;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.locale.LocalizedStringsResolver;

import java.util.Arrays;
import java.util.List;

public enum CoreFlavor {
    BELL(Arrays.asList(AuthnzOrganization.BELL, AuthnzOrganization.ALIANT, AuthnzOrganization.MTS),
            Arrays.asList(TvService.FIBE, TvService.FIBRE_OP, TvService.OTTO, TvService.DTH, TvService.MOBILETV, TvService.MTS, TvService.MERLIN),
            ArtworkFlavor.BELL, "fonse", "tv.brand-one.example", "BELL"),
    VIRGIN(TiCollectionsUtils.listOf(AuthnzOrganization.VIRGIN),
            TiCollectionsUtils.listOf(TvService.VOLT),
            ArtworkFlavor.VIRGIN, "volt", "tv.brand-two.example", "VIRGIN");

    private final List<AuthnzOrganization> supportedOrganizations;
    private final List<TvService> supportedTvServices;
    private final ArtworkFlavor supportedArtworkFlavor;
    private final String scheme;
    private final String universalLink;
    private final String identifier;
    /**
     * Starts as BELL without running updateFlavor, so the resolver and routes only change once
     * setCurrentFlavor is called.
     */
    private static CoreFlavor currentFlavor = BELL;

    CoreFlavor(List<AuthnzOrganization> supportedOrganizations, List<TvService> supportedTvServices,
               ArtworkFlavor supportedArtworkFlavor, String scheme, String universalLink, String identifier) {
        this.supportedOrganizations = supportedOrganizations;
        this.supportedTvServices = supportedTvServices;
        this.supportedArtworkFlavor = supportedArtworkFlavor;
        this.scheme = scheme;
        this.universalLink = universalLink;
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public ArtworkFlavor getSupportedArtworkFlavor() {
        return supportedArtworkFlavor;
    }

    public static String getCurrentFlavorPreferenceKeyPrefix() {
        // For BELL this gives "flavour.BELL@", a prefix for flavor-specific preference keys.
        return "flavour." + currentFlavor.getIdentifier() + "@";
    }

    public static void setCurrentFlavor(CoreFlavor currentFlavor) {
        CoreFlavor.currentFlavor = currentFlavor;
        updateFlavor(currentFlavor);
    }

    private static void updateFlavor(CoreFlavor currentFlavor) {
        LocalizedStringsResolver.updateFlavorTvService(currentFlavor.getDefaultTvService());
        RouteUtil.updateFlavorScheme(currentFlavor.scheme);
        RouteUtil.updateUniversalLink(currentFlavor.universalLink);
    }

    public AuthnzOrganization getDefaultOrganization() {
        // Throws if the list is empty; for BELL the result is BELL, the first of three.
        return supportedOrganizations.get(0);
    }

    public AuthnzOrganization getForcedOrganization() {
        // Null for BELL, which lists three organizations; VIRGIN's single organization is forced.
        return supportedOrganizations.size() == 1 ? supportedOrganizations.get(0) : null;
    }

    public TvService getDefaultTvService() {
        return supportedTvServices.get(0);
    }

    public static CoreFlavor getCurrentFlavor() {
        return currentFlavor;
    }

    public List<AuthnzOrganization> getSupportedOrganizations() {
        return supportedOrganizations;
    }

    public List<TvService> getSupportedTvServices() {
        return supportedTvServices;
    }
}
