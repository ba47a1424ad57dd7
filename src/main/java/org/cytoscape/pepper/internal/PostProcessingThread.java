package org.cytoscape.pepper.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.math3.distribution.HypergeometricDistribution;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;

/**
 * Post-processes one network of a run (Merge, Union or a solution): topology, known complexes, GO
 * enrichment and a final score for every expansion. The results are kept in the CyActivator maps
 * under the run's key, the merged network's SUID.
 */
public class PostProcessingThread {
	protected CyNetwork solutionNetwork; // the view's model
	private final CyNetwork network;
	private final CyNetworkView solutionView;
	private final String organism;
	private final HashSet<CyNode> expansions;
	private final GenerateSolutionViewsThread solViewsThread;
	private final Long key;
	private final String name;
	private final String idFormat;

	public PostProcessingThread(CyNetwork network, HashMap<CyNode, String> expansionNames, CyNetworkView solutionView,
			Double[] avgVals, String organism, HashSet<CyNode> expansions, GenerateSolutionViewsThread solViewsThread,
			Long key, String name, String idFormat, String[] initialProteins, ProteinComplexAlgorithm algorithm,
			int index, HashMap<String, Double> targetNameValues, CyNode bait) {
		this.network = network;
		this.solutionView = solutionView;
		this.solutionNetwork = solutionView.getModel();
		this.organism = organism;
		this.expansions = expansions;
		this.solViewsThread = solViewsThread;
		this.key = key;
		this.name = name;
		this.idFormat = idFormat;
	}

	/**
	 * Runs the post-processing steps in order and stores their results.
	 * @return the solution view
	 */
	protected CyNetworkView goPpt() {
		// topology columns of the solution nodes
		new ComputeTopologicalProperties(solutionNetwork, new HashSet<CyNode>(solutionNetwork.getNodeList()))
				.getTargetsProperties();

		// known complexes
		KnownProteinComplexesMatcher matcher = new KnownProteinComplexesMatcher(organism, solutionView, name,
				expansions, idFormat);
		if (!CyActivator.pptKnown.containsKey(key))
			CyActivator.pptKnown.put(key, new ArrayList<KnownProteinComplexesMatcher>());
		CyActivator.pptKnown.get(key).add(matcher);

		// GO enrichment: k of the n solution proteins carry a term, K of the N network proteins
		HashSet<CyNode> solutionNodes = new HashSet<CyNode>(solutionNetwork.getNodeList());
		TargetSetGOTerms solutionTerms = new TargetSetGOTerms(solutionNodes, solutionNetwork, organism, idFormat,
				null, null);
		HashMap<String, Integer> solutionCounts = solutionTerms.getMapping();
		HashSet<String> networkNames = new HashSet<String>();
		for (CyNode n : network.getNodeList())
			networkNames.add(network.getRow(n).get("name", String.class));
		HashMap<String, Integer> networkCounts = new TargetSetGOTerms(networkNames, network,
				new HashSet<String>(solutionCounts.keySet()), solutionTerms.getAllTermsMap()).getMapping();
		HashMap<String, String[]> aspects = solutionTerms.getOntologyClass();
		HashMap<String, Double> significantBP = new HashMap<String, Double>();
		HashMap<String, Double> significantCC = new HashMap<String, Double>();
		for (String term : solutionCounts.keySet()) {
			// p = P(X >= k) for X hypergeometric (population N, K successes, n draws)
			double p = new HypergeometricDistribution(networkNames.size(), networkCounts.get(term),
					solutionNodes.size()).upperCumulativeProbability(solutionCounts.get(term));
			if (p < 0.05) {
				if (aspects.get(term)[0].equals("BP"))
					significantBP.put(term, p);
				else if (aspects.get(term)[0].equals("CC"))
					significantCC.put(term, p);
			}
		}
		CyActivator.goSigBPTerms.put(solutionNetwork.getSUID(), significantBP);
		CyActivator.goSigCCTerms.put(solutionNetwork.getSUID(), significantCC);

		// expansion scores
		ProteinAnnotation annotation = new ProteinAnnotation(network, solutionNetwork, expansions, solutionTerms,
				significantBP, significantCC);
		new ExpansionsImportance(solutionNetwork, solutionView, expansions, matcher, annotation.getGoBPScores(),
				annotation.getGoCCScores());

		// one row per expansion in the run's topology table
		if (!CyActivator.pptTopology.containsKey(key))
			CyActivator.pptTopology.put(key, new JTable(new DefaultTableModel(new Object[] { "Network", "Protein",
					"Degree", "Clustering", "Closeness", "Final score" }, 0)));
		DefaultTableModel model = (DefaultTableModel) CyActivator.pptTopology.get(key).getModel();
		for (CyNode n : expansions)
			model.addRow(new Object[] { name, solutionNetwork.getRow(n).get("name", String.class),
					solutionNetwork.getRow(n).get("expanded_degree", Double.class),
					solutionNetwork.getRow(n).get("expanded_clustCoef", Double.class),
					solutionNetwork.getRow(n).get("expanded_closeness", Double.class),
					solutionNetwork.getRow(n).get("postProcess_score", Double.class) });

		if (!CyActivator.pptViews.containsKey(key))
			CyActivator.pptViews.put(key, new ArrayList<CyNetworkView>());
		CyActivator.pptViews.get(key).add(solutionView);
		if (solViewsThread != null)
			CyActivator.pptPanel.put(key, solViewsThread.miniPanel);
		return solutionView;
	}
}
