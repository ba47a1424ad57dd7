// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;

/**
 * Defaults and mappings, one mapping per visual property (a later one replaces an earlier one),
 * applied to every node and edge view of a network view.
 */
public class VisualStyle {
	private final String title;
	private final Map<VisualProperty<?>, Object> defaults = new LinkedHashMap<VisualProperty<?>, Object>();
	private final Map<VisualProperty<?>, VisualMappingFunction<?, ?>> mappings = new LinkedHashMap<VisualProperty<?>, VisualMappingFunction<?, ?>>();

	public VisualStyle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public <V, S extends V> void setDefaultValue(VisualProperty<V> vp, S value) {
		defaults.put(vp, value);
	}

	public void addVisualMappingFunction(VisualMappingFunction<?, ?> mapping) {
		mappings.put(mapping.getVisualProperty(), mapping);
	}

	public void apply(CyNetworkView view) {
		view.updateView();
		for (View<CyNode> v : view.getNodeViews())
			apply(view, v, CyNode.class);
		for (View<CyEdge> v : view.getEdgeViews())
			apply(view, v, CyEdge.class);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void apply(CyNetworkView view, View<? extends CyIdentifiable> v, Class<?> target) {
		for (Map.Entry<VisualProperty<?>, Object> d : defaults.entrySet())
			if (d.getKey().getTargetDataType() == target)
				v.setVisualProperty((VisualProperty) d.getKey(), d.getValue());
		for (VisualMappingFunction<?, ?> m : mappings.values()) {
			if (m.getVisualProperty().getTargetDataType() != target)
				continue;
			Object value = m.getMappedValue(view.getModel().getRow(v.getModel()));
			if (value != null)
				v.setVisualProperty((VisualProperty) m.getVisualProperty(), value);
		}
	}
}
