// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap;

/**
 * Makes empty visual styles.
 */
public class VisualStyleFactory {
	public VisualStyle createVisualStyle(String title) {
		return new VisualStyle(title);
	}
}
