package org.cytoscape.pepper.internal;

import java.util.ArrayList;
import java.util.HashSet;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * Picks neighbours worth adding to a solution subnetwork. A candidate is kept when it passes at
 * least one of three tests and its addition lowers compactness below the initial value.
 */
public class SubNetworkExpansion {
	private CyNetwork network;
	private HashSet<CyNode> solutionGraph;
	private HashSet<CyNode> candidatesSet;
	private HashSet<CyNode> expansionsSet;
	private double initialCompactness; // based on shortest path 

	public SubNetworkExpansion (CyNetwork network, HashSet<CyNode> solutionGraph){
		this.network = network;
		this.solutionGraph = solutionGraph;

		// The candidates must be collected before the loop, because exceedsTriangleThreshold reads
		// candidatesSet.
		candidatesSet = getCandidates();
		initialCompactness = getInitialCompactness();
		expansionsSet = new HashSet<CyNode>();

		for (CyNode node : candidatesSet){
			boolean isAssociated = isAssociatedCandidate(node); // high ratio between target set connections and other connections
			boolean isTriangular = isTriangularCandidate(node); // forms enough triangles with target nodes and other candidates
			boolean isCovered = isCoveredCandidate(node);	// candidate is connected to a large enough share of the solution target set
			
			if (isAssociated | isTriangular | isCovered){
				// Each candidate is scored alone against the original solution, never together
				// with earlier accepted expansions. The copy keeps solutionGraph itself unchanged.
				HashSet<CyNode> expandedSet = new HashSet<CyNode>(solutionGraph);
				expandedSet.add(node);
				boolean isMoreCompact = isCompactnessReduced(expandedSet); // compactness is reduced after expansion

				if (isMoreCompact) expansionsSet.add(node); 
			}
		}

		System.out.println("Expansions: " + expansionsSet);

	}

	/**
	 * Get HashSet of all expansions
	 * @return expansionsSet
	 */
	protected HashSet<CyNode> getExpansionSet() {
		return expansionsSet;
	}

	/**
	 * The method computes initial compactness of the solutionGraph (overall shortest path length divided by the number of node pairs).
	 * @return double compactness
	 */
	private double getInitialCompactness() {
		double compactness = 0;
		int overallSPL = new ComputeTopologicalProperties(network, solutionGraph).getOverallSPL();
		// The denominator is the number of unordered node pairs, n(n-1)/2, so 4 nodes give 6
		// pairs. With one node it is 0, and the double division gives NaN or infinity instead of
		// throwing.
		compactness = new Double(overallSPL)/(new Double(solutionGraph.size())*(new Double(solutionGraph.size()) - 1)/2);
		return compactness;
	}

	/**
	 * The method computes the compactness of putative expanded set and checks if it's reduced.
	 * @param putativeExpandedSet
	 * @return boolean isMoreCompact compactness of putativeExpandedSet is reduced as compared to initial state 
	 */
	private boolean isCompactnessReduced (HashSet<CyNode> putativeExpandedSet) {
		double newCompactness = 0;
		int overallSPL = new ComputeTopologicalProperties(network, putativeExpandedSet).getOverallSPL();
		newCompactness = new Double(overallSPL)/(new Double(putativeExpandedSet.size())*(new Double(putativeExpandedSet.size()) - 1)/2);
		// A lower value counts as more compact. The comparison is strict, so equal compactness
		// rejects the candidate.
		if(initialCompactness > newCompactness) return true;
		return false;
	}

	/**
	 * The method checks whether the candidate is in range of the coverage threshold of the solutionGraph protein set.
	 * @param node: a neighbour Candidate of a solutionGraph protein
	 * @return boolean isCovered: true if N(C)intersection(solutionGraph)/solutionGraph > coverageThreshold
	 * @see getTargetSetConnectionsNumber 
	 * @see CyActivator 
	 */
	private boolean isCoveredCandidate(CyNode node){
		boolean isCovered = false;
		// Both operands are doubles, so the ratio keeps its fraction. For example, 2 links into a
		// 5-node solution give 0.4.
		if ((getTargetSetConnectionsNumber(node)/solutionGraph.size()) > CyActivator.coverageThreshold) {
			isCovered = true;
		}
		return isCovered;
	}

	/**
	 * The method checks whether the candidate is in range of the triangle threshold of the solutionGraph protein set.
	 * @param node: a neighbour Candidate of a solutionGraph protein
	 * @return boolean isTriangular: true if the ratio of real to possible triangles > triangleThreshold
	 * @see exceedsTriangleThreshold
	 */
	private boolean isTriangularCandidate(CyNode node) {
		boolean isTriangular = false;
		isTriangular = exceedsTriangleThreshold(node);

		return isTriangular;
	}

	/**
	 * The method checks whether the number of triangular relationships between the candidate node and the nodes of solutionGraph is in range of the triangle threshold
	 * @param node: a neighbour Candidate of a solutionGraph protein
	 * @return boolean: true if real triangles / possible triangles > triangleThreshold
 	 * @see isTriangularCandidate
	 * @see candidatesSet
	 * @see solutionGraph
	 */
	private boolean exceedsTriangleThreshold(CyNode node){
		double realTriangle = 0;
		double possibleTriangle = 0;
		ArrayList<CyNode> candidateTriangleNeighbourList = (ArrayList<CyNode>) network.getNeighborList(node, CyEdge.Type.ANY); // N(C)

		// Only neighbours that are themselves candidates can close a triangle. For each target
		// adjacent to the node, one triangle is possible, and it is real when the candidate
		// neighbour is also adjacent to that target. | binds tighter than &&, so each edge is
		// tested in both directions first. For example, 2 candidate neighbours and 3 adjacent
		// targets give 6 possible triangles, and 4 closed ones give about 0.67.
		for (CyNode candidate : candidateTriangleNeighbourList) {
			if (candidatesSet.contains(candidate))
				for(CyNode targetNode : solutionGraph){
					if (network.containsEdge(targetNode, node) | network.containsEdge(node, targetNode) && 
							network.containsEdge(targetNode, candidate) | network.containsEdge(candidate, targetNode)) {
						realTriangle+=1.0;
						possibleTriangle+=1.0;
					} else if (network.containsEdge(targetNode, node) | network.containsEdge(node, targetNode))
						possibleTriangle+=1.0;
				}
		}

		// When no triangle is possible the ratio is 0/0, which is NaN, so the test is false.
		if (realTriangle/possibleTriangle > CyActivator.triangleThreshold) return true;
		return false;
	}

	/**
	 * The method checks whether the ratio of the solution set connections to the not solution set connections of the candidate is in range of the association threshold
	 * @param node: a neighbour Candidate of a solutionGraph protein
	 * @return boolean isAssociated: true if #targetSetConnections/# not targetSetConnections > associationThreshold
	 */
	private boolean isAssociatedCandidate(CyNode node){
		boolean isAssociated = false;
		// A candidate always has at least one solution neighbour. If it has no outside neighbour,
		// the ratio is infinity and passes any finite threshold. For example, 3 inside and 2
		// outside give 1.5.
		if (getTargetSetConnectionsNumber(node)/getOutsideSolutionConnectionsNumber(node) > CyActivator.associationThreshold) isAssociated = true;
		return isAssociated;
	}

	/**
	 * The method checks how many connections with the nodes of solutionGraph has the candidate
	 * @param node: a neighbour Candidate of a solutionGraph protein
	 * @return count
	 * @see candidatesSet
	 * @see associationThreshold
	 */
	private double getTargetSetConnectionsNumber(CyNode node) {
		double count = 0;
		// Separate connections within and outside of the target set
		ArrayList<CyNode> nodesList = (ArrayList<CyNode>) network.getNeighborList(node, CyEdge.Type.ANY);

		for (CyNode n : nodesList) {
			if (solutionGraph.contains(n)) count++;
		}
		return count;
	}

	/**
	 * The method checks how many connections with the nodes outside of the solutionGraph has the candidate
	 * @param node: a neighbour Candidate of a solutionGraph protein
	 * @return count
	 * @see candidatesSet
	 * @see associationThreshold
	 */
	private double getOutsideSolutionConnectionsNumber(CyNode node) {
		double count = 0;
		// Separate connections within and outside of the target set
		ArrayList<CyNode> nodesList = (ArrayList<CyNode>) network.getNeighborList(node, CyEdge.Type.ANY);

		for (CyNode n : nodesList) {
			if (!solutionGraph.contains(n)) count++;
		}
		return count;
	}


	/**
	 * The method collects the neighbours of the solutionGraph that are not in the solutionGraph and have more than one neighbour, and adds them to the candidatesSet.
	 * @return Candidate nodes set
	 * @see solutionGraph
	 * 
	 */
	private HashSet<CyNode> getCandidates() {
		// A neighbour qualifies only if it lies outside the solution and has more than one
		// neighbour. This drops nodes whose only link is the solution node.
		HashSet<CyNode> candidatesSet = new HashSet<CyNode>();
		for (CyNode node : solutionGraph) {
			System.out.println(node);
			ArrayList<CyNode> neighboursList = (ArrayList<CyNode>) network.getNeighborList(node, CyEdge.Type.ANY);
			for (CyNode neighbour : neighboursList)
				if (!solutionGraph.contains(neighbour) & !candidatesSet.contains(neighbour) && network.getNeighborList(neighbour, CyEdge.Type.ANY).size() > 1)
					candidatesSet.add(neighbour);
		}
		return candidatesSet;
	}


}
