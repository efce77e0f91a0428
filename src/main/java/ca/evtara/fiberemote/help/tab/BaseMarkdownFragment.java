/*
 * Shows a loading indicator, then renders Markdown text supplied by a subclass into a linear
 * layout and swaps the indicator for the rendered content. Subclasses supply the text through
 * provideMarkdown(), which onViewCreated subscribes to with the view's subscription manager. Each
 * emitted string is delivered on the UI thread and passed through IsFragmentAddedFilter for this
 * fragment before it is rendered. The analytics page name is read from the fragment arguments
 * unless a subclass overrides it.
 */
package ca.evtara.fiberemote.help.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.internal.BaseAnalyticsAwareFragment;
import ca.evtara.fiberemote.markdown.MarkdownRenderer;
import ca.evtara.fiberemote.tv.IsFragmentAddedFilter;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public abstract class BaseMarkdownFragment extends BaseAnalyticsAwareFragment
{
    @BindView(R.id.markdown_layout) ViewGroup markdownContainer;
    @BindView(R.id.markdown) LinearLayout markdownView;
    @BindView(R.id.activityIndicator) View activityIndicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_markdown, container, false);
    }

    @Override
    protected void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState, @NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        super.onViewCreated(view, savedInstanceState, subscriptionManager);

        // Start in the loading state: indicator visible, content gone. If provideMarkdown() never
        // emits, the indicator stays up.
        activityIndicator.setVisibility(View.VISIBLE);
        markdownContainer.setVisibility(View.GONE);
        // Rendering creates views, so emissions move to the UI thread before the filter and
        // consumer run; each later emission calls renderTo again with the same target layout.
        provideMarkdown().observeOn(UiThreadDispatchQueue.newInstance())
                         .filter(new IsFragmentAddedFilter(this))
                         .subscribe(subscriptionManager, markdownString -> {
                             // getContext() is wrapped in Validate.notNull, so a null context here
                             // fails instead of rendering.
                             MarkdownRenderer.newInstance(Validate.notNull(getContext()))
                                             .renderTo(markdownString, markdownView);
                             activityIndicator.setVisibility(View.GONE);
                             markdownContainer.setVisibility(View.VISIBLE);
                         });
    }

    @NonNull
    @Override
    protected FonseAnalyticsEventPageName getAnalyticsPageName()
    {
        // Requires arguments holding a FonseAnalyticsEventPageName under the key "pageName". With
        // no arguments set, getArguments() returns null and this throws. A value of another type
        // fails the cast. Both subclasses here override this with their controller's page name.
        return (FonseAnalyticsEventPageName) getArguments().get("pageName");
    }

    /**
     * Source of the Markdown text, requested once per view creation; every string it emits is
     * rendered.
     */
    @NonNull
    protected abstract SCRATCHObservable<String> provideMarkdown();
}
