// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.model;

/**
 * One visual aspect (colour, shape, label...) of a node, an edge or a network, with its default.
 */
public class VisualProperty<T> {
	private final T defaultValue;
	private final Class<?> targetDataType;

	public VisualProperty(T defaultValue, Class<?> targetDataType) {
		this.defaultValue = defaultValue;
		this.targetDataType = targetDataType;
	}

	public T getDefault() {
		return defaultValue;
	}

	/** CyNode, CyEdge or CyNetwork: which element the property belongs to. */
	public Class<?> getTargetDataType() {
		return targetDataType;
	}
}
