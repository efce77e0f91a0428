/*
 * Assigns the three injected dependencies of FavoriteTvGridFragment: its favorites settings
 * controller, wall clock label and search button controller. Each method writes one field directly
 * and does nothing else, so the order of calls does not matter. The fields must stay non-private
 * and in this package for these assignments to compile.
 */
package ca.evtara.fiberemote.tv.favorite;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.favorite.FavoriteSettingsController;
import ca.evtara.fiberemote.tv.view.searchorbs.SearchButtonController;

import dagger.internal.InjectedFieldSignature;

public final class FavoriteTvGridFragment_MembersInjector {
  @InjectedFieldSignature("ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment.favoriteSettingsController")
  public static void injectFavoriteSettingsController(FavoriteTvGridFragment instance,
      FavoriteSettingsController favoriteSettingsController) {
    instance.favoriteSettingsController = favoriteSettingsController;
  }

  @InjectedFieldSignature("ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment.wallClockLabel")
  public static void injectWallClockLabel(FavoriteTvGridFragment instance, MetaLabel wallClockLabel) {
    instance.wallClockLabel = wallClockLabel;
  }

  @InjectedFieldSignature("ca.evtara.fiberemote.tv.favorite.FavoriteTvGridFragment.searchButtonController")
  public static void injectSearchButtonController(FavoriteTvGridFragment instance,
      SearchButtonController searchButtonController) {
    instance.searchButtonController = searchButtonController;
  }
}
