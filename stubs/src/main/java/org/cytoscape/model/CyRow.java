// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one element in one table; a value never set reads as the column's default.
 */
public class CyRow {
	private final CyTable table;
	private final Map<String, Object> values = new HashMap<String, Object>();

	CyRow(CyTable table) {
		this.table = table;
	}

	public <T> T get(String columnName, Class<? extends T> type) {
		CyColumn column = table.getColumn(columnName);
		if (column == null)
			return null;
		Object value = values.containsKey(columnName) ? values.get(columnName) : column.getDefaultValue();
		return value == null ? null : type.cast(value);
	}

	public <T> void set(String columnName, T value) {
		CyColumn column = table.getColumn(columnName);
		if (column == null)
			throw new IllegalArgumentException("no column " + columnName);
		if (value != null && !column.getType().isInstance(value))
			throw new IllegalArgumentException(columnName + " holds " + column.getType().getSimpleName());
		values.put(columnName, value);
	}
}
