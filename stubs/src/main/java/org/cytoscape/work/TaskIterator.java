// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.work;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tasks of one job, in the order they run.
 */
public class TaskIterator {
	private final List<Task> tasks;

	public TaskIterator(Task... tasks) {
		this.tasks = new ArrayList<Task>(Arrays.asList(tasks));
	}

	public boolean hasNext() {
		return !tasks.isEmpty();
	}

	public Task next() {
		return tasks.remove(0);
	}
}
