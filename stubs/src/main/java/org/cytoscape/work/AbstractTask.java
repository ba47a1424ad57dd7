// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.work;

/**
 * A task that records a cancel request.
 */
public abstract class AbstractTask implements Task {
	protected volatile boolean cancelled = false;

	@Override
	public void cancel() {
		cancelled = true;
	}
}
