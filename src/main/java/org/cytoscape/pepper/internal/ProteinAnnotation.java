/*
 * Writes GO-term annotation results into the tables of a solution network. The constructor saves
 * its inputs, then fills per-node columns through updateNodeTable and after that per-network
 * columns through updateNetworkTable. For each node in solutionTerms.nodeGoMap it counts how many
 * of its terms are in the significant BP or CC maps, joins those terms with "/", and derives a
 * score per category that is also kept in maps for the two getters. The network row gets one text
 * column per significant term holding that term's value.
 */
package org.cytoscape.pepper.internal;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTable;

public class ProteinAnnotation {
	private final CyNetwork network;
	/**
	 * Node to its "name" value, read from solutionNetwork's node rows when constructed.
	 */
	private final HashMap<CyNode, String> expansions;
	private String organism;
	private final CyNetwork solutionNetwork;
	private String idFormat;
	private final TargetSetGOTerms solutionTerms;
	private final HashMap<String, Double> significantGoBPMap;
	private final HashMap<String, Double> significantGoCCMap;
	/**
	 * Per-node averaged scores, filled by updateNodeTable during construction, so the getters
	 * return data only after the constructor finishes.
	 */
	private final HashMap<CyNode, Double> goBPScoresMap = new HashMap<CyNode, Double>();
	private final HashMap<CyNode, Double> goCCScoresMap = new HashMap<CyNode, Double>();

	public ProteinAnnotation(final CyNetwork network, final CyNetwork solutionNetwork,
			final HashSet<CyNode> expansions, final TargetSetGOTerms solutionTerms,
			final HashMap<String, Double> significantGoBPMap, final HashMap<String, Double> significantGoCCMap) {

		this.network = network;
		this.solutionNetwork = solutionNetwork;
		final HashMap<CyNode, String> mapName = new HashMap<CyNode, String>();
		for (final CyNode n : expansions) {
			mapName.put(n, solutionNetwork.getRow(n).get("name", String.class));
		}
		this.solutionTerms = solutionTerms;
		this.expansions = mapName;

		this.significantGoBPMap = significantGoBPMap;
		this.significantGoCCMap = significantGoCCMap;

		updateNodeTable();
		updateNetworkTable();
	}

	private void updateNetworkTable() {

		final CyTable networkTable = solutionNetwork.getDefaultNetworkTable();
		// Locale.US keeps the decimal point a '.', whatever the default locale; this pattern turns
		// 0.000123 into "1.23E-4".
		final DecimalFormat df = new DecimalFormat("0.###E0", new DecimalFormatSymbols(Locale.US));

		for (final String significantGo : significantGoBPMap.keySet()) {

			// Columns are created only if absent, since creating an existing column name fails; on
			// later runs the values are overwritten.
			if (networkTable.getColumn(significantGo + "_GOBP") == null) {
				networkTable.createColumn(significantGo + "_GOBP", String.class, true);
			}

			// getRow with the network itself gives the network's own row in its default network
			// table.
			solutionNetwork.getRow(solutionNetwork).set(significantGo + "_GOBP",
					df.format(significantGoBPMap.get(significantGo)));
		}

		for (final String significantGo : significantGoCCMap.keySet()) {

			if (networkTable.getColumn(significantGo + "_GOCC") == null) {
				networkTable.createColumn(significantGo + "_GOCC", String.class, true);
			}

			solutionNetwork.getRow(solutionNetwork).set(significantGo + "_GOCC",
					df.format(significantGoCCMap.get(significantGo)));
		}

	}

	private void updateNodeTable() {
		final CyTable nodeTable = solutionNetwork.getDefaultNodeTable();

		if (nodeTable.getColumn("#annotations") == null) {
			// Default 0 and "" mean nodes not in nodeGoMap keep empty annotation values.
			nodeTable.createColumn("#annotations", Integer.class, true, 0);
		}

		if (nodeTable.getColumn("GO_BP_terms") == null) {
			nodeTable.createColumn("GO_BP_terms", String.class, true, "");
		}

		if (nodeTable.getColumn("GO_CC_terms") == null) {
			nodeTable.createColumn("GO_CC_terms", String.class, true, "");
		}
		if (nodeTable.getColumn("GO_BP_score") == null) {
			nodeTable.createColumn("GO_BP_score", String.class, true);
		}

		if (nodeTable.getColumn("GO_CC_score") == null) {
			nodeTable.createColumn("GO_CC_score", String.class, true);
		}

		// At most five fraction digits with a '.' separator, independent of the default locale.
		final DecimalFormat df = new DecimalFormat("#.#####", new DecimalFormatSymbols(Locale.US));

		for (final CyNode n : solutionTerms.nodeGoMap.keySet()) {

			final String[] goList = solutionTerms.nodeGoMap.get(n);
			int numberOfGoTerms = 0;

			String sBP = "";
			String sCC = "";
			double goBPScore = 0, goCCScore = 0;

			for (final String annot : goList) {

				// Always 1 inside either branch below, so each score sums the count of significant
				// terms; a term in both maps counts toward both scores and adds 2 to
				// numberOfGoTerms.
				final double goScore = isSignificantGoTerm(annot);

				if (significantGoBPMap.containsKey(annot)) {
					sBP += annot + "/";
					goBPScore += goScore;

					numberOfGoTerms++;
				}

				if (significantGoCCMap.containsKey(annot)) {
					sCC += annot + "/";
					goCCScore += goScore;

					numberOfGoTerms++;
				}
			}

			solutionNetwork.getRow(n).set("#annotations", numberOfGoTerms);

			// Divides by the number of significant terms, e.g. 2 hits out of 4 significant BP
			// terms gives 0.5; an empty map yields 0 rather than the NaN from dividing 0 by 0.
			goBPScore = significantGoBPMap.size() > 0 ? goBPScore / significantGoBPMap.size() : 0;
			goCCScore = significantGoCCMap.size() > 0 ? goCCScore / significantGoCCMap.size() : 0;

			goBPScoresMap.put(n, goBPScore);
			goCCScoresMap.put(n, goCCScore);

			// Remove the additional '/' char at the end:
			final String allBPGo = sBP.length() > 10 ? sBP.substring(0, sBP.length() - 1) : "";
			final String allCCGo = sCC.length() > 10 ? sCC.substring(0, sCC.length() - 1) : "";

			solutionNetwork.getRow(n).set("GO_BP_terms", allBPGo);
			solutionNetwork.getRow(n).set("GO_CC_terms", allCCGo);

			solutionNetwork.getRow(n).set("GO_BP_score", df.format(goBPScore));
			solutionNetwork.getRow(n).set("GO_CC_score", df.format(goCCScore));

		}
	}

	/**
	 * Returns the internal map itself, so changes made by callers are seen by this object.
	 */
	protected HashMap<CyNode, Double> getGoBPScores() {
		return goBPScoresMap;
	}

	protected HashMap<CyNode, Double> getGoCCScores() {
		return goCCScoresMap;
	}

	/*
	 * Returns 1 if the annotation is one of the significant BP or CC terms,
	 * otherwise 0.
	 */
	private double isSignificantGoTerm(final String annot) {

		if (significantGoBPMap.containsKey(annot)) {
			return 1.0;
		} else if (significantGoCCMap.containsKey(annot)) {
			return 1.0;
		} else {
			return 0.0;
		}
	}
}
