// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;

/**
 * Maps the value of a table column to a visual property value.
 */
public interface VisualMappingFunction<K, V> {
	VisualProperty<V> getVisualProperty();

	/** The value for the row, or null when the row gives none. */
	V getMappedValue(CyRow row);
}
