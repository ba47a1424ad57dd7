package org.cytoscape.pepper.internal;

import java.util.HashMap;

import javax.swing.JComboBox;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

import host.Desktop;

/**
 * The one started host that all tests share, and small ways to build networks and runs.
 */
class Host {
	private static Desktop desktop;

	/** Starts the host and the app once (no window shown). */
	static synchronized Desktop get() throws Exception {
		if (desktop == null)
			desktop = new Desktop();
		return desktop;
	}

	/** An unregistered network from edges written "A-B"; nodes are named by the letters. */
	static CyNetwork network(String... edges) {
		CyNetwork network = CyActivator.networkFactory.createNetwork();
		HashMap<String, CyNode> nodes = new HashMap<String, CyNode>();
		for (String edge : edges) {
			String[] ends = edge.split("-");
			for (String end : ends)
				if (!nodes.containsKey(end)) {
					CyNode n = network.addNode();
					network.getRow(n).set("name", end);
					nodes.put(end, n);
				}
			network.addEdge(nodes.get(ends[0]), nodes.get(ends[1]), false);
		}
		return network;
	}

	static CyNode node(CyNetwork network, String name) {
		for (CyNode n : network.getNodeList())
			if (name.equals(network.getRow(n).get("name", String.class)))
				return n;
		return null;
	}

	/** The newest registered network with that name. */
	static CyNetwork registered(String name) {
		CyNetwork found = null;
		for (CyNetwork n : CyActivator.networkManager.getNetworkSet())
			if (name.equals(n.getRow(n).get("name", String.class)))
				found = n;
		return found;
	}

	/**
	 * Runs a whole search as the control panel does, on a bundled network file, with small search
	 * parameters, and returns the Merge network it registered.
	 */
	static CyNetwork run(String file, String organism, String idFormat, String targets, String bait,
			Double baitValue) throws Exception {
		get();
		CyActivator.iterNbValue = 60;
		CyActivator.popSizeValue = 40;
		HashMap<String, String> background = new HashMap<String, String>();
		background.put(file, file);
		PepperTask task = new PepperTask(new HashMap<String, Long>(), new JComboBox(new String[] { file }),
				background, targets, bait, baitValue, new JComboBox(new String[] { organism }),
				new JComboBox(new String[] { idFormat }), new GenerateSolutionViewsThread());
		task.run(new org.cytoscape.work.TaskMonitor());
		return registered("Merge");
	}

	/** The dense module of the bundled human UniProtKB network, first five of its eight members. */
	static final String HUMAN_TARGETS = String.join(System.getProperty("line.separator"), "Q9H001", "Q9H002",
			"Q9H003", "Q9H004", "Q9H005");
}
