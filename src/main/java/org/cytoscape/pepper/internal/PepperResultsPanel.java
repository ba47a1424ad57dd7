package org.cytoscape.pepper.internal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanel;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;

/**
 * Results panel (EAST): one tab per kind of result of the last run (predictions, topology, known
 * complexes, GO enrichment) and the weights of the four scores that make an expansion's final
 * score. The display methods are called from the task's thread, so they change the components
 * on the Swing event thread.
 */
public class PepperResultsPanel extends JPanel implements CytoPanelComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Weights of the topology, known complexes, GO BP and GO CC scores, read by
	 * ExpansionsImportance when the expansions of the next run are scored.
	 */
	protected WeightControl topoWeight = new WeightControl("Topology");
	protected WeightControl cplxWeight = new WeightControl("Known complexes");
	protected WeightControl gobpWeight = new WeightControl("GO BP");
	protected WeightControl goccWeight = new WeightControl("GO CC");

	private final CySwingApplication cySwingApplication;
	protected final JPanel predictionsTab = new JPanel(new BorderLayout());
	protected final JPanel knownTab = new JPanel(new BorderLayout());
	protected final JPanel goTab = new JPanel(new BorderLayout());

	// visual elements of the run shown
	private PepperVisualStyle style;
	private CyNetworkView[] views;

	/**
	 * A labelled slider from 0 to 100 giving a weight from 0 to 1 (1 by default).
	 */
	protected static class WeightControl extends JPanel {
		private static final long serialVersionUID = 1L;
		protected final JSlider slider = new JSlider(0, 100, 100);

		public WeightControl(String name) {
			super(new BorderLayout());
			JLabel label = new JLabel(name);
			label.setPreferredSize(new Dimension(120, label.getPreferredSize().height));
			add(label, BorderLayout.WEST);
			Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
			labels.put(0, new JLabel("0"));
			labels.put(50, new JLabel("0.5"));
			labels.put(100, new JLabel("1"));
			slider.setLabelTable(labels);
			slider.setPaintLabels(true);
			add(slider, BorderLayout.CENTER);
		}

		protected double getScore() {
			return slider.getValue() / 100.0;
		}
	}

	public PepperResultsPanel(CySwingApplication cySwingApplication) {
		this.cySwingApplication = cySwingApplication;
		setLayout(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Predictions", new JScrollPane(predictionsTab));
		CyActivator.topoFinalTable.setLayout(new BorderLayout());
		tabs.addTab("Topology", CyActivator.topoFinalTable);
		tabs.addTab("Known complexes", new JScrollPane(knownTab));
		tabs.addTab("GO", new JScrollPane(goTab));
		add(tabs, BorderLayout.CENTER);

		JPanel weights = new JPanel(new GridLayout(0, 1));
		weights.setBorder(BorderFactory.createTitledBorder("Final score weights (next run)"));
		for (WeightControl w : new WeightControl[] { topoWeight, cplxWeight, gobpWeight, goccWeight })
			weights.add(w);
		add(weights, BorderLayout.SOUTH);
	}

	/**
	 * Keeps the style and the views of the run shown, for its solutions window.
	 */
	protected void setVisualStyleElements(PepperVisualStyle style, CyNetworkView[] views, CyNetworkView solutionView) {
		this.style = style;
		this.views = views;
	}

	/**
	 * Shows the merged solution's image (a click shows its view), its size, the numbers of inputs
	 * and expansions, the run's miniatures and a button opening the solutions window.
	 */
	protected void displayPredictionsTab(Image image, final CyNetworkView solutionView, HashSet<CyNode> mergedSet,
			ProteinComplexAlgorithm algorithm, int initialCount, CyNetworkView[] views) {
		final String info = "<html>Merged solution: " + mergedSet.size() + " proteins<br>Inputs: " + initialCount
				+ "<br>Expansions: " + algorithm.getExpansionNames(mergedSet).size() + "</html>";
		final JPanel miniPanel = CyActivator.pptPanel.get(solutionView.getModel().getSUID());
		final PepperVisualStyle runStyle = style;
		final CyNetworkView[] runViews = this.views;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CyActivator.resultsContainerList.add(new ResultTable(runStyle, solutionView, runViews));
				final int index = CyActivator.resultsContainerList.size() - 1;
				predictionsTab.removeAll();
				JLabel imageLabel = new JLabel(new ImageIcon(image));
				imageLabel.setToolTipText("Click to show the merged solution");
				imageLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						CyActivator.networkViewManager.addNetworkView(solutionView);
					}
				});
				JButton solutionsButton = new JButton("Solutions");
				solutionsButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						new SolutionsPanel(index);
					}
				});
				JPanel top = new JPanel(new BorderLayout());
				top.setBorder(BorderFactory.createTitledBorder("Merged solution (click for the view)"));
				top.add(imageLabel, BorderLayout.CENTER);
				JPanel south = new JPanel(new BorderLayout());
				south.add(new JLabel(info), BorderLayout.CENTER);
				// on the left, under the counts: the miniatures make the tab wider than the pane
				JPanel buttonRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 4));
				buttonRow.add(solutionsButton);
				south.add(buttonRow, BorderLayout.SOUTH);
				top.add(south, BorderLayout.SOUTH);
				predictionsTab.add(top, BorderLayout.NORTH);
				if (miniPanel != null)
					predictionsTab.add(miniPanel, BorderLayout.CENTER);
				predictionsTab.revalidate();
				predictionsTab.repaint();
			}
		});
	}

	/**
	 * Shows the run's topology table in topoFinalTable, best final score first.
	 */
	protected void displayTopologyPlots(Long key) {
		final JTable table = CyActivator.pptTopology.get(key);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CyActivator.topoFinalTable.removeAll();
				if (table != null) {
					DefaultTableModel model = (DefaultTableModel) table.getModel();
					int column = model.findColumn("Final score");
					TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(model);
					sorter.setComparator(column, new Comparator<Object>() {
						public int compare(Object a, Object b) {
							return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
						}
					});
					sorter.setSortKeys(Arrays.asList(new RowSorter.SortKey(column, SortOrder.DESCENDING)));
					table.setRowSorter(sorter);
					CyActivator.topoFinalTable.add(new JScrollPane(table), BorderLayout.CENTER);
				}
				CyActivator.topoFinalTable.revalidate();
				CyActivator.topoFinalTable.repaint();
			}
		});
	}

	/**
	 * Shows the known complexes table of each network of the run, titled by the network. A click
	 * on a row selects the overlap in the network's view (the matcher's own listener) and shows
	 * that view.
	 */
	protected void displayKnownComplexStats(Long key) {
		final ArrayList<KnownProteinComplexesMatcher> matchers = CyActivator.pptKnown.containsKey(key)
				? new ArrayList<KnownProteinComplexesMatcher>(CyActivator.pptKnown.get(key))
				: new ArrayList<KnownProteinComplexesMatcher>();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JPanel list = new JPanel();
				list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
				for (final KnownProteinComplexesMatcher matcher : matchers) {
					JTable table = matcher.getKnownComplexesTable();
					table.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent e) {
							CyActivator.networkViewManager.addNetworkView(matcher.view);
						}
					});
					list.add(titledTable(table,
							matcher.view.getModel().getRow(matcher.view.getModel()).get("name", String.class)));
				}
				list.add(Box.createVerticalGlue());
				knownTab.removeAll();
				knownTab.add(list, BorderLayout.NORTH);
				knownTab.revalidate();
				knownTab.repaint();
			}
		});
	}

	/**
	 * Shows the significant GO BP and CC terms of the solution network with their p-values, the
	 * smallest first.
	 */
	protected void displayGoPostProcess(Long networkSUID, Long solutionSUID, String organism, String idFormat) {
		final JTable bp = goTable(CyActivator.goSigBPTerms.get(solutionSUID));
		final JTable cc = goTable(CyActivator.goSigCCTerms.get(solutionSUID));
		final String title = "Significant GO terms (p < 0.05), " + organism + ", " + idFormat;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				goTab.removeAll();
				goTab.add(new JLabel(title), BorderLayout.NORTH);
				JPanel tables = new JPanel(new GridLayout(2, 1));
				tables.add(titledTable(bp, "Biological process"));
				tables.add(titledTable(cc, "Cellular component"));
				goTab.add(tables, BorderLayout.CENTER);
				goTab.revalidate();
				goTab.repaint();
			}
		});
	}

	private JTable goTable(HashMap<String, Double> terms) {
		DefaultTableModel model = new DefaultTableModel(new Object[] { "GO term", "p-value" }, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		if (terms != null) {
			ArrayList<Map.Entry<String, Double>> sorted = new ArrayList<Map.Entry<String, Double>>(terms.entrySet());
			sorted.sort(new Comparator<Map.Entry<String, Double>>() {
				public int compare(Map.Entry<String, Double> a, Map.Entry<String, Double> b) {
					return a.getValue().compareTo(b.getValue());
				}
			});
			for (Map.Entry<String, Double> e : sorted)
				model.addRow(new Object[] { e.getKey(), e.getValue() });
		}
		return new JTable(model);
	}

	private JPanel titledTable(JTable table, String title) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(300, Math.min(200, 30 + table.getRowCount() * table.getRowHeight())));
		panel.add(scroll, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Brings this panel's tab to the front of the EAST panel.
	 */
	protected PepperResultsPanel getPanel() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CytoPanel east = cySwingApplication.getCytoPanel(CytoPanelName.EAST);
				int index = east.indexOfComponent(PepperResultsPanel.this);
				if (index >= 0)
					east.setSelectedIndex(index);
			}
		});
		return this;
	}

	public Component getComponent() {
		return this;
	}

	public CytoPanelName getCytoPanelName() {
		return CytoPanelName.EAST;
	}

	public String getTitle() {
		return "Pepper results";
	}

	public Icon getIcon() {
		return null;
	}
}
