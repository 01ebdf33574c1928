package app.graphics.net;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * A wrapper around a synchronized HashMap.
 */
public class SynchronizedCache<T, U> {
	private Map<T, U> map;

	public SynchronizedCache() {
		this.map = Collections.synchronizedMap(new HashMap<T, U>());
	}
	
	public U get ( T key ) {
		return map.get( key );
	}

	/**
	 * The entry set is copied while holding the map's lock, so writes from other threads wait
	 * until the copy is done.
	 */
	public Object[] keys() {
		synchronized (map) {
			Set<Entry<T, U>> entrySet = map.entrySet();

			Object[] result = new Object[entrySet.size()];

			Iterator<Entry<T, U>> iterator = entrySet.iterator();

			for (int i = 0; (i < result.length) && iterator.hasNext(); ++i) {
				result[i] = iterator.next().getKey();
			}

			return result;
		}
	}
	
	public void put ( T key, U value ) {
		this.map.put( key, value );
	}

}
