/*
 * Draws a three-node path as an image and checks it by pixel colours. A pixel of each expected
 * colour must appear somewhere, and scale 2 must double the width of the default image.
 */
package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;

import org.cytoscape.model.CyNetwork;
import org.junit.jupiter.api.Test;

class ImageNetworkConverterTest {

	/**
	 * Looks for an exact RGB match at any pixel, returning at the first hit and false when none
	 * matches.
	 */
	private static boolean holds(BufferedImage image, Color color) {
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					return true;
		return false;
	}

	@Test
	void imageDrawsTargetsOutcastsAndScoredExpansionsInTheStyleColours() throws Exception {
		Host.get();
		new PepperVisualStyle();
		CyNetwork network = Host.network("T-E", "E-O");
		// Both columns get defaults, false and 0.0, so only O is an outcast and only E has a
		// nonzero score. T and O form the name set given to the converter.
		network.getDefaultNodeTable().createColumn("outcast", Boolean.class, true, false);
		network.getDefaultNodeTable().createColumn("postProcess_score", Double.class, true, 0.0);
		network.getRow(Host.node(network, "O")).set("outcast", true);
		network.getRow(Host.node(network, "E")).set("postProcess_score", 1.0);
		ImageNetworkConverter converter = new ImageNetworkConverter(network, new HashSet<String>(Arrays.asList("T", "O")),
				null);
		BufferedImage image = (BufferedImage) converter.createNetworkImage(2);
		assertEquals(2 * converter.createNetworkImage().getWidth(null), image.getWidth());
		assertTrue(holds(image, new Color(102, 255, 0)));
		assertTrue(holds(image, new Color(172, 225, 175)));
		assertTrue(holds(image, new Color(103, 0, 13)));
	}
}
