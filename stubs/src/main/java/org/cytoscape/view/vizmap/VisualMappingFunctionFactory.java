// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.VisualProperty;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;
import org.cytoscape.view.vizmap.mappings.PassthroughMapping;

/**
 * Makes mappings of one type: "continuous", "discrete" or "passthrough".
 */
public class VisualMappingFunctionFactory {
	private final String mappingType;

	public VisualMappingFunctionFactory(String mappingType) {
		this.mappingType = mappingType;
	}

	public <K, V> VisualMappingFunction<K, V> createVisualMappingFunction(String columnName, Class<K> columnType,
			VisualProperty<V> vp) {
		switch (mappingType) {
		case "continuous":
			return new ContinuousMapping<K, V>(columnName, columnType, vp);
		case "discrete":
			return new DiscreteMapping<K, V>(columnName, columnType, vp);
		default:
			return new PassthroughMapping<K, V>(columnName, columnType, vp);
		}
	}
}
