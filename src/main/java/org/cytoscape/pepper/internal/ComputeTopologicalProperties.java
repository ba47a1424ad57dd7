package org.cytoscape.pepper.internal;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTable;

/**
 * Topological properties of the subgraph induced by a node set, with every edge taken as
 * undirected: for each node its degree, clustering coefficient and closeness, and the overall
 * shortest path length of the subgraph.
 */
public class ComputeTopologicalProperties {
	private final CyNetwork network;
	private final HashSet<CyNode> nodes;
	// node -> { degree, clustering coefficient, closeness }
	private final HashMap<CyNode, Double[]> properties = new HashMap<CyNode, Double[]>();
	private int overallSPL = 0;

	/**
	 * Computes every property at once.
	 * <ul>
	 * <li>degree: the number of distinct neighbours of the node within the subgraph;</li>
	 * <li>clustering coefficient: the links among those neighbours over k(k-1)/2, 0 when the
	 * degree k is below 2;</li>
	 * <li>closeness: the number of other nodes the node reaches over the sum of its distances to
	 * them, 0 when it reaches none.</li>
	 * </ul>
	 * @param network the network that holds the nodes and their edges
	 * @param nodes the nodes of the subgraph
	 */
	public ComputeTopologicalProperties(CyNetwork network, HashSet<CyNode> nodes) {
		this.network = network;
		this.nodes = nodes;
		HashMap<CyNode, HashSet<CyNode>> adjacency = new HashMap<CyNode, HashSet<CyNode>>();
		for (CyNode n : nodes)
			adjacency.put(n, new HashSet<CyNode>());
		for (CyEdge e : network.getEdgeList()) {
			if (e.getSource() != e.getTarget() && nodes.contains(e.getSource()) && nodes.contains(e.getTarget())) {
				adjacency.get(e.getSource()).add(e.getTarget());
				adjacency.get(e.getTarget()).add(e.getSource());
			}
		}
		long pathSum = 0;
		for (CyNode n : nodes) {
			HashSet<CyNode> neighbours = adjacency.get(n);
			int k = neighbours.size();
			double links = 0;
			for (CyNode a : neighbours)
				for (CyNode b : adjacency.get(a))
					if (neighbours.contains(b))
						links++;
			// every link among the neighbours was seen from both of its ends
			double clustering = k < 2 ? 0.0 : (links / 2) / (k * (k - 1) / 2.0);

			// breadth-first search for the distances to the other nodes
			HashMap<CyNode, Integer> distance = new HashMap<CyNode, Integer>();
			ArrayDeque<CyNode> queue = new ArrayDeque<CyNode>();
			distance.put(n, 0);
			queue.add(n);
			double distanceSum = 0;
			while (!queue.isEmpty()) {
				CyNode current = queue.poll();
				for (CyNode next : adjacency.get(current)) {
					if (!distance.containsKey(next)) {
						distance.put(next, distance.get(current) + 1);
						distanceSum += distance.get(next);
						queue.add(next);
					}
				}
			}
			int reached = distance.size() - 1;
			double closeness = reached == 0 ? 0.0 : reached / distanceSum;
			// a node that cannot be reached counts as the number of nodes
			pathSum += (long) distanceSum + (long) (nodes.size() - 1 - reached) * nodes.size();
			properties.put(n, new Double[] { (double) k, clustering, closeness });
		}
		// each unordered pair was counted from both of its ends
		overallSPL = (int) (pathSum / 2);
	}

	/**
	 * Writes the properties into the Double columns "expanded_degree", "expanded_clustCoef" and
	 * "expanded_closeness" of the network's node table, creating them when absent.
	 * @return node -> { degree, clustering coefficient, closeness }
	 */
	protected HashMap<CyNode, Double[]> getTargetsProperties() {
		String[] columns = { "expanded_degree", "expanded_clustCoef", "expanded_closeness" };
		CyTable nodeTable = network.getDefaultNodeTable();
		for (String column : columns)
			if (nodeTable.getColumn(column) == null)
				nodeTable.createColumn(column, Double.class, false);
		for (CyNode n : nodes)
			for (int i = 0; i < columns.length; i++)
				network.getRow(n).set(columns[i], properties.get(n)[i]);
		return properties;
	}

	/**
	 * @return the means of degree, clustering coefficient and closeness over the nodes
	 */
	protected Double[] getAverages() {
		Double[] averages = { 0.0, 0.0, 0.0 };
		for (Double[] values : properties.values())
			for (int i = 0; i < 3; i++)
				averages[i] += values[i] / properties.size();
		return averages;
	}

	/**
	 * @return the sum of the shortest path lengths over the unordered node pairs, a pair with no
	 *         path counting as the number of nodes
	 */
	protected int getOverallSPL() {
		return overallSPL;
	}
}
