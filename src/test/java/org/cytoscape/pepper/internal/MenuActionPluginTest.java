/*
 * Feeds the advanced-options parser a mix of good and bad strings. Each good value must be stored,
 * each bad one must leave its field unchanged, and the labels of the refused fields come back in
 * input order.
 */
package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MenuActionPluginTest {

	@Test
	void advancedOptionsStoreGoodValuesAndKeepOldOnesForBadValues() throws Exception {
		Host.get();
		double crossover = CyActivator.crossoverValue;
		int iterations = CyActivator.iterNbValue;
		int population = CyActivator.popSizeValue;
		try {
			// Eight values are passed in the order crossover, mutation, iterations, population,
			// solutions, then the three thresholds. "x" and "1.5" are refused, while " 77 " is
			// accepted, so it is trimmed.
			assertEquals(Arrays.asList("Crossover rate", "Population size"), MenuActionPlugin.applyOptions(
					new String[] { "x", "0.2", " 77 ", "1.5", "5", "2", "0.3", "0.4" }, false));
			assertEquals(crossover, CyActivator.crossoverValue);
			assertEquals(population, CyActivator.popSizeValue);
			assertEquals(0.2, CyActivator.mutationValue);
			assertEquals(77, CyActivator.iterNbValue);
			assertEquals(5, CyActivator.solSizeValue);
			assertEquals(2.0, CyActivator.associationThreshold);
			assertEquals(0.3, CyActivator.triangleThreshold);
			assertEquals(0.4, CyActivator.coverageThreshold);
			assertFalse(CyActivator.modularity);
		} finally {
			// The CyActivator fields are static and shared through Host, so the saved values are
			// written back here, with modularity set to true.
			MenuActionPlugin.applyOptions(new String[] { "" + crossover, "0.1", "" + iterations, "" + population,
					"10", "1", "0.1", "0.3" }, true);
		}
	}
}
