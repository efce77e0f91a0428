/*
 * Declares 36 inject overloads for fragment types from the tv package tree, plus a nested Builder
 * whose build() returns this interface. This is a separate type from FragmentComponent. A TV
 * fragment passed to a FragmentComponent compiles only if it is or extends a type listed there,
 * and the reverse also holds. As in the phone component, each call is void and its overload is
 * picked from the argument's declared type.
 */
package ca.evtara.fiberemote.injection.component;

import ca.evtara.fiberemote.tv.ConfirmationFragment;
import ca.evtara.fiberemote.tv.MainTvFragment;
import ca.evtara.fiberemote.tv.TvMetaConfirmationDialogFragment;
import ca.evtara.fiberemote.tv.card.CardTvFragment;
import ca.evtara.fiberemote.tv.card.options.OptionsCardTvFragment;
import ca.evtara.fiberemote.tv.card.revamp.CardTvFragment2;
import ca.evtara.fiberemote.tv.debug.DebugTvFragment;
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetFragment;
import ca.evtara.fiberemote.tv.eas.EASDisplayTvFragment;
import ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment;
import ca.evtara.fiberemote.tv.guide.EpgTvFragment;
import ca.evtara.fiberemote.tv.guide.EpgTvListFragment;
import ca.evtara.fiberemote.tv.home.HomeTvFragment;
import ca.evtara.fiberemote.tv.login.LoginTvFragment;
import ca.evtara.fiberemote.tv.login.LoginTvMenuFragment;
import ca.evtara.fiberemote.tv.movies.MoviesTvFragment;
import ca.evtara.fiberemote.tv.offline.OfflineTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddPackageTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseAddSeasonalProgrammingTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseConfirmationTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseErrorTvFragment;
import ca.evtara.fiberemote.tv.osp.OnScreenPurchaseSeasonalProgrammingInformationTVFragment;
import ca.evtara.fiberemote.tv.page.PanelsPageTvFragment;
import ca.evtara.fiberemote.tv.platformapps.LeanbackAppsTvFragment;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoFragment;
import ca.evtara.fiberemote.tv.playback.PlaybackTvVideoNotificationFragment;
import ca.evtara.fiberemote.tv.playback.overlay.TvOverlayDecoratorFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingSettingsTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsPageTvFragment;
import ca.evtara.fiberemote.tv.recordings.RecordingsTvFragment;
import ca.evtara.fiberemote.tv.screensaver.ScreensaverTvFragment;
import ca.evtara.fiberemote.tv.search.SearchTvFragment;
import ca.evtara.fiberemote.tv.series.SeriesTvFragment;
import ca.evtara.fiberemote.tv.settings.SettingsTvFragment;
import ca.evtara.fiberemote.tv.settings.SubSettingsTvFragment;
import ca.evtara.fiberemote.tv.watchlist.WatchlistTvFragment;

/**
 * Fragment component handling the DI for the TV Fragments
 */
public interface FragmentTvComponent {

    /**
     * The first three overloads take types from the root tv package.
     */
    void inject(ConfirmationFragment confirmationFragment);

    void inject(MainTvFragment mainTvFragment);

    void inject(TvMetaConfirmationDialogFragment tvMetaConfirmationDialogFragment);

    /**
     * CardTvFragment comes from tv.card, while CardTvFragment2 comes from tv.card.revamp. Each
     * needs its own entry, and a reference declared as CardTvFragment never reaches the
     * CardTvFragment2 overload.
     */
    void inject(CardTvFragment cardTvFragment);

    void inject(OptionsCardTvFragment optionsCardTvFragment);

    void inject(CardTvFragment2 cardTvFragment2);

    /**
     * Each of these types is the single entry from its tv subpackage.
     */
    void inject(DebugTvFragment debugTvFragment);

    void inject(TvDeepLinkNoInternetFragment tvDeepLinkNoInternetFragment);

    void inject(EASDisplayTvFragment easDisplayTvFragment);

    void inject(FavoriteTvGridFragment favoriteTvGridFragment);

    /**
     * The guide package supplies two overloads here.
     */
    void inject(EpgTvFragment epgTvFragment);

    void inject(EpgTvListFragment epgTvListFragment);

    void inject(HomeTvFragment homeTvFragment);

    /**
     * The login package supplies LoginTvFragment and LoginTvMenuFragment as separate entries.
     */
    void inject(LoginTvFragment loginTvFragment);

    void inject(LoginTvMenuFragment loginTvMenuFragment);

    void inject(MoviesTvFragment moviesTvFragment);

    void inject(OfflineTvFragment offlineTvFragment);

    /**
     * These five osp overloads have TV-specific parameter types. They are distinct from the phone
     * osp types, so neither set resolves to the other's overloads.
     */
    void inject(OnScreenPurchaseAddPackageTvFragment onScreenPurchaseAddPackageTvFragment);

    void inject(OnScreenPurchaseAddSeasonalProgrammingTvFragment onScreenPurchaseAddSeasonalProgrammingTvFragment);

    void inject(OnScreenPurchaseConfirmationTvFragment onScreenPurchaseConfirmationTvFragment);

    void inject(OnScreenPurchaseErrorTvFragment onScreenPurchaseErrorTvFragment);

    void inject(OnScreenPurchaseSeasonalProgrammingInformationTVFragment onScreenPurchaseSeasonalProgrammingInformationTVFragment);

    /**
     * Each of these types is the single entry from its tv subpackage.
     */
    void inject(PanelsPageTvFragment panelsPageTvFragment);

    void inject(LeanbackAppsTvFragment leanbackAppsTvFragment);

    /**
     * Three playback overloads, with the overlay decorator coming from the playback.overlay
     * subpackage.
     */
    void inject(PlaybackTvVideoFragment playbackTvVideoFragment);

    void inject(PlaybackTvVideoNotificationFragment playbackTvVideoNotificationFragment);

    void inject(TvOverlayDecoratorFragment tvOverlayDecoratorFragment);

    /**
     * The recordings package supplies three overloads.
     */
    void inject(RecordingSettingsTvFragment recordingSettingsTvFragment);

    void inject(RecordingsPageTvFragment recordingsPageTvFragment);

    void inject(RecordingsTvFragment recordingsTvFragment);

    /**
     * Each of these types is the single entry from its tv subpackage.
     */
    void inject(ScreensaverTvFragment screensaverTvFragment);

    void inject(SearchTvFragment searchTvFragment);

    void inject(SeriesTvFragment seriesTvFragment);

    /**
     * SettingsTvFragment and SubSettingsTvFragment are separate entries from the settings package.
     */
    void inject(SettingsTvFragment settingsTvFragment);

    void inject(SubSettingsTvFragment subSettingsTvFragment);

    void inject(WatchlistTvFragment watchlistTvFragment);

    /**
     * Like the phone Builder, this one declares only build() and takes no input through this
     * interface.
     */
    interface Builder {
        FragmentTvComponent build();
    }
}
