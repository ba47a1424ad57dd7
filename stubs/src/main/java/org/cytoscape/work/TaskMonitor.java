// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.work;

/**
 * Reports a task's progress by printing its title and status lines; the progress value is not shown.
 */
public class TaskMonitor {
	public void setTitle(String title) {
		System.out.println("[task] " + title);
	}

	public void setStatusMessage(String message) {
		System.out.println("[task]   " + message);
	}

	public void setProgress(double progress) {
	}
}
