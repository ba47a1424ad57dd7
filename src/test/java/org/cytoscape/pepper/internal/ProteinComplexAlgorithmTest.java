/*
 * Runs `ProteinComplexAlgorithm` on a small hand-built graph to check four things: that its
 * fitness follows modularity or density as the static `CyActivator.modularity` flag says, how
 * `mergingAlgorithm` keeps nodes, how expansions are named, and that a cancelled task stops the
 * search. The constructor itself runs the search: tests read `algorithmSolutions` right after it,
 * and the cancellation test puts a time limit on the constructor call. The last test cancels a
 * full `PepperTask` run partway through. A network the user registered must survive this, while
 * one the run loaded itself must not.
 */
package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.JComboBox;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.work.TaskMonitor;
import org.junit.jupiter.api.Test;

class ProteinComplexAlgorithmTest {

	/** Module A..E (of which only A, B, C form a clique) linked by E-F to a background ring F..M with chords. */
	private static CyNetwork moduleNetwork() {
		// Thirteen nodes: the module A..E has eight edges, E-F is the only bridge, and F..M form a
		// ring with four chords.
		return Host.network("A-B", "A-C", "B-C", "A-D", "B-D", "B-E", "C-E", "D-E", "E-F", "F-G", "G-H", "H-I",
				"I-J", "J-K", "K-L", "L-M", "M-F", "F-I", "G-K", "H-M", "J-L");
	}

	/**
	 * Each target gets the value 1.0, and every node of the network is passed as the node list.
	 */
	private static ProteinComplexAlgorithm search(CyNetwork network, PepperTask task, int iterations, String... targets) {
		HashSet<CyNode> targetSet = new HashSet<CyNode>();
		HashMap<CyNode, Double> values = new HashMap<CyNode, Double>();
		for (String t : targets) {
			targetSet.add(Host.node(network, t));
			values.put(Host.node(network, t), 1.0);
		}
		return new ProteinComplexAlgorithm(network, null, targetSet, values, (ArrayList<CyNode>) network.getNodeList(),
				0.9, 0.1, iterations, 50, 5, task, new TaskMonitor());
	}

	/**
	 * Sorted names, so the results compare as sets in a readable order.
	 */
	private static TreeSet<String> names(CyNetwork network, HashSet<CyNode> nodes) {
		TreeSet<String> names = new TreeSet<String>();
		for (CyNode n : nodes)
			names.add(network.getRow(n).get("name", String.class));
		return names;
	}

	@Test
	void fitnessFollowsModularityOrDensity() throws Exception {
		Host.get();
		CyNetwork network = moduleNetwork();
		// An all-null task serves only as the cancellation flag the search checks.
		PepperTask task = new PepperTask(null, null, null, null, null, null, null, null, null);
		ProteinComplexAlgorithm modular = search(network, task, 200, "A", "B", "C");
		// After 200 iterations, the merged result must cover the whole module A..E and nothing
		// from the far side of the ring.
		TreeSet<String> merged = names(network, modular.mergingAlgorithm(modular.algorithmSolutions));
		assertTrue(merged.containsAll(Arrays.asList("A", "B", "C", "D", "E")));
		assertFalse(merged.contains("K"));
		try {
			// The flag is static, and `finally` resets it so that other tests see modularity
			// again.
			CyActivator.modularity = false;
			// only the targets form a clique, so the densest set is the targets alone
			ProteinComplexAlgorithm dense = search(network, task, 200, "A", "B", "C");
			// The first solution must be exactly the clique A, B, C.
			assertEquals(new TreeSet<String>(Arrays.asList("A", "B", "C")), names(network, dense.algorithmSolutions.get(0)));
		} finally {
			CyActivator.modularity = true;
		}
	}

	@Test
	void mergeKeepsNodesOfHalfTheSetsAndNamesExpansions() throws Exception {
		Host.get();
		CyNetwork network = moduleNetwork();
		PepperTask task = new PepperTask(null, null, null, null, null, null, null, null, null);
		// Zero iterations, so the solution list is replaced by hand below.
		ProteinComplexAlgorithm algorithm = search(network, task, 0, "A", "B");
		CyNode a = Host.node(network, "A"), b = Host.node(network, "B"), c = Host.node(network, "C"), d = Host.node(network, "D");
		algorithm.algorithmSolutions.clear();
		algorithm.algorithmSolutions.add(new HashSet<CyNode>(Arrays.asList(a, c)));
		algorithm.algorithmSolutions.add(new HashSet<CyNode>(Arrays.asList(a, b, d)));
		algorithm.algorithmSolutions.add(new HashSet<CyNode>(Arrays.asList(a, b)));
		// Over three sets, a is in 3, b in 2, and c and d in 1 each; half of 3 is 1.5, so only a
		// and b are kept.
		assertEquals(new HashSet<CyNode>(Arrays.asList(a, b)), algorithm.mergingAlgorithm(algorithm.algorithmSolutions));
		// two sets: a node of one is in half of them
		assertEquals(new HashSet<CyNode>(Arrays.asList(a, b, c, d)), algorithm.mergingAlgorithm(
				new ArrayList<HashSet<CyNode>>(algorithm.algorithmSolutions.subList(0, 2))));
		assertEquals(new HashSet<CyNode>(Arrays.asList(a, b, c, d)), algorithm.getUnionSet());
		// Only the non-target nodes C and D are named as expansions, each mapped to its node name.
		HashMap<CyNode, String> expansions = algorithm.getExpansionNames(algorithm.getUnionSet());
		assertEquals(new TreeSet<String>(Arrays.asList("C", "D")), new TreeSet<String>(expansions.values()));
		assertEquals("C", expansions.get(c));
	}

	@Test
	void cancelledTaskStopsSearch() throws Exception {
		Host.get();
		CyNetwork network = moduleNetwork();
		PepperTask task = new PepperTask(null, null, null, null, null, null, null, null, null);
		// The task is cancelled before the search starts; `Integer.MAX_VALUE` iterations would
		// otherwise run for far longer than the 10-second limit, which aborts the call.
		task.cancel();
		ProteinComplexAlgorithm algorithm = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> search(network, task, Integer.MAX_VALUE, "A", "B", "C"));
		assertTrue(algorithm.algorithmSolutions.isEmpty());
	}

	/** Runs the search on the selected network and cancels it once the search is over. */
	private static void runCancelled(String selected, HashMap<String, Long> networks) throws Exception {
		HashMap<String, String> background = new HashMap<String, String>();
		// Selecting "sample" makes the run load this file itself instead of using a registered
		// network.
		background.put("sample", "uniprot_human.txt");
		final PepperTask task = new PepperTask(networks, new JComboBox(new String[] { selected }), background,
				Host.HUMAN_TARGETS, null, null, new JComboBox(new String[] { "H. sapiens" }),
				new JComboBox(new String[] { "UniProtKB" }), new GenerateSolutionViewsThread());
		task.run(new TaskMonitor() {
			@Override
			public void setStatusMessage(String message) {
				// Only this one status message triggers the cancel; other messages are ignored.
				if (message.equals("Get expansions"))
					task.cancel();
			}
		});
	}

	@Test
	void cancelledRunDestroysTheInputNetworkOnlyWhenItLoadedIt() throws Exception {
		Host.get();
		// A six-node network the test registers itself under the name "own".
		CyNetwork own = Host.network("Q9H001-Q9H002", "Q9H002-Q9H003", "Q9H003-Q9H001", "Q9H003-Q9H004",
				"Q9H004-Q9H005", "Q9H005-Q9H006", "Q9H006-Q9H001");
		CyActivator.networkManager.addNetwork(own);
		HashMap<String, Long> networks = new HashMap<String, Long>();
		networks.put("own", own.getSUID());
		runCancelled("own", networks);
		// A run on a network it did not load must leave that network registered.
		assertSame(own, CyActivator.networkManager.getNetwork(own.getSUID()));
		runCancelled("sample", networks);
		// The SUID of the loaded network is read from the same map under the file name, and that
		// network must be gone from the manager after the cancel.
		assertNull(CyActivator.networkManager.getNetwork(networks.get("uniprot_human.txt")));
	}
}
