// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph of nodes and edges with a node and a network table.
 */
public class CyNetwork extends CyIdentifiable {
	private final Map<Long, CyNode> nodes = new LinkedHashMap<Long, CyNode>();
	private final Map<Long, CyEdge> edges = new LinkedHashMap<Long, CyEdge>();
	private final CyTable nodeTable = new CyTable();
	private final CyTable networkTable = new CyTable();

	public synchronized CyNode addNode() {
		CyNode node = new CyNode();
		nodes.put(node.getSUID(), node);
		return node;
	}

	public synchronized CyEdge addEdge(CyNode source, CyNode target, boolean isDirected) {
		if (!nodes.containsKey(source.getSUID()) || !nodes.containsKey(target.getSUID()))
			throw new IllegalArgumentException("node not in this network");
		CyEdge edge = new CyEdge(source, target, isDirected);
		edges.put(edge.getSUID(), edge);
		return edge;
	}

	public synchronized CyNode getNode(long suid) {
		return nodes.get(suid);
	}

	public synchronized List<CyNode> getNodeList() {
		return new ArrayList<CyNode>(nodes.values());
	}

	public synchronized List<CyEdge> getEdgeList() {
		return new ArrayList<CyEdge>(edges.values());
	}

	/**
	 * One entry per edge of the node that the type follows; an undirected edge goes both ways.
	 */
	public synchronized List<CyNode> getNeighborList(CyNode node, CyEdge.Type type) {
		ArrayList<CyNode> neighbours = new ArrayList<CyNode>();
		for (CyEdge e : edges.values()) {
			boolean out = e.getSource() == node && (type != CyEdge.Type.INCOMING || !e.isDirected());
			boolean in = e.getTarget() == node && (type != CyEdge.Type.OUTGOING || !e.isDirected());
			if (out)
				neighbours.add(e.getTarget());
			else if (in)
				neighbours.add(e.getSource());
		}
		return neighbours;
	}

	/**
	 * True when an edge leads from one node to the other; direction counts for directed edges only.
	 */
	public synchronized boolean containsEdge(CyNode from, CyNode to) {
		for (CyEdge e : edges.values()) {
			if ((e.getSource() == from && e.getTarget() == to)
					|| (!e.isDirected() && e.getSource() == to && e.getTarget() == from))
				return true;
		}
		return false;
	}

	public CyTable getDefaultNodeTable() {
		return nodeTable;
	}

	public CyTable getDefaultNetworkTable() {
		return networkTable;
	}

	public CyRow getRow(CyIdentifiable entry) {
		CyTable table = entry == this ? networkTable : nodeTable;
		return table.getRow(entry.getSUID());
	}
}
