/*
 * Drives the shared control panel through its Run and Load buttons and checks the networks
 * registered afterwards. setUp resets the inputs before each test, and results are found with
 * Host.registered, which returns the newest network of a name. A run therefore counts only if it
 * registers a new Merge. Other tests check that blank or malformed entries register nothing and
 * that tab-separated values and blank lines are read under another line separator.
 */
package org.cytoscape.pepper.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;

import javax.swing.SwingUtilities;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs started from the control panel's controls, as a user does (Run off the event thread runs
 * the task in the calling thread).
 */
class PepperControlPanelTest {
	private PepperControlPanel panel;

	@BeforeEach
	void setUp() throws Exception {
		Host.get();
		// Small search sizes keep each run short. Because the fields are static, they stay set for
		// later tests.
		CyActivator.iterNbValue = 60;
		CyActivator.popSizeValue = 40;
		panel = CyActivator.controlPanel;
		panel.organismsBox.setSelectedItem("H. sapiens");
		panel.idFormatBox.setSelectedItem("UniProtKB");
		panel.baitNameField.setText("");
		panel.baitValueField.setText("");
		panel.targetSetTextArea.setText("Q9H001\nQ9H002\nQ9H003\nQ9H004\nQ9H005\n");
	}

	/** Runs from the Run button and returns the new Merge network. */
	private CyNetwork run() {
		CyNetwork before = Host.registered("Merge");
		panel.runButton.doClick();
		CyNetwork merge = Host.registered("Merge");
		assertNotNull(merge);
		// registered returns the newest network named Merge, so a different object here proves
		// this click registered one.
		assertNotSame(before, merge);
		return merge;
	}

	private static HashSet<String> names(CyNetwork network) {
		HashSet<String> names = new HashSet<String>();
		for (CyNode n : network.getNodeList())
			names.add(network.getRow(n).get("name", String.class));
		return names;
	}

	@Test
	void runOnBundledNetworkGivesMergeWithTheTargetsAndUnionAndSolutionsBesideIt() {
		PepperControlPanel.networkBox.setSelectedItem("H. sapiens (UniProtKB) sample");
		CyNetwork merge = run();
		HashSet<String> merged = names(merge);
		for (int i = 1; i <= 5; i++)
			assertTrue(merged.contains("Q9H00" + i), merged.toString());
		// Having more than the five targets means the search added at least one node.
		assertTrue(merged.size() > 5, "no expansion: " + merged);
		// SUIDs larger than the Merge's tie Union and Solution 1 to this run rather than to an
		// earlier test.
		assertTrue(Host.registered("Union").getSUID() > merge.getSUID());
		assertTrue(Host.registered("Solution 1").getSUID() > merge.getSUID());
	}

	@Test
	void targetLinesAreReadOnAnyPlatformWithOrWithoutValues() {
		PepperControlPanel.networkBox.setSelectedItem("H. sapiens (UniProtKB) sample");
		panel.targetSetTextArea.setText("Q9H001\t2\nQ9H002\n\nQ9H003\t1\nQ9H004\nQ9H005");
		String separator = System.getProperty("line.separator");
		// line.separator is JVM-wide, so it is restored in finally. The text still breaks on \n,
		// so the parsing must not split on the platform separator.
		System.setProperty("line.separator", "\r\n");
		try {
			HashSet<String> merged = names(run());
			for (int i = 1; i <= 5; i++)
				assertTrue(merged.contains("Q9H00" + i), merged.toString());
		} finally {
			System.setProperty("line.separator", separator);
		}
	}

	@Test
	void refusedInputsStartNoTask() {
		int networks = CyActivator.networkManager.getNetworkSet().size();
		// Three refused inputs are tried in turn: blank target lines only, then a bait value that
		// is not a number, then an empty bait value. The network count must not change.
		panel.targetSetTextArea.setText(" \n \n");
		panel.runButton.doClick();
		panel.targetSetTextArea.setText("Q9H001");
		panel.baitNameField.setText("Q9H024");
		for (String value : new String[] { "abc", "" }) {
			panel.baitValueField.setText(value);
			panel.runButton.doClick();
		}
		assertEquals(networks, CyActivator.networkManager.getNetworkSet().size());
	}

	@Test
	void baitIsKeptInTheMergeWithItsColour() {
		PepperControlPanel.networkBox.setSelectedItem("H. sapiens (UniProtKB) sample");
		panel.baitNameField.setText("Q9H024");
		panel.baitValueField.setText("2");
		CyNetwork merge = run();
		CyNode bait = Host.node(merge, "Q9H024");
		assertNotNull(bait, names(merge).toString());
		CyNetworkView view = null;
		for (CyNetworkView v : CyActivator.networkViewManager.getNetworkViewSet())
			if (v.getModel() == merge)
				view = v;
		assertEquals(PepperControlPanel.BAIT_COLOR,
				view.getNodeView(bait).getVisualProperty(BasicVisualLexicon.NODE_FILL_COLOR));
	}

	@Test
	void networkImportedAfterLoadIsSelectedOnTheEventThreadAndRuns() throws Exception {
		final boolean[] onEventThread = { true };
		// The &= keeps the flag false once any selection change fires off the event thread.
		PepperControlPanel.networkBox.addItemListener(e -> onEventThread[0] &= SwingUtilities.isEventDispatchThread());
		File file = File.createTempFile("imported", ".txt");
		file.deleteOnExit();
		Files.copy(getClass().getResourceAsStream("/data/ppi_networks/uniprot_human.txt"), file.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		panel.loadButton.doClick();
		// The thread counts the networks when it starts: import only once it waits.
		for (int i = 0; i < 100 && panel.uploadThread.getState() != Thread.State.TIMED_WAITING; i++)
			Thread.sleep(50);
		CyNetwork imported = Host.get().importNetwork(file);
		panel.uploadThread.join(10000);
		// An empty task on the event thread runs after the updates already queued there, so the
		// box and map are read only once those updates apply.
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(file.getName(), PepperControlPanel.networkBox.getSelectedItem());
		assertEquals(imported.getSUID(), PepperControlPanel.networksMap.get(file.getName()));
		assertTrue(onEventThread[0]);
		assertTrue(names(run()).contains("Q9H001"));

		// a network registered before the waiting thread runs is still taken
		UploadNetworkThread thread = new UploadNetworkThread(imported.getSUID());
		CyNetwork second = Host.get().importNetwork(file);
		thread.start();
		thread.join(2000);
		thread.stopExecuting();
		SwingUtilities.invokeAndWait(() -> {});
		// A second network from the same file is stored under the file name with "_" appended,
		// since the plain name is already taken.
		assertEquals(second.getSUID(), PepperControlPanel.networksMap.get(file.getName() + "_"));
	}
}
