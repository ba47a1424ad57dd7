// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

/**
 * A typed column of a table, with the value that rows without their own value read.
 */
public class CyColumn {
	private final String name;
	private final Class<?> type;
	private final Object defaultValue;

	CyColumn(String name, Class<?> type, Object defaultValue) {
		this.name = name;
		this.type = type;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public Class<?> getType() {
		return type;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
