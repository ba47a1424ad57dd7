/*
 * Checks what starting the app registers in the shared host: the two panels, the four menu actions
 * and the help set. Each list is compared in full, so the order counts and an extra or missing
 * registration fails the test.
 */
package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.help.HelpSet;
import javax.swing.Action;

import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.junit.jupiter.api.Test;

import host.Desktop;

class CyActivatorTest {

	@Test
	void startRegistersBothPanelsTheFourActionsAndTheHelpSet() throws Exception {
		Desktop desktop = Host.get();
		assertEquals(Arrays.asList(CyActivator.controlPanel, CyActivator.resultsPanel),
				desktop.services(CytoPanelComponent.class));
		List<String> actions = new ArrayList<String>();
		// Each action is written as its name and preferred menu, so a wrong menu path fails as
		// surely as a wrong name.
		for (CyAction action : desktop.services(CyAction.class))
			actions.add(action.getValue(Action.NAME) + " in " + action.getPreferredMenu());
		assertEquals(Arrays.asList("Analysis in Apps.Pepper", "Advanced options in Apps.Pepper",
				"About in Apps.Pepper", "Help in Apps.Pepper"), actions);
		HelpSet added = (HelpSet) CyActivator.helpBroker.getHelpSet().getHelpSets().nextElement();
		assertEquals("Pepper Help", added.getTitle());
	}
}
