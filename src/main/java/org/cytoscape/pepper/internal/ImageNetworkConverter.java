package org.cytoscape.pepper.internal;

import java.awt.Color;
import java.awt.Image;
import java.util.HashSet;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.TaskIterator;

/**
 * Draws a network as an image, on a view of its own that is not added to the host: the Pepper
 * style (labels, expansions as hexagons coloured by their final score), targets and outcasts
 * coloured as the style colours them, laid out force-directed. The bait is a node of the input
 * network, so it is drawn as one of the targets.
 */
public class ImageNetworkConverter {
	private static final int SIZE = 120; // side of the thumbnail
	private final CyNetwork network;
	private final HashSet<String> targetNames;

	public ImageNetworkConverter(CyNetwork network, HashSet<String> targetNames, CyNode bait) {
		this.network = network;
		this.targetNames = targetNames;
	}

	/** @return the thumbnail */
	protected Image createNetworkImage() {
		return createNetworkImage(1);
	}

	/** @return the image n times larger than the thumbnail */
	protected Image createNetworkImage(int n) {
		CyNetworkView view = CyActivator.networkViewFactory.createNetworkView(network);
		// labels, shapes and final-score colours of the Pepper style, then targets and outcasts in
		// the colours that the style gives them
		for (VisualStyle style : CyActivator.vmmServiceRef.getAllVisualStyles())
			if (style.getTitle().equals("Pepper Visual Style"))
				style.apply(view);
		for (View<CyNode> v : view.getNodeViews()) {
			CyRow row = network.getRow(v.getModel());
			if (Boolean.TRUE.equals(row.get("outcast", Boolean.class)))
				v.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR, new Color(172, 225, 175));
			else if (targetNames.contains(row.get("name", String.class)))
				v.setVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR, new Color(102, 255, 0));
		}
		// The layout runs here, so the image is drawn after it wherever this is called from.
		CyLayoutAlgorithm layout = CyActivator.layoutAlgoManager.getLayout("force-directed");
		TaskIterator tasks = layout.createTaskIterator(view, layout.createLayoutContext(),
				CyLayoutAlgorithm.ALL_NODE_VIEWS, null);
		try {
			while (tasks.hasNext())
				tasks.next().run(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.updateView();
		return CyActivator.renderingEngineFactory.createRenderingEngine(null, view).createImage(SIZE * n, SIZE * n);
	}
}
