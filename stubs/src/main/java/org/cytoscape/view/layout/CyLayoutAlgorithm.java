// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.TaskIterator;

/**
 * A layout: this plain one places the nodes evenly on a circle.
 */
public class CyLayoutAlgorithm {
	/** Lays out every node view. */
	public static final Set<View<CyNode>> ALL_NODE_VIEWS = Collections.emptySet();

	private final String name;

	public CyLayoutAlgorithm(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object createLayoutContext() {
		return new Object();
	}

	public TaskIterator createTaskIterator(final CyNetworkView view, Object context, final Set<View<CyNode>> nodeViews,
			String layoutAttribute) {
		return new TaskIterator(new org.cytoscape.work.AbstractTask() {
			@Override
			public void run(org.cytoscape.work.TaskMonitor monitor) {
				view.updateView();
				List<View<CyNode>> views = new ArrayList<View<CyNode>>(
						nodeViews.isEmpty() ? view.getNodeViews() : nodeViews);
				double radius = 40.0 * Math.max(1, views.size()) / Math.PI;
				for (int i = 0; i < views.size(); i++) {
					double angle = 2 * Math.PI * i / views.size();
					views.get(i).setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, radius * Math.cos(angle));
					views.get(i).setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, radius * Math.sin(angle));
				}
			}

			@Override
			public void cancel() {
			}
		});
	}
}
