// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

/**
 * An edge between two nodes of one network.
 */
public class CyEdge extends CyIdentifiable {
	/** Which edges of a node a neighbour query follows. */
	public enum Type {
		ANY, INCOMING, OUTGOING
	}

	private final CyNode source;
	private final CyNode target;
	private final boolean directed;

	CyEdge(CyNode source, CyNode target, boolean directed) {
		this.source = source;
		this.target = target;
		this.directed = directed;
	}

	public CyNode getSource() {
		return source;
	}

	public CyNode getTarget() {
		return target;
	}

	public boolean isDirected() {
		return directed;
	}
}
