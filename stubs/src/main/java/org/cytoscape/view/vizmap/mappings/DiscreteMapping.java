// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap.mappings;

import java.util.HashMap;
import java.util.Map;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;

/**
 * Maps each listed column value to its own visual value.
 */
public class DiscreteMapping<K, V> extends AbstractMapping<K, V> {
	private final Map<K, V> map = new HashMap<K, V>();

	public DiscreteMapping(String columnName, Class<K> columnType, VisualProperty<V> vp) {
		super(columnName, columnType, vp);
	}

	public <T extends V> void putMapValue(K key, T value) {
		map.put(key, value);
	}

	@Override
	public V getMappedValue(CyRow row) {
		K key = value(row);
		return key == null ? null : map.get(key);
	}
}
