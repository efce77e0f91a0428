/*
 * Opens SubSettingsTvFragment over a test page of two settings and checks which hint the guidance
 * description shows as the focus moves and hints change. The page is a TvSettingsControllerImpl
 * subclass whose groups the test sets. open swaps a proxy into the app's Dagger component so that
 * the controller factory hands that page out for settings sections. After each change, description
 * idles the paused main looper before reading the text, so posted updates land first.
 */
package ca.evtara.fiberemote.tv.settings;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import ca.evtara.fiberemote.FibeRemoteApplication;
import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.TvSettingsSection;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsGroup;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsControllerImpl;
import ca.evtara.fiberemote.core.settings.tv.impl.TvSettingsGroupImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The TV settings page's description follows the setting that has the focus. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w960dp-h540dp-land-television")
public class SubSettingsTvFragmentTest {

    /** A page of settings whose groups the test sets. */
    static class Page extends TvSettingsControllerImpl {
        Page() {
            // Passes the section, the title, default artwork and a null last argument to the base
            // controller.
            super(TvSettingsSection.GUIDE_FORMAT, "Page", Artwork.DEFAULT, null);
        }

        void show(TvSettingsGroup group) {
            setSettingsGroups(Collections.singletonList(group));
        }
    }

    /** The application's controller factory, except that it opens the page for a settings section. */
    private static void open(TvSettingsController page) throws ReflectiveOperationException {
        Object component = FibeRemoteApplication.getInstance().getComponent();
        // The component keeps the factory in a provider field, and reflection reads and replaces
        // that field.
        Field provider = component.getClass().getDeclaredField("provideControllerFactoryProvider");
        provider.setAccessible(true);
        ControllerFactory real = ((dagger.internal.Provider<ControllerFactory>) provider.get(component)).get();
        ControllerFactory factory = (ControllerFactory) Proxy.newProxyInstance(ControllerFactory.class.getClassLoader(), new Class<?>[]{ControllerFactory.class},
                (proxy, method, args) -> method.getName().equals("newTvSettingsControllerForSection") ? page : method.invoke(real, args));
        // Later lookups through the component get the proxy instead of the real factory.
        provider.set(component, (dagger.internal.Provider<ControllerFactory>) () -> factory);
    }

    private static String description(SubSettingsTvFragment fragment) {
        // Idling for a second lets posted focus and hint updates run before the description is
        // read. String.valueOf turns null text into the word null rather than throwing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return String.valueOf(fragment.getGuidanceStylist().getDescriptionView().getText());
    }

    @Test
    public void aSettingThatLostTheFocusNoLongerWritesTheDescription() throws Exception {
        // Initialization has to finish without errors before open reads the component.
        assertFalse(Start.awaitInitialization().hasErrors());
        Page page = new Page();
        TvSettingImpl first = new TvSettingImpl("First", "", TvSetting.Image.NONE, "First hint", null);
        TvSettingImpl second = new TvSettingImpl("Second", "", TvSetting.Image.NONE, "Second hint", null);
        page.show(new TvSettingsGroupImpl().setSettings(Arrays.<TvSetting>asList(first, second)));
        open(page);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // newInstance gives the page to the fragment directly, and addAsRoot places the fragment
        // as the first step in the activity's content view.
        SubSettingsTvFragment fragment = (SubSettingsTvFragment) SubSettingsTvFragment.newInstance(page);
        GuidedStepSupportFragment.addAsRoot(activity, fragment, android.R.id.content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Focus is given by calling the fragment's callback directly, not by moving view focus.
        fragment.onGuidedActionFocused(fragment.getActions().get(0));
        assertEquals("First hint", description(fragment));
        fragment.onGuidedActionFocused(fragment.getActions().get(1));
        assertEquals("Second hint", description(fragment));

        // The first setting's hint changes after the focus has moved on, and so does the page's own hint.
        first.setHintMessage("First hint, changed");
        // first no longer has the focus, so its new hint must not replace the focused setting's
        // hint.
        assertEquals("Second hint", description(fragment));
        page.setHintMessage("Page hint");
        first.setHintMessage("First hint, changed again");
        // Neither the page's own hint nor a later change to first may displace the second
        // setting's hint.
        assertEquals("Second hint", description(fragment));
    }

    @Test
    public void aRowBoundAfterTheFocusMovedLeavesTheHintToTheFocusedSetting() throws Exception {
        assertFalse(Start.awaitInitialization().hasErrors());
        Page page = new Page();
        TvSettingImpl first = new TvSettingImpl("First", "", TvSetting.Image.NONE, "First hint", null);
        TvSettingImpl second = new TvSettingImpl("Second", "", TvSetting.Image.NONE, "Second hint", null);
        page.show(new TvSettingsGroupImpl().setSettings(Arrays.<TvSetting>asList(first, second)));
        open(page);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubSettingsTvFragment fragment = (SubSettingsTvFragment) SubSettingsTvFragment.newInstance(page);
        GuidedStepSupportFragment.addAsRoot(activity, fragment, android.R.id.content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        fragment.onGuidedActionFocused(fragment.getActions().get(0));
        assertEquals("First hint", description(fragment));
        // The second row binds again (as on a scroll), then the page's own hint changes.
        fragment.notifyActionChanged(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.setHintMessage("Page hint");
        // The rebound row must not take over the description when the page hint changes.
        assertEquals("First hint", description(fragment));
    }
}
