// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.vizmap.mappings;

import java.awt.Color;
import java.util.Map;
import java.util.TreeMap;

import org.cytoscape.model.CyRow;
import org.cytoscape.view.model.VisualProperty;

/**
 * Maps a number column through points: below the first and above the last point the end values,
 * at a point its equal value, between two points colours are interpolated.
 */
public class ContinuousMapping<K, V> extends AbstractMapping<K, V> {
	private final TreeMap<Double, BoundaryRangeValues<V>> points = new TreeMap<Double, BoundaryRangeValues<V>>();

	public ContinuousMapping(String columnName, Class<K> columnType, VisualProperty<V> vp) {
		super(columnName, columnType, vp);
	}

	public void addPoint(K value, BoundaryRangeValues<V> brv) {
		points.put(((Number) value).doubleValue(), brv);
	}

	@Override
	@SuppressWarnings("unchecked")
	public V getMappedValue(CyRow row) {
		K key = value(row);
		if (!(key instanceof Number) || points.isEmpty())
			return null;
		double x = ((Number) key).doubleValue();
		Map.Entry<Double, BoundaryRangeValues<V>> low = points.floorEntry(x);
		Map.Entry<Double, BoundaryRangeValues<V>> high = points.ceilingEntry(x);
		if (low == null)
			return high.getValue().lesserValue;
		if (high == null)
			return low.getValue().greaterValue;
		if (low.getKey() == x)
			return low.getValue().equalValue;
		V from = low.getValue().greaterValue;
		V to = high.getValue().lesserValue;
		if (!(from instanceof Color) || !(to instanceof Color))
			return from;
		double f = (x - low.getKey()) / (high.getKey() - low.getKey());
		Color a = (Color) from, b = (Color) to;
		return (V) new Color((int) Math.round(a.getRed() + f * (b.getRed() - a.getRed())),
				(int) Math.round(a.getGreen() + f * (b.getGreen() - a.getGreen())),
				(int) Math.round(a.getBlue() + f * (b.getBlue() - a.getBlue())));
	}
}
