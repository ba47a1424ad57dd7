package org.cytoscape.pepper.internal;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JComboBox;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTable;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;

/**
 *
 * This class implements a Task for 
 *	executing the algorithm on a separate thread.
 *
 */
public class PepperTask extends AbstractTask{

	public boolean isCancelled = false;
	private final HashMap<String, Long> networksMap;
	private final JComboBox networkBox;
	private final HashMap<String, String> backgroundNetworksMap;
	private HashMap<Long, CyNode> idNodeMap;
	private HashMap<String, Long> idNameMap;
	private final String targetSetTextArea;
	private final String baitName;
	private final Double baitValue;
	private final JComboBox organismsBox;
	private final JComboBox idFormatBox;
	private final GenerateSolutionViewsThread solViewsThread;
	private final PepperVisualStyle pepperVS = new PepperVisualStyle();
	
	public PepperTask(HashMap<String, Long> networksMap, JComboBox networkBox, HashMap<String, String> backgroundNetworksMap, String targetSetTextArea, String baitName, Double baitValue, JComboBox organismsBox, JComboBox idFormatBox, GenerateSolutionViewsThread solViewsThread) {
		this.networksMap = networksMap;
		this.networkBox = networkBox;
		this.backgroundNetworksMap = backgroundNetworksMap;
		this.targetSetTextArea = targetSetTextArea;	
		this.baitName = baitName;			
		this.baitValue = baitValue;
		this.organismsBox = organismsBox;
		this.idFormatBox = idFormatBox;		
		this.solViewsThread = solViewsThread;
	}
	
	
	
	/**
	 * This method is used when the network construction method is "Create PPI from file". It reads 
	 * one of the background networks as edge file from the jar and it generates a CyNetwork.
	 * @param path name of the tab-separated edge file under /data/ppi_networks/
	 * @return the created network
	 * @throws IOException if the file cannot be read
	 */
	// creates the network from a given interaction file
	private CyNetwork getInteractionData(String path) throws IOException 
	{
		CyNetwork network = CyActivator.networkFactory.createNetwork();
		network.getRow(network).set("name", path);
		ArrayList<String> nodes = new ArrayList<String>();
		HashMap<String, Long> nodeIdList = new HashMap<String, Long>();
                InputStream is = this.getClass().getResourceAsStream("/data/ppi_networks/"+path);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8"))) {
			String line;	
			while ((line = br.readLine()) != null)
			{
				String[] elements = line.split("\\t");
				CyNode n1 = null;
				CyNode n2 = null;
				// Each distinct name gets one node; a repeated name reuses the SUID stored on its
				// first sighting.
				if(!nodes.contains(elements[0]))
				{
					nodes.add(elements[0]);
					n1 = network.addNode();
					nodeIdList.put(elements[0], n1.getSUID());
					network.getRow(n1).set("name",elements[0]);
				}
				else
				{
					n1 = network.getNode(nodeIdList.get(elements[0]));
				}
				// self-interactions are skipped
				if(!elements[0].equals(elements[1])) 
				{
					if(!nodes.contains(elements[1]))
					{
						nodes.add(elements[1]);
						n2 = network.addNode();
						nodeIdList.put(elements[1], n2.getSUID());
						network.getRow(n2).set("name",elements[1]);
					}
					else
					{
						n2 = network.getNode(nodeIdList.get(elements[1]));
					}
					// Edges are directed from the first column to the second.
					network.addEdge(n1, n2, true);
				}
			}
		}
		return network;
	}
	
	/**
	 * Method that creates 2 maps: node names to node SUIDs and node SUIDs to nodes.
	 *
	 * @param network - the selected CyNetwork 
	 */
	public void createNodeMaps(CyNetwork network){
		List<CyNode> nodesList = network.getNodeList();
		idNodeMap = new HashMap<Long,CyNode>();
		idNameMap = new HashMap<String, Long>();
		for(CyNode node : nodesList){
			// When two nodes share a name, the last one in node-list order keeps the name entry.
			idNameMap.put(network.getRow(node).get("name",String.class), node.getSUID());
			idNodeMap.put(node.getSUID(), node);
		}
	}
	
	
	/**
	 * Gathers the target set from the target set text. Each line holds a protein name, optionally followed
	 * by a tab and a value. Names that match a node of the network are kept; the others are skipped.
	 */
	private ArrayList<Object> processTargetSet(CyNetwork network, HashSet<CyNode> networkNodeSet){
		ArrayList<Object> targetList = new ArrayList<Object>();
		HashSet<CyNode> targetSet = new HashSet<CyNode>();
		HashSet<String> targetNames = new HashSet<String>();
		HashMap<CyNode, Double> targetValues = new HashMap<CyNode, Double>();
		HashMap<String, Double> nameValues = new HashMap<String, Double>();
		// Lines are split on any line break, whatever the platform line separator.
		String[] listOfProteins = targetSetTextArea.split("\\r?\\n");
		// The divisor starts from the bait value when a bait is given, else from the line count
		// plus one. The values of every line that has one are then added to it. Example: no bait
		// and lines "A\t2", "B\t3", "C\t5" give 3 + 1 + 10 = 14, so A gets 2/14.
		double totalPositives = baitName != null ? baitValue : listOfProteins.length + 1.0;
		// The value sum is taken only when the first line has a tab-separated value column, and
		// over the lines that have one. Splitting never returns an empty array, so index 0 exists
		// even for empty text.
		if(!(listOfProteins[0].equals("")) && listOfProteins[0].split("\t").length > 1){
			 for(String s: listOfProteins)
					 if(s.split("\t").length > 1)
						 totalPositives += Double.parseDouble(s.split("\t")[1].trim());
		}
		for(String s: listOfProteins){
			if(!s.equals("")){
				if(s.split("\t").length > 1){
					String protName = s.split("\t")[0];
					String protValue = s.split("\t")[1].trim();
					for(CyNode n: networkNodeSet){
						String nodeName = network.getRow(n).get("name",String.class);
						// The node name must equal the whole protein name. The first node that
						// matches wins, so each input line selects at most one node.
						if(protName.equals(nodeName)){
							targetSet.add(n);
							targetNames.add(nodeName);
							Double val = Double.parseDouble(protValue)/totalPositives;
							targetValues.put(n, val);
							nameValues.put(network.getRow(n).get("name",String.class), val);
							break;
						}
					}
				}
				else{
					for(CyNode n: networkNodeSet){
						String nodeName = network.getRow(n).get("name",String.class);
						if(s.equals(nodeName)){
							targetSet.add(n);
							targetNames.add(nodeName);
							targetValues.put(n, 1.0);
							nameValues.put(network.getRow(n).get("name",String.class), 1.0);
							break;
						}
					}
				}
			}
		}
		targetSet.retainAll(networkNodeSet);
		// The order of these five entries is the contract with run, which reads them back by index
		// 0 to 4.
		targetList.add(targetNames);
		targetList.add(targetSet);
		targetList.add(targetValues);
		targetList.add(nameValues);
		targetList.add(totalPositives);
		return targetList;
	}
	
	public void run(TaskMonitor taskMonitor) throws Exception {
		taskMonitor.setTitle("Pepper task");
		// A negative progress value shows an indeterminate progress bar.
		taskMonitor.setProgress(-1);
		taskMonitor.setStatusMessage("Parameters initialization");
		// Declare essential parameters
		CyNetwork network = null;
		// Set when this task loads a background network: only such a network is destroyed on cancel.
		boolean loaded = false;
		HashSet<CyNode> targetSet;
		HashMap<CyNode, Double> targetValues = new HashMap<CyNode, Double>();
		HashMap<String, Double> targetNameValues = new HashMap<String, Double>();
		ProteinComplexAlgorithm algorithm;
		PostProcessingThread postProcessing;
		
		// Cancellation is polled only at these checkpoints; a step already running completes
		// first.
		if (isCancelled) {
			return;
		}
		// Get the Cytoscape network
		if(networksMap.containsKey(networkBox.getSelectedItem().toString())) {
			network = CyActivator.networkManager.getNetwork(networksMap.get(networkBox.getSelectedItem()));
		} else {
			String selectedNetwork = (String) this.networkBox.getSelectedItem();
			// Make sure that a background network can be created and loaded into Cytoscape	
			try{
				network = getInteractionData(backgroundNetworksMap.get(selectedNetwork));
				loaded = true;
				// The new network is stored under its name column, which getInteractionData sets
				// to the resource file name.
				networksMap.put(network.getRow(network).get("name",String.class), network.getSUID());
			} catch(IOException e){
				e.printStackTrace();	
			}
			CyActivator.networkManager.addNetwork(network);
		}
		
		if (isCancelled) {
			return;
		}
		createNodeMaps(network);
		ArrayList<CyNode> networkNodes = (ArrayList<CyNode>) network.getNodeList();
		HashSet<CyNode> networkNodeSet = new HashSet<CyNode>(networkNodes);
		// Get the target set (only list of nodes present in the Cytoscape network)
		ArrayList<Object> target = processTargetSet(network, networkNodeSet); // 0: names set, 1:nodes set, 2:hashmap of proteins per node, 3: the same as 2 but index is the name of proteins, 4:total positives
		HashSet<String> targetNames = (HashSet<String>)target.get(0);
		targetSet = (HashSet<CyNode>) target.get(1);
		targetValues = (HashMap<CyNode, Double>) target.get(2);
		targetNameValues = (HashMap<String, Double>) target.get(3);
		Double totalPositives = (Double)target.get(4);
		
		
		if (isCancelled) {
			return;
		}
		// Find bait node
		CyNode bait = null;
		if(baitName != null){
			// The bait is scaled by the same divisor as the targets. Example: bait value 4 and
			// lines with values 1 and 3 give 4/8 = 0.5. Its name enters the name map even when no
			// node carries it, but it joins the target set only when found.
			targetNameValues.put(baitName, baitValue/totalPositives);
			for(CyNode n : networkNodeSet){
				if(network.getRow(n).get("name",String.class).equals(baitName)){
					bait = n;
					targetValues.put(bait, baitValue/totalPositives);
					targetSet.add(n);	
					targetNames.add(baitName);
					break;
				}
			}		
		}
			
		// Global table with initial proteins
		String[] initialProteins = new String[targetNameValues.size()];	
		int x = 0;
		for(String s: targetNameValues.keySet()){
			initialProteins[x] = s;
			x++;
		}
		
		ArrayList<Object> currentParameters = new ArrayList<Object>();
		
		// Get Organism
		String organism = (String) this.organismsBox.getSelectedItem();
		// Get ID format
		String idFormat = (String) this.idFormatBox.getSelectedItem();
		
		currentParameters.add(CyActivator.modularity);
		currentParameters.add(CyActivator.crossoverValue);
		// Scaled by network size in double arithmetic. Example: mutation value 1 on 500 nodes
		// gives 0.02; an empty network gives Infinity or NaN instead of an exception.
		Double mutationOp = CyActivator.mutationValue*10.0/networkNodes.size();
		currentParameters.add(mutationOp);
		currentParameters.add(CyActivator.iterNbValue);
		currentParameters.add(CyActivator.popSizeValue);
		currentParameters.add(CyActivator.solSizeValue);
		
		// Get the solution network name
		String id = "Merge";
		
		if (isCancelled) {
			return;
		}
		// Run the algorithm
		taskMonitor.setStatusMessage("Algorithm running");
		// The indices must follow the add order above, and each cast must match the stored type.
		// Index 0 is collected but not passed here.
		algorithm = new ProteinComplexAlgorithm(network, bait, targetSet, targetValues, networkNodes, (Double)currentParameters.get(1), (Double)currentParameters.get(2), (Integer)currentParameters.get(3), (Integer)currentParameters.get(4), (Integer)currentParameters.get(5), this, taskMonitor);
		
		if (isCancelled) {
			return;
		}
		
		taskMonitor.setStatusMessage("Generating results");
		
		if (isCancelled) {
			return;
		}	
	
		// Generates the merged set and the union set
		HashSet<CyNode> mergedSet = algorithm.mergingAlgorithm(algorithm.algorithmSolutions);
		// The bait is always part of the merged set, even if the merging step dropped it.
		if(bait != null && !mergedSet.contains(bait))
			mergedSet.add(bait);
		HashSet<CyNode> unionSet = algorithm.getUnionSet();
		
		// Solution network is created
		
		if (isCancelled) {
			return;
		}

		CyNetwork solutionNetwork = PepperControlPanel.createSolutionNetwork(network, mergedSet, id, targetNameValues, bait);
		solViewsThread.setSolutionNetworkSUID(solutionNetwork.getSUID());
		// The entry is registered under the solution SUID before any post-processing starts, so
		// threads created while analysing solutions can attach to it. It is looked up again below.
		CyActivator.pptList.put(solutionNetwork.getSUID(), new ArrayList<PostProcessingThread>());	
		
		if (isCancelled) {
			// After cancellation the solution network is destroyed, and the input network too when
			// this task loaded it.
			CyActivator.networkManager.destroyNetwork(solutionNetwork);
			if(loaded) CyActivator.networkManager.destroyNetwork(network);
			return;
		}
		taskMonitor.setStatusMessage("Evaluate solution topological properties");
		// Get expansion nodes
		HashMap<CyNode, String> expansionNames = algorithm.getExpansionNames(mergedSet);

		taskMonitor.setStatusMessage("Get expansions");
		HashSet<CyNode> subNetworkExpansions = new HashSet<CyNode>();
		// The solution network has its own nodes, so expansion nodes of the source network are
		// matched to solution nodes by name.
		for(CyNode n1 : expansionNames.keySet()){
			for(CyNode n2 : solutionNetwork.getNodeList()){
				if(((expansionNames.get(n1)).equals(solutionNetwork.getRow(n2).get("name",String.class)))){
					subNetworkExpansions.add(n2);
					break;
				}
			}
		}
		
		if (isCancelled) {
			CyActivator.networkManager.destroyNetwork(solutionNetwork);
			if(loaded) CyActivator.networkManager.destroyNetwork(network);
			return;
		}
		taskMonitor.setStatusMessage("Compute at subgraph-level");
		ComputeTopologicalProperties solutionTopoProperties = new ComputeTopologicalProperties(solutionNetwork, new HashSet<CyNode>(solutionNetwork.getNodeList()));   
		Double[] solutionAvgVals = solutionTopoProperties.getAverages();
		
		if (isCancelled) {
			CyActivator.networkManager.destroyNetwork(solutionNetwork);
			if(loaded) CyActivator.networkManager.destroyNetwork(network);
			return;
		}
		taskMonitor.setStatusMessage("Create network view");
		CyActivator.networkManager.addNetwork(solutionNetwork);
		CyTable nodeTable = solutionNetwork.getDefaultNodeTable();	
		// The outcast column must exist before the outcast loop below sets it. Every node starts
		// as false.
		nodeTable.createColumn("outcast",Boolean.class, true, false);
		for(CyNode n : solutionNetwork.getNodeList()){
			solutionNetwork.getRow(n).set("outcast",false);
		}
		
		CyNetworkView solutionView = PepperControlPanel.createSolutionNetworkView(targetNames, solutionNetwork, network, bait);	
		
		CyActivator.networkViewManager.addNetworkView(solutionView);
		taskMonitor.setStatusMessage("Update solution table");
		nodeTable.createColumn("isExpansion",Boolean.class, true, false);
		for(CyNode n : solutionNetwork.getNodeList()){
			if(subNetworkExpansions.contains(n))
				solutionNetwork.getRow(n).set("isExpansion",true);	
			else
				solutionNetwork.getRow(n).set("isExpansion",false);
		}

		if (isCancelled) {
			CyActivator.networkViewManager.destroyNetworkView(solutionView);
			CyActivator.networkManager.destroyNetwork(solutionNetwork);
			if(loaded) CyActivator.networkManager.destroyNetwork(network);
			return;
		}
		taskMonitor.setStatusMessage("Display results");
		
		//========== SOLUTIONS MANAGER BLOCK ===========
		
		// All algorithm solutions for every parameters are collected
		ArrayList<HashSet<CyNode>> allSolutions = algorithm.algorithmSolutions; 
		ArrayList<HashSet<CyNode>> newAllSolutions = new ArrayList<HashSet<CyNode>>();
		// The union set stays first, ahead of the algorithm's solutions. addAll copies references,
		// so adding the bait below also changes the sets held by the algorithm.
		newAllSolutions.add(unionSet);
		newAllSolutions.addAll(allSolutions);
		for(HashSet<CyNode> nSet : newAllSolutions){
			if(bait != null){
				if(!nSet.contains(bait))
					nSet.add(bait);
			}
		}
		
		// The solutions manager is created and executed
		this.solViewsThread.setInitialSet(initialProteins);
		this.solViewsThread.setSolutions(newAllSolutions); 
		this.solViewsThread.setTargetNamesMap(targetNameValues);
		this.solViewsThread.setNetwork(network);
		this.solViewsThread.setProteinAlgorithm(algorithm);
		this.solViewsThread.setNameSol(id);
		this.solViewsThread.setBait(bait);
		this.solViewsThread.setId(idFormat);
		this.solViewsThread.setProtNames(targetNames);
		this.solViewsThread.setOrganism(organism);
	
		taskMonitor.setStatusMessage("Update results panel");
		
		//====== BEST SOLUTION TOPOLOGY ==========
		if (isCancelled) {
				CyActivator.networkViewManager.destroyNetworkView(solutionView);
				CyActivator.networkManager.destroyNetwork(solutionNetwork);
				if(loaded) CyActivator.networkManager.destroyNetwork(network);
				return;
		}
		postProcessing = new PostProcessingThread(network, expansionNames, solutionView, solutionAvgVals, organism, subNetworkExpansions, this.solViewsThread, solutionNetwork.getSUID(), "Merge", idFormat, initialProteins, algorithm, -1, targetNameValues, bait);
		taskMonitor.setStatusMessage("Generate solutions");
		this.solViewsThread.goSolutions();
		this.solViewsThread.displayMiniPanel(postProcessing);
		taskMonitor.setStatusMessage("Post-processing");
			
		//===== CREATE POSTPROCESS PREDICTED COMPLEXES TASK=======	
		PostProcessingThread currentPPT = GenerateSolutionViewsThread.pptQueue.get(0);
		// remove current ppt from the queue of threads
		GenerateSolutionViewsThread.pptQueue.remove(0);
		// get all PPT for the current solution that were calculated while analysing solutions
		ArrayList<PostProcessingThread> localPPTList = new ArrayList<PostProcessingThread>();
		// If no list is registered under the solution SUID, the empty list is kept and no extra
		// views are built.
		for(Long idl : CyActivator.pptList.keySet()){
			if(currentPPT.solutionNetwork.getSUID().equals(idl)){
				localPPTList =  CyActivator.pptList.get(idl);
				break;
			}			
		}	

		if (isCancelled){
				CyActivator.networkViewManager.destroyNetworkView(solutionView);
				CyActivator.networkManager.destroyNetwork(solutionNetwork);
				if(loaded) CyActivator.networkManager.destroyNetwork(network);
				return;
		}
		currentPPT.goPpt();
		
		// Add outcasts to solution for the purpose of image visualisation and addEdge
		HashMap<String, CyNode> solutionNameProteins = new HashMap<String, CyNode>();
		for(CyNode n : solutionNetwork.getNodeList()){
			solutionNameProteins.put(solutionNetwork.getRow(n).get("name",String.class), n);
		}
		// Initial proteins missing from the solution are added as outcast nodes so they appear in
		// the image. The name map is not updated with them, so outcasts get no edges to one
		// another.
		for(String init: initialProteins){
			if(!solutionNameProteins.containsKey(init)){		
				CyNode n = solutionNetwork.addNode();
				solutionNetwork.getRow(n).set("name", init);
				solutionNetwork.getRow(n).set("outcast", true);
				solutionView.updateView();
				// updateView creates node views, possibly later; this spins without sleeping until
				// the view for the new node exists.
				while(solutionView.getNodeView(n) == null){
				}
				solutionView.getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_FILL_COLOR, new Color(217,241,218));
				solutionView.getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_TRANSPARENCY, 0);
				solutionView.getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_BORDER_TRANSPARENCY, 0);
				solutionView.getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_LABEL_TRANSPARENCY, 0);
				if(idNameMap.containsKey(init)){
					HashSet<CyNode> addedN = new HashSet<CyNode>();
					// Only outgoing neighbours of the source node are followed, so edge direction
					// in the source network decides which links are drawn.
					for(CyNode neigbour : network.getNeighborList(network.getNode(idNameMap.get(init)), CyEdge.Type.OUTGOING)){
						// addedN keeps a single edge per pair of outcast and solution node, even
						// when several neighbours share a name.
						if((solutionNameProteins.containsKey(network.getRow(neigbour).get("name",String.class))) && (!addedN.contains(solutionNameProteins.get(network.getRow(neigbour).get("name",String.class))))){
							CyEdge e = solutionNetwork.addEdge(n, solutionNameProteins.get(network.getRow(neigbour).get("name",String.class)),true);	
							solutionView.updateView();
							while(solutionView.getEdgeView(e) == null){
							}
							solutionView.getEdgeView(e).setLockedValue(BasicVisualLexicon.EDGE_PAINT, Color.LIGHT_GRAY);
							// The link is kept in the model for the image but hidden in the view.
							solutionView.getEdgeView(e).setLockedValue(BasicVisualLexicon.EDGE_VISIBLE, false);
							addedN.add(solutionNameProteins.get(network.getRow(neigbour).get("name",String.class)));
						}
					}
				}
			}	
		}

		// Style and layout run after the outcasts are added, so the new nodes are styled and
		// placed too.
		pepperVS.pepperStyle.apply(solutionView);
		applyLayout(solutionView);
		if (isCancelled){
			CyActivator.networkManager.destroyNetwork(solutionNetwork);
			if(loaded) CyActivator.networkManager.destroyNetwork(network);
			return;
		}
		ImageNetworkConverter solutionImage = new ImageNetworkConverter(solutionNetwork, targetNames, bait);
		
		// Create ppt PPT images 
		CyNetworkView[] allViews = new CyNetworkView[localPPTList.size()];
		int xSol = 0;

		for(PostProcessingThread ppt: localPPTList){
			// goPpt returns the view whose model gets the same outcast treatment as the main
			// solution.
			allViews[xSol] = ppt.goPpt();
			if (isCancelled){
				if(loaded) CyActivator.networkManager.destroyNetwork(network);
				return;
			}
			// Add outcast nodes in post process predicted complexes for image viewer
			solutionNameProteins = new HashMap<String, CyNode>();
			for(CyNode n : allViews[xSol].getModel().getNodeList()){
				solutionNameProteins.put(allViews[xSol].getModel().getRow(n).get("name",String.class), n);
			}
			for(String init: initialProteins){
				if(!solutionNameProteins.containsKey(init)){		
					CyNode n = allViews[xSol].getModel().addNode();
					allViews[xSol].getModel().getRow(n).set("name", init);
					allViews[xSol].getModel().getRow(n).set("outcast", true);
					allViews[xSol].updateView();
					while(allViews[xSol].getNodeView(n) == null){
					}
					allViews[xSol].getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_FILL_COLOR, new Color(217,241,218));
					allViews[xSol].getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_TRANSPARENCY, 0);
					allViews[xSol].getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_BORDER_TRANSPARENCY, 0);
					allViews[xSol].getNodeView(n).setLockedValue(BasicVisualLexicon.NODE_LABEL_TRANSPARENCY, 0);
					if(idNameMap.containsKey(init)){
						HashSet<CyNode> addedN = new HashSet<CyNode>();
						for(CyNode neigbour : network.getNeighborList(network.getNode(idNameMap.get(init)), CyEdge.Type.OUTGOING)){
							if((solutionNameProteins.containsKey(network.getRow(neigbour).get("name",String.class))) && (!addedN.contains(solutionNameProteins.get(network.getRow(neigbour).get("name",String.class))))){
								CyEdge e = allViews[xSol].getModel().addEdge(n, solutionNameProteins.get(network.getRow(neigbour).get("name",String.class)),true);	
								allViews[xSol].updateView();
								while(allViews[xSol].getEdgeView(e) == null){
								}
								allViews[xSol].getEdgeView(e).setLockedValue(BasicVisualLexicon.EDGE_PAINT, Color.LIGHT_GRAY);
								allViews[xSol].getEdgeView(e).setLockedValue(BasicVisualLexicon.EDGE_VISIBLE, false);
								addedN.add(solutionNameProteins.get(network.getRow(neigbour).get("name",String.class)));
							}
						}
					}
				}	
			}

			pepperVS.pepperStyle.apply(allViews[xSol]);
			applyLayout(allViews[xSol]);
			if (isCancelled){
				if(loaded) CyActivator.networkManager.destroyNetwork(network);
				return;
			}		
			ImageNetworkConverter pptViewImage = new ImageNetworkConverter(allViews[xSol].getModel(), targetNames, bait);
			// Images are stored under each view's SUID.
			CyActivator.imageViewsList.put(allViews[xSol].getSUID(), pptViewImage.createNetworkImage(2));
			xSol++;
		}
		CyActivator.resultsPanel.setVisualStyleElements(pepperVS, allViews, solutionView);
		CyActivator.resultsPanel.displayPredictionsTab(solutionImage.createNetworkImage(2), solutionView, mergedSet, algorithm, initialProteins.length, allViews);
		CyActivator.resultsPanel.displayTopologyPlots(solutionNetwork.getSUID());
		CyActivator.resultsPanel.displayKnownComplexStats(solutionNetwork.getSUID());
		// Display GO terms enrichment
		CyActivator.resultsPanel.displayGoPostProcess(network.getSUID(), solutionNetwork.getSUID(), organism, idFormat);
		new LegendPopup();
		CyActivator.resultsPanel.getPanel();	
	}
	
	protected void applyLayout(CyNetworkView cyNetworkView){
		 // The layout is looked up by its registered name and run on all node views with a default
		 // context.
		 CyLayoutAlgorithm lAlgorithm = CyActivator.layoutAlgoManager.getLayout("force-directed");
		 TaskIterator tks = lAlgorithm.createTaskIterator(cyNetworkView, lAlgorithm.createLayoutContext(), CyLayoutAlgorithm.ALL_NODE_VIEWS, null);
		 CyActivator.taskManager.execute(tks);
		 cyNetworkView.updateView();
	}


	/**
        * A method in case the user presses "Cancel".
        */
	public void cancel() {
		// Only sets the flag; run stops at its next check.
		this.isCancelled = true;
	}
	
}
