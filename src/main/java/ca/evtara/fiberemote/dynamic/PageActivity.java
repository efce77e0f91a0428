/*
 * Builds the screen for a dynamic page from a route. newIntent puts the route's persistable string
 * and a header description into the intent. getContentFragment gets the route, asks the injected
 * PageService for a page, and wraps a PanelsPage in a PanelsPageFragment. That call also sets the
 * header description and navigation-bar flag that the two getters later return, so before it runs
 * they give null and false.
 */
package ca.evtara.fiberemote.dynamic;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.PanelsPage;
import ca.evtara.fiberemote.dynamic.page.PanelsPageFragment;
import ca.evtara.fiberemote.injection.component.ActivityComponent;
import ca.evtara.fiberemote.main.BaseFibeActivity;

import com.dralanor.scratch.core.Validate;

public class PageActivity extends BaseFibeActivity {

  private final static String ARGS_ROUTE_KEY = "ARGS_ROUTE_KEY";
  private final static String ARGS_HEADER_DESCRIPTION_KEY = "ARGS_HEADER_DESCRIPTION_KEY";

  /**
   * Package-private so PageActivity_MembersInjector can assign it during setupComponent;
   * getContentFragment calls it with no null check, so injection has to happen first.
   */
  PageService pageService;

  private String currentHeaderDescription;
  private boolean showNavigationBar;

  /**
   * A null route writes no route extra, yet getContentFragment requires a non-null route; the
   * header description extra is written even when null.
   */
  public static Intent newIntent(Context context, @Nullable Route route, String headerDescription) {
    Intent intent = new Intent(context, PageActivity.class);
    if (route != null) {
      intent.putExtra(ARGS_ROUTE_KEY, route.getPersistableString());
    }
    intent.putExtra(ARGS_HEADER_DESCRIPTION_KEY, headerDescription);
    return intent;
  }

  @Override
  protected void setupComponent(@NonNull ActivityComponent activityComponent) {
    activityComponent.inject(this);
  }

  @Nullable
  @Override
  protected Fragment getContentFragment() {
    Route route = Validate.notNull(getRouteFromExtras());
    // Only the exact string "true" turns the bar on. Any other value leaves the flag as it was,
    // and calling equals on the constant makes a missing param give false rather than throw.
    if (Boolean.TRUE.toString().equals(route.getParam("screenshotIntegrationTestShowNavigationBar"))) {
      showNavigationBar = true;
    }
    Page page = pageService.createPageFromRoute(route);
    // Any page that is not a PanelsPage yields no fragment and leaves the header description
    // unset.
    if (page instanceof PanelsPage) {
      PanelsPage panelsPage = (PanelsPage) page;
      currentHeaderDescription = panelsPage.getTitle();
      return PanelsPageFragment.newInstance(panelsPage, true, getIntent().getStringExtra(ARGS_HEADER_DESCRIPTION_KEY));
    } else {
      return null;
    }
  }

  @Override
  public NavigationSection getCurrentNavigationSection() {
    return NavigationSection.DYNAMIC_PAGE;
  }

  @Nullable
  @Override
  protected String getCurrentHeaderDescription() {
    return currentHeaderDescription;
  }

  @Override
  protected boolean shouldShowNavigationBar() {
    return showNavigationBar;
  }
}
