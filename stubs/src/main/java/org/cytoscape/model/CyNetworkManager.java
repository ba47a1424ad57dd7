// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The networks registered with the host.
 */
public class CyNetworkManager {
	private final Map<Long, CyNetwork> networks = new LinkedHashMap<Long, CyNetwork>();

	public synchronized void addNetwork(CyNetwork network) {
		networks.put(network.getSUID(), network);
	}

	public synchronized void destroyNetwork(CyNetwork network) {
		networks.remove(network.getSUID());
	}

	public synchronized CyNetwork getNetwork(long suid) {
		return networks.get(suid);
	}

	public synchronized Set<CyNetwork> getNetworkSet() {
		return new LinkedHashSet<CyNetwork>(networks.values());
	}
}
