// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application;

import org.cytoscape.model.CyNetwork;

/**
 * Holds the network the user works on.
 */
public class CyApplicationManager {
	private volatile CyNetwork currentNetwork;

	public CyNetwork getCurrentNetwork() {
		return currentNetwork;
	}

	public void setCurrentNetwork(CyNetwork network) {
		currentNetwork = network;
	}
}
