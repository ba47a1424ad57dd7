// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application.swing;

import java.util.EnumMap;

import javax.swing.JFrame;

/**
 * The desktop window and its side panels.
 */
public class CySwingApplication {
	private final JFrame frame;
	private final EnumMap<CytoPanelName, CytoPanel> panels = new EnumMap<CytoPanelName, CytoPanel>(CytoPanelName.class);

	public CySwingApplication(JFrame frame) {
		this.frame = frame;
		for (CytoPanelName name : CytoPanelName.values())
			panels.put(name, new CytoPanel());
	}

	public JFrame getJFrame() {
		return frame;
	}

	public CytoPanel getCytoPanel(CytoPanelName name) {
		return panels.get(name);
	}
}
