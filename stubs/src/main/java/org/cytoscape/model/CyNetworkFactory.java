// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

/**
 * Makes empty, unregistered networks.
 */
public class CyNetworkFactory {
	public CyNetwork createNetwork() {
		return new CyNetwork();
	}
}
