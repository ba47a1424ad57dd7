// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.model;

import org.cytoscape.model.CyNetwork;

/**
 * Makes views of networks.
 */
public class CyNetworkViewFactory {
	public CyNetworkView createNetworkView(CyNetwork network) {
		return new CyNetworkView(network);
	}
}
