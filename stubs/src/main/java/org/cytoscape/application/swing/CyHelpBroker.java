// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.application.swing;

import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * The host's master help set, to which apps add their own, and the broker that shows it.
 */
public class CyHelpBroker {
	private final HelpSet helpSet = new HelpSet();
	private HelpBroker helpBroker;

	public HelpSet getHelpSet() {
		return helpSet;
	}

	public synchronized HelpBroker getHelpBroker() {
		if (helpBroker == null)
			helpBroker = helpSet.createHelpBroker();
		return helpBroker;
	}
}
