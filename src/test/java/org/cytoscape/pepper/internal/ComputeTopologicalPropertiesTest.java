package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.junit.jupiter.api.Test;

class ComputeTopologicalPropertiesTest {

	private static HashSet<CyNode> nodes(CyNetwork network, String... names) {
		HashSet<CyNode> nodes = new HashSet<CyNode>();
		for (String name : names)
			nodes.add(Host.node(network, name));
		return nodes;
	}

	@Test
	void propertiesOfInducedSubgraph() throws Exception {
		Host.get();
		// triangle A-B-C (A-B twice), D linked to C by a directed edge, E linked only outside (to X)
		CyNetwork network = Host.network("A-B", "B-A", "B-C", "A-C", "E-X", "D-X");
		network.addEdge(Host.node(network, "D"), Host.node(network, "C"), true);
		ComputeTopologicalProperties properties = new ComputeTopologicalProperties(network,
				nodes(network, "A", "B", "C", "D", "E"));
		HashMap<CyNode, Double[]> values = properties.getTargetsProperties();
		assertArrayEquals(new Double[] { 2.0, 1.0, 0.75 }, values.get(Host.node(network, "A")));
		assertArrayEquals(new Double[] { 3.0, 1.0 / 3, 1.0 }, values.get(Host.node(network, "C")));
		assertArrayEquals(new Double[] { 1.0, 0.0, 0.6 }, values.get(Host.node(network, "D")));
		assertArrayEquals(new Double[] { 0.0, 0.0, 0.0 }, values.get(Host.node(network, "E")));
		assertEquals(0.6, network.getRow(Host.node(network, "D")).get("expanded_closeness", Double.class));
		// the columns exist now, and are written again
		properties.getTargetsProperties();
		Double[] averages = properties.getAverages();
		assertEquals(1.6, averages[0], 1e-9);
		assertEquals(7.0 / 15, averages[1], 1e-9);
		assertEquals(0.62, averages[2], 1e-9);
		// A-B, A-C, B-C, C-D 1 each, A-D and B-D 2 each, the four pairs with E 5 each
		assertEquals(28, properties.getOverallSPL());
	}

	@Test
	void expansionTakesCandidateLinkedToMostOfTheSolution() throws Exception {
		Host.get();
		// solution: the ring A-B-C-D; X is linked to all of it, Y to A only (and to Z)
		CyNetwork network = Host.network("A-B", "B-C", "C-D", "D-A", "X-A", "X-B", "X-C", "X-D", "Y-A", "Y-Z");
		HashSet<CyNode> expansions = new SubNetworkExpansion(network, nodes(network, "A", "B", "C", "D"))
				.getExpansionSet();
		assertEquals(nodes(network, "X"), expansions);
	}
}
