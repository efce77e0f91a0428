/*
 * Builds each selector transformer with the shared account observable and a provider priority list
 * taken from application preferences. Each creator reads the same preference key when it is
 * called, splits it on commas and passes the list to that transformer's createNew. A preference
 * change therefore reaches only transformers created afterwards; existing ones keep the list they
 * were given.
 */
package ca.evtara.fiberemote.core.universal.mappers;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class AssetActionSelectorTransformerFactoryImpl implements AssetActionSelectorTransformerFactory
{
    /**
     * Passed unchanged to every transformer this factory creates.
     */
    private final SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable;
    private final ApplicationPreferences applicationPreferences;

    public AssetActionSelectorTransformerFactoryImpl(SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable, ApplicationPreferences applicationPreferences)
    {
        this.tvAccountObservable = tvAccountObservable;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public SmartPlayAssetActionSelectorTransformer createSmartPlayAssetActionSelectorTransformer()
    {
        // The stored value is comma-separated, and list order is priority order, with the first
        // entry highest.
        List<String> providerIdPriorityList = StringUtils.split(applicationPreferences.getString(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST), ",");
        return SmartPlayAssetActionSelectorTransformer.createNew(tvAccountObservable, providerIdPriorityList);
    }

    @Override
    public DownloadAssetActionSelectorTransformer createDownloadAssetActionSelectorTransformer()
    {
        List<String> providerIdPriorityList = StringUtils.split(applicationPreferences.getString(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST), ",");
        // Downloads are ranked with the same smart-play provider priority key.
        return DownloadAssetActionSelectorTransformer.createNew(tvAccountObservable, providerIdPriorityList);
    }

    @Override
    public OpenStbPageAssetActionSelectorTransformer createOpenStbPageAssetActionSelectorTransformer()
    {
        List<String> providerIdPriorityList = StringUtils.split(applicationPreferences.getString(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST), ",");
        // STB page actions also use the smart-play provider priority key.
        return OpenStbPageAssetActionSelectorTransformer.createNew(tvAccountObservable, providerIdPriorityList);
    }

    @Override
    public SmartPlayTrailerAssetActionSelectorTransformer createSmartPlayTrailerAssetActionSelectorTransformer()
    {
        List<String> providerIdPriorityList = StringUtils.split(applicationPreferences.getString(FonseApplicationPreferenceKeys.UNIVERSAL_SMARTPLAY_PROVIDER_PRIORITY_LIST), ",");
        // Trailers use the same priority key, read again on every call.
        return SmartPlayTrailerAssetActionSelectorTransformer.createNew(tvAccountObservable, providerIdPriorityList);
    }
}
