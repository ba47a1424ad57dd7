package org.cytoscape.pepper.internal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.TaskIterator;

/**
 * Control panel (WEST) where the user chooses the network, the organism, the ID format, the
 * target set and the optional bait, then runs the search.
 */
public class PepperControlPanel extends JPanel implements CytoPanelComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * Networks the search can run on: the host's networks (also in networksMap, by their box name)
	 * and the bundled background networks (in backgroundNetworksMap).
	 */
	protected static JComboBox networkBox = new JComboBox();
	protected static ArrayList<Long> existingNetworkIDList = new ArrayList<Long>();
	protected static HashMap<String, Long> networksMap = new HashMap<String, Long>();
	/**
	 * Box name of each bundled background network -> its file under /data/ppi_networks/.
	 */
	protected static HashMap<String, String> backgroundNetworksMap = new HashMap<String, String>();

	private static final String[] ORGANISMS = { "H. sapiens", "R. norvegicus", "M. musculus", "S. cerevisiae" };
	private static final String[] ORGANISM_FILES = { "human", "rat", "mouse", "yeast" };
	private static final String[] ID_FORMATS = { "UniProtKB", "HGNC" };
	private static final String[] ID_FORMAT_FILES = { "uniprot", "hgnc" };
	/**
	 * Fill colour of the bait node in the solution views.
	 */
	protected static final Color BAIT_COLOR = new Color(255, 204, 0);

	protected final CySwingApplication cySwingApplication;
	protected JButton loadButton = new JButton("Load network");
	protected UploadNetworkThread uploadThread;
	protected JComboBox organismsBox = new JComboBox(ORGANISMS);
	protected JComboBox idFormatBox = new JComboBox(ID_FORMATS);
	protected JTextArea targetSetTextArea = new JTextArea(12, 16);
	protected JTextField baitNameField = new JTextField(10);
	protected JTextField baitValueField = new JTextField(5);
	protected JButton runButton = new JButton("Run");

	public PepperControlPanel(CySwingApplication cySwingApplication) {
		this.cySwingApplication = cySwingApplication;
		// The host's networks first, then one sample network per organism and ID format.
		for (CyNetwork n : CyActivator.networkManager.getNetworkSet()) {
			String name = n.getRow(n).get("name", String.class);
			networkBox.addItem(name);
			existingNetworkIDList.add(n.getSUID());
			networksMap.put(name, n.getSUID());
		}
		for (int i = 0; i < ORGANISMS.length; i++) {
			for (int j = 0; j < ID_FORMATS.length; j++) {
				String name = ORGANISMS[i] + " (" + ID_FORMATS[j] + ") sample";
				backgroundNetworksMap.put(name, ID_FORMAT_FILES[j] + "_" + ORGANISM_FILES[i] + ".txt");
				networkBox.addItem(name);
			}
		}

		loadButton.setToolTipText("Press, then import a network in Cytoscape: it is added to the list");
		loadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadNetwork();
			}
		});
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runSearch();
			}
		});

		JPanel networkPanel = titled(new JPanel(new BorderLayout()), "Network");
		networkPanel.add(networkBox, BorderLayout.CENTER);
		networkPanel.add(loadButton, BorderLayout.SOUTH);
		JPanel speciesPanel = titled(new JPanel(new GridLayout(2, 2)), "Organism and ID format");
		speciesPanel.add(new JLabel("Organism:"));
		speciesPanel.add(organismsBox);
		speciesPanel.add(new JLabel("ID format:"));
		speciesPanel.add(idFormatBox);
		JPanel targetPanel = titled(new JPanel(new BorderLayout()), "Target set");
		targetPanel.add(new JLabel("One protein a line, optionally TAB and a value"), BorderLayout.NORTH);
		targetPanel.add(new JScrollPane(targetSetTextArea), BorderLayout.CENTER);
		JPanel baitPanel = titled(new JPanel(new GridLayout(2, 2)), "Bait (optional)");
		baitPanel.add(new JLabel("Name:"));
		baitPanel.add(baitNameField);
		baitPanel.add(new JLabel("Value:"));
		baitPanel.add(baitValueField);

		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		for (JPanel p : new JPanel[] { networkPanel, speciesPanel, targetPanel, baitPanel })
			content.add(p);
		content.add(Box.createVerticalStrut(6));
		runButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(runButton);
		setLayout(new BorderLayout());
		add(content, BorderLayout.NORTH);
	}

	private static JPanel titled(JPanel panel, String title) {
		panel.setBorder(BorderFactory.createTitledBorder(title));
		return panel;
	}

	/**
	 * First press: waits for the next network created in the host and adds it to the network box.
	 * Second press, while still waiting: stops waiting.
	 */
	protected void loadNetwork() {
		if (uploadThread != null && uploadThread.isAlive()) {
			uploadThread.stopExecuting();
			loadButton.setText("Load network");
			return;
		}
		CyNetwork current = CyActivator.cyApplicationManager.getCurrentNetwork();
		// -1 is no network's SUID, so any network made current afterwards is taken.
		uploadThread = new UploadNetworkThread(current == null ? -1 : current.getSUID()) {
			public void run() {
				super.run();
				final UploadNetworkThread done = this;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// A thread stopped before a later press must not relabel the button.
						if (uploadThread == done)
							loadButton.setText("Load network");
					}
				});
			}
		};
		loadButton.setText("Stop loading");
		uploadThread.start();
	}

	/**
	 * Runs the search on the inputs through the task manager. An empty target set, or a bait
	 * without a numeric value, is refused with a message and starts nothing.
	 */
	protected void runSearch() {
		String targets = targetSetTextArea.getText().trim();
		if (targets.isEmpty()) {
			message("Please enter a target set: one protein a line.");
			return;
		}
		String baitName = baitNameField.getText().trim();
		Double baitValue = null;
		if (baitName.isEmpty()) {
			baitName = null;
		} else {
			try {
				baitValue = Double.valueOf(baitValueField.getText().trim());
			} catch (NumberFormatException e) {
				message("The bait value must be a number.");
				return;
			}
		}
		PepperTask task = new PepperTask(networksMap, networkBox, backgroundNetworksMap, targets, baitName, baitValue,
				organismsBox, idFormatBox, new GenerateSolutionViewsThread());
		CyActivator.taskManager.execute(new TaskIterator(task));
	}

	/**
	 * Tells the user why the inputs are refused; only when the panel is on screen.
	 */
	private void message(String text) {
		if (isShowing())
			JOptionPane.showMessageDialog(this, text, "Pepper", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * A new, unregistered network named name, with a node (same name) for each given node of
	 * network and each edge of network between two of them.
	 */
	protected static CyNetwork createSolutionNetwork(CyNetwork network, HashSet<CyNode> nodes, String name,
			HashMap<String, Double> targetNameValues, CyNode bait) {
		CyNetwork solutionNetwork = CyActivator.networkFactory.createNetwork();
		solutionNetwork.getRow(solutionNetwork).set("name", name);
		HashMap<CyNode, CyNode> copies = new HashMap<CyNode, CyNode>();
		for (CyNode n : nodes) {
			CyNode copy = solutionNetwork.addNode();
			solutionNetwork.getRow(copy).set("name", network.getRow(n).get("name", String.class));
			copies.put(n, copy);
		}
		for (CyEdge e : network.getEdgeList()) {
			if (copies.containsKey(e.getSource()) && copies.containsKey(e.getTarget()))
				solutionNetwork.addEdge(copies.get(e.getSource()), copies.get(e.getTarget()), e.isDirected());
		}
		return solutionNetwork;
	}

	/**
	 * The view of a solution network; the bait, found by its name in network, gets its own locked
	 * fill colour.
	 */
	protected static CyNetworkView createSolutionNetworkView(HashSet<String> targetNames, CyNetwork solutionNetwork,
			CyNetwork network, CyNode bait) {
		CyNetworkView view = CyActivator.networkViewFactory.createNetworkView(solutionNetwork);
		if (bait != null) {
			String baitName = network.getRow(bait).get("name", String.class);
			for (CyNode n : solutionNetwork.getNodeList()) {
				if (baitName.equals(solutionNetwork.getRow(n).get("name", String.class)))
					view.getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_FILL_COLOR, BAIT_COLOR);
			}
		}
		return view;
	}

	public Component getComponent() {
		return this;
	}

	public CytoPanelName getCytoPanelName() {
		return CytoPanelName.WEST;
	}

	public String getTitle() {
		return "Pepper";
	}

	public Icon getIcon() {
		return null;
	}
}
