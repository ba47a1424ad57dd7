// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

/**
 * A node of one network.
 */
public class CyNode extends CyIdentifiable {
	@Override
	public String toString() {
		return "CyNode(" + getSUID() + ")";
	}
}
