/*
 * Abstract base for typed storages that keeps the local storage used for file operations and an
 * optional descriptor given at construction. Subclasses reach localStorage directly, and a move is
 * passed straight to it with its success flag returned.
 */
package com.dralanor.scratch.core.storage.impl;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.storage.internal.SCRATCHLocalStorage;

import java.io.Serializable;

public abstract class SCRATCHDiskStorage<T> implements Serializable
{
    protected final SCRATCHLocalStorage localStorage;

    public SCRATCHDiskStorage(SCRATCHLocalStorage localStorage)
    {
        this(localStorage, null);
    }

    public SCRATCHDiskStorage(SCRATCHLocalStorage localStorage, SCRATCHFileDescriptor fileDescriptor)
    {
        this.localStorage = localStorage;
        this.descriptor = fileDescriptor;
    }

    private final SCRATCHFileDescriptor descriptor;

    public boolean moveFile(
            SCRATCHFileDescriptor srcDescriptor,
            SCRATCHFileDescriptor destDescriptor)
    {
        return localStorage.moveFile(srcDescriptor, destDescriptor);
    }
}
