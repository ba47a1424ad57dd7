// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application.swing;

/**
 * The side panels of the desktop.
 */
public enum CytoPanelName {
	WEST, EAST
}
