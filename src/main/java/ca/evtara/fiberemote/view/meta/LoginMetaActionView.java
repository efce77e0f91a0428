/*
 * A login-screen action view that inflates its layout, binds container, animator, image and texts,
 * and implements MetaActionView by forwarding to them. Unlike the dialog variant it honours the
 * enabled flag: the view, its container and the image alpha all follow it, and it reports itself
 * to accessibility as a Button.
 */
package ca.evtara.fiberemote.view.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

public class LoginMetaActionView extends FrameLayout implements MetaActionView
{
    @BindView(R.id.content_container)
    LinearLayout linearLayout;
    @BindView(R.id.view_animator)
    ViewAnimator viewAnimator;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    TextView message;

    public LoginMetaActionView(Context context)
    {
        this(context, null);
    }

    public LoginMetaActionView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoginMetaActionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_login_meta_action, this, true);
        // Turning off padding and child clipping lets children draw past the padding and past this
        // view's bounds.
        setClipToPadding(false);
        setClipChildren(false);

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
        // true shows child 0 and false child 1; a null Boolean throws on unboxing.
        viewAnimator.setDisplayedChild(display ? 0 : 1);
    }

    @Override
    public void setImageResource(int imageResource)
    {
        // Unlike the dialog view, a resource of 0 hides nothing here.
        image.setImageResource(imageResource);
    }

    /**
     * The Boolean interface overload unboxes into View.setEnabled(boolean) via super, so a null
     * argument throws NullPointerException.
     */
    @Override
    public void setEnabled(Boolean enabled)
    {
        super.setEnabled(enabled);
        // The container is enabled separately because a parent's enabled flag does not propagate
        // to its children.
        linearLayout.setEnabled(enabled);
        // The image alpha for each enabled value comes from CoreResourceMapper.
        image.setImageAlpha(CoreResourceMapper.getAlphaForLoginMetaActionView(enabled));
    }

    @Override
    public CharSequence getAccessibilityClassName()
    {
        return Button.class.getName();
    }
}
