// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application.swing;

import javax.swing.AbstractAction;

/**
 * A named action; the preferred menu is a dot-separated path such as "Apps.Tools".
 */
public abstract class AbstractCyAction extends AbstractAction implements CyAction {
	private static final long serialVersionUID = 1L;
	private String preferredMenu;

	public AbstractCyAction(String name) {
		super(name);
	}

	public String getName() {
		return (String) getValue(NAME);
	}

	@Override
	public String getPreferredMenu() {
		return preferredMenu;
	}

	public void setPreferredMenu(String preferredMenu) {
		this.preferredMenu = preferredMenu;
	}
}
