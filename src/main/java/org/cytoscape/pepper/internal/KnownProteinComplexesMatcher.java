/*
 * Loads a bundled table of known protein complexes, chosen by organism and ID format, and
 * intersects each complex with the node names of a solution network view. It then scores every
 * complex that overlaps. The constructor does all the work in order: it reads the resource,
 * indexes the node names, builds complexOverlapMap, and then builds the JTable, which also fills
 * mapValues; getExpansionComplexScores relies on that order. Each table row shows the overlap
 * size, a matching score, sensitivity, precision and their geometric mean. Clicking a row selects
 * that complex's overlapping nodes in the view.
 */
package org.cytoscape.pepper.internal;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;

/**
 * Find the list of known complexes in which an expansion can be found and then 
 * weight each one by its size to finally return the Expansion comp.Score.
 */
public class KnownProteinComplexesMatcher {

	// network main parameters
	private final String organism;
	protected CyNetworkView view;
	private final CyNetwork network;
	private final HashMap<String, String[]> idContentMap;
	private final HashMap<String, String> idNameMap;
	/**
	 * Only complexes that share at least one node name with the network get an entry; the array
	 * holds the matching network nodes.
	 */
	protected HashMap<String, CyNode[]> complexOverlapMap = new HashMap<String, CyNode[]>(); // complex ID, overlapping nodes
	/**
	 * Maps node name to node; when two nodes share a name, the later one in getNodeList wins.
	 */
	private final HashMap<String, CyNode> nodeNameMap;

	// contains the complexes ranked with the relative matching scores
	private final JTable knownComplexesTable;

	// complexes scores
	private HashMap<String, Double> mapValues;

	// parameters
	private final String networkType;
	private Object[][] realData; //knownComplexesTable data
	private final HashSet<CyNode> expansions;
	private final String idFormat;
	/**
	 * Number of nodes whose "outcast" flag is false; it is the denominator of every row's
	 * precision.
	 */
	private int predictionSize = 0;

	/**
	 * These static maps translate the UI labels for organism and ID format into the two parts of a
	 * resource file name.
	 */
	private static HashMap<String, String> organismsMap = new HashMap<String, String>();
	private static HashMap<String, String> idFormatMap = new HashMap<String, String>();
	private static String PATH;

	static {
		organismsMap.put("H. sapiens","_human_corum.txt");
		organismsMap.put("R. norvegicus","_rat_corum.txt");
		organismsMap.put("M. musculus","_mouse_corum.txt");
		organismsMap.put("S. cerevisiae","_yeast_cyc08.txt");
		idFormatMap.put("UniProtKB","uniprot");
		idFormatMap.put("HGNC","hgnc");
	}
	
	public KnownProteinComplexesMatcher(String organism, CyNetworkView networkView, String networkType, HashSet<CyNode> expansions, String idFormat){

		this.organism = organismsMap.get(organism);
		this.idFormat = idFormatMap.get(idFormat);
		// PATH is the ID-format prefix followed by the organism suffix. It is static and
		// overwritten by each constructor, and it must be set before getKnownComplexesData reads
		// it.
		PATH = this.idFormat + this.organism;
		this.view = networkView;
		this.network = networkView.getModel();
		// The Boolean is unboxed, so every node needs a non-null "outcast" value.
		for(CyNode n : this.network.getNodeList()) if(!this.network.getRow(n).get("outcast", Boolean.class)) this.predictionSize ++;
		this.networkType = networkType;
		this.expansions = expansions;
		Object[] maps = null;
		try {
			maps = this.getKnownComplexesData();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.idContentMap = (HashMap<String, String[]>) maps[0];
		this.idNameMap = (HashMap<String, String>) maps[1];
		this.nodeNameMap = this.getNodeNamesFromNetwork();

		Set<String> targetSet = new HashSet<String>(this.nodeNameMap.keySet());
		// Each complex's subunit names are intersected with the network's names, and the overlap
		// is translated back to nodes through nodeNameMap.
		for(String annotationId : this.idContentMap.keySet()){

			Set<String> complexSet = new HashSet<String>(Arrays.asList(this.idContentMap.get(annotationId)));
			// retainAll trims only this per-complex set, and the array in idContentMap is left as is.
			complexSet.retainAll(targetSet);
			if(!complexSet.isEmpty()){

				CyNode[] proteinOverlapingArray = new CyNode[complexSet.size()];
				int i = 0;
				for(String s : complexSet){

					proteinOverlapingArray[i] = this.nodeNameMap.get(s);
					i++;
				}
				this.complexOverlapMap.put(annotationId, proteinOverlapingArray);
			}
		}
		// Building the table also fills mapValues, so getExpansionComplexScores and
		// getComplexScores depend on this line having run.
		this.knownComplexesTable = this.createKnownComplexesTable();
		this.knownComplexesTable.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {

				// The ID is read from the model, so a column order changed by the user does not matter.
				String id = (String) KnownProteinComplexesMatcher.this.knownComplexesTable.getModel().getValueAt(KnownProteinComplexesMatcher.this.knownComplexesTable.getSelectedRow(), KnownProteinComplexesMatcher.this.knownComplexesTable.getColumn("ID").getModelIndex());
				highlightOverlap(id);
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
	}

	// for each expansion: sum of the scores of the known complexes overlapping it,
	// divided by the number of overlapping complexes of the network
	protected HashMap<CyNode, Double> getExpansionComplexScores(){

		// Example: with 4 overlapping complexes and an expansion found in two of them with scores
		// 0.2 and 0.1, its value is 0.3 / 4 = 0.075.
		HashMap<CyNode, Double> scoreMap = new HashMap<CyNode, Double>();
		for(CyNode n : this.expansions){

			double complexesRank = 0;
			for(String complexId : this.complexOverlapMap.keySet()){

				for(CyNode nComplex : this.complexOverlapMap.get(complexId)){

					if(n == nComplex){
						complexesRank = complexesRank + this.mapValues.get(complexId);
					}
				}
			}
			// The divisor counts every overlapping complex, not only those that contain n. If no
			// complex overlaps, each expansion gets 0.0 / 0, which is NaN.
			scoreMap.put(n, (complexesRank/this.complexOverlapMap.size()));
		}
		return scoreMap;
	}
	
	// get complex scores
	protected HashMap<String, Double> getComplexScores(){
		return this.mapValues;
	}

	protected JTable getKnownComplexesTable(){

		return knownComplexesTable;
	}

	private void highlightOverlap(String id){

		// reset selection
		for(View<CyNode> v : view.getNodeViews()){
			// Every node is deselected first so that only the clicked complex's overlap stays
			// selected; updateView then redraws.
			v.setVisualProperty(BasicVisualLexicon.NODE_SELECTED, false);
		}
		// apply selection
		for(CyNode overlapNode : this.complexOverlapMap.get(id)){
			view.getNodeView(overlapNode).setVisualProperty(BasicVisualLexicon.NODE_SELECTED, true);
		}
		view.updateView();

	}

	private JTable createKnownComplexesTable(){

		// One row per overlapping complex, in HashMap iteration order, with eight columns that
		// follow colHeaders.
		this.realData = new Object[this.complexOverlapMap.size()][8];
		this.mapValues = new HashMap<String, Double>();
		int index = 0;
		// Up to four decimals with a dot separator whatever the default locale; for example,
		// 0.42426 becomes "0.4243".
		DecimalFormat df = new DecimalFormat("#.####", new DecimalFormatSymbols(Locale.US));

		for(String id : this.complexOverlapMap.keySet()){

			this.realData[index][0] = id;
			this.realData[index][1] = this.idNameMap.get(id);
			this.realData[index][2] = this.networkType;
			this.realData[index][3] = this.complexOverlapMap.get(id).length + " / " + this.idContentMap.get(id).length;
			// Trace: an overlap of 3 with a 5-member complex, 10 network names and 10 predicted
			// nodes gives score 0.18, sensitivity 0.6, precision 0.3 and accuracy 0.4243.
			double score = this.getOverlapScore(id);
			this.realData[index][4] = df.format(score);
			
			double precision = this.getPrecision(this.complexOverlapMap.get(id).length, this.predictionSize);
			double recall = this.getSensitivity(this.complexOverlapMap.get(id).length, this.idContentMap.get(id).length);
			// sensitivity, precision and accuracy
			this.realData[index][5] = df.format(recall); // overlap size / reference complex size
			this.realData[index][6] = df.format(precision); // overlap size / prediction size
			this.realData[index][7] = df.format(this.getAccuracy(recall,precision)); // accuracy
			
			// The unrounded score is stored, not the formatted text.
			this.mapValues.put(id, score);
			index++;
		}
		String[] colHeaders = {"ID", "Name", "Network", "Overlap", "Score", "Sensitivity", "Precision", "Accuracy"};
		// Tooltips for columns
		final String[] colHeaderTooltips = { "Complex (CORUM or CYC2008)", "Common complex name", "Network", "Size of the overlap known/predicted complex", "Matching-score: known/predicted complex similarity degree", "Sensitivity of the given reference complex for the predicted result",
				"Precision of the given reference complex for the predicted result", "Geometric accuracy of the given reference complex for the predicted result"};

		JTable myTable = new JTable(this.realData, colHeaders) {

			private static final long serialVersionUID = -8241626320466049527L;

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				return false;
			}

			// Implement table cell tool tips. 
			@Override
			public String getToolTipText(MouseEvent e) {

				String tip = null;
				java.awt.Point p = e.getPoint();
				int rowIndex = rowAtPoint(p);
				int colIndex = columnAtPoint(p);
				// The tooltip repeats the text of the cell under the pointer.
				tip = getValueAt(rowIndex, colIndex).toString();
				return tip;
			}

			// Implement table header tool tips. 
			@Override 
			protected JTableHeader createDefaultTableHeader() { 
				return new JTableHeader(columnModel) { 
					@Override 
					public String getToolTipText(MouseEvent e) { 
						java.awt.Point p = e.getPoint(); 
						int index = columnModel.getColumnIndexAtX(p.x);
						// Converted to the model index so that each tooltip stays with its column
						// after the user drags columns.
						int realIndex = columnModel.getColumn(index).getModelIndex(); 
						return colHeaderTooltips[realIndex]; 
					} 
				}; 
			} 
		};
		return myTable;
	}


	private double getSensitivity(int TP, int FN){
		double sensitivity = 1;
		// TP + (FN - TP) reduces to the second argument, which callers pass as the reference
		// complex size; so 3 and 5 give 0.6.
		sensitivity *= TP/new Double((TP+(FN-TP)));
		return sensitivity;
	}

	private double getAccuracy(double sensitivity, double precision){
		// Geometric mean: sqrt(0.6 × 0.3) = sqrt(0.18) ≈ 0.4243.
		return Math.sqrt(sensitivity * precision);
	}

	private double getPrecision(int TP, int FP){
		double precision = 1;
		// The denominator reduces to the second argument, which is predictionSize; so 3 of 10
		// gives 0.3.
		precision *= TP/new Double((TP+(FP-TP)));
		return precision;
	}

	@SuppressWarnings("unused")
	private double getFMeasure(double precision, double recall){
		return 2*precision*recall/(precision+recall);
	}

	private Double getOverlapScore(String id){

		// The squared overlap is divided by complex size times the number of distinct network
		// names: 3 of a 5-member complex among 10 names gives 9 / 50 = 0.18.
		Double intersect = (double) (this.complexOverlapMap.get(id).length * this.complexOverlapMap.get(id).length); 
		Double score = intersect/(this.idContentMap.get(id).length * this.nodeNameMap.size());

		return score;
	}

	private HashMap<String, CyNode> getNodeNamesFromNetwork(){

		HashMap<String, CyNode> nodeNameMap = new HashMap<String, CyNode>();
		for(CyNode node : this.network.getNodeList()){

			// Later nodes with the same name replace earlier ones, so the map can hold fewer
			// entries than the network has nodes.
			nodeNameMap.put(this.network.getRow(node).get("name", String.class), node);
		}
		return nodeNameMap;	
	}

	private Object[] getKnownComplexesData() throws IOException{
	
		HashMap<String, String[]> contentMap = new HashMap<String, String[]>();
		HashMap<String, String> nameMap = new HashMap<String, String>();

		// Read from the classpath under the known-complexes folder, using the PATH built by the
		// constructor.
		InputStream is = getClass().getResourceAsStream("/data/known_complexes/"+PATH);
		try (BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {

			String line;
			while ((line = br.readLine()) != null) {
				// complexID,complexName,subunits(PROT_IDs)
				String[] elements = line.split("\\t");
				contentMap.put(elements[0],elements[2].split("\\s"));
				nameMap.put(elements[0], elements[1]);
			}
		}

		// Returned as an untyped pair; the constructor casts element 0 to the content map and
		// element 1 to the name map.
		return new Object[] {contentMap, nameMap};
	}
}
