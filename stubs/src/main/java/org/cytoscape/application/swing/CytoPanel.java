// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application.swing;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * A side panel of the desktop: tabs, one per panel component.
 */
public class CytoPanel {
	private final JTabbedPane tabs = new JTabbedPane();

	public JTabbedPane getThisComponent() {
		return tabs;
	}

	public int indexOfComponent(Component component) {
		return tabs.indexOfComponent(component);
	}

	public void setSelectedIndex(int index) {
		tabs.setSelectedIndex(index);
	}
}
