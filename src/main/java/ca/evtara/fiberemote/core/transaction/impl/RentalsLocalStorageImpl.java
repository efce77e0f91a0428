/*
 * Persists one rentals list per account on disk, locating the file through the file descriptor
 * factory from the account id and the store type given at creation. Saving stamps the list with
 * the current time from the date provider, loading maps the stored JSON back into a storage info
 * object, and clearing deletes the stored data. Every read failure is reported to standard error
 * and turned into a null result, so callers get the same answer for a corrupt file as for no file.
 */
package ca.evtara.fiberemote.core.transaction.impl;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.transaction.RentalsLocalStorage;
import ca.evtara.fiberemote.core.transaction.RentalsStorageInfo;
import ca.evtara.fiberemote.core.transaction.RentalsStorageInfoImpl;
import ca.evtara.fiberemote.core.transaction.RentalsStorageInfoMapper;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.utils.DiskStorage;
import ca.evtara.fiberemote.core.utils.FileDescriptor;
import ca.evtara.fiberemote.core.utils.FileDescriptorFactory;

import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.model.SCRATCHModelIllegalStateException;

import java.io.IOException;
import java.util.List;

public class RentalsLocalStorageImpl implements RentalsLocalStorage
{
    private final DiskStorage diskStorage;
    private final FileDescriptorFactory fileDescriptorFactory;
    private final DateProvider dateProvider;
    private final StoreType storeType;


    /**
     * Private, so instances come only from newInstance, which pulls the three collaborators from
     * the service factory.
     */
    private RentalsLocalStorageImpl(DiskStorage diskStorage, FileDescriptorFactory fileDescriptorFactory,
                                    DateProvider dateProvider, StoreType storeType) {
        this.diskStorage = diskStorage;
        this.fileDescriptorFactory = fileDescriptorFactory;
        this.dateProvider = dateProvider;
        this.storeType = storeType;
    }

    public static RentalsLocalStorage newInstance(ApplicationServiceFactory applicationServiceFactory, StoreType storeType)
    {
        return new RentalsLocalStorageImpl(applicationServiceFactory.provideDiskStorage(),
                                            applicationServiceFactory.provideFileDescriptorFactory(),
                                            applicationServiceFactory.provideDateProvider(),
                                            storeType);
    }

    @Override
    public RentalsStorageInfo save(List<RentedVodAsset> rentals, String tvAccountId)
    {
        // The timestamp is taken at save time, and the same object that is written is returned, so
        // the caller learns the exact savedAt value stored.
        RentalsStorageInfoImpl storageInfo = RentalsStorageInfoImpl.builder().rentals(rentals).savedAt(dateProvider.now()).build();
        FileDescriptor fileDescriptor = fileDescriptorFactory.rentalsFileDescriptor(tvAccountId, storeType);
        // Unlike load, this write does not catch exceptions, so write failures reach the caller.
        diskStorage.writeContent(RentalsStorageInfoMapper.fromObject(storageInfo), fileDescriptor);
        return storageInfo;
    }

    @Override
    public RentalsStorageInfo load(String tvAccountId)
    {
        try
        {
            FileDescriptor fileDescriptor = fileDescriptorFactory.rentalsFileDescriptor(tvAccountId, storeType);
            SCRATCHJsonRootNode jsonRootNode = diskStorage.readContent(fileDescriptor);
            // A null read means there is nothing stored, and the method falls through to return
            // null.
            if (jsonRootNode != null)
            {
                return RentalsStorageInfoMapper.toObject(jsonRootNode.getObject());
            }
        }
        catch (SCRATCHJsonParserException | IOException | SCRATCHModelIllegalStateException e)
        {
            // Parse, I/O and model-state errors are printed and swallowed rather than rethrown.
            e.printStackTrace();
        }
        // Null covers both a missing file and an unreadable one, so callers must treat null as no
        // stored rentals.
        return null;
    }

    @Override
    public void clear(String tvAccountId)
    {
        FileDescriptor fileDescriptor = fileDescriptorFactory.rentalsFileDescriptor(tvAccountId, storeType);
        // The rentals file descriptor for this account and store type is passed to
        // deleteDirectory.
        diskStorage.deleteDirectory(fileDescriptor);
    }
}
