// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * The layouts known to the host, by name.
 */
public class CyLayoutAlgorithmManager {
	private final Map<String, CyLayoutAlgorithm> layouts = new HashMap<String, CyLayoutAlgorithm>();

	public void addLayout(CyLayoutAlgorithm layout) {
		layouts.put(layout.getName(), layout);
	}

	public CyLayoutAlgorithm getLayout(String name) {
		return layouts.get(name);
	}
}
