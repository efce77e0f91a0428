package ca.evtara.fiberemote.tv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * Base of the TV rows screens shown in the main browse fragment. Besides the shared injection and
 * view subscription steps, it publishes the browse menu transitions so its rows can follow the
 * menu as it opens and closes.
 */
public abstract class BaseRowsFragment extends RowsSupportFragment implements BaseTvFragmentSetup.Callback, BrowseMenuTransitionListener, BadgeFragment
{
    private final BaseTvFragmentSetup baseTvFragmentSetup = new BaseTvFragmentSetup();
    private final SCRATCHBehaviorSubject<BrowseMenuTransition> browseMenuTransition = SCRATCHObservables.behaviorSubject();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The first value is the state of the menu when the screen is created, applied without
        // animation.
        Fragment parent = getParentFragment();
        boolean isMenuOpened = parent instanceof BrowseSupportFragment && ((BrowseSupportFragment) parent).isShowingHeaders();
        browseMenuTransition.notifyEvent(new BrowseMenuTransition(isMenuOpened, false));
        baseTvFragmentSetup.onCreate(savedInstanceState, this);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        baseTvFragmentSetup.onViewCreated(view, savedInstanceState, this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
    }

    @Override
    public void onDestroyView()
    {
        baseTvFragmentSetup.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onBrowseMenuTransitionStart(boolean toVisible, boolean withHeaders)
    {
        browseMenuTransition.notifyEvent(new BrowseMenuTransition(withHeaders, toVisible));
    }

    /**
     * No badge by default: the title shows no logo beside this screen.
     */
    @Nullable
    @Override
    public Drawable getFragmentBadgeDrawable(Context context)
    {
        return null;
    }

    /**
     * @return the browse menu transitions, starting with the menu state at creation
     */
    protected SCRATCHObservable<BrowseMenuTransition> browseMenuTransition()
    {
        return browseMenuTransition;
    }
}
