package org.cytoscape.pepper.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

/**
 * The GO terms mapping of the target set to the reference set
 *
 */
public class TargetSetGOTerms {
	/**
	 * The first constructor loads a bundled annotation file and also fills nodeGoMap and
	 * rGoOccMap. The second reuses a given ontologyMap for protein names, so rGoOccMap stays null.
	 */
	private HashSet<CyNode> targetSet; // proteins for which the GO occurrences are collected
	private final CyNetwork network;
	private String organism; // the name of the organism for which the GA data is used
	private String idFormat; // the type of protein ID in the network, is needed for the GA retrieval
	private static HashMap<String, String> organismsMap = new HashMap<String, String>(); // mapping between the user interface organism names and the GA file name suffixes
	private static HashMap<String, String> idFormatMap = new HashMap<String, String>();
	protected final HashMap<String, String[]> ontologyMap; // mapping between protein ID and GO terms associated with it 
	private final HashSet<String> targetGoTerms; // GO terms in the query set
	protected HashMap<String, CyNode> nodeNamesMap = new HashMap<String, CyNode>(); // mapping between protein ID and its CY Node ID
	protected HashMap<CyNode, String[]> nodeGoMap = new HashMap<CyNode, String[]>(); // mapping between protein Nodes in the CyNetwork and their GO terms
	private final HashMap<String, Integer> goOccurencesMap; // mapping between GO term and the number of its occurrences for the target set proteins
	protected HashMap<String, Integer> rGoOccMap; // mapping between reference GO terms and the number of their occurrences for the target set proteins
	private HashSet<String> targetStringSet; // string set of the target set proteins if the target set is provided

	//initialization of the organisms and ID formats 
	static {
		organismsMap.put("H. sapiens", "_gene-association_human.txt");
		organismsMap.put("R. norvegicus", "_gene-association_rat.txt");
		organismsMap.put("M. musculus", "_gene-association_mouse.txt");
		organismsMap.put("S. cerevisiae", "_gene-association_yeast.txt");
		idFormatMap.put("UniProtKB", "NR_uniprot");
		idFormatMap.put("HGNC", "NR_hgnc");

	}

	/**
	 * The constructor creates target Set GO terms mapping based on the GA of a given organism and an ID Type
	 * @param targetSet 
	 * @param network
	 * @param organism
	 * @param idFormat
	 * @param targetGoTerms
	 * @param randomGoTerms
	 * @see getProteinNames
	 * @see getAnnotationData
	 * @see getGOMapping
	 */
	public TargetSetGOTerms (HashSet<CyNode> targetSet, CyNetwork network, String organism, String idFormat, HashSet<String> targetGoTerms, HashSet<String> randomGoTerms) {
		this.targetSet =  targetSet;
		this.network = network;
		this.organism = organismsMap.get(organism);
		this.idFormat = idFormatMap.get(idFormat);
		this.targetGoTerms = targetGoTerms;
		// The resource name is the ID prefix followed by the organism suffix. For example,
		// "UniProtKB" with "H. sapiens" gives "NR_uniprot_gene-association_human.txt".
		String pathToFile = this.idFormat+this.organism; // Gene Association txt file path

		ontologyMap = getAnnotationData(pathToFile); // get ontology txt file into HashMap

		// This must run before getGOMapping, which looks up nodes in the nodeNamesMap that
		// getProteinNames fills.
		HashSet<String> proteinNames = getProteinNames();
		goOccurencesMap = getGOMapping(ontologyMap, proteinNames);

		// Pick random reference GO terms when none are given
		if(randomGoTerms==null){
			// The reference set has as many terms as the distinct GO terms counted for the target
			// set.
			int rSize = goOccurencesMap.size();
			randomGoTerms = new HashSet<String>();
			Random rd = new Random();
			ArrayList<String> allNodes = new ArrayList<String>(ontologyMap.keySet());
			// Each round draws a random protein, then up to maxIter random terms with replacement,
			// until an unseen term is added. The loop ends only if the ontology holds at least
			// rSize distinct terms.
			while(randomGoTerms.size()<rSize){
				boolean randomAdded = false;
				while(!randomAdded){
					int i = rd.nextInt(allNodes.size()); // random node selected from the ontology annotation
					String node = allNodes.get(i);
					ArrayList<String> allTerms =new ArrayList<String>(Arrays.asList(ontologyMap.get(node))); // all terms of the random node
					int maxIter = allTerms.size();

					for(int iter = 0; !randomAdded && iter<maxIter; iter++){
						int ix = rd.nextInt(maxIter);
						if(!randomGoTerms.contains(allTerms.get(ix))){
							randomGoTerms.add(allTerms.get(ix));
							randomAdded = true;
						}
					}
				}
			}


		}

		// Every reference term starts at 0, so terms no target protein carries still appear.
		// nodeGoMap is filled only when targetGoTerms is null, so with target terms given all
		// counts stay 0.
		rGoOccMap = new HashMap<String, Integer>();
		for(String go: randomGoTerms)rGoOccMap.put(go, 0);
		for(CyNode n : nodeGoMap.keySet()){
			for(String go :nodeGoMap.get(n)){
				if(randomGoTerms.contains(go))  rGoOccMap.put(go, rGoOccMap.get(go)+1);
			}
		}

	}

	/**
	 * The constructor creates target Set GO terms mapping based on the names of proteins of the target set
	 * @param targetSet 
	 * @param network
	 * @param targetGoTerms
	 * @param ontologyMap
	 * @see getGOMapping
	 */
	public TargetSetGOTerms(HashSet<String> targetSet, CyNetwork network, HashSet<String> targetGoTerms, HashMap<String, String[]> ontologyMap){
		this.targetStringSet =  targetSet;
		this.network = network;
		this.targetGoTerms = targetGoTerms;
		this.ontologyMap = ontologyMap;

		goOccurencesMap = getGOMapping(ontologyMap, this.targetStringSet);
	}

	/**
	 * Returns all terms for a dataset
	 * @return the entire protein to GO terms map of the dataset, not only the proteins in the target set
	 */
	protected HashMap<String, String[]> getAllTermsMap(){
		return ontologyMap;
	} 


	protected HashMap<String, Integer> getMapping(){
		return goOccurencesMap;
	}

	/**
	 * Counts occurrences of the GO terms for the target set proteins
	 * @param ontologyMap: protein to GO terms mapping
	 * @param proteinNames
	 * @return goMap
	 */
	private HashMap<String, Integer> getGOMapping(HashMap<String, String[]> ontologyMap, HashSet<String> proteinNames) {
		HashMap<String, Integer> goMap = new HashMap<String, Integer>();

		// With targetGoTerms given, only those terms are counted and nodeGoMap is left untouched.
		// Otherwise every term is counted, and each protein's terms are recorded, with an empty
		// array for an unannotated protein.
		if (targetGoTerms != null){
			//for GO occurrences in target GO terms set
			for (String protein : proteinNames) {
				if (ontologyMap.containsKey(protein)) {
					for (String go : ontologyMap.get(protein)){
						if(targetGoTerms.contains(go)){
							if (goMap.containsKey(go))
								goMap.put(go, goMap.get(go) + 1);
							else goMap.put(go, 1);	
						}
					}
				}
			}
		} else {
			//for GO occurrences in all GO terms set
			for (String protein : proteinNames) {
				if (ontologyMap.containsKey(protein)) {
					nodeGoMap.put(nodeNamesMap.get(protein), ontologyMap.get(protein));
					for (String go : ontologyMap.get(protein)){
						if (goMap.containsKey(go)) goMap.put(go, goMap.get(go) + 1); // if Map contains GO term of given protein, increase it's counter by 1
						else goMap.put(go, 1); // else put this GO term in the Map
					}
				} else {
					nodeGoMap.put(nodeNamesMap.get(protein), new String[0]);
				}
			}
		}
		return goMap;
	}

	/**
	 * Uses the given targetSet to get the names of the associated proteins
	 * @return names
	 */
	private HashSet<String> getProteinNames() {
		HashSet<String> names = new HashSet<String>();
		for (CyNode n : targetSet){
			// Nodes sharing a name collapse into one entry, and nodeNamesMap keeps the last such
			// node.
			String name = network.getRow(n).get("name", String.class);
			names.add(name);
			nodeNamesMap.put(name, n);
		}
		return names;
	}

	/**
	 * Reads the gene ontology associations file for each organism
	 * @param path: the gene ontology association file path 
	 * @return map
	 */
	private HashMap<String, String[]> getAnnotationData(String path) {

		HashMap<String, String[]> map = new HashMap<String, String[]>();
		String strLine = null;

		// Each line must hold a protein ID, a tab, then whitespace-separated GO terms. A later
		// line with the same ID replaces the earlier one.
		InputStream is = getClass().getResourceAsStream("/data/ontology/"+path);

		try (BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {

			while ((strLine = br.readLine()) != null) {
				String[] elements = strLine.split("\\t");
				map.put(elements[0], elements[1].split("\\s"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return map;
	}
	
	/**
	 * Creates mapping of GO terms to aspect terms
	 * GO term ID -> [aspect short name, aspect long name]
	 * @return map
	 */
	protected HashMap<String, String[]> getOntologyClass() {
		String[] elements;
		String strLine;

		HashMap<String, String[]> map = new HashMap<String, String[]>();

		// Each line holds a GO ID, the aspect short name and the aspect long name, separated by
		// tabs.
		InputStream is = getClass().getResourceAsStream("/data/ontology/go_annotation.txt");

		try (BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {

			while ((strLine = br.readLine()) != null) {
				elements = strLine.split("\\t");
				map.put(elements[0], new String[]{elements[1], elements[2]});
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Besides returning it, the map is published globally as CyActivator.mapAllGoTerms.
		CyActivator.mapAllGoTerms = map;
		return map;
	}
}
