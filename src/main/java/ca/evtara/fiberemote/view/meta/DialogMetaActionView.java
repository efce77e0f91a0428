/*
 * A dialog-styled action view that inflates its layout, binds title, message, animator and image,
 * and forwards the MetaActionView setters to those children. The animator holds the loading child
 * and the image, and is hidden while no image is set; the enabled setter does nothing.
 */
package ca.evtara.fiberemote.view.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.virginmobile.tv.android.R;

public class DialogMetaActionView extends FrameLayout implements MetaActionView
{
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.message)
    public TextView message;
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    @BindView(R.id.image)
    ImageView imageView;

    public DialogMetaActionView(Context context)
    {
        this(context, null);
    }

    public DialogMetaActionView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DialogMetaActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_dialog_meta_action, this, true);

        ButterKnife.bind(this);
    }

    @Override
    public void setTitle(String title)
    {
        this.title.setText(title);
    }

    @Override
    public void setMessage(String message)
    {
        this.message.setText(message);
    }

    @Override
    public void displayLoading(Boolean display)
    {
        // true shows child 0 and false child 1; a null Boolean throws NullPointerException when
        // unboxed.
        viewAnimator.setDisplayedChild(display ? 0 : 1);
    }

    @Override
    public void setImageResource(int imageResource)
    {
        imageView.setImageResource(imageResource);
        // A resource of 0 hides the whole animator, so a loading child cannot show either while no
        // image is set.
        viewAnimator.setVisibility(imageResource != 0 ? VISIBLE : GONE);
    }

    /**
     * This Boolean overload is the interface method and does not override
     * View.setEnabled(boolean), so callers holding a primitive still reach the View version.
     */
    @Override
    public void setEnabled(Boolean enabled)
    {
        // This view cannot be disabled
    }
}
