/*
 * Assigns the controller into SettingsFavoritesFragment's package-private field; it sets only that
 * field and does no null check.
 */
package ca.evtara.fiberemote.settings;

import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;

public final class SettingsFavoritesFragment_MembersInjector {
    public static void injectFavoriteSettingsController(
            SettingsFavoritesFragment instance, FavoriteSettingsController favoriteSettingsController) {
        instance.favoriteSettingsController = favoriteSettingsController;
    }
}
