package ca.evtara.fiberemote.core.cache;

import com.dralanor.scratch.core.Validate;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe Hashmap that support LRU (least-recently-used) implementation.
 * As such, if we get a value, we will reorder the LinkedHashmap by moving the read value to the end.
 */
public class LRUHashMap<K, V> {

	/**
	 * Insertion-ordered map; because get re-inserts on every hit, iteration starts at the least
	 * recently used entry.
	 */
	private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>();
	private final int maxEntries;

	/**
	 * Construct with a max number of cacheable entries.
	 */
	public LRUHashMap(int maxEntries) {
		// A limit of zero or less would evict every entry right after it is put.
		Validate.isTrue(maxEntries > 0);
		this.maxEntries = maxEntries;
	}

	/**
	 * Get the value associated with the key.
	 * In thread safe block.
	 *
	 * @param key the key of the cacheable item.
	 * @return the V if the key exist, null otherwise.
	 */
	public synchronized V get(K key) {
		// Moves the element to the end, so the first element is always the least recently used one.
		V element = map.get(key);
		// A key stored with a null value reads as a miss here, so it is never moved and ages as if
		// never read.
		if (element != null) {
			map.remove(key);
			map.put(key, element);
		}
		return element;
	}

	/**
	 * Clear all elements.
	 */
	public synchronized void clear() {
		map.clear();
	}

	/**
	 * Put the key-value pair to the map.
	 * Removes the oldest element in the map, if necessary.
	 * @param key The key to add.
	 * @param value the value to add.
	 * @return the previous value associated with key, or null if there was no mapping for key. null can also indicate that the map previously associated null with key.
	 */
	public synchronized V put(K key, V value) {
		// LinkedHashMap keeps an existing key in its old position on re-put, so updating a value
		// does not refresh its recency.
		V previousValue = map.put(key, value);
		removeEldestEntry();
		return previousValue;
	}

	/**
	 * Remove the oldest element in the cache.
	 */
	private void removeEldestEntry() {
		// Recycle element if necessary
		int size = map.size();
		// Each put adds at most one entry, so removing one is enough. With maxEntries 2, a third
		// distinct key gives size 3 and the first key goes.
		if (size <= maxEntries) {
			return;
		}

		// Get the oldest element and remove it.
		Iterator<Map.Entry<K, V>> i = map.entrySet().iterator();
		if (i.hasNext()) {
			K key = i.next().getKey();
			map.remove(key);
		}
	}

}
