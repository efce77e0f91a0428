/*
 * Opens the favorites settings screen. The activity uses the activity_tv_favorite layout and, once
 * content may be shown, places a FavoriteTvGridFragment titled with the localized favorites string
 * into its content container. newIntent carries no extras, so that title is the only argument
 * given to the fragment.
 */
package ca.evtara.fiberemote.tv.favorite;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class FavoriteTvActivity extends BaseTvActivity {

  public static Intent newIntent(Context context) {
    return new Intent(context, FavoriteTvActivity.class);
  }

  @Override
  protected int getContentLayout() {
    return R.layout.activity_tv_favorite;
  }

  @Override
  protected void setupComponent(@NonNull ActivityTvComponent activityTvComponent) {
    activityTvComponent.inject(this);
  }

  @Override
  protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
    getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content_fragment_container, FavoriteTvGridFragment.newInstance(CoreLocalizedStrings.SETTINGS_FAVORITES_TITLE.get()))
            .commit();
    showContent();
  }

}
