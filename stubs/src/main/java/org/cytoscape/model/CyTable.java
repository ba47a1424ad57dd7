// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Columns and the rows of one kind of network element, a row per SUID.
 */
public class CyTable {
	private final Map<String, CyColumn> columns = new LinkedHashMap<String, CyColumn>();
	private final Map<Long, CyRow> rows = new HashMap<Long, CyRow>();

	CyTable() {
		createColumn("name", String.class, false);
	}

	public CyColumn getColumn(String name) {
		return columns.get(name);
	}

	public Collection<CyColumn> getColumns() {
		return new ArrayList<CyColumn>(columns.values());
	}

	public <T> void createColumn(String name, Class<? extends T> type, boolean isImmutable) {
		createColumn(name, type, isImmutable, null);
	}

	public <T> void createColumn(String name, Class<? extends T> type, boolean isImmutable, T defaultValue) {
		if (columns.containsKey(name))
			throw new IllegalArgumentException("column already exists: " + name);
		columns.put(name, new CyColumn(name, type, defaultValue));
	}

	public synchronized CyRow getRow(Long suid) {
		CyRow row = rows.get(suid);
		if (row == null) {
			row = new CyRow(this);
			rows.put(suid, row);
		}
		return row;
	}
}
