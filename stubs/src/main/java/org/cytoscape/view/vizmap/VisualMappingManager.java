// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The visual styles known to the host.
 */
public class VisualMappingManager {
	private final Set<VisualStyle> styles = new LinkedHashSet<VisualStyle>();

	public synchronized Set<VisualStyle> getAllVisualStyles() {
		return new LinkedHashSet<VisualStyle>(styles);
	}

	public synchronized void addVisualStyle(VisualStyle style) {
		styles.add(style);
	}

	public synchronized void removeVisualStyle(VisualStyle style) {
		styles.remove(style);
	}
}
