/*
 * Settings row for favorites whose detail label shows the number of favorite channels. The factory
 * takes the count observable from FavoriteService, so the constructor depends only on an
 * observable stream. Navigation goes to the MobileDetailActionSetting superclass. The row's icon
 * is fixed per instance.
 */
package ca.evtara.fiberemote.core.settings.mobile.setting.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaImageImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.favorite.FavoriteService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.settings.SettingsSection;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class FavoritesMobileSetting extends MobileDetailActionSetting {

    static FavoritesMobileSetting newInstance(NavigationService navigationService, FavoriteService favoriteService) {
        // The service is used only to obtain the count stream and is not kept.
        return new FavoritesMobileSetting(navigationService, favoriteService.favoriteChannelsCount());
    }

    FavoritesMobileSetting(NavigationService navigationService, SCRATCHObservable<Integer> favoriteChannelsCount) {
        super(navigationService);
        this.hint = new DetailLabel(favoriteChannelsCount);
    }

    private final MetaImage icon = MetaImageImpl.withImage(MetaImage.Image.MOBILE_SETTINGS_FAVORITES);
    private final MetaLabel hint;

    @Override
    public SettingsSection section() {
        return SettingsSection.FAVORITES;
    }

    @Override
    public MetaLabel detail() {
        return hint;
    }

    @Override
    public MetaImage icon() {
        return icon;
    }

    /**
     * Label whose text is the channel count converted to a string; for example, a count of 3 is
     * shown as "3".
     */
    private static class DetailLabel extends MetaLabelImpl {
        DetailLabel(SCRATCHObservable<Integer> favoriteChannelsCount) {
            this.favoriteChannelsCount = favoriteChannelsCount;
        }

        private final SCRATCHObservable<Integer> favoriteChannelsCount;

        @Override
        public SCRATCHObservable<String> text() {
            // Each call builds a new mapped observable over the same count stream.
            return favoriteChannelsCount.map(SCRATCHMappers.asString());
        }
    }
}
