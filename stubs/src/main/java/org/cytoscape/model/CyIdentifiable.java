// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.model;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Anything with a session-unique id (SUID).
 */
public abstract class CyIdentifiable {
	private static final AtomicLong NEXT_SUID = new AtomicLong(1);
	private final Long suid = NEXT_SUID.getAndIncrement();

	public Long getSUID() {
		return suid;
	}
}
