package org.cytoscape.pepper.internal;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import org.cytoscape.view.model.CyNetworkView;

/**
 * The solutions of one run (Merge, Union, Solution 1...): choosing one in the box shows its view
 * in the host with the run's style.
 */
public class ResultTable {
	protected JComboBox solutionsBox = new JComboBox();

	/**
	 * @param style the run's style
	 * @param solutionView the merged solution's view
	 * @param views the views of the union and of each solution, in this order
	 */
	@SuppressWarnings("unchecked")
	public ResultTable(final PepperVisualStyle style, CyNetworkView solutionView, CyNetworkView[] views) {
		final CyNetworkView[] all = new CyNetworkView[views.length + 1];
		all[0] = solutionView;
		System.arraycopy(views, 0, all, 1, views.length);
		for (CyNetworkView v : all)
			solutionsBox.addItem(v.getModel().getRow(v.getModel()).get("name", String.class));
		solutionsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CyNetworkView view = all[solutionsBox.getSelectedIndex()];
				style.pepperStyle.apply(view);
				CyActivator.networkViewManager.addNetworkView(view);
			}
		});
	}
}
