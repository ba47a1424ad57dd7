// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * The view of a network: a view per node and edge, made for those the network holds when the view
 * is created and whenever updateView runs.
 */
public class CyNetworkView extends View<CyNetwork> {
	private final Map<CyNode, View<CyNode>> nodeViews = new LinkedHashMap<CyNode, View<CyNode>>();
	private final Map<CyEdge, View<CyEdge>> edgeViews = new LinkedHashMap<CyEdge, View<CyEdge>>();

	public CyNetworkView(CyNetwork network) {
		super(network);
		updateView();
	}

	public synchronized View<CyNode> getNodeView(CyNode node) {
		return nodeViews.get(node);
	}

	public synchronized View<CyEdge> getEdgeView(CyEdge edge) {
		return edgeViews.get(edge);
	}

	public synchronized Collection<View<CyNode>> getNodeViews() {
		return new ArrayList<View<CyNode>>(nodeViews.values());
	}

	public synchronized Collection<View<CyEdge>> getEdgeViews() {
		return new ArrayList<View<CyEdge>>(edgeViews.values());
	}

	public synchronized void updateView() {
		nodeViews.keySet().retainAll(new HashSet<CyNode>(getModel().getNodeList()));
		edgeViews.keySet().retainAll(new HashSet<CyEdge>(getModel().getEdgeList()));
		for (CyNode n : getModel().getNodeList())
			nodeViews.computeIfAbsent(n, View::new);
		for (CyEdge e : getModel().getEdgeList())
			edgeViews.computeIfAbsent(e, View::new);
	}
}
