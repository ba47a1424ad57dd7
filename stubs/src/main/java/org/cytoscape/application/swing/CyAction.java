// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application.swing;

import javax.swing.Action;

/**
 * A menu entry that an app registers.
 */
public interface CyAction extends Action {
	String getPreferredMenu();
}
