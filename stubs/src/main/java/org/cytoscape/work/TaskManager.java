// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.work;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the tasks of an iterator one after another: on a new thread when called on the Swing event
 * thread, else in the calling thread. A failing task stops the rest and its error is shown.
 */
public class TaskManager {
	public void execute(final TaskIterator iterator) {
		if (SwingUtilities.isEventDispatchThread())
			new Thread(() -> runAll(iterator), "task").start();
		else
			runAll(iterator);
	}

	private void runAll(TaskIterator iterator) {
		TaskMonitor monitor = new TaskMonitor();
		try {
			while (iterator.hasNext())
				iterator.next().run(monitor);
		} catch (Exception e) {
			e.printStackTrace();
			if (!java.awt.GraphicsEnvironment.isHeadless())
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, String.valueOf(e), "Task failed",
						JOptionPane.ERROR_MESSAGE));
		}
	}
}
