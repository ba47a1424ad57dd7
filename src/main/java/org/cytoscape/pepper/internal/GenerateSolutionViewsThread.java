/*
 * Turns each node set in solutionSet into its own network and view, marks which of its nodes are
 * expansions rather than input proteins, computes topological averages, and queues a
 * PostProcessingThread for it. The setters load the inputs first. Then either run, which reports
 * progress through a TaskMonitor, or goSolutions, which has no monitor and also resets an
 * "outcast" column, consumes solutionSet from the front and removes each set once it is handled.
 * The first set becomes the "Union" network and later ones become "Solution 1", "Solution 2" and
 * so on. When the loop ends, a MiniaturePanel of thumbnails is built from viewsList and isDone is
 * set, which releases callers waiting in displayMiniPanel.
 */
package org.cytoscape.pepper.internal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskMonitor;

public class GenerateSolutionViewsThread extends Thread implements Task {

	// parameters
	protected ArrayList<HashSet<CyNode>> solutionSet = new ArrayList<HashSet<CyNode>>();
	protected CyNetwork network;
	protected String name;
	protected HashSet<String> protNames;
	/**
	 * Holds one view per initial solution, in processing order; MiniaturePanel reads it to build
	 * its thumbnails.
	 */
	protected CyNetworkView[] viewsList;
	protected MiniaturePanel miniPanel; // solutions views panel

	/**
	 * Counts the networks created so far and picks both each network's name and the index given to
	 * its post-processing thread.
	 */
	private int counter = 0;
	/**
	 * Volatile so that displayMiniPanel, polling from another thread, sees the write made at the
	 * end of run or goSolutions.
	 */
	private volatile boolean isDone = false;
	
	// parameters for the post-processing thread
	private String organism;
	private Long solutionNetworkSUID;
	private String id;
	private String[] initialProteins;
	private ProteinComplexAlgorithm algorithm;
	private HashMap<String, Double> targetNamesMap = new HashMap<String, Double>();
	private CyNode bait = null;
	// post-processing threads queue
	protected static ArrayList<PostProcessingThread> pptQueue = new ArrayList<PostProcessingThread>();

	protected void setSolutions(ArrayList<HashSet<CyNode>> s) {
		this.solutionSet = s;
	}

	protected void setTargetNamesMap(HashMap<String, Double> m) {
		this.targetNamesMap = m;
	}

	protected void setBait(CyNode node) {
		this.bait = node;
	}

	protected void setNetwork(CyNetwork n) {
		this.network = n;
	}

	private int increaseCounter() {
		this.counter++;
		return this.counter;
	}

	protected void setNameSol(String s) {
		this.name = s;
	}

	protected void setProtNames(HashSet<String> h) {
		this.protNames = h;
	}

	public GenerateSolutionViewsThread() {
	}
	
	public void run(TaskMonitor taskMonitor) throws Exception {
		taskMonitor.setTitle("Pepper solutions");
		taskMonitor.setProgress(-1.0);
		taskMonitor.setStatusMessage("Initialization");
		// Sized from the starting count because the loop below shrinks solutionSet; sSize keeps
		// that count so the first pass can still be recognised as the union.
		this.viewsList = new CyNetworkView[this.solutionSet.size()];
		int viewsIndex = 0;
		int sSize = this.solutionSet.size();

		while (this.solutionSet.size() != 0) {

			taskMonitor.setStatusMessage("Generate solution "+(counter + 1));

			// solution network part
			CyNetwork solutionNetwork = null;
			// Trace: on the first pass counter is 0, so the name is "Union" and counter becomes 1;
			// the second pass names "Solution 1" and leaves counter at 2.
			if (counter == 0) {
				solutionNetwork = PepperControlPanel.createSolutionNetwork(this.network, this.solutionSet.get(0),
						"Union", this.targetNamesMap, this.bait);
				this.increaseCounter();
			} else {

				solutionNetwork = PepperControlPanel.createSolutionNetwork(this.network, this.solutionSet.get(0),"Solution " + counter, this.targetNamesMap, this.bait);
				this.increaseCounter();
			}
			CyActivator.networkManager.addNetwork(solutionNetwork);

			// solution view part
			CyNetworkView solutionView = PepperControlPanel.createSolutionNetworkView(this.protNames, solutionNetwork,
					this.network, this.bait);
			this.viewsList[viewsIndex] = solutionView;

			viewsIndex++;

			// expansion proteins across solution and topological properties
			HashMap<CyNode, String> expansionNames = new HashMap<CyNode, String>();
			// Expansion candidates are the nodes of the current set, read from the source network,
			// whose "name" is not among the input protein names; they are keyed by the
			// source-network node.
			for (CyNode n : this.solutionSet.get(0)) {
				if (!this.protNames.contains(this.network.getRow(n).get("name", String.class))) {
					expansionNames.put(n, this.network.getRow(n).get("name", String.class));
				}
			}
			taskMonitor.setStatusMessage("Evaluate solution topological properties: solution "+viewsIndex);
			HashSet<CyNode> subNetworkExpansions = new HashSet<CyNode>();
			// Maps each expansion name onto the solution network's own nodes, because that network
			// holds different CyNode objects; the break keeps only the first node with a matching
			// name.
			for (CyNode n1 : expansionNames.keySet()) {
				// only the first node of the solution network with the same name is kept
				for (CyNode n2 : solutionNetwork.getNodeList()) {
					if (expansionNames.get(n1).equals(solutionNetwork.getRow(n2).get("name", String.class))) {
						subNetworkExpansions.add(n2);
						break;
					}
				}
			}

			// The averages are taken over every node of the solution network, not only the
			// expansions.
			ComputeTopologicalProperties solutionTopoProperties = new ComputeTopologicalProperties(solutionNetwork,
					new HashSet<CyNode>(solutionNetwork.getNodeList()));
			solutionTopoProperties.getTargetsProperties();
			Double[] solutionAvgVals = solutionTopoProperties.getAverages();
			
			// mark the expansions of the solution network (not the input proteins)
			CyTable nodeTable = solutionNetwork.getDefaultNodeTable();
			// Nodes that were not matched above, including the input proteins, are set to false
			// explicitly so that no row is left null in this column.
			nodeTable.createColumn("isExpansion", Boolean.class, true, false);
			for (CyNode n : solutionNetwork.getNodeList()) {
				if (subNetworkExpansions.contains(n)) {
					solutionNetwork.getRow(n).set("isExpansion", true);
				} else {
					solutionNetwork.getRow(n).set("isExpansion", false);
				}
			}
		
			// go for the post-processing thread
			PostProcessingThread postProcessing = null;
			// The first pass is recognised by solutionSet still having its starting size and gets
			// "Union" with index -2. On the second pass counter is already 2, so the name is
			// "Solution " + (2 - 1) = "Solution 1" and the index is 0, which matches the network
			// named earlier in the same pass.
			if(this.solutionSet.size() == sSize){
				postProcessing = new PostProcessingThread(this.network, expansionNames, solutionView, solutionAvgVals, 
						this.organism, subNetworkExpansions, null, this.solutionNetworkSUID, "Union", this.id, this.initialProteins, this.algorithm, -2, this.targetNamesMap, this.bait);
			}else{
				postProcessing = new PostProcessingThread(this.network, expansionNames, solutionView, solutionAvgVals, 
						this.organism, subNetworkExpansions, null, this.solutionNetworkSUID, "Solution " + (counter - 1), this.id, this.initialProteins, this.algorithm,  counter - 2, this.targetNamesMap, this.bait);
			}

			// Expects pptList to already hold a list for solutionNetworkSUID; the threads are only
			// collected here, not started.
			CyActivator.pptList.get(this.solutionNetworkSUID).add(postProcessing);

			// Removing the head makes the next set element 0, and the loop ends once every set has
			// been handled.
			this.solutionSet.remove(0);
		}
		// The panel is built only after every view exists, since it iterates viewsList; isDone is
		// set last so that waiting callers see a finished panel.
		this.miniPanel = new MiniaturePanel();
		this.isDone = true;
	}

	// generates the solutions without a task monitor
	public void goSolutions(){
		this.viewsList = new CyNetworkView[this.solutionSet.size()];
		int viewsIndex = 0;
		int sSize = this.solutionSet.size();

		while (this.solutionSet.size() != 0) {

			// solution network part
			CyNetwork solutionNetwork = null;
			if (counter == 0) {
				solutionNetwork = PepperControlPanel.createSolutionNetwork(this.network, this.solutionSet.get(0),
						"Union", this.targetNamesMap, this.bait);
				this.increaseCounter();
			} else {

				solutionNetwork = PepperControlPanel.createSolutionNetwork(this.network, this.solutionSet.get(0),"Solution " + counter, this.targetNamesMap, this.bait);
				this.increaseCounter();
			}
			CyActivator.networkManager.addNetwork(solutionNetwork);
			CyTable nodeTable = solutionNetwork.getDefaultNodeTable();
			// The column is created only if it is absent, and then every node is reset to false.
			// As a result, KnownProteinComplexesMatcher counts the whole network as non-outcast.
			if(nodeTable.getColumn("outcast") == null) nodeTable.createColumn("outcast", Boolean.class, true, false);
			for(CyNode n : solutionNetwork.getNodeList()){
				solutionNetwork.getRow(n).set("outcast", false);
			}

			// solution view part
			CyNetworkView solutionView = PepperControlPanel.createSolutionNetworkView(this.protNames, solutionNetwork,
					this.network, this.bait);
			this.viewsList[viewsIndex] = solutionView;
			viewsIndex++;

			// expansion proteins across solution and topological properties
			HashMap<CyNode, String> expansionNames = new HashMap<CyNode, String>();
			for (CyNode n : this.solutionSet.get(0)) {
				if (!this.protNames.contains(this.network.getRow(n).get("name", String.class))) {
					expansionNames.put(n, this.network.getRow(n).get("name", String.class));
				}
			}

			HashSet<CyNode> subNetworkExpansions = new HashSet<CyNode>();
			for (CyNode n1 : expansionNames.keySet()) {
				// only the first node of the solution network with the same name is kept
				for (CyNode n2 : solutionNetwork.getNodeList()) {
					if (expansionNames.get(n1).equals(solutionNetwork.getRow(n2).get("name", String.class))) {
						subNetworkExpansions.add(n2);
						break;
					}
				}
			}

			ComputeTopologicalProperties solutionTopoProperties = new ComputeTopologicalProperties(solutionNetwork,
					new HashSet<CyNode>(solutionNetwork.getNodeList()));
			solutionTopoProperties.getTargetsProperties();
			Double[] solutionAvgVals = solutionTopoProperties.getAverages();

			// mark the expansions of the solution network (not the input proteins)
			nodeTable.createColumn("isExpansion", Boolean.class, true, false);
			for (CyNode n : solutionNetwork.getNodeList()) {
				if (subNetworkExpansions.contains(n)) {
					solutionNetwork.getRow(n).set("isExpansion", true);
				} else {
					solutionNetwork.getRow(n).set("isExpansion", false);
				}
			}
		
			// go for the post-processing thread
			PostProcessingThread postProcessing = null;
			// Uses the same naming and index scheme as run: "Union" with -2 first, then "Solution
			// k" with index k - 1.
			if(this.solutionSet.size() == sSize){
				postProcessing = new PostProcessingThread(this.network, expansionNames, solutionView, solutionAvgVals, 
						this.organism, subNetworkExpansions, null, this.solutionNetworkSUID, "Union", this.id, this.initialProteins, this.algorithm, -2, this.targetNamesMap, this.bait);
			}else{
				postProcessing = new PostProcessingThread(this.network, expansionNames, solutionView, solutionAvgVals, 
						this.organism, subNetworkExpansions, null, this.solutionNetworkSUID, "Solution " + (counter - 1), this.id, this.initialProteins, this.algorithm, counter - 2, this.targetNamesMap, this.bait);
			}

			CyActivator.pptList.get(this.solutionNetworkSUID).add(postProcessing);

			this.solutionSet.remove(0);
		}
		this.miniPanel = new MiniaturePanel();
		this.isDone = true;
	}

	@Override
	public void cancel() {
	}

	protected void displayMiniPanel(PostProcessingThread postProcessing) {
		// Polls every 200 ms. An interrupt is printed and polling continues, so this returns only
		// once isDone is true.
		while (!isDone) { // wait until this thread has finished
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		pptQueue.add(postProcessing);
	}

	protected class MiniaturePanel extends JPanel {
		private static final long serialVersionUID = -6856062029723280017L;
		private TitledBorder resultSolFrame = null;

		public MiniaturePanel() {

			resultSolFrame = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black),
					"Solutions list: (click for bigger view)");
			resultSolFrame.setTitleJustification(TitledBorder.LEFT);
			this.setBorder(resultSolFrame);
			this.setLayout(new BorderLayout());

			// compute the layout dimensions
			this.computeLayout();
			this.setToolTipText("Solutions for the currently selected results. Click on a miniature to get a bigger view of the complex");

			// With zero rows and five columns, GridLayout adds rows as needed; for example, 7
			// views fill two rows.
			JPanel panel = new JPanel(new GridLayout(0, 5));
			int solNb = 1;
			// Thumbnails are numbered from 1 in viewsList order, so "Sol. #1" is the union
			// network.
			for (final CyNetworkView v : GenerateSolutionViewsThread.this.viewsList) {
				// retrieve the corresponding solution

				JPanel smallPanel = new JPanel( new GridLayout());
				resultSolFrame = BorderFactory.createTitledBorder(
						BorderFactory.createLineBorder(Color.black),
						"Sol. #" + solNb);
				resultSolFrame.setTitleJustification(TitledBorder.TRAILING);
				smallPanel.setBorder(resultSolFrame);
				// The image is rendered once, when the panel is built, from the view's network,
				// the input names and the bait.
				smallPanel.add(new JLabel(new ImageIcon(new ImageNetworkConverter(
						v.getModel(), 
						GenerateSolutionViewsThread.this.protNames, 
						GenerateSolutionViewsThread.this.bait)
						.createNetworkImage())));
				smallPanel.addMouseListener(new MouseListener() {

					@Override
					public void mouseClicked(MouseEvent e) {

						// A click adds the stored view to the view manager, which shows the
						// full-size network.
						CyActivator.networkViewManager
								.addNetworkView(v);
					}

					@Override
					public void mouseEntered(MouseEvent e) {}

					@Override
					public void mouseExited(MouseEvent e) {}

					@Override
					public void mousePressed(MouseEvent e) {}

					@Override
					public void mouseReleased(MouseEvent e) {}

				});
				solNb++;
				panel.add(smallPanel);
			}
			this.add(new JScrollPane(panel), BorderLayout.CENTER);
		}

		// compute specific layout for the frame
		private int[] computeLayout() {
			int[] d = new int[2]; // y, x
			// Rows are the set count divided by 3, rounded up: 7 gives 3 and 6 gives 2. Columns
			// are fixed at 2.
			d[0] = (GenerateSolutionViewsThread.this.solutionSet.size() % 3 == 0) ? GenerateSolutionViewsThread.this.solutionSet
					.size() / 3
					: (GenerateSolutionViewsThread.this.solutionSet.size() / 3)
							+ 1;
			d[1] = 2;
			return d;
		}
	}

	public void setOrganism(String organism) {
		this.organism = organism;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Serves as the key into pptList and is passed on to every PostProcessingThread.
	 */
	public void setSolutionNetworkSUID(Long suid){
		this.solutionNetworkSUID = suid;
	}

	public void setInitialSet(String[] initialProteins){
		this.initialProteins = initialProteins;
	}

	public void setProteinAlgorithm(ProteinComplexAlgorithm algo){
		this.algorithm = algo;
	}
}
