// Stand-in of the Cytoscape desktop (not the real host): starts an OSGi framework, registers the
// stand-in services, starts the app and shows one plain window.
package host;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

import org.apache.felix.framework.Felix;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.application.swing.CyHelpBroker;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.application.swing.CytoPanelComponent;
import org.cytoscape.application.swing.CytoPanelName;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.pepper.internal.CyActivator;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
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
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * The host: {@code new Desktop()} sets everything up without showing anything (tests use that);
 * {@link #show()} opens the window.
 */
public class Desktop {
	public final BundleContext bc;
	public final JFrame frame = new JFrame("Cytoscape stand-in");
	public final CySwingApplication swingApplication = new CySwingApplication();
	public final CyApplicationManager applicationManager = new CyApplicationManager();
	public final CyNetworkFactory networkFactory = new CyNetworkFactory();
	public final CyNetworkManager networkManager = new CyNetworkManager();
	public final CyNetworkViewFactory viewFactory = new CyNetworkViewFactory();
	public final CyNetworkViewManager viewManager = new CyNetworkViewManager();
	public final CyLayoutAlgorithmManager layoutManager = new CyLayoutAlgorithmManager();
	public final RenderingEngineFactory<CyNetwork> renderingEngineFactory = new RenderingEngineFactory<CyNetwork>();
	private final JTabbedPane viewTabs = new JTabbedPane();
	private final List<CyNetworkView> shownViews = new ArrayList<CyNetworkView>();

	public Desktop() throws Exception {
		Map<String, Object> config = new HashMap<String, Object>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		Felix felix = new Felix(config);
		felix.start();
		bc = felix.getBundleContext();
		layoutManager.addLayout(new CyLayoutAlgorithm("force-directed"));
		Object[] services = { swingApplication, applicationManager, networkFactory, networkManager, viewFactory,
				viewManager, layoutManager, new TaskManager(), new VisualMappingManager(), new CyHelpBroker(),
				new VisualStyleFactory() };
		for (Object service : services)
			bc.registerService(service.getClass().getName(), service, null);
		register(RenderingEngineFactory.class, renderingEngineFactory, "id", "ding");
		for (String type : new String[] { "continuous", "discrete", "passthrough" })
			register(VisualMappingFunctionFactory.class, new VisualMappingFunctionFactory(type), "mapping.type", type);
		new CyActivator().start(bc);
		for (CytoPanelComponent c : services(CytoPanelComponent.class))
			swingApplication.getCytoPanel(c.getCytoPanelName()).getThisComponent().addTab(c.getTitle(), c.getIcon(),
					c.getComponent());
	}

	private void register(Class<?> type, Object service, String key, String value) {
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put(key, value);
		bc.registerService(type.getName(), service, props);
	}

	/** The services registered under a type, in registration order. */
	public <S> List<S> services(Class<S> type) throws Exception {
		List<S> found = new ArrayList<S>();
		List<ServiceReference<S>> refs = new ArrayList<ServiceReference<S>>(bc.getServiceReferences(type, null));
		refs.sort((a, b) -> Long.compare((Long) a.getProperty(Constants.SERVICE_ID),
				(Long) b.getProperty(Constants.SERVICE_ID)));
		for (ServiceReference<S> ref : refs)
			found.add(bc.getService(ref));
		return found;
	}

	/**
	 * Reads a tab-separated two-column edge file into a network named after the file, registers it
	 * with a view and makes it current.
	 */
	public CyNetwork importNetwork(File file) throws IOException {
		CyNetwork network = networkFactory.createNetwork();
		network.getRow(network).set("name", file.getName());
		Map<String, CyNode> nodes = new HashMap<String, CyNode>();
		for (String line : Files.readAllLines(file.toPath())) {
			String[] columns = line.split("\t");
			if (columns.length < 2)
				continue;
			CyNode[] ends = new CyNode[2];
			for (int i = 0; i < 2; i++) {
				ends[i] = nodes.get(columns[i].trim());
				if (ends[i] == null) {
					ends[i] = network.addNode();
					network.getRow(ends[i]).set("name", columns[i].trim());
					nodes.put(columns[i].trim(), ends[i]);
				}
			}
			// A line whose two ends are the same name adds that node but no edge, whereas
			// Cytoscape's own edge-list import keeps self-loops.
			if (ends[0] != ends[1])
				network.addEdge(ends[0], ends[1], true);
		}
		networkManager.addNetwork(network);
		CyNetworkView view = viewFactory.createNetworkView(network);
		CyLayoutAlgorithm layout = layoutManager.getLayout("force-directed");
		new TaskManager().execute(layout.createTaskIterator(view, null, CyLayoutAlgorithm.ALL_NODE_VIEWS, null));
		viewManager.addNetworkView(view);
		applicationManager.setCurrentNetwork(network);
		return network;
	}

	/** Shows the window: side panels, menus, the added views and the node table of the selected one. */
	public void show() throws Exception {
		JMenuBar bar = new JMenuBar();
		JMenu file = new JMenu("File");
		JMenuItem importItem = new JMenuItem("Import network...");
		importItem.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser(new File("."));
			if (chooser.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
				return;
			try {
				importNetwork(chooser.getSelectedFile());
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(frame, ex.toString());
			}
		});
		file.add(importItem);
		bar.add(file);
		for (CyAction action : services(CyAction.class)) {
			JMenu menu = null;
			for (String name : action.getPreferredMenu().split("\\.")) {
				JMenu next = null;
				for (int i = 0; i < (menu == null ? bar.getMenuCount() : menu.getItemCount()); i++) {
					Object item = menu == null ? bar.getMenu(i) : menu.getItem(i);
					if (item instanceof JMenu && ((JMenu) item).getText().equals(name))
						next = (JMenu) item;
				}
				if (next == null) {
					next = new JMenu(name);
					if (menu == null)
						bar.add(next);
					else
						menu.add(next);
				}
				menu = next;
			}
			menu.add(new JMenuItem(action));
		}
		frame.setJMenuBar(bar);

		NodeTableModel tableModel = new NodeTableModel();
		JSplitPane centre = new JSplitPane(JSplitPane.VERTICAL_SPLIT, viewTabs, new JScrollPane(new JTable(tableModel)));
		centre.setResizeWeight(0.7);
		JSplitPane right = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, centre,
				swingApplication.getCytoPanel(CytoPanelName.EAST).getThisComponent());
		right.setResizeWeight(0.6);
		frame.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				swingApplication.getCytoPanel(CytoPanelName.WEST).getThisComponent(), right));
		viewManager.addListeners(v -> SwingUtilities.invokeLater(() -> showView(v)),
				v -> SwingUtilities.invokeLater(() -> {
					int i = shownViews.indexOf(v);
					if (i >= 0) {
						shownViews.remove(i);
						viewTabs.removeTabAt(i);
					}
				}));
		for (CyNetworkView v : viewManager.getNetworkViewSet())
			showView(v);
		viewTabs.addChangeListener(e -> tableModel.fireTableStructureChanged());
		// The node table is refreshed by polling once a second, whereas Cytoscape's table browser
		// follows row and column change events.
		new Timer(1000, e -> {
			viewTabs.repaint();
			tableModel.refresh();
		}).start();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1400, 850);
		frame.setVisible(true);
	}

	private void showView(final CyNetworkView view) {
		int i = shownViews.indexOf(view);
		if (i < 0) {
			shownViews.add(view);
			String name = view.getModel().getRow(view.getModel()).get("name", String.class);
			viewTabs.addTab(name, new JComponent() {
				private static final long serialVersionUID = 1L;

				@Override
				protected void paintComponent(Graphics g) {
					Dimension d = getSize();
					if (d.width > 0 && d.height > 0)
						g.drawImage(renderingEngineFactory.createRenderingEngine(this, view).createImage(d.width,
								d.height), 0, 0, null);
				}
			});
			i = shownViews.size() - 1;
		}
		viewTabs.setSelectedIndex(i);
	}

	/** The node table of the selected view, read live. */
	private class NodeTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private int shape = -1;

		private CyNetwork network() {
			int i = viewTabs.getSelectedIndex();
			return i < 0 || i >= shownViews.size() ? null : shownViews.get(i).getModel();
		}

		private List<CyColumn> columns() {
			CyNetwork n = network();
			return n == null ? new ArrayList<CyColumn>() : new ArrayList<CyColumn>(n.getDefaultNodeTable().getColumns());
		}

		void refresh() {
			int now = columns().size() * 100000 + getRowCount();
			if (now != shape) {
				shape = now;
				fireTableStructureChanged();
			} else
				fireTableRowsUpdated(0, Math.max(0, getRowCount() - 1));
		}

		@Override
		public int getRowCount() {
			CyNetwork n = network();
			return n == null ? 0 : n.getNodeList().size();
		}

		@Override
		public int getColumnCount() {
			return columns().size();
		}

		@Override
		public String getColumnName(int c) {
			return columns().get(c).getName();
		}

		@Override
		public Object getValueAt(int r, int c) {
			CyNetwork n = network();
			List<CyNode> nodes = n.getNodeList();
			CyColumn column = columns().get(c);
			return r < nodes.size() ? n.getRow(nodes.get(r)).get(column.getName(), column.getType()) : null;
		}
	}

	public static void main(String[] args) throws Exception {
		new Desktop().show();
	}
}
