/*
 * Reads and writes collections, maps, int and long arrays and index-coded enum values over
 * ObjectOutput and ObjectInput. Every helper uses one shape: an int count or index, where any
 * negative value read back means null, followed by the items. writeCollection/readCollection and
 * writeMap/readMap hold the count logic and hand each item to a processor. The object, string and
 * enum helpers are thin wrappers that plug in fixed processors. A value must be read by the
 * counterpart of the helper that wrote it, at the same position in the stream, since only the
 * count describes the data.
 */
package ca.evtara.fiberemote.ticore.serialization;

import com.dralanor.scratch.core.entity.WritableWithIndex;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Collection;
import java.util.Map;

public final class ObjectOutputHelper {

    // Collections helper

    public static <E> void writeCollection(ObjectOutput output, Collection<E> collection,
            WriteCollectionItemProcessor<E> writeCollectionItemProcessor) throws IOException {
        // A null collection becomes the count -1 with no items, which readCollection turns back
        // into null.
        if (collection == null) {
            output.writeInt(-1);
        } else {
            // The count is taken from size() before the loop, so it matches the items written only
            // if the collection does not change during the write.
            output.writeInt(collection.size());
            for (E item : collection) {
                writeCollectionItemProcessor.writeCollectionItem(output, item);
            }
        }
    }

    /**
     * Writes one item; it must emit exactly what the matching read processor consumes for one
     * item.
     */
    public static interface WriteCollectionItemProcessor<T> {
        void writeCollectionItem(ObjectOutput output, T item) throws IOException;
    }


    /**
     * Reads a count, then calls readCollectionItem that many times on the collection that
     * createCollection returns; the processor adds each item itself.
     */
    public static <E, C extends Collection<E>> C readCollection(ObjectInput input,
            ReadCollectionItemProcessor<E, C> readCollectionItemProcessor) throws IOException, ClassNotFoundException {
        final int size = input.readInt();
        // Any negative count, not only -1, means null, and createCollection is then not called, so
        // a collection supplied by the caller is left untouched.
        if (size < 0) {
            return null;
        } else {
            final C result = readCollectionItemProcessor.createCollection();
            // Counting down only repeats the read size times; items are still read in stream
            // order. A count of zero returns the collection with nothing added.
            for (int i = size; i > 0; i--) {
                readCollectionItemProcessor.readCollectionItem(input, result);
            }
            return result;
        }
    }

    /**
     * createCollection is called once per non-null read, and each readCollectionItem call must
     * consume one item's data and add it.
     */
    public static interface ReadCollectionItemProcessor<E, C extends Collection<E>> {
        C createCollection();

        void readCollectionItem(ObjectInput input, C collection) throws IOException, ClassNotFoundException;
    }

    // Object collections

    public static <E> void writeObjectCollection(ObjectOutput output, Collection<E> collection) throws IOException {
        writeCollection(output, collection, new WriteObjectCollectionItemProcessor<E>());
    }

    private static class WriteObjectCollectionItemProcessor<T> implements WriteCollectionItemProcessor<T> {
        @Override
        public void writeCollectionItem(ObjectOutput output, T item) throws IOException {
            output.writeObject(item);
        }
    }

    public static <E, C extends Collection<E>> C readObjectCollection(ObjectInput input, C collection)
            throws IOException, ClassNotFoundException {
        // The given collection is filled in place and returned, so any items it already holds
        // remain; the result is null when the stream holds a negative count.
        return readCollection(input, new ReadObjectCollectionItemProcessor<E, C>(collection));
    }

    private static class ReadObjectCollectionItemProcessor<E, C extends Collection<E>>
            implements
                ReadCollectionItemProcessor<E, C> {
        private final C collection;

        private ReadObjectCollectionItemProcessor(C collection) {
            this.collection = collection;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void readCollectionItem(ObjectInput input, C c) throws IOException, ClassNotFoundException {
            // The cast is unchecked because of erasure, so an object of the wrong type surfaces
            // later, as a ClassCastException where the element is used.
            c.add((E) input.readObject());
        }

        @Override
        public C createCollection() {
            return collection;
        }
    }

    // String collections

    public static void writeStringCollection(ObjectOutput output, Collection<String> collection) throws IOException {
        writeCollection(output, collection, new WriteStringCollectionItemProcessor());
    }

    private static class WriteStringCollectionItemProcessor implements WriteCollectionItemProcessor<String> {
        @Override
        public void writeCollectionItem(ObjectOutput output, String item) throws IOException {
            // Strings go through writeUTF, so readStringCollection reads them back with readUTF in
            // the same order.
            output.writeUTF(item);
        }
    }

    public static <C extends Collection<String>> C readStringCollection(ObjectInput input, C collection)
            throws IOException, ClassNotFoundException {
        return readCollection(input, new ReadStringCollectionItemProcessor<C>(collection));
    }

    private static class ReadStringCollectionItemProcessor<E extends Collection<String>>
            implements
                ReadCollectionItemProcessor<String, E> {
        private final E collection;

        private ReadStringCollectionItemProcessor(E collection) {
            this.collection = collection;
        }

        @Override
        public void readCollectionItem(ObjectInput input, E c) throws IOException {
            c.add(input.readUTF());
        }

        @Override
        public E createCollection() {
            return collection;
        }
    }

    // Enum collections

    public static <E extends Enum<E>> void writeEnumCollection(ObjectOutput output, Collection<WritableWithIndex<E>> collection)
            throws IOException {
        // Each item is written through writeEnum as its index, with -1 for a null item.
        writeCollection(output, collection, new WriteEnumCollectionItemProcessor<E>());
    }

    private static class WriteEnumCollectionItemProcessor<E extends Enum<E>>
            implements
                WriteCollectionItemProcessor<WritableWithIndex<E>> {
        @Override
        public void writeCollectionItem(ObjectOutput output, WritableWithIndex<E> item) throws IOException {
            writeEnum(output, item);
        }
    }

    public static <E extends Enum<E>, C extends Collection<E>> C readEnumCollection(ObjectInput input, C collection,
            E[] enumConstants) throws IOException, ClassNotFoundException {
        // Each index read is looked up by position in enumConstants, so the array must put
        // constants where getIndex placed them when writing; for example, an item written as 2
        // reads back as enumConstants[2].
        return readCollection(input, new ReadEnumCollectionItemProcessor<E, C>(collection, enumConstants));
    }

    private static class ReadEnumCollectionItemProcessor<E extends Enum<E>, C extends Collection<E>>
            implements
                ReadCollectionItemProcessor<E, C> {
        private final C collection;
        private final E[] enumConstants;

        private ReadEnumCollectionItemProcessor(C collection, E[] enumConstants) {
            this.collection = collection;
            this.enumConstants = enumConstants;
        }

        @Override
        public void readCollectionItem(ObjectInput input, C c) throws IOException {
            c.add(readEnum(input, enumConstants));
        }

        @Override
        public C createCollection() {
            return collection;
        }
    }

    // Maps helper

    public static <K, V> void writeMap(ObjectOutput output, Map<K, V> map,
            WriteMapItemProcessor<K, V> writeMapItemProcessor) throws IOException {
        // Uses the same null rule as collections: -1 and no entries.
        if (map == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(map.size());
            // Entries go out in entrySet order, and the processor decides how key and value are
            // laid out.
            for (Map.Entry<K, V> entry : map.entrySet()) {
                writeMapItemProcessor.writeMapItem(output, entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Unlike the typed collection helpers, the map comes from createMap, and each readMapItem call
     * must put one entry.
     */
    public static <K, V> Map<K, V> readMap(ObjectInput input, ReadMapItemProcessor<K, V> readMapItemProcessor)
            throws IOException, ClassNotFoundException {
        final int size = input.readInt();
        if (size < 0) {
            return null;
        } else {
            final Map<K, V> map = readMapItemProcessor.createMap();
            for (int i = size; i > 0; i--) {
                readMapItemProcessor.readMapItem(input, map);
            }
            return map;
        }
    }

    public static interface WriteMapItemProcessor<K, V> {
        void writeMapItem(ObjectOutput output, K key, V value) throws IOException;
    }

    public static interface ReadMapItemProcessor<K, V> {
        Map<K, V> createMap();

        void readMapItem(ObjectInput input, Map<K, V> map) throws IOException, ClassNotFoundException;
    }

    // Native arrays

    public static void writeIntArray(ObjectOutput output, int[] array) throws IOException {
        if (array == null) {
            output.writeInt(-1);
        } else {
            // Writes the length, then each element; for example, {7, 9} becomes the ints 2, 7, 9,
            // and null becomes just -1.
            output.writeInt(array.length);
            for (int entry : array) {
                output.writeInt(entry);
            }
        }
    }

    /**
     * Any negative length returns null, and zero returns an empty array.
     */
    public static int[] readIntArray(ObjectInput input) throws IOException {
        final int size = input.readInt();
        if (size < 0) {
            return null;
        } else {
            final int[] result = new int[size];
            for (int i = 0; i < size; i++) {
                result[i] = input.readInt();
            }
            return result;
        }
    }

    public static void writeLongArray(ObjectOutput output, long[] array) throws IOException {
        if (array == null) {
            output.writeInt(-1);
        } else {
            output.writeInt(array.length);
            for (long entry : array) {
                // Uses the same shape as writeIntArray: an int length followed by 8-byte long
                // elements.
                output.writeLong(entry);
            }
        }
    }

    public static long[] readLongArray(ObjectInput input) throws IOException {
        final int size = input.readInt();
        if (size < 0) {
            return null;
        } else {
            final long[] result = new long[size];
            for (int i = 0; i < size; i++) {
                result[i] = input.readLong();
            }
            return result;
        }
    }

    // Enums

    public static <E extends Enum<E>> void writeEnum(ObjectOutput output, WritableWithIndex<E> enumValue) throws IOException {
        if (enumValue == null) {
            output.writeInt(-1);
        } else {
            // readEnum maps any negative value to null, so getIndex must not be negative for the
            // value to read back.
            output.writeInt(enumValue.getIndex());
        }
    }

    /**
     * Works with any array type: the index read selects the element directly.
     */
    public static <T> T readEnum(ObjectInput input, T[] enumConstants) throws IOException {
        final int index = input.readInt();
        if (index < 0) {
            return null;
        } else {
            // An index at or beyond enumConstants.length throws ArrayIndexOutOfBoundsException.
            return enumConstants[index];
        }
    }

}
