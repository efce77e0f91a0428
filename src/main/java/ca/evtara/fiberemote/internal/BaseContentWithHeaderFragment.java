/*
 * Base for fragments with an optional header bar. On view creation it fills the header's
 * description, its sub-navigation flag and, unless a subclass overrides it, the filter button. On
 * resume it becomes the header listener, configures the header buttons for its navigation section,
 * follows the title on the UI thread and attaches the header controller, all through the resume
 * subscription manager. On pause it removes itself as listener. Back, search, settings and close
 * clicks map to navigation actions, while title and filter clicks do nothing by default.
 */
package ca.evtara.fiberemote.internal;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.internal.listener.BaseHeaderListener;
import ca.evtara.fiberemote.internal.view.BaseHeaderLayout;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageButtonKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public abstract class BaseContentWithHeaderFragment extends BaseSupportV4Fragment implements BaseHeaderListener
{
    /**
     * Set through the members injector. It must be injected before onResume, which uses it without
     * a null check.
     */
    HeaderController headerController;

    HeaderButtonFactory headerButtonFactory;

    /**
     * Optional binding: it is null when the layout has no header view, and every use checks for
     * that.
     */
    @BindView(R.id.header)
    @Nullable
    protected BaseHeaderLayout header;

    /**
     * By default emits the fixed title from getHeaderTitle. Subclasses can override it to supply a
     * changing title.
     */
    protected SCRATCHObservable<String> headerTitle()
    {
        return SCRATCHObservables.behaviorSubject(getHeaderTitle());
    }

    protected abstract String getHeaderTitle();

    protected abstract String getHeaderDescription();

    @NonNull
    protected abstract NavigationSection getNavigationSectionInfo();

    protected abstract boolean isSubNavigation();

    protected boolean overridesFilterButton()
    {
        return false;
    }

    @NonNull
    protected MetaButtonEx getFilterButton()
    {
        return MetaButtonEx.None.sharedInstance();
    }

    @Override
    protected void onResume(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onResume(subscriptionManager);
        if (header != null)
        {
            header.setListener(this);
            // The overridesFilterButton flag is passed along so the header knows whether the
            // subclass handles the filter button itself.
            header.configureButtons(headerController.headerActionButtons(getNavigationSectionInfo()), overridesFilterButton(), headerButtonFactory, subscriptionManager);
        }

        // Header is checked again inside the lambda because the title arrives later on the UI
        // thread, and unbinding can clear the field in between.
        headerTitle()
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager, title -> {
                    if (header != null)
                    {
                        header.setTitle(title);
                    }
                });

        // The controller attachment is added to the manager passed to onResume, so it shares that
        // subscription scope.
        subscriptionManager.add(headerController.attach());
    }

    @Override
    public void onPause()
    {
        // Detaching the listener stops header clicks from reaching a paused fragment.
        if (header != null)
        {
            header.setListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        if (header != null)
        {
            header.setDescription(getHeaderDescription());
            header.setIsSubNavigation(isSubNavigation());

            // When a subclass overrides the filter button, no binding happens here. Otherwise
            // getFilterButton, which is None by default, is bound to the header's filter view.
            if (!overridesFilterButton())
            {
                MetaViewBinderImageButtonKt.bindMetaButtonEx(MetaViewBinder.INSTANCE, header.filtersButton, getFilterButton(), subscriptionManager, 8);
            }
        }
    }

    @Override
    public void onBackClick()
    {
        // Back closes the current section through the section loader.
        getSectionLoader().close();
    }

    @Override
    public void onTitleClick()
    {

    }

    @Override
    public void onFilterClick()
    {

    }

    @Override
    public void onSearchClick()
    {
        showSearch();
    }

    @Override
    public void onSettingsClick()
    {
        showSettings();
    }

    @Override
    public void onCloseClick() {
        closeClick();
    }
}
