/*
 * Saves one favorites list per TV account and store type as JSON on disk and reads it back. save
 * wraps the list with the current time in a VodFavoritesStorageInfo, maps it to JSON and writes it
 * to a file descriptor built from the account id and the store type key. load resolves the same
 * descriptor, reads the JSON and maps it back. load returns null when nothing is stored or when
 * reading or parsing fails, so callers cannot tell a failure apart from an empty store.
 */
package ca.evtara.fiberemote.core.watchlist.impl;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.watchlist.VodFavoritesLocalStorage;

import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.model.SCRATCHModelIllegalStateException;

import java.io.IOException;
import java.util.List;

public class VodFavoritesLocalStorageImpl implements VodFavoritesLocalStorage {

    private final DiskStorage diskStorage;
    private final FileDescriptorFactory fileDescriptorFactory;
    private final DateProvider dateProvider;
    private final StoreType storeType;

    /**
     * Takes the disk storage, the file descriptor factory and the clock from the service factory,
     * and the store type selects a separate file for each store type of the same account.
     */
    public static VodFavoritesLocalStorage newInstance(ApplicationServiceFactory applicationServiceFactory, StoreType storeType) {
        return new VodFavoritesLocalStorageImpl(applicationServiceFactory.provideDiskStorage(),
                applicationServiceFactory.provideFileDescriptorFactory(),
                applicationServiceFactory.provideDateProvider(),
                storeType
        );
    }

    private VodFavoritesLocalStorageImpl(DiskStorage diskStorage,
                                         FileDescriptorFactory fileDescriptorFactory,
                                         DateProvider dateProvider,
                                         StoreType storeType) {
        this.diskStorage = diskStorage;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.dateProvider = dateProvider;
        this.storeType = storeType;
    }

    @Override
    public void save(List<PersistedVodAsset> vodFavorites, String tvAccountId) {
        VodFavoritesStorageInfoImpl vodFavoritesStorageInfo = VodFavoritesStorageInfoImpl.builder()
                .vodFavorites(vodFavorites)
                .savedAt(dateProvider.now())
                .build();
        // Pairing the account id with the store type key makes save and load for the same account
        // and store use the same file.
        FileDescriptor fileDescriptor = fileDescriptorFactory.vodFavoritesFileDescriptor(tvAccountId, storeType.getKey());
        // The record was built just above, so fromObject gets a non-null object and returns a
        // filled node.
        diskStorage.writeContent(VodFavoritesStorageInfoMapper.fromObject(vodFavoritesStorageInfo), fileDescriptor);
    }

    @Override
    public VodFavoritesStorageInfo load(String tvAccountId) {
        try {
            FileDescriptor fileDescriptor = fileDescriptorFactory.vodFavoritesFileDescriptor(tvAccountId, storeType.getKey());
            SCRATCHJsonRootNode vodFavoritesJson = diskStorage.readContent(fileDescriptor);
            // A null read means nothing has been stored for this account and store yet, which
            // falls through to null.
            if (vodFavoritesJson != null) {
                // toObject rejects a record that lacks savedAt or vodFavorites by throwing from
                // validateNonnull.
                return VodFavoritesStorageInfoMapper.toObject(vodFavoritesJson.getObject());
            }
        } catch (SCRATCHJsonParserException | IOException | SCRATCHModelIllegalStateException e) {
            // Failures are only printed, and control falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

}
