// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.presentation.property;

import java.awt.Color;
import java.awt.Paint;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.VisualProperty;

/**
 * The visual properties that the renderer draws.
 */
public final class BasicVisualLexicon {
	public static final VisualProperty<Paint> NODE_FILL_COLOR = new VisualProperty<Paint>(new Color(137, 208, 245),
			CyNode.class);
	/**
	 * Shapes here are plain strings, unlike Cytoscape, where NODE_SHAPE holds NodeShape values.
	 */
	public static final VisualProperty<String> NODE_SHAPE = new NodeShapeVisualProperty(
			NodeShapeVisualProperty.ELLIPSE);
	public static final VisualProperty<String> NODE_LABEL = new VisualProperty<String>("", CyNode.class);
	public static final VisualProperty<Integer> NODE_TRANSPARENCY = new VisualProperty<Integer>(255, CyNode.class);
	public static final VisualProperty<Integer> NODE_BORDER_TRANSPARENCY = new VisualProperty<Integer>(255,
			CyNode.class);
	public static final VisualProperty<Integer> NODE_LABEL_TRANSPARENCY = new VisualProperty<Integer>(255,
			CyNode.class);
	public static final VisualProperty<Boolean> NODE_SELECTED = new VisualProperty<Boolean>(false, CyNode.class);
	public static final VisualProperty<Double> NODE_X_LOCATION = new VisualProperty<Double>(0.0, CyNode.class);
	public static final VisualProperty<Double> NODE_Y_LOCATION = new VisualProperty<Double>(0.0, CyNode.class);
	public static final VisualProperty<Paint> EDGE_PAINT = new VisualProperty<Paint>(Color.GRAY, CyEdge.class);
	public static final VisualProperty<Boolean> EDGE_VISIBLE = new VisualProperty<Boolean>(true, CyEdge.class);

	private BasicVisualLexicon() {
	}
}
