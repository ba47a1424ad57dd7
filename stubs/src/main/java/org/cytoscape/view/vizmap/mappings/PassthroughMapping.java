// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap.mappings;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;

/**
 * Gives the column value itself (as text when the property is a label).
 */
public class PassthroughMapping<K, V> extends AbstractMapping<K, V> {

	public PassthroughMapping(String columnName, Class<K> columnType, VisualProperty<V> vp) {
		super(columnName, columnType, vp);
	}

	@Override
	@SuppressWarnings("unchecked")
	public V getMappedValue(CyRow row) {
		K key = value(row);
		if (key == null)
			return null;
		return vp.getDefault() instanceof String ? (V) key.toString() : (V) key;
	}
}
