/*
 * Inflates a TextView whose layout is picked from the label's style, then keeps its text and left
 * icon in sync with the label's observables on the UI thread. The style is read only once at
 * creation, so later style changes do not re-inflate the view, while text and image updates keep
 * flowing.
 */
package ca.evtara.fiberemote.dynamic.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.internal.SupportV4MetaViewService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class MetaLabelAndroidFactory extends MetaViewAndroidFactory<MetaLabel>
{
    MetaLabelAndroidFactory()
    {
        super(MetaLabel.class);
    }

    @Override
    protected View createView(Context context, final SupportV4MetaViewService metaViewService, final MetaLabel metaLabel)
    {
        // Inflated with no parent, so the view is returned detached and the container that adds it
        // supplies its layout params.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(findLayoutForStyle(metaLabel.style()), null);
        bindTextView(textView, metaLabel);
        return textView;
    }

    private int findLayoutForStyle(SCRATCHObservable<MetaLabel.Style> style)
    {
        // Takes the current style synchronously, and throws if the observable has no value ready
        // at subscription time.
        MetaLabel.Style unwrappedStyle = fetchObservableValue(style);
        switch (unwrappedStyle)
        {
        case CARD_MESSAGE:
            return R.layout.view_meta_label_style_showcard_message;
        case CARD_MESSAGE_TITLE:
            return R.layout.view_meta_label_style_showcard_message_title;
        default:
            throw new UnexpectedEnumValueException(unwrappedStyle);
        }
    }

    private static void bindTextView(final TextView textView, MetaLabel metaLabel)
    {
        bindTextViewText(textView, metaLabel.text());

        final SCRATCHObservableCallback<MetaLabel.Image> onLeftImageChanged =
                new SCRATCHObservableCallback<MetaLabel.Image>()
                {
                    @Override
                    public void onEvent(SCRATCHObservableToken token, MetaLabel.Image value)
                    {
                        // NONE maps to 0, which clears the left drawable, and an image with no
                        // mapping throws.
                        final int left = AndroidImageFactory.findResourceId(value);
                        textView.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
                    }
                };
        metaLabel.image().observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onLeftImageChanged);
        // The view keeps a reference to the callback under its own tag key, so the callback stays
        // reachable for as long as the view does.
        textView.setTag(R.id.metalabel_binding_left_image, onLeftImageChanged);
    }

    private static void bindTextViewText(TextView textView, SCRATCHObservable<String> observableText)
    {
        SCRATCHObservableCallback<String> onTextChanged = new SCRATCHObservableCallback<String>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, String value)
            {
                textView.setText(value);
            }
        };
        observableText.observeOn(UiThreadDispatchQueue.newInstance()).subscribe(onTextChanged);
        // Uses the same tag scheme as the image binding but a separate key, so the two callbacks
        // do not overwrite each other.
        textView.setTag(R.id.metalabel_binding_text, onTextChanged);
    }
}
