/*
 * Shows one promotional page chosen by its type. newInstance stores the type's enum name in the
 * arguments. onCreate turns that name back into a page through the injected page service and gets
 * a matching controller from the controller factory. Once the view exists, the page's image, title
 * and subtitle are bound to three views and the controller is attached, all under the fragment's
 * subscription manager. The header title and analytics name are read from that same controller, so
 * they rely on onCreate having run first.
 */
package ca.evtara.fiberemote.dynamic.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPageController;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BaseContentWithHeaderAnalyticsAwareFragment;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderImageViewKt;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import org.apache.commons.lang3.Validate;

public class PromotionalPageFragment extends BaseContentWithHeaderAnalyticsAwareFragment
{
    /**
     * Argument key for the page type's enum constant name.
     */
    private static final String ARG_PROMOTIONAL_PAGE_TYPE = "ARG_PROMOTIONAL_PAGE_TYPE";

    /**
     * Only the page's type is kept, not the page, so onCreate rebuilds the page from the service
     * every time the fragment is created from these arguments.
     */
    public static PromotionalPageFragment newInstance(PromotionalPage promotionalPage)
    {
        Bundle args = new Bundle();
        args.putString(ARG_PROMOTIONAL_PAGE_TYPE, promotionalPage.getType().name());

        PromotionalPageFragment fragment = new PromotionalPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set by the members injector during setupComponent; both must be in place before onCreate
     * reads them.
     */
    ControllerFactory controllerFactory;
    PageService pageService;
    /**
     * Filled by the view binding from the inflated fragment_promotional_page layout.
     */
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.title_text_view)
    TextView titleTextView;
    @BindView(R.id.subtitle_text_view)
    TextView subtitleTextView;

    /**
     * Created in onCreate and read by every later callback.
     */
    private PromotionalPageController promotionalPageController;

    public PromotionalPageFragment()
    {
        super();
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onCreate(savedInstanceState, subscriptionManager);
        // valueOf reverses the name() stored by newInstance. Missing arguments make
        // Validate.notNull throw, and a null or unknown name makes valueOf throw, so the fragment
        // has to be built through newInstance.
        PromotionalPage.PromotionalPageType promotionalPageType = PromotionalPage.PromotionalPageType.valueOf(Validate.notNull(getArguments()).getString(ARG_PROMOTIONAL_PAGE_TYPE));
        Page page = pageService.createPromotionalPageForType(promotionalPageType);
        // The cast assumes the factory returns a PromotionalPageController for a promotional page;
        // any other controller type fails here with a ClassCastException.
        this.promotionalPageController = (PromotionalPageController) controllerFactory.newPageControllerForPage(page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_promotional_page, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);
        PromotionalPage promotionalPage = promotionalPageController.getPage();

        MetaViewBinder metaViewBinder = MetaViewBinder.INSTANCE;
        MetaViewBinderImageViewKt.bindMetaImage(metaViewBinder, imageView, promotionalPage.image(), subscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(metaViewBinder, titleTextView, promotionalPage.title(), subscriptionManager);
        MetaViewBinderTextViewKt.bindMetaLabel(metaViewBinder, subtitleTextView, promotionalPage.subtitle(), subscriptionManager);

        // The controller is attached after the three bindings exist. Its returned handle goes into
        // the same manager, so it is cancelled together with them.
        subscriptionManager.add(promotionalPageController.attach());
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        return promotionalPageController.getPage().analyticsEventPageName();
    }

    @NonNull
    @Override
    protected NavigationSection getNavigationSectionInfo()
    {
        // The page is reported under the recordings section and uses the recordings header
        // description; only the header title comes from the page.
        return NavigationSection.RECORDINGS;
    }

    @Override
    protected String getHeaderTitle()
    {
        return promotionalPageController.getPage().getTitle();
    }

    @Override
    protected String getHeaderDescription()
    {
        return CoreLocalizedStrings.SECTION_RECORDINGS_HEADER_DESCRIPTION.get();
    }

    @Override
    protected boolean isSubNavigation()
    {
        return false;
    }
}
