/*
 * Builds a vertical, full-width header for the parental control screen, with a title and subtitle
 * read from XML attributes. The constructor reads both strings into fields first. Then init()
 * inflates the layout, binds the device and account views, and copies the strings into their text
 * views. It also attaches an accessibility delegate that reports the title view as a heading and
 * reads out title and subtitle together. setEnabled pushes the enabled state down to every
 * non-group descendant. setThisDeviceVisibility shows or removes the device header and the account
 * text and image together.
 */
package ca.evtara.fiberemote.parentalcontrol.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.TypedArrayKt;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.view.CoreStringsForAndroid;
import ca.virginmobile.tv.android.R;

public class ParentalControlHeaderView extends LinearLayout
{

    /**
     * Both start empty and stay empty in edit mode; the constructor must fill them before init()
     * runs, because init() copies them into the text views only once.
     */
    private String headerTitle = "";
    private String headerSubTitle = "";
    private TextView headerTitleTextView;
    private TextView headerSubTitleTextView;
    /**
     * Assigned by ButterKnife.bind in init() through ParentalControlHeaderView_ViewBinding, which
     * requires each of these ids in the inflated layout.
     */
    @BindView(R.id.parental_control_device_header)
    public LinearLayout thisDeviceHeader;
    @BindView(R.id.parental_control_tv_account_header_text)
    public TextView tvAccountHeaderText;
    @BindView(R.id.parental_control_tv_account_header_image) public ImageView tvAccountHeaderImage;

    public ParentalControlHeaderView(Context context) {
        this(context, null);
    }

    public ParentalControlHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParentalControlHeaderView(Context contex, AttributeSet attrs, int defStyleAttr) {
        super(contex, attrs, defStyleAttr);
        // Resolves the header attributes from attrs, falling back to the theme style named by
        // defStyleAttr; no default style resource is used (0).
        final TypedArray styledAttributes = contex.obtainStyledAttributes(attrs, R.styleable.ParentalControlHeaderView, defStyleAttr, 0);
        // TypedArrayKt.use recycles the array after the block runs; the block has to return a
        // value for the Kotlin function type, hence the return null.
        TypedArrayKt.use(styledAttributes, array -> {
            // In edit mode (layout preview) the strings stay empty instead of going through
            // CoreStringsForAndroid.
            headerTitle = isInEditMode() ? "" : CoreStringsForAndroid.getString(contex, array, R.styleable.ParentalControlHeaderView_headerTitle);
            headerSubTitle = isInEditMode() ? "" : CoreStringsForAndroid.getString(contex, array, R.styleable.ParentalControlHeaderView_headerSubTitle);
            return null;
        });
        // Must come after the attributes are read, since init() copies headerTitle and
        // headerSubTitle into the text views.
        init();

    }

    private void init() {
        // attachToRoot is true, so the inflated children become children of this LinearLayout and
        // the bind and findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_parental_control_header, this, true);
        ButterKnife.bind(this);
        // Gives this view its own params of full parent width and content height; a parent that
        // adds it with other params replaces these.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
        this.setBackgroundResource(0);
        headerTitleTextView = (TextView) this.findViewById(R.id.parental_control_header_title);
        headerSubTitleTextView = (TextView) this.findViewById(R.id.parental_control_header_sub_title);
        headerTitleTextView.setText(headerTitle);
        headerSubTitleTextView.setText(headerSubTitle);
        // The description is built once here, so later changes to the title or subtitle text do
        // not change what accessibility services read.
        final String contentDescription = StringUtils.joinStringsWithCommaSeparator(headerTitle, headerSubTitle);
        // Only the title view gets this delegate, so it alone is marked as a heading with the
        // combined description.
        ViewCompat.setAccessibilityDelegate(headerTitleTextView, new ParentalControlSettingsHeaderAccessibilityDelegate(contentDescription));
    }

    /**
     * Marks its host as an accessibility heading and replaces the host's content description with
     * the fixed string given at construction.
     */
    private static class ParentalControlSettingsHeaderAccessibilityDelegate extends AccessibilityDelegateCompat {
        private final String contentDescription;

        public ParentalControlSettingsHeaderAccessibilityDelegate(String contentDescription) {
            this.contentDescription = contentDescription;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfoCompat info) {
            // super fills the default node info first, and the two setters then overwrite the
            // heading flag and description.
            super.onInitializeAccessibilityNodeInfo(host, info);
            info.setHeading(true);
            info.setContentDescription(contentDescription);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // disable takes the inverse flag: setEnabled(false) calls disable(this, true), which calls
        // setEnabled(false) on each non-group descendant.
        disable(this, !enabled);
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no layout space; all three switch together
     * and must already be bound.
     */
    public void setThisDeviceVisibility(boolean isVisible) {
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        thisDeviceHeader.setVisibility(visibility);
        tvAccountHeaderText.setVisibility(visibility);
        tvAccountHeaderImage.setVisibility(visibility);
    }



    /**
     * Recursively disables all views in a ViewGroup
     *
     * @param viewGroup view to traverse
     * @param disabled  boolean true/false disabled or not
     */
    private static void disable(final ViewGroup viewGroup, final boolean disabled) {
        // Only views that are not ViewGroups are toggled; nested groups are descended into, but
        // their own enabled state is left unchanged.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            if (child instanceof ViewGroup) {
                disable((ViewGroup) child, disabled);
            } else {

                child.setEnabled(!disabled);
            }
        }
    }
}
