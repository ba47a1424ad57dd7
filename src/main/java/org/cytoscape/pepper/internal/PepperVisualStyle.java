/*
 * Builds a Cytoscape visual style titled "Pepper Visual Style" and registers it with the style
 * manager held by CyActivator, first removing a style of the same title (case-insensitive) so
 * constructing it again replaces the old one. It then sets node and edge defaults and adds
 * mappings: labels from "name", shapes from "isExpansion", fill from "outcast", and a fill-color
 * gradient from "postProcess_score". The finished style stays in pepperStyle for callers.
 */
package org.cytoscape.pepper.internal;

import java.awt.Color;
import java.util.Iterator;

import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.mappings.BoundaryRangeValues;
import org.cytoscape.view.vizmap.mappings.ContinuousMapping;
import org.cytoscape.view.vizmap.mappings.DiscreteMapping;
import org.cytoscape.view.vizmap.mappings.PassthroughMapping;

public class PepperVisualStyle {
	protected VisualStyle pepperStyle;

	public PepperVisualStyle() {
		Iterator<VisualStyle> it = CyActivator.vmmServiceRef.getAllVisualStyles().iterator();
		VisualStyle curVS;
		while (it.hasNext()) {
			curVS = it.next();
			if (curVS.getTitle().equalsIgnoreCase("Pepper Visual Style")) {
				CyActivator.vmmServiceRef.removeVisualStyle(curVS);
				// Stops at the first match, so only one same-titled style is removed per
				// construction.
				break;
			}
		}

		// Created only after the removal, so the new style is the one left under this title.
		pepperStyle = CyActivator.visualStyleFactoryServiceRef.createVisualStyle("Pepper Visual Style");
		CyActivator.vmmServiceRef.addVisualStyle(pepperStyle);

		// Set Defaults
		pepperStyle.setDefaultValue(BasicVisualLexicon.NODE_FILL_COLOR, new Color(102, 255, 0)); // Nice Green
		// Ellipse is also the default, so nodes whose "isExpansion" value is null or has no mapped
		// entry still draw as ellipses.
		pepperStyle.setDefaultValue(BasicVisualLexicon.NODE_SHAPE, NodeShapeVisualProperty.ELLIPSE);
		pepperStyle.setDefaultValue(BasicVisualLexicon.EDGE_PAINT, Color.LIGHT_GRAY);

		// Set Mappings
		pepperStyle.addVisualMappingFunction(getLabels());
		pepperStyle.addVisualMappingFunction(getNodeShapes());
		pepperStyle.addVisualMappingFunction(getOutcast());

		// Maps the Double column "postProcess_score" to fill color; with every point's lesser,
		// equal and greater colors the same, colors blend between neighbouring points, so a score
		// of 0.45 lands between the 0.4 and 0.5 reds, and values below 0.0 or above 1.0 take the
		// end colors.
		ContinuousMapping mapping = (ContinuousMapping) CyActivator.vmfFactoryC.createVisualMappingFunction(
				"postProcess_score", Double.class, BasicVisualLexicon.NODE_FILL_COLOR);
		mapping.addPoint(0.0, new BoundaryRangeValues(new Color(255, 245, 240), new Color(255, 245, 240), new Color(
				255, 245, 240)));
		mapping.addPoint(0.1, new BoundaryRangeValues(new Color(254, 224, 210), new Color(254, 224, 210), new Color(
				254, 224, 210)));
		mapping.addPoint(0.3, new BoundaryRangeValues(new Color(252, 146, 114), new Color(252, 146, 114), new Color(
				252, 146, 114)));
		mapping.addPoint(0.4, new BoundaryRangeValues(new Color(203, 24, 29), new Color(203, 24, 29), new Color(203,
				24, 29)));
		mapping.addPoint(0.5, new BoundaryRangeValues(new Color(185, 20, 25), new Color(185, 20, 25), new Color(185,
				20, 25)));
		mapping.addPoint(0.7, new BoundaryRangeValues(new Color(165, 15, 21), new Color(165, 15, 21), new Color(165,
				15, 21)));
		mapping.addPoint(1.0, new BoundaryRangeValues(new Color(103, 0, 13), new Color(103, 0, 13), new Color(103, 0,
				13)));

		pepperStyle.addVisualMappingFunction(mapping);

	}

	/*
	 * Map node labels to the "name" column
	 */
	private PassthroughMapping getLabels() {
		PassthroughMapping pMapping = (PassthroughMapping) CyActivator.vmfFactoryP.createVisualMappingFunction("name",
				String.class, BasicVisualLexicon.NODE_LABEL);
		return pMapping;
	}

	/*
	 * Map outcast nodes to their own fill color
	 */
	private DiscreteMapping getOutcast() {
		// Only true is mapped, so nodes with false or null in "outcast" keep the default fill.
		DiscreteMapping dMapping = (DiscreteMapping) CyActivator.vmfFactoryD.createVisualMappingFunction("outcast",
				Boolean.class, BasicVisualLexicon.NODE_FILL_COLOR);
		dMapping.putMapValue(true, new Color(172, 225, 175)); // Light green
		return dMapping;
	}

	/*
	 * Map Node shapes: expansions are hexagons, others ellipses
	 */
	private DiscreteMapping getNodeShapes() {
		DiscreteMapping dMapping = (DiscreteMapping) CyActivator.vmfFactoryD.createVisualMappingFunction("isExpansion",
				Boolean.class, BasicVisualLexicon.NODE_SHAPE);
		dMapping.putMapValue(true, NodeShapeVisualProperty.HEXAGON);
		dMapping.putMapValue(false, NodeShapeVisualProperty.ELLIPSE);

		return dMapping;
	}

}
