// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.work;

/**
 * A unit of work that the task manager runs.
 */
public interface Task {
	void run(TaskMonitor taskMonitor) throws Exception;

	void cancel();
}
