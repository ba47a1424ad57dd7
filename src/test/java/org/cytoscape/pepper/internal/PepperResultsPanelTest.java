/*
 * Runs one search on the bundled human UniProtKB network before any test, then checks what the
 * results panel shows for that run: the prediction miniatures and merged image, the topology
 * table, the known-complex tables and the GO tables. A listener set up once records every view
 * added to the view manager in `added`; a test clears the list, performs a Swing action and reads
 * `added.get(0)` to learn which view the action opened. Helpers walk the component tree and fire
 * clicks on the event thread. The last test changes the topology weight and starts a second run,
 * so `@Order(Integer.MAX_VALUE)` puts it after the unannotated tests, which JUnit orders at
 * `Integer.MAX_VALUE / 2`.
 */
package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PepperResultsPanelTest {
	/**
	 * Network returned by the shared run; its SUID is the key into the per-run maps of
	 * `CyActivator`.
	 */
	private static CyNetwork merge;
	/**
	 * Copy-on-write, so the view-manager listener can append while the test thread clears or reads
	 * the list without locking.
	 */
	private static final List<CyNetworkView> added = new CopyOnWriteArrayList<CyNetworkView>();

	@BeforeAll
	static void runOnce() throws Exception {
		// The only run shared by all tests; each test reads its results through `merge`.
		merge = Host.run("uniprot_human.txt", "H. sapiens", "UniProtKB", Host.HUMAN_TARGETS, null, null);
		// An empty task queued with `invokeAndWait` returns only after every event queued before
		// it has run, so Swing updates posted during the run are in place.
		SwingUtilities.invokeAndWait(() -> {});
		// Additions go to `added`; removals are ignored.
		CyActivator.networkViewManager.addListeners(added::add, v -> {});
	}

	/**
	 * Depth-first and pre-order: `c` itself comes first, then each child's subtree in
	 * `getComponents()` order.
	 */
	static <T extends Component> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	/**
	 * Calls the mouse listeners directly instead of posting an event, so no press or release is
	 * sent and only `mouseClicked` runs: a single click at (1, 1) with no modifiers.
	 */
	static void click(Component c) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (MouseListener l : c.getMouseListeners())
				l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		// Lets any work the listeners queued on the event thread finish before the caller asserts.
		SwingUtilities.invokeAndWait(() -> {});
	}

	static String name(CyNetworkView v) {
		// Reads the `name` column of the network row of the view's model.
		return v.getModel().getRow(v.getModel()).get("name", String.class);
	}

	/**
	 * Collects the titles of every titled border under `c`, in the same pre-order as `find`.
	 */
	static List<String> titles(Component c) {
		List<String> titles = new ArrayList<String>();
		for (JComponent j : find(c, JComponent.class))
			if (j.getBorder() instanceof TitledBorder)
				titles.add(((TitledBorder) j.getBorder()).getTitle());
		return titles;
	}

	@Test
	void tabsHoldTheRunsResults() throws Exception {
		PepperResultsPanel panel = CyActivator.resultsPanel;
		Long key = merge.getSUID();
		// predictions: the miniatures of this run, each showing its view when clicked, and the merged image
		JComponent mini = CyActivator.pptPanel.get(key);
		assertTrue(find(panel.predictionsTab, JComponent.class).contains(mini));
		added.clear();
		// Clicks the titled sub-panel inside this run's miniature; the first view it opens must be
		// named Union.
		click(titledPanel(mini, "Sol. #1"));
		assertEquals("Union", name(added.get(0)));
		added.clear();
		// Labels with an icon that lie outside the miniature are the merged image; clicking them
		// must open the view of `merge` first.
		for (JLabel l : find(panel.predictionsTab, JLabel.class))
			if (l.getIcon() != null && !find(mini, JLabel.class).contains(l))
				click(l);
		assertEquals(merge, added.get(0).getModel());
		// topology: the run's table, best final score first
		JTable topo = CyActivator.pptTopology.get(key);
		assertTrue(find(CyActivator.topoFinalTable, JTable.class).contains(topo));
		// Model index, because the values are read from the model while rows are walked in sorted
		// view order through `convertRowIndexToModel`.
		int score = topo.getColumn("Final score").getModelIndex();
		// At least two rows, so the descending-order loop compares at least one pair.
		assertTrue(topo.getRowCount() > 1);
		for (int r = 1; r < topo.getRowCount(); r++)
			assertTrue((Double) topo.getModel().getValueAt(topo.convertRowIndexToModel(r - 1), score) >= (Double) topo
					.getModel().getValueAt(topo.convertRowIndexToModel(r), score));
		// known complexes: each matcher's table titled by its network
		List<String> networks = new ArrayList<String>();
		for (KnownProteinComplexesMatcher m : CyActivator.pptKnown.get(key)) {
			assertTrue(find(panel.knownTab, JTable.class).contains(m.getKnownComplexesTable()));
			networks.add(name(m.view));
		}
		// The three networks a run post-processes must each have a matcher.
		assertTrue(networks.contains("Merge") && networks.contains("Union") && networks.contains("Solution 1"));
		assertTrue(titles(panel.knownTab).containsAll(networks));
		// GO: the enriched BP and CC terms with their p-values
		List<Object> goCells = new ArrayList<Object>();
		// Uses the view's `getValueAt`, so columns 0 and 1 are the displayed term id and p-value.
		for (JTable t : find(panel.goTab, JTable.class))
			for (int r = 0; r < t.getRowCount(); r++)
				goCells.addAll(Arrays.asList(t.getValueAt(r, 0), t.getValueAt(r, 1)));
		// The GO term lists are matched on their raw cell objects, so the BP p-value must appear
		// as the same value stored in `goSigBPTerms`.
		assertTrue(goCells.containsAll(Arrays.asList("GO:0099101", "GO:0099201",
				CyActivator.goSigBPTerms.get(key).get("GO:0099101"))), goCells.toString());
	}

	/**
	 * Returns the first component, in pre-order, whose titled border has exactly this title;
	 * throws with the title as message, so a missing panel fails the test by name.
	 */
	static Component titledPanel(Component c, String title) {
		for (JComponent j : find(c, JComponent.class))
			if (j.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) j.getBorder()).getTitle()))
				return j;
		throw new AssertionError(title);
	}

	@Test
	void choosingASolutionShowsItsView() throws Exception {
		int before = CyActivator.resultsContainerList.size();
		for (JButton b : find(CyActivator.resultsPanel.predictionsTab, JButton.class))
			if (b.getText().equals("Solutions"))
				SwingUtilities.invokeAndWait(b::doClick);
		// Pressing Solutions must reuse the run's existing result box rather than register
		// another.
		assertEquals(before, CyActivator.resultsContainerList.size(), "the run's box is registered once");
		// Takes the last registered box as this run's, which needs at least one box to exist; with
		// none, `get(-1)` throws.
		ResultTable result = CyActivator.resultsContainerList.get(before - 1);
		assertTrue(result.solutionsBox.isShowing(), "the solutions window shows the run's box");
		added.clear();
		// Selecting the solution on the event thread must add its view, and that view must stay in
		// the manager's set.
		SwingUtilities.invokeAndWait(() -> result.solutionsBox.setSelectedItem("Solution 1"));
		assertEquals("Solution 1", name(added.get(0)));
		assertTrue(CyActivator.networkViewManager.getNetworkViewSet().contains(added.get(0)));
	}

	@Test
	void knownComplexRowSelectsExactlyTheOverlap() throws Exception {
		for (KnownProteinComplexesMatcher m : CyActivator.pptKnown.get(merge.getSUID())) {
			if (!name(m.view).equals("Merge"))
				continue;
			JTable table = m.getKnownComplexesTable();
			int id = table.getColumn("ID").getModelIndex();
			for (int r = 0; r < table.getRowCount(); r++) {
				final int row = r;
				// Selects one row and clicks the table, so the listener reacts to that row alone.
				SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(row, row));
				click(table);
				// Nodes of the complex in this row, looked up by the value in its ID column.
				HashSet<CyNode> overlap = new HashSet<CyNode>(
						Arrays.asList(m.complexOverlapMap.get(table.getModel().getValueAt(row, id))));
				assertFalse(overlap.isEmpty());
				// Exactly the overlap must be selected: every node in the overlap has
				// `NODE_SELECTED` true, every other node false.
				for (View<CyNode> v : m.view.getNodeViews())
					assertEquals(overlap.contains(v.getModel()), v.getVisualProperty(BasicVisualLexicon.NODE_SELECTED));
			}
			assertTrue(added.contains(m.view), "the view is shown");
			return;
		}
		// Reached only when no matcher belongs to the Merge network.
		throw new AssertionError("no Merge matcher");
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void aZeroWeightLeavesItsScoreOutOfTheNextRun() throws Exception {
		// A topology weight of 0 must drop the topology score from the next run's combined score.
		SwingUtilities.invokeAndWait(() -> CyActivator.resultsPanel.topoWeight.slider.setValue(0));
		try {
			CyNetwork next = Host.run("uniprot_human.txt", "H. sapiens", "UniProtKB", Host.HUMAN_TARGETS, null, null);
			int expansions = 0;
			for (CyNode n : next.getNodeList()) {
				// Only expansion nodes carry the scores being checked.
				if (!next.getRow(n).get("isExpansion", Boolean.class))
					continue;
				expansions++;
				double mean = 0;
				// Scores are stored as strings. Example: 0.3, 0.6 and 0.9 give a mean of 0.6,
				// which `postProcess_score` must match to within 1e-4.
				for (String column : new String[] { "knownCplx_score", "GO_BP_score", "GO_CC_score" })
					mean += Double.parseDouble(next.getRow(n).get(column, String.class)) / 3;
				assertEquals(mean, next.getRow(n).get("postProcess_score", Double.class), 1e-4);
			}
			// Guards against passing with no expansion checked.
			assertTrue(expansions > 0);
		} finally {
			// Restores the full weight even when an assertion failed, so later runs in the same
			// JVM are unaffected.
			SwingUtilities.invokeAndWait(() -> CyActivator.resultsPanel.topoWeight.slider.setValue(100));
		}
	}
}
