/*
 * Opens a small always-on-top window that shows the solutions combo box from one experiment's
 * result table, with a close button. The constructor looks up the table, lets displayPanel fill
 * the content, then packs and shows the frame; closing disposes only this window.
 */
package org.cytoscape.pepper.internal;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class SolutionsPanel {
	private ResultTable resultData;
	private final JFrame mainFrame;
	
	/**
	 * Opens the solutions window of the given experiment. 
	 * It contains the solutions combo box of the experiment's results and a close button. 
	 */
	public SolutionsPanel(int experimentIndex) {
		// experimentIndex must be a valid index into the list, or get throws.
		resultData = CyActivator.resultsContainerList.get(experimentIndex);
		mainFrame = new JFrame("Pepper: solutions");
		mainFrame.setResizable(false);
		mainFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		mainFrame.setAlwaysOnTop(true);
		mainFrame.setLocationRelativeTo(null);

		JPanel mainPanel = new JPanel(new BorderLayout(2, 4));
		mainFrame.getContentPane().add(mainPanel, BorderLayout.CENTER);
		displayPanel(mainPanel);

		mainFrame.pack();
		mainFrame.setVisible(true);
	}

	/**
	 * Constructs the contents of the panel
	 * 
	 * @param panel the panel to fill
	 */
	private void displayPanel(final JPanel panel){
		JLabel solutionsLabel = new JLabel("Choose a solution to generate:");
		panel.add(solutionsLabel, BorderLayout.NORTH);
		// Empty panels on the west and east sides pad the combo box sideways.
		panel.add(new JPanel(), BorderLayout.WEST);
		panel.add(new JPanel(), BorderLayout.EAST);
		// The combo box belongs to the result table, and a Swing component has one parent, so
		// adding it here takes it out of any window that showed it earlier.
		panel.add(resultData.solutionsBox, BorderLayout.CENTER);
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mainFrame.dispose();
			}
		});

		// Empty cells on both sides keep the button in the middle third of the row.
		JPanel southPanel = new JPanel(new GridLayout(1,3));
		southPanel.add(new JPanel());
		southPanel.add(closeButton);
		southPanel.add(new JPanel());
		panel.add(southPanel, BorderLayout.SOUTH);
	}
}
