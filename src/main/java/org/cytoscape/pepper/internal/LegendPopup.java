/*
 * Shows a legend window of the node colours and shapes used in Pepper results: one label per kind
 * of node, each with a swatch icon, then a row pairing each final score with its colour. The
 * window is built on the Swing event thread, and only when a display is available.
 */
package org.cytoscape.pepper.internal;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A small window explaining the colours and shapes of the result views.
 */
public class LegendPopup {
	// the final score colours of PepperVisualStyle
	private static final double[] SCORES = { 0.0, 0.1, 0.3, 0.4, 0.5, 0.7, 1.0 };
	/**
	 * Same length as SCORES; entry i is the colour drawn next to SCORES[i], so the two arrays must
	 * be changed together.
	 */
	private static final Color[] SCORE_COLORS = { new Color(255, 245, 240), new Color(254, 224, 210),
			new Color(252, 146, 114), new Color(203, 24, 29), new Color(185, 20, 25), new Color(165, 15, 21),
			new Color(103, 0, 13) };

	public LegendPopup() {
		// A headless environment cannot open a JFrame, so the constructor then does nothing;
		// otherwise the window is built later on the event thread.
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					show();
				}
			});
	}

	private void show() {
		final JFrame frame = new JFrame("Pepper: legend");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new GridLayout(0, 1, 2, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		// These are the fill colours that ImageNetworkConverter gives to targets and outcasts.
		panel.add(new JLabel("Target protein (input)", new Swatch(new Color(102, 255, 0), false), JLabel.LEFT));
		panel.add(new JLabel("Outcast: input left out of the prediction", new Swatch(new Color(172, 225, 175), false),
				JLabel.LEFT));
		panel.add(new JLabel("Bait protein", new Swatch(PepperControlPanel.BAIT_COLOR, false), JLabel.LEFT));
		// SCORE_COLORS[4] is the colour paired with the score 0.5.
		panel.add(new JLabel("Expansion protein (hexagon), coloured by its final score:",
				new Swatch(SCORE_COLORS[4], true), JLabel.LEFT));
		JPanel scale = new JPanel(new GridLayout(1, 0));
		for (int i = 0; i < SCORES.length; i++)
			scale.add(new JLabel(String.valueOf(SCORES[i]), new Swatch(SCORE_COLORS[i], true), JLabel.LEFT));
		panel.add(scale);
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.dispose();
			}
		});
		panel.add(close);
		frame.add(panel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** A filled ellipse or hexagon. */
	private static class Swatch implements Icon {
		private final Color color;
		private final boolean hexagon;

		Swatch(Color color, boolean hexagon) {
			this.color = color;
			this.hexagon = hexagon;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(color);
			if (!hexagon) {
				g.fillOval(x, y, 16, 16);
				g.setColor(Color.GRAY);
				g.drawOval(x, y, 16, 16);
				return;
			}
			Polygon p = new Polygon();
			// Six corners 60 degrees apart on a circle of radius 8 around (x+8, y+8), so the
			// hexagon spans x to x+16, like the ellipse.
			for (int i = 0; i < 6; i++)
				p.addPoint(x + 8 + (int) Math.round(8 * Math.cos(i * Math.PI / 3)),
						y + 8 + (int) Math.round(8 * Math.sin(i * Math.PI / 3)));
			g.fillPolygon(p);
			g.setColor(Color.GRAY);
			g.drawPolygon(p);
		}

		/**
		 * 17 rather than 16, because an outline drawn 16 wide covers 17 pixels.
		 */
		public int getIconWidth() {
			return 17;
		}

		public int getIconHeight() {
			return 17;
		}
	}
}
