/*
 * A single action class serves every Pepper menu entry and picks its behaviour from the name given
 * at construction: it brings the control panel forward, edits the search parameters held in static
 * fields of CyActivator, shows an about box or opens the help. The options dialog fills its fields
 * from the current values and lets the user edit them as text. It then hands the texts to
 * applyOptions, which parses each one into its field and reports the ones that fail.
 */
package org.cytoscape.pepper.internal;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.help.HelpBroker;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelName;

/**
 * The entries of the Apps > Pepper menu: "Analysis", "Advanced options", "About" and "Help".
 */
public class MenuActionPlugin extends AbstractCyAction {
	private static final long serialVersionUID = 1L;

	/**
	 * The search parameters edited in the advanced options, in the order of applyOptions.
	 */
	private static final String[] OPTION_NAMES = { "Crossover rate", "Mutation rate", "Iterations",
			"Population size", "Solution size", "Association threshold", "Triangle threshold",
			"Coverage threshold" };

	public MenuActionPlugin(String name) {
		super(name);
		setPreferredMenu("Apps.Pepper");
	}

	public void actionPerformed(ActionEvent e) {
		String name = getName();
		// The name must match one of these strings exactly; any other name makes the action do
		// nothing.
		if (name.equals("Analysis")) {
			CytoPanel west = CyActivator.controlPanel.cySwingApplication.getCytoPanel(CytoPanelName.WEST);
			int index = west.indexOfComponent(CyActivator.controlPanel);
			// indexOfComponent gives -1 when the control panel is not in the WEST panel, and the
			// selection is then left unchanged.
			if (index >= 0)
				west.setSelectedIndex(index);
		} else if (name.equals("Advanced options")) {
			showOptions();
		} else if (name.equals("About")) {
			JOptionPane.showMessageDialog(CyActivator.controlPanel,
					"Pepper searches a protein-protein interaction network for a protein complex around a\n"
							+ "target set with a genetic algorithm, expands and merges its solutions and scores the\n"
							+ "expansion proteins by topology, known complexes and GO enrichment.",
					"About Pepper", JOptionPane.INFORMATION_MESSAGE);
		} else if (name.equals("Help")) {
			HelpBroker broker = CyActivator.helpBroker.getHelpBroker();
			broker.setCurrentID("pepper");
			broker.setDisplayed(true);
		}
	}

	/**
	 * Shows the search parameters and applies the edited ones; values that do not parse are named to
	 * the user and keep their old value.
	 */
	private void showOptions() {
		// The texts are in OPTION_NAMES order, which applyOptions relies on to map each text to
		// its field.
		String[] values = { "" + CyActivator.crossoverValue, "" + CyActivator.mutationValue,
				"" + CyActivator.iterNbValue, "" + CyActivator.popSizeValue, "" + CyActivator.solSizeValue,
				"" + CyActivator.associationThreshold, "" + CyActivator.triangleThreshold,
				"" + CyActivator.coverageThreshold };
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		JTextField[] fields = new JTextField[values.length];
		for (int i = 0; i < values.length; i++) {
			fields[i] = new JTextField(values[i], 8);
			form.add(new JLabel(OPTION_NAMES[i] + ":"));
			form.add(fields[i]);
		}
		JComboBox fitnessBox = new JComboBox(new String[] { "Modularity", "Density" });
		// Index 0 is Modularity, so the box mirrors the boolean flag and is turned back into it
		// below.
		fitnessBox.setSelectedIndex(CyActivator.modularity ? 0 : 1);
		form.add(new JLabel("Fitness:"));
		form.add(fitnessBox);
		// Cancelling or closing the dialog leaves every parameter as it was.
		if (JOptionPane.showConfirmDialog(CyActivator.controlPanel, form, "Pepper advanced options",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return;
		for (int i = 0; i < values.length; i++)
			values[i] = fields[i].getText();
		ArrayList<String> refused = applyOptions(values, fitnessBox.getSelectedIndex() == 0);
		if (!refused.isEmpty())
			JOptionPane.showMessageDialog(CyActivator.controlPanel,
					"Not a number, the old value is kept: " + String.join(", ", refused), "Pepper advanced options",
					JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Stores the parameters given as texts in the order of OPTION_NAMES, and the fitness choice.
	 * @return the names of the parameters whose text does not parse; they keep their old value
	 */
	protected static ArrayList<String> applyOptions(String[] values, boolean modularity) {
		ArrayList<String> refused = new ArrayList<String>();
		// The fitness choice is stored even when some of the texts are refused.
		CyActivator.modularity = modularity;
		for (int i = 0; i < values.length; i++) {
			// Surrounding spaces are dropped first, so " 0.8 " is accepted.
			String v = values[i].trim();
			try {
				switch (i) {
				case 0: CyActivator.crossoverValue = Double.parseDouble(v); break;
				case 1: CyActivator.mutationValue = Double.parseDouble(v); break;
				// Integer fields go through parseInt, so "2.5" for Iterations throws, is refused
				// and keeps the old count.
				case 2: CyActivator.iterNbValue = Integer.parseInt(v); break;
				case 3: CyActivator.popSizeValue = Integer.parseInt(v); break;
				case 4: CyActivator.solSizeValue = Integer.parseInt(v); break;
				case 5: CyActivator.associationThreshold = Double.parseDouble(v); break;
				case 6: CyActivator.triangleThreshold = Double.parseDouble(v); break;
				// Index 7, the coverage threshold, falls to the default branch.
				default: CyActivator.coverageThreshold = Double.parseDouble(v);
				}
			} catch (NumberFormatException e) {
				// The failed field keeps its previous value, because the assignment never happens.
				refused.add(OPTION_NAMES[i]);
			}
		}
		return refused;
	}
}
