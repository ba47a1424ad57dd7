// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application.swing;

import java.util.EnumMap;

/**
 * The desktop's side panels.
 */
public class CySwingApplication {
	private final EnumMap<CytoPanelName, CytoPanel> panels = new EnumMap<CytoPanelName, CytoPanel>(CytoPanelName.class);

	public CySwingApplication() {
		for (CytoPanelName name : CytoPanelName.values())
			panels.put(name, new CytoPanel());
	}

	public CytoPanel getCytoPanel(CytoPanelName name) {
		return panels.get(name);
	}
}
