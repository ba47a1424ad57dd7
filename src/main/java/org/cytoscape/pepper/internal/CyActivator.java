package org.cytoscape.pepper.internal;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.help.HelpSet;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CyHelpBroker;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.service.util.AbstractCyActivator;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.presentation.RenderingEngineFactory;
import org.cytoscape.view.vizmap.VisualMappingFunctionFactory;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.work.TaskManager;
import org.osgi.framework.BundleContext;

/**
 * This class is in charge of registering the Several Services of Cytoscape and
 * of instantiating all the Global variables.
 */
public class CyActivator extends AbstractCyActivator {

	/**
	 * Matrix of networks (id, boolean). One network id is added once at the
	 * beginning of the Expansion phase. The boolean is set to false; once the
	 * post processing phase of the current network is launched, the boolean is
	 * set to true.
	 */
	protected static HashMap<CyNetwork, Boolean> postProcessingMap = new HashMap<CyNetwork, Boolean>();

	/**
	 * Control panel for choosing the input and the different options. 
	 */
	protected static PepperControlPanel controlPanel;

	/**
	 * Result panel with the different tabs resulting from the search.  
	 */
	protected static PepperResultsPanel resultsPanel;

	/**
	 * Variables referred across the app's classes.
	 */
	protected static CyApplicationManager cyApplicationManager;
	/**
	 * These service fields stay null until start() has run, so other classes must read them only
	 * after the bundle has started.
	 */
	protected static CyNetworkViewFactory networkViewFactory;
	protected static RenderingEngineFactory<CyNetwork> renderingEngineFactory;
	protected static CyNetworkFactory networkFactory;
	protected static CyNetworkManager networkManager;
	protected static CyNetworkViewManager networkViewManager;
	protected static CyLayoutAlgorithmManager layoutAlgoManager;
	protected static VisualMappingManager vmmServiceRef;
	protected static VisualStyleFactory visualStyleFactoryServiceRef;
	protected static VisualMappingFunctionFactory vmfFactoryC;
	protected static VisualMappingFunctionFactory vmfFactoryD;

	/**
	 * Post Processing Task management.
	 */
	protected static HashMap<Long, ArrayList<PostProcessingThread>> pptList = new HashMap<Long, ArrayList<PostProcessingThread>>();
	/**
	 * The panels, tables, views and matchers of the post-processing step use the same Long key as
	 * pptList.
	 */
	protected static HashMap<Long, JPanel> pptPanel = new HashMap<Long, JPanel>();
	protected static HashMap<Long, JTable> pptTopology = new HashMap<Long, JTable>();
	protected static HashMap<Long, JTable> pptKnownCplx = new HashMap<Long, JTable>();
	protected static HashMap<Long, ArrayList<CyNetworkView>> pptViews = new HashMap<Long, ArrayList<CyNetworkView>>();
	protected static HashMap<Long, ArrayList<KnownProteinComplexesMatcher>> pptKnown = new HashMap<Long, ArrayList<KnownProteinComplexesMatcher>>();

	/**
	 * Images of the views corresponding to each clusters (per network). 
	 */
	protected static HashMap<Long, Image> imageViewsList = new HashMap<Long, Image>();

	/**
	 * GO terms enrichment (per network).
	 */
	protected static HashMap<Long, ArrayList<HashMap<String, int[][]>>> goRoc = new HashMap<Long, ArrayList<HashMap<String, int[][]>>>();
	/**
	 * Per Long key, the GO data kept for the results: goSigBPTerms and goSigCCTerms map a term
	 * name to a Double value.
	 */
	protected static HashMap<Long, ArrayList<Long>> goAll = new HashMap<Long, ArrayList<Long>>();
	protected static HashMap<Long, HashMap<String, Double>> goSigBPTerms = new HashMap<Long, HashMap<String, Double>>();
	protected static HashMap<Long, HashMap<String, Double>> goSigCCTerms = new HashMap<Long, HashMap<String, Double>>();

	/**
	 * Final topology table. It contains a sorted list (score, coefficients,
	 * images...) corresponding to all the expansions of all the clusters for
	 * all the networks in order to help choosing the best candidates.
	 */
	protected static JPanel topoFinalTable = new JPanel();

	/**
	 * Map of GO terms (name, {accession, ...}). This table is used to avoid
	 * reloading file of GO annotation of BP and CC at each click to compute GO
	 * enrichment.
	 */
	protected static HashMap<String, String[]> mapAllGoTerms = new HashMap<String, String[]>();

	/**
	 * All the pipeline results related to a given research are saved in a
	 * ResultTable.
	 */
	protected static ArrayList<ResultTable> resultsContainerList = new ArrayList<ResultTable>();

	/**
	 * Set in start() and used there to attach the app's help set to the Cytoscape help.
	 */
	protected static CyHelpBroker helpBroker;

	/**
	 * Layout tasks are run through this manager.
	 */
	protected static TaskManager taskManager;

	/**
	 * Parameters used in search. By default, the crossover percentage and the
	 * mutation percentage are respectively 90% and 10%; the number of iterations
	 * is set to 1000; the population size is set to 200, the solution size is
	 * set to 10, modularity function is used.
	 */
	protected static double crossoverValue = 0.9;
	/**
	 * With the defaults, crossover and mutation add up to 1 (0.9 + 0.1).
	 */
	protected static double mutationValue = 0.1;
	protected static int iterNbValue = 1000;
	protected static int popSizeValue = 200;
	protected static int solSizeValue = 10;
	protected static boolean modularity = true;
	protected static double associationThreshold = 1;
	protected static double triangleThreshold = 0.1;
	protected static double coverageThreshold = 0.3;
	/**
	 * Filled in start() with the passthrough mapping factory, next to vmfFactoryC and vmfFactoryD.
	 */
	protected static VisualMappingFunctionFactory vmfFactoryP;

	/**
	 * Main method that sets up everything.
	 */
	@SuppressWarnings("unchecked")
	public void start(BundleContext bc) {

		// Each service is fetched once here and kept in a static field, so the rest of the app
		// does not need the BundleContext.
		CySwingApplication cySwingApplication = getService(
				bc, CySwingApplication.class);

		cyApplicationManager = getService(bc,
				CyApplicationManager.class);

		networkViewFactory = getService(bc,
				CyNetworkViewFactory.class);

		// The "(id=ding)" filter selects the factory registered with id=ding; the generic type is
		// lost at runtime, hence the unchecked cast.
		renderingEngineFactory = (RenderingEngineFactory<CyNetwork>) getService(
				bc, RenderingEngineFactory.class, "(id=ding)");

		networkFactory = getService(bc,
				CyNetworkFactory.class);

		networkManager = getService(bc,
				CyNetworkManager.class);

		networkViewManager = getService(bc,
				CyNetworkViewManager.class);

		layoutAlgoManager = getService(bc,
				CyLayoutAlgorithmManager.class);

		taskManager = getService(bc, TaskManager.class);

		vmmServiceRef = getService(bc,
				VisualMappingManager.class);

		helpBroker = getService(bc, CyHelpBroker.class);

		visualStyleFactoryServiceRef = getService(bc,
				VisualStyleFactory.class);

		// The three mapping factories share one interface and are told apart only by the
		// mapping.type service property, so each lookup needs its filter.
		vmfFactoryC = getService(bc,
				VisualMappingFunctionFactory.class, "(mapping.type=continuous)");

		vmfFactoryD = getService(bc,
				VisualMappingFunctionFactory.class, "(mapping.type=discrete)");
		
		vmfFactoryP = getService(bc,
				VisualMappingFunctionFactory.class, "(mapping.type=passthrough)");
		
		/**
		 * Menu Action
		 */
		MenuActionPlugin analysisAction = new MenuActionPlugin("Analysis");
		// Each menu entry is its own action object and is registered separately below.
		MenuActionPlugin optionsAction = new MenuActionPlugin(
				"Advanced options");
		MenuActionPlugin aboutAction = new MenuActionPlugin("About");
		MenuActionPlugin helpAction = new MenuActionPlugin("Help");

		/**
		 * Instantiates console panel and result panel
		 */
		controlPanel = new PepperControlPanel(cySwingApplication);
		// The panels are built only after every static service field above has been assigned.
		resultsPanel = new PepperResultsPanel(cySwingApplication);

		/**
		 * Register the different elements (console, results, menu buttons)
		 */
		registerService(bc, controlPanel, CytoPanelComponent.class,
				new Properties());
		// Registered as CytoPanelComponent so that Cytoscape places the panel itself; no extra
		// service properties are given.
		registerService(bc, resultsPanel, CytoPanelComponent.class,
				new Properties());
		// Registering as CyAction is what puts the entries in the menu.
		registerService(bc, analysisAction, CyAction.class, new Properties());
		registerService(bc, optionsAction, CyAction.class, new Properties());
		registerService(bc, aboutAction, CyAction.class, new Properties());
		registerService(bc, helpAction, CyAction.class, new Properties());

		// Adds the app's help set to the Cytoscape help
		final String HELP_SET_NAME = "help/jhelpset";
		// The class loader of this bundle is used so that the help set is looked up among the
		// app's own resources.
		ClassLoader classLoader = this.getClass().getClassLoader();
		// helpBroker was assigned above; this line depends on that order.
		HelpSet cytoscapeHelp = helpBroker.getHelpSet();
		HelpSet newHelpSet;

		// Any failure while finding or loading the help set is only printed, and start() goes on,
		// leaving the app without its help pages.
		try {
			URL helpSetURL = HelpSet.findHelpSet(classLoader, HELP_SET_NAME);
			newHelpSet = new HelpSet(classLoader, helpSetURL);
			cytoscapeHelp.add(newHelpSet);
		} catch (Exception e) {
			System.err.println("Could not find help set: " + HELP_SET_NAME);
		}

	}
}
