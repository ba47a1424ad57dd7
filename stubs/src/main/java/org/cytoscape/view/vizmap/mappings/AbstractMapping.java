// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap.mappings;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.vizmap.VisualMappingFunction;

/**
 * What the three mapping kinds share: the column, its type and the visual property.
 */
abstract class AbstractMapping<K, V> implements VisualMappingFunction<K, V> {
	protected final String columnName;
	protected final Class<K> columnType;
	protected final VisualProperty<V> vp;

	AbstractMapping(String columnName, Class<K> columnType, VisualProperty<V> vp) {
		this.columnName = columnName;
		this.columnType = columnType;
		this.vp = vp;
	}

	@Override
	public VisualProperty<V> getVisualProperty() {
		return vp;
	}

	protected K value(CyRow row) {
		try {
			return row.get(columnName, columnType);
		} catch (ClassCastException e) {
			return null;
		}
	}
}
