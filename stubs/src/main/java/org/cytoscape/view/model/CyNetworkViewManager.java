// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The views shown by the host. Adding a view again brings it to the front; the desktop listens.
 */
public class CyNetworkViewManager {
	private final Set<CyNetworkView> views = new LinkedHashSet<CyNetworkView>();
	private final List<Consumer<CyNetworkView>> addListeners = new ArrayList<Consumer<CyNetworkView>>();
	private final List<Consumer<CyNetworkView>> removeListeners = new ArrayList<Consumer<CyNetworkView>>();

	public void addNetworkView(CyNetworkView view) {
		synchronized (this) {
			views.add(view);
		}
		for (Consumer<CyNetworkView> l : addListeners)
			l.accept(view);
	}

	public void destroyNetworkView(CyNetworkView view) {
		synchronized (this) {
			views.remove(view);
		}
		for (Consumer<CyNetworkView> l : removeListeners)
			l.accept(view);
	}

	public synchronized Set<CyNetworkView> getNetworkViewSet() {
		return new LinkedHashSet<CyNetworkView>(views);
	}

	/** How the desktop learns that views were added (or shown again) and removed. */
	public void addListeners(Consumer<CyNetworkView> added, Consumer<CyNetworkView> removed) {
		addListeners.add(added);
		removeListeners.add(removed);
	}
}
