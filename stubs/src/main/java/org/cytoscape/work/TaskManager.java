// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.work;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Runs the tasks of an iterator one after another: on a new thread when called on the Swing event
 * thread, else in the calling thread. A failing task stops the rest and its error is shown. Tasks
 * started on the event thread show a window with their title, status and a Cancel button while they run.
 */
public class TaskManager {
	public void execute(final TaskIterator iterator) {
		if (SwingUtilities.isEventDispatchThread()) {
			final TaskWindow window = java.awt.GraphicsEnvironment.isHeadless() ? null : new TaskWindow();
			new Thread(() -> runAll(iterator, window), "task").start();
		} else
			runAll(iterator, null);
	}

	private void runAll(TaskIterator iterator, final TaskWindow window) {
		TaskMonitor monitor = window == null ? new TaskMonitor() : window;
		try {
			while (iterator.hasNext()) {
				Task task = iterator.next();
				if (window != null && !window.begin(task))
					break;
				task.run(monitor);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!java.awt.GraphicsEnvironment.isHeadless())
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, String.valueOf(e), "Task failed",
						JOptionPane.ERROR_MESSAGE));
		} finally {
			if (window != null)
				SwingUtilities.invokeLater(() -> window.dialog.dispose());
		}
	}

	/**
	 * The window of a job started on the event thread: the running task's title and last status
	 * message, and a Cancel button that cancels the running task and the rest of the job.
	 */
	private static class TaskWindow extends TaskMonitor {
		private final JDialog dialog = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
				"Task");
		private final JLabel titleLabel = new JLabel(" ");
		private final JLabel statusLabel = new JLabel(" ");
		private volatile Task running;
		private volatile boolean cancelled = false;

		TaskWindow() {
			final JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(e -> {
				cancelButton.setEnabled(false);
				cancelled = true;
				if (running != null)
					running.cancel();
			});
			JPanel panel = new JPanel(new BorderLayout(8, 8));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			panel.add(titleLabel, BorderLayout.NORTH);
			panel.add(statusLabel, BorderLayout.CENTER);
			JPanel buttons = new JPanel();
			buttons.add(cancelButton);
			panel.add(buttons, BorderLayout.SOUTH);
			panel.setPreferredSize(new Dimension(360, 120));
			dialog.setContentPane(panel);
			dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dialog.pack();
			dialog.setLocationRelativeTo(dialog.getOwner());
			dialog.setVisible(true);
		}

		/** Makes the task the one that Cancel reaches; false once the job is cancelled. */
		boolean begin(Task task) {
			running = task;
			return !cancelled;
		}

		@Override
		public void setTitle(final String title) {
			super.setTitle(title);
			SwingUtilities.invokeLater(() -> {
				dialog.setTitle(title);
				titleLabel.setText(title);
			});
		}

		@Override
		public void setStatusMessage(final String message) {
			super.setStatusMessage(message);
			SwingUtilities.invokeLater(() -> statusLabel.setText(message));
		}
	}
}
