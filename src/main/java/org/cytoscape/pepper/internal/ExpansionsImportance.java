package org.cytoscape.pepper.internal;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.TaskIterator;

/**
 * This class computes for each expansion a final score combining the topology
 * coefficients values, GO enrichment values, and known protein complexes
 * predictions value. The scores are stored in the node table and the view is
 * laid out again.
 */
public class ExpansionsImportance {

	/**
	 * Inner class to sort the final list of expansions.
	 */
	@SuppressWarnings("hiding")
	private class ValueComparator implements Comparator<CyNode> {
		/**
		 * Holds the score of each node; the comparator reads scores from it, not from the TreeMap.
		 */
		Map<CyNode, Double> base;

		public ValueComparator(HashMap<CyNode, Double> cyNodeDouble) {
			this.base = cyNodeDouble;
		}

		@Override
		public int compare(CyNode node1, CyNode node2) {
			// Never returns 0, so two nodes with the same score both stay in the TreeMap and the
			// order is decreasing. Because no key ever compares equal, the sorted map is only
			// iterated, never queried by key.
			if (base.get(node1) >= base.get(node2)) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Private variables used to retrieve the topology coefficients
	 * considered in the Table Panel.
	 */
	private final CyNetwork network;
	private final KnownProteinComplexesMatcher knownCplxMatcher;
	private final CyNetworkView view;

	/**
	 * Map used to establish the overall topology data structure.
	 */
	private static HashMap<String, Integer> coefficientIndexesMap = new HashMap<String, Integer>();

	/**
	 * Scores maps, where each score kind is associated to each expansion.
	 */
	protected HashMap<CyNode, Double> topologyScores = new HashMap<CyNode, Double>();
	protected HashMap<CyNode, Double> knownComplexesScores = new HashMap<CyNode, Double>();
	protected HashMap<CyNode, Double> goBPTermsScores = new HashMap<CyNode, Double>();
	protected HashMap<CyNode, Double> goCCTermsScores = new HashMap<CyNode, Double>();

	/**
	 * Feeds up the coefficient map. Fixes the order in which data values are
	 * retrieved.
	 */
	static {
		// The number is the position of a coefficient in a node's value list: degree 0, clustering
		// 1, closeness 2. The two annotation keys reuse 0 and 1 for a separate two-value list.
		coefficientIndexesMap.put("expanded_degree", 0);
		coefficientIndexesMap.put("expanded_clustCoef", 1);
		coefficientIndexesMap.put("expanded_closeness", 2);
		coefficientIndexesMap.put("#annotations", 0);
		coefficientIndexesMap.put("#annotated_partners", 1);
	}

	/**
	 * Constructor.
	 */
	public ExpansionsImportance(final CyNetwork network,
			final CyNetworkView view, final HashSet<CyNode> expansions,
			KnownProteinComplexesMatcher knownCplxMatcher, HashMap<CyNode, Double> goBPScores, HashMap<CyNode, Double> goCCScores) {
		this.network = network;
		this.view = view;
		this.knownCplxMatcher = knownCplxMatcher;

		/**
		 * Maps Definitions. Map used to save all the topology coefficients of
		 * all the network expansions.
		 */
		HashMap<CyNode, ArrayList<Double>> overallTopoMap = new HashMap<CyNode, ArrayList<Double>>(
				expansions.size());
		/**
		 * Contains the different topology coefficients of an expansion.
		 * (name, value)
		 */
		HashMap<String, Object> topoCoefMap;
		/**
		 * Contains the different topology coefficients of a cluster expansion.
		 */
		ArrayList<Double> topoCoefList;
		/** List of Coefficients */
		String coeffList[];

		/**
		 * Retrieves the coefficient's values.
		 */
		for (CyNode n : expansions) {
			// These column names must all be keys of coefficientIndexesMap.
			coeffList = new String[] { "expanded_degree",
					"expanded_clustCoef", "expanded_closeness" };
			topoCoefMap = getDataFromTable(coeffList, n, Double.class);
			// Filled with 0.0 first, because ArrayList.set needs the slot to already exist.
			topoCoefList = new ArrayList<Double>(3);
			for (int i = 0; i < coeffList.length; i++) {
				topoCoefList.add(0.0);
			}

			// Each value goes to its fixed index, so the list order does not depend on the
			// HashMap's key order.
			for (String coef : topoCoefMap.keySet()) {
				topoCoefList.set(coefficientIndexesMap.get(coef),
						(Double) topoCoefMap.get(coef));
			}

			overallTopoMap.put(n, topoCoefList);
		}

		// Every expansion node needs an entry here and in both GO maps, or the formatting and
		// unboxing below fail.
		knownComplexesScores = knownCplxMatcher
				.getExpansionComplexScores();

		/**
		 * Computes the topology scores.
		 */
		topologyScores = getTopoScore(overallTopoMap);

		goBPTermsScores = goBPScores;
		goCCTermsScores = goCCScores;

		/**
		 * Update the score column and reorganise the view.
		 */
		if (network.getDefaultNodeTable().getColumn("topology_score") == null) {
			// Stored as formatted text, so the column type is String. The third argument marks the
			// column immutable.
			network.getDefaultNodeTable().createColumn("topology_score",
					String.class, true);
		}

		if (network.getDefaultNodeTable().getColumn("knownCplx_score") == null) {
			network.getDefaultNodeTable().createColumn("knownCplx_score",
					String.class, true);
		}

		HashMap<CyNode, Double> finalScores = new HashMap<CyNode, Double>();
		// US symbols keep '.' as the decimal separator. At most five decimals are kept, e.g.
		// 0.1234567 becomes "0.12346" and 0.5 becomes "0.5".
		DecimalFormat df = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));

		// The final score is a mean of the four scores, weighted by the results panel. With
		// weights 1, 1, 0, 0, topology 0.6 and complexes 0.2 it gives (0.6 + 0.2) / 2 = 0.4. If
		// all four weights are 0 the result is NaN.
		for (CyNode n : expansions) {
			network.getRow(n).set("topology_score", df.format(topologyScores.get(n)));
			network.getRow(n).set("knownCplx_score", df.format(knownComplexesScores.get(n)));

			// Scoring function: Computes the final score based on each of the score values (topology score, knownComplex Score, GO enrichment scores) 
			// weight: weight given to each of the scoring value, taken from the results panel. 		
			finalScores.put(
					n,
					((CyActivator.resultsPanel.topoWeight.getScore()
							* topologyScores.get(n) + 
							CyActivator.resultsPanel.cplxWeight.getScore()
							* knownComplexesScores.get(n) +
							CyActivator.resultsPanel.gobpWeight.getScore()
							* goBPTermsScores.get(n) + 
							CyActivator.resultsPanel.goccWeight.getScore()
							* goCCTermsScores.get(n)) /(CyActivator.resultsPanel.topoWeight.getScore()
									+ CyActivator.resultsPanel.cplxWeight.getScore()
									+ CyActivator.resultsPanel.goccWeight.getScore()
									+ CyActivator.resultsPanel.gobpWeight.getScore())));
		}

		// Sorted by decreasing final score before the table is written.
		final TreeMap<CyNode, Double> sortedFinalScores = sortFinalScores(finalScores);
		updateExpansionViews(sortedFinalScores);

	}

	/**
	 * Stores the final scores in the node table and lays out the view again.
	 * 
	 * @param sortedFinalScores
	 */
	private void updateExpansionViews(
			final TreeMap<CyNode, Double> sortedFinalScores) {

		/**
		 * Create the score column if not present yet.
		 */
		if (network.getDefaultNodeTable().getColumn("postProcess_score") == null) {
			// Defaults to 0.0, so nodes that are not expansions read 0.0.
			network.getDefaultNodeTable().createColumn("postProcess_score",
					Double.class, true, 0.0);
		}

		for (Map.Entry<CyNode, Double> entry : sortedFinalScores.entrySet()) {
			network.getRow(entry.getKey()).set(
					"postProcess_score", entry.getValue());
		}

		/**
		 * Apply the force-directed layout.
		 */
		CyLayoutAlgorithm forceDirected = CyActivator.layoutAlgoManager
				.getLayout("force-directed");
		// The layout covers all node views of this network view.
		TaskIterator tasks = forceDirected.createTaskIterator(view, forceDirected.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, null );
		CyActivator.taskManager.execute(tasks);
		
		/**
		 * Update the view
		 */
		view.updateView();

	}

	/**
	 * Sorts the expansions by decreasing final score.
	 * 
	 * @param finalScores
	 * @return TreeMap<CyNode, Double>
	 */
	private TreeMap<CyNode, Double> sortFinalScores(
			HashMap<CyNode, Double> finalScores) {
		// Raw type: ValueComparator is declared for CyNode and fits the TreeMap.
		Comparator bvc = new ValueComparator(finalScores);
		TreeMap<CyNode, Double> sorted_map = new TreeMap<CyNode, Double>(bvc);
		sorted_map.putAll(finalScores);
		return sorted_map;
	}

	/**
	 * Compute the topology Score based on the three coefficients computed for
	 * each of the expansions. The final score is the mean of the coefficients'
	 * normalized values.
	 * 
	 * @param overallTopoMap
	 * @return
	 */
	private HashMap<CyNode, Double> getTopoScore(
			HashMap<CyNode, ArrayList<Double>> overallTopoMap) {
		// Maxima start at 0, so a negative value never becomes a maximum.
		double maxD = 0;
		double maxCC = 0;
		double maxClo = 0;
		double[] coeffArray = { maxD, maxCC, maxClo };

		// replace infinite and NaN values by 0 and find the maximum of each coefficient
		for (CyNode n : overallTopoMap.keySet()) {
			for (int i = 0; i < coeffArray.length; i++) {
				// This rewrites the caller's lists in place; NaN and infinite become 0.
				if (Double.isInfinite(overallTopoMap.get(n).get(i))
						|| Double.isNaN(overallTopoMap.get(n).get(i))) {
					overallTopoMap.get(n).set(i, 0.0);
				}
				if (coeffArray[i] < overallTopoMap.get(n).get(i)) {
					coeffArray[i] = overallTopoMap.get(n).get(i);
				}
			}
		}

		HashMap<CyNode, Double> finalScores = new HashMap<CyNode, Double>(
				overallTopoMap.size());
		Double fScore, dVal;
		for (CyNode n : overallTopoMap.keySet()) {
			// Each coefficient is normalized by its maximum
			double scoreNode = 0.0;
			for (int i = 0; i < coeffArray.length; i++) {
				dVal = overallTopoMap.get(n).get(i);
				// Zero values are skipped, which also avoids 0/0 when a coefficient's maximum is
				// 0.
				if (!Double.isInfinite(dVal) && dVal != 0) {
					scoreNode += (overallTopoMap.get(n).get(i) / coeffArray[i]);
				}
			}

			// Always divides by 3, so a zero coefficient lowers the mean instead of being left
			// out. Example: degree 4 of max 8, clustering 0.5 of max 0.5, closeness 0.2 of max 0.4
			// gives (0.5 + 1 + 0.5) / 3 = 0.667.
			fScore = scoreNode / coeffArray.length;
			finalScores.put(n, fScore);
		}

		return finalScores;
	}

	/**
	 * Retrieve data from the default node table of the current network.
	 * 
	 * @param coeffList
	 * @return
	 */
	private HashMap<String, Object> getDataFromTable(String[] coeffList,
			CyNode node, Class<?> valType) {
		HashMap<String, Object> mapValues = new HashMap<String, Object>(
				coeffList.length);
		for (String coeff : coeffList) {
			Object value = network.getRow(node).get(coeff, valType);
			mapValues.put(coeff, value);
		}
		return mapValues;
	}
}
