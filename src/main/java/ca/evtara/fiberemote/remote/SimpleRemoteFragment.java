/*
 * Dialog that hosts a two-tab on-screen remote. The purpose enum travels through the fragment
 * arguments by name. setupViewPager builds a keypad page and a navigation page from it and picks
 * the starting tab. Commands from either page come back through onCommandReceived to the injected
 * controller, which sends them to the set-top box. Butter Knife binds the pager, the tabs and the
 * close button, so these views can be used only after the view has been created.
 */
package ca.evtara.fiberemote.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.simpleremote.SimpleRemotePurpose;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.LegacyDialogFragment;
import ca.evtara.fiberemote.remote.adapters.SimpleRemotePagerAdapter;
import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

import com.google.android.material.tabs.TabLayout;
import com.dralanor.scratch.core.Validate;

public class SimpleRemoteFragment extends LegacyDialogFragment implements SimpleRemoteCommandListener
{
    @BindView(R.id.remote_section_pager)
    ViewPager sectionPager;

    @BindView(R.id.remote_close_image)
    TintedStateButton closeButton;

    @BindView(R.id.tabs)
    TabLayout tabs;

    /**
     * Set by the members injector during setupComponent, which is why it is package-visible.
     * onCommandReceived needs it to be non-null.
     */
    SimpleRemoteController simpleRemoteController;

    /**
     * Key under which newInstance stores the purpose's enum name; getPurposeFromArguments reads it
     * back with valueOf.
     */
    private static final String ARG_PURPOSE = "ARG_PURPOSE";

    public static SimpleRemoteFragment newInstance(SimpleRemotePurpose purpose)
    {
        SimpleRemoteFragment fragment = new SimpleRemoteFragment();
        Bundle args = new Bundle();
        // Stored as the constant's name string, so getPurposeFromArguments must convert it back
        // with an exact valueOf match.
        args.putString(ARG_PURPOSE, purpose.name());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        fragmentComponent.inject(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The outer layout supplies the dialog frame. The remote body is inflated into its inner
        // container and attached there, so only rootView is returned.
        View rootView = inflater.inflate(R.layout.dialog_remote_container, container, false);

        ViewGroup realContentContainer = rootView.findViewById(R.id.remote_dialog_container);
        inflater.inflate(R.layout.fragment_remote, realContentContainer);

        return rootView;
    }

    @Override
    public String getNewRelicInteractionName()
    {
        return SimpleRemoteFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupViewPager();
        // The accessibility text is the close-dialog mask filled with the num-pad label.
        closeButton.setContentDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CLOSE_DIALOG_BUTTON_MASK.getFormatted(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_NUM_PAD.get()));
    }

    @OnClick
    public void onCloseClick()
    {
        close();
    }

    private void setupViewPager()
    {
        SimpleRemotePurpose simpleRemotePurpose = getPurposeFromArguments();
        // This fragment is the adapter's command listener, so commands from every page return
        // through onCommandReceived.
        SimpleRemotePagerAdapter pagerAdapter = new SimpleRemotePagerAdapter(getChildFragmentManager(), this, simpleRemotePurpose);
        sectionPager.setAdapter(pagerAdapter);
        // setupWithViewPager makes one tab per adapter page. The loop then applies each tab's icon
        // and description by index, and skips any index for which getTabAt returns null.
        tabs.setupWithViewPager(sectionPager);

        for (int i = 0; i < pagerAdapter.getCount(); i++)
        {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null)
            {
                tab.setContentDescription(pagerAdapter.getItemAccessibleDescription(i));
                tab.setIcon(pagerAdapter.getItemIcon(i));
            }
        }

        // Index 1 is the navigation page and is chosen only for RENT_MOVIE; every other purpose
        // opens on the keypad at index 0.
        sectionPager.setCurrentItem(simpleRemotePurpose.equals(SimpleRemotePurpose.RENT_MOVIE) ? 1 : 0);
    }

    protected void close()
    {
        getSectionLoader().closeSimpleRemote();
    }

    @Override
    public void onCommandReceived(StbService.STBCommand command)
    {
        simpleRemoteController.sendCommand(command);
    }

    public SimpleRemotePurpose getPurposeFromArguments()
    {
        // Validate.notNull guards missing arguments, and valueOf throws for a null or unknown
        // name; a fragment built through newInstance always carries a valid name.
        return SimpleRemotePurpose.valueOf(Validate.notNull(getArguments()).getString(ARG_PURPOSE));
    }
}
