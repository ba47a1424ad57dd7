// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap.mappings;

/**
 * The values a continuous mapping gives just below, at and just above one of its points.
 */
public class BoundaryRangeValues<V> {
	public final V lesserValue;
	public final V equalValue;
	public final V greaterValue;

	public BoundaryRangeValues(V lesserValue, V equalValue, V greaterValue) {
		this.lesserValue = lesserValue;
		this.equalValue = equalValue;
		this.greaterValue = greaterValue;
	}
}
