/*
 * Presents a section header row on the recordings page. Each holder inflates a layout with one
 * title view. Binding sets the title from a section and marks the row as an accessibility heading.
 * Unbinding clears the text before the base class runs its own unbind.
 */
package ca.evtara.fiberemote.tv.recordings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.leanback.widget.RowPresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.accessibility.AccessibilityDelegates;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.compilation.tv.TvCompilationController;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHStringUtils;

public class RecordingsEpisodeHeaderPresenter extends RowPresenter {

    public RecordingsEpisodeHeaderPresenter() {
        // No row header is shown, and selection does not dim the row.
        setHeaderPresenter(null);
        setSelectEffectEnabled(false);
    }

    @Override
    protected ViewHolder createRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_holder_recording_episode_header_tv, parent, false);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder vh, Object item) {
        super.onBindRowViewHolder(vh, item);
        // This cast throws if the item is not a Section; the page's presenter selector sends only
        // Section items to this presenter.
        TvCompilationController.Section section = (TvCompilationController.Section) item;
        ((ViewHolder) vh).bind(section);
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
        ((ViewHolder) vh).unbind();
        super.onUnbindRowViewHolder(vh);
    }

    static class ViewHolder extends RowPresenter.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(TvCompilationController.Section section) {
            // If the blank check rejects the section title, the header shows the localized text
            // for a missing season instead.
            if (SCRATCHStringUtils.isNotBlank(section.getTitle())) {
                title.setText(section.getTitle());
            } else {
                title.setText(CoreLocalizedStrings.SERIES_PAGE_SEASONS_TAB_TITLE_WHEN_NO_SEASON.get());
            }

            // A new delegate is set on every bind, replacing the one set for the previous section.
            ViewCompat.setAccessibilityDelegate(view, AccessibilityDelegates.builder()
                    .heading(Boolean.TRUE)
                    .build());
        }

        /**
         * Clearing the text keeps a recycled holder from showing the previous section's title
         * until its next bind.
         */
        public void unbind() {
            title.setText(null);
        }
    }
}
