// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.presentation.property.NodeShapeVisualProperty;

/**
 * A plain renderer of a network view: edges, node shapes, fill colours, labels and selection, fitted
 * to the image.
 */
public class RenderingEngine<T> {
	private final CyNetworkView view;

	RenderingEngine(View<T> view) {
		this.view = (CyNetworkView) view;
	}

	public Image createImage(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (View<CyNode> nv : view.getNodeViews()) {
			minX = Math.min(minX, x(nv));
			maxX = Math.max(maxX, x(nv));
			minY = Math.min(minY, y(nv));
			maxY = Math.max(maxY, y(nv));
		}
		// Every node gets the same radius, taken from the image size, unlike Cytoscape's renderer,
		// which sizes each node by its size properties; the border, label and selection colours
		// below are fixed in the same way.
		double r = Math.max(3, Math.min(width, height) / 30.0);
		double scale = Math.min((width - 4 * r) / Math.max(1, maxX - minX), (height - 4 * r) / Math.max(1, maxY - minY));
		double ox = 2 * r - minX * scale + Math.max(0, (width - 4 * r - (maxX - minX) * scale) / 2);
		double oy = 2 * r - minY * scale + Math.max(0, (height - 4 * r - (maxY - minY) * scale) / 2);
		g.setStroke(new BasicStroke((float) Math.max(1, r / 6)));
		for (View<CyEdge> ev : view.getEdgeViews()) {
			View<CyNode> s = view.getNodeView(ev.getModel().getSource());
			View<CyNode> t = view.getNodeView(ev.getModel().getTarget());
			if (s == null || t == null || !ev.getVisualProperty(BasicVisualLexicon.EDGE_VISIBLE))
				continue;
			g.setPaint(ev.getVisualProperty(BasicVisualLexicon.EDGE_PAINT));
			g.drawLine((int) (ox + x(s) * scale), (int) (oy + y(s) * scale), (int) (ox + x(t) * scale),
					(int) (oy + y(t) * scale));
		}
		g.setFont(g.getFont().deriveFont((float) Math.max(8, r)));
		for (View<CyNode> nv : view.getNodeViews()) {
			double cx = ox + x(nv) * scale, cy = oy + y(nv) * scale;
			Shape shape = shape(nv.getVisualProperty(BasicVisualLexicon.NODE_SHAPE), cx, cy, r);
			boolean selected = nv.getVisualProperty(BasicVisualLexicon.NODE_SELECTED);
			Paint fill = selected ? Color.YELLOW : nv.getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR);
			g.setPaint(alpha(fill, nv.getVisualProperty(BasicVisualLexicon.NODE_TRANSPARENCY)));
			g.fill(shape);
			g.setPaint(alpha(Color.DARK_GRAY, nv.getVisualProperty(BasicVisualLexicon.NODE_BORDER_TRANSPARENCY)));
			g.draw(shape);
			g.setPaint(alpha(Color.BLACK, nv.getVisualProperty(BasicVisualLexicon.NODE_LABEL_TRANSPARENCY)));
			String label = nv.getVisualProperty(BasicVisualLexicon.NODE_LABEL);
			if (label != null)
				g.drawString(label, (float) (cx - g.getFontMetrics().stringWidth(label) / 2.0), (float) (cy - r - 2));
		}
		g.dispose();
		return image;
	}

	private static double x(View<CyNode> nv) {
		return nv.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
	}

	private static double y(View<CyNode> nv) {
		return nv.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
	}

	private static Paint alpha(Paint paint, Integer alpha) {
		if (!(paint instanceof Color) || alpha == null)
			return paint;
		Color c = (Color) paint;
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.max(0, Math.min(255, alpha)));
	}

	/**
	 * Any shape other than HEXAGON is drawn as a circle, unlike Cytoscape's renderer, which draws
	 * each shape it defines.
	 */
	private static Shape shape(String kind, double cx, double cy, double r) {
		if (!NodeShapeVisualProperty.HEXAGON.equals(kind))
			return new Ellipse2D.Double(cx - r, cy - r, 2 * r, 2 * r);
		Path2D.Double hexagon = new Path2D.Double();
		for (int i = 0; i < 6; i++) {
			double a = Math.PI / 3 * i;
			if (i == 0)
				hexagon.moveTo(cx + r * Math.cos(a), cy + r * Math.sin(a));
			else
				hexagon.lineTo(cx + r * Math.cos(a), cy + r * Math.sin(a));
		}
		hexagon.closePath();
		return hexagon;
	}
}
