package com.dralanor.scratch.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A model object that can produce an independent copy of itself.
 */
public interface SCRATCHCopyable<T> {

    /**
     * Models override this with a copy constructor. By default a Serializable model is copied deeply
     * through a serialization round trip; any other model throws UnsupportedOperationException.
     */
    @SuppressWarnings("unchecked")
    default T newCopy() {
        if (!(this instanceof Serializable)) {
            throw new UnsupportedOperationException(getClass().getName() + " cannot be copied");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(this);
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
                return (T) in.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new SCRATCHModelIllegalStateException("Could not copy " + getClass().getName() + ": " + e);
        }
    }
}
