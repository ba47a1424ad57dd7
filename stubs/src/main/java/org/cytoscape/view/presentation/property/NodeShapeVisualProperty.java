// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.presentation.property;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.VisualProperty;

/**
 * The node shape property and the shapes that the renderer draws.
 */
public class NodeShapeVisualProperty extends VisualProperty<String> {
	public static final String ELLIPSE = "ELLIPSE";
	public static final String HEXAGON = "HEXAGON";

	public NodeShapeVisualProperty(String defaultShape) {
		super(defaultShape, CyNode.class);
	}
}
