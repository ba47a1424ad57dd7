/*
 * Builds a solution from the bundled human network by copying an eight-protein module and three
 * expansion proteins, with the edges among them, into a fresh network. It post-processes that
 * solution with `PostProcessingThread.goPpt` under the name Merge. The tests then read the node
 * and network columns it wrote and the per-run results `CyActivator` keeps under the solution's
 * SUID: the topology table, views, known-complex matchers and significant GO terms. Each call to
 * `postProcessModule` makes a new solution, so each test reads results under its own key. The last
 * test instead runs a full search and checks that the Merge, Union and Solution 1 networks are all
 * post-processed.
 */
package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.TableModel;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.junit.jupiter.api.Test;

class PostProcessingThreadTest {
	/** The module M1..M8 of the bundled human network, rich in GO:0099101 and GO:0099201. */
	private static final String[] MODULE = { "Q9H001", "Q9H002", "Q9H003", "Q9H004", "Q9H005", "Q9H006", "Q9H007",
			"Q9H008" };
	/** Expansions: C1 (in complex 1001), B2 (in complex 1002, BP GO:0099102 only), C2 (in no complex). */
	private static final String C1 = "Q9H009", B2 = "Q9H012", C2 = "Q9H010";

	/**
	 * Post-processes, as the Merge network of a run, the module and the three expansions inside the
	 * bundled human UniProtKB network.
	 */
	private static CyNetworkView postProcessModule() throws Exception {
		Host.get();
		List<String> edges = new ArrayList<String>();
		// Each tab in the resource file becomes '-', giving the "A-B" edge strings that
		// `Host.network` takes.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				PostProcessingThreadTest.class.getResourceAsStream("/data/ppi_networks/uniprot_human.txt"), "UTF-8"));
		for (String line; (line = reader.readLine()) != null;)
			edges.add(line.replace('\t', '-'));
		CyNetwork network = Host.network(edges.toArray(new String[0]));
		List<String> expansionNames = Arrays.asList(C1, B2, C2);
		// Eleven proteins in all: the eight of the module and the three expansions.
		HashSet<String> names = new HashSet<String>(Arrays.asList(MODULE));
		names.addAll(expansionNames);

		CyNetwork solution = CyActivator.networkFactory.createNetwork();
		// Immutable Boolean columns with default false, so module nodes read false for
		// `isExpansion` without being set.
		solution.getDefaultNodeTable().createColumn("outcast", Boolean.class, true, false);
		solution.getDefaultNodeTable().createColumn("isExpansion", Boolean.class, true, false);
		// Maps each background node to its copy, so that edges can be copied between copies.
		HashMap<CyNode, CyNode> copies = new HashMap<CyNode, CyNode>();
		HashSet<CyNode> expansions = new HashSet<CyNode>();
		for (CyNode n : network.getNodeList()) {
			String name = network.getRow(n).get("name", String.class);
			if (names.contains(name)) {
				CyNode copy = solution.addNode();
				solution.getRow(copy).set("name", name);
				copies.put(n, copy);
				if (expansionNames.contains(name)) {
					solution.getRow(copy).set("isExpansion", true);
					expansions.add(copy);
				}
			}
		}
		// Keeps only edges with both ends copied, giving the subgraph the eleven proteins induce,
		// as undirected edges.
		for (CyEdge e : network.getEdgeList())
			if (copies.containsKey(e.getSource()) && copies.containsKey(e.getTarget()))
				solution.addEdge(copies.get(e.getSource()), copies.get(e.getTarget()), false);
		CyNetworkView view = CyActivator.networkViewFactory.createNetworkView(solution);
		// The solution's SUID is passed as the run key; the tests read every per-run map under it.
		PostProcessingThread ppt = new PostProcessingThread(network, new HashMap<CyNode, String>(), view, null,
				"H. sapiens", expansions, null, solution.getSUID(), "Merge", "UniProtKB", MODULE, null, -1,
				new HashMap<String, Double>(), null);
		// `goPpt` must return the view it was given.
		assertSame(view, ppt.goPpt());
		return view;
	}

	private static String cell(CyNetwork network, String protein, String column) {
		// Reads a node cell as a String; the score columns read this way hold text.
		return network.getRow(Host.node(network, protein)).get(column, String.class);
	}

	@Test
	void goPptScoresEveryExpansionAndKeepsTheResultsUnderTheRunKey() throws Exception {
		CyNetworkView view = postProcessModule();
		CyNetwork solution = view.getModel();
		Long key = solution.getSUID();
		for (String expansion : Arrays.asList(C1, B2, C2)) {
			CyNode n = Host.node(solution, expansion);
			// Each expansion must get a degree, a topology score and a combined score.
			assertNotNull(solution.getRow(n).get("expanded_degree", Double.class));
			assertNotNull(cell(solution, expansion, "topology_score"));
			assertNotNull(solution.getRow(n).get("postProcess_score", Double.class));
		}
		// The module protein must carry exactly the one enriched term per aspect, with no other
		// terms.
		assertEquals("GO:0099101", cell(solution, "Q9H001", "GO_BP_terms"));
		assertEquals("GO:0099201", cell(solution, "Q9H001", "GO_CC_terms"));
		// Each enriched BP term gets a network-table column named after the term with the suffix
		// `_GOBP`.
		assertNotNull(solution.getRow(solution).get("GO:0099101_GOBP", String.class));
		TableModel table = CyActivator.pptTopology.get(key).getModel();
		// Three rows, the same count as the expansions; column 0 names the network and column 5
		// holds a Double.
		assertEquals(3, table.getRowCount());
		assertEquals("Merge", table.getValueAt(0, 0));
		assertTrue(table.getValueAt(0, 5) instanceof Double);
		// The run key must map to exactly this view and to exactly one matcher.
		assertEquals(Arrays.asList(view), CyActivator.pptViews.get(key));
		assertEquals(1, CyActivator.pptKnown.get(key).size());
	}

	@Test
	void enrichmentKeepsTheTermsTheSolutionIsRichInAndSplitsThemByAspect() throws Exception {
		Long suid = postProcessModule().getModel().getSUID();
		// Each map runs from term id to p-value for the solution under `suid`.
		HashMap<String, Double> bp = CyActivator.goSigBPTerms.get(suid);
		HashMap<String, Double> cc = CyActivator.goSigCCTerms.get(suid);
		// 10 of the 11 solution proteins against 12 of the 36 network proteins
		assertTrue(bp.get("GO:0099101") < 1e-4);
		// 1 of 11 against 5 of 36, and a molecular function carried by 33 of 36
		assertEquals(Arrays.asList("GO:0099101"), new ArrayList<String>(bp.keySet()));
		// Lists of the key sets only equal the one-element lists when exactly one term is left per
		// aspect, so no key order is involved.
		assertEquals(Arrays.asList("GO:0099201"), new ArrayList<String>(cc.keySet()));
	}

	@Test
	void matcherFindsTheOverlappingComplexesAndScoresTheExpansionsInThem() throws Exception {
		CyNetworkView view = postProcessModule();
		// The only matcher of this key, as the first test asserts.
		KnownProteinComplexesMatcher matcher = CyActivator.pptKnown.get(view.getModel().getSUID()).get(0);
		// 1001 holds M1..M6 and C1; 1002 holds B2; 1004 holds M8; 1003 lies outside
		assertEquals(7, matcher.complexOverlapMap.get("1001").length);
		// Keys are only the complexes that share at least one protein with the solution.
		assertEquals(new HashSet<String>(Arrays.asList("1001", "1002", "1004")), matcher.complexOverlapMap.keySet());
		HashMap<String, Double> scores = new HashMap<String, Double>();
		for (String expansion : Arrays.asList(C1, B2, C2))
			scores.put(expansion, Double.valueOf(cell(view.getModel(), expansion, "knownCplx_score")));
		// An expansion sharing its complex with module proteins must outscore one whose complex
		// holds no module protein, and an expansion in no complex must score exactly 0.
		assertTrue(scores.get(C1) > scores.get(B2));
		assertTrue(scores.get(B2) > 0);
		assertEquals(0.0, scores.get(C2));
	}

	@Test
	void aRunPostProcessesItsMergeUnionAndSolutionNetworks() throws Exception {
		Long key = Host.run("uniprot_human.txt", "H. sapiens", "UniProtKB", Host.HUMAN_TARGETS, null, null).getSUID();
		// Each network is looked up by name among the registered networks.
		for (String name : Arrays.asList("Merge", "Union", "Solution 1")) {
			CyNetwork network = Host.registered(name);
			boolean expansion = false, goColumn = false;
			for (CyNode n : network.getNodeList()) {
				if (Boolean.TRUE.equals(network.getRow(n).get("isExpansion", Boolean.class))) {
					expansion = true;
					// Every expansion node of each network must carry all three scores.
					assertNotNull(network.getRow(n).get("topology_score", String.class), name);
					assertNotNull(network.getRow(n).get("knownCplx_score", String.class), name);
					assertNotNull(network.getRow(n).get("postProcess_score", Double.class), name);
				}
			}
			assertTrue(expansion, name);
			assertNotNull(network.getDefaultNodeTable().getColumn("GO_BP_terms"), name);
			assertNotNull(network.getDefaultNodeTable().getColumn("GO_CC_terms"), name);
			for (CyColumn c : network.getDefaultNetworkTable().getColumns())
				goColumn |= c.getName().endsWith("_GOBP") || c.getName().endsWith("_GOCC");
			assertTrue(goColumn, name);
		}
		assertNotNull(CyActivator.pptPanel.get(key));
		// Each post-processed view of the run must have its own matcher.
		assertEquals(CyActivator.pptViews.get(key).size(), CyActivator.pptKnown.get(key).size());
	}
}
