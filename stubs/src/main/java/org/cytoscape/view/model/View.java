// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.model;

import java.util.HashMap;
import java.util.Map;

import org.cytoscape.model.CyIdentifiable;

/**
 * The visual values of one model element. A locked value wins over a set one, which wins over the
 * property's default.
 */
public class View<S> extends CyIdentifiable {
	private final S model;
	private final Map<VisualProperty<?>, Object> values = new HashMap<VisualProperty<?>, Object>();
	private final Map<VisualProperty<?>, Object> locked = new HashMap<VisualProperty<?>, Object>();

	public View(S model) {
		this.model = model;
	}

	public S getModel() {
		return model;
	}

	public synchronized <T, V extends T> void setVisualProperty(VisualProperty<? extends T> vp, V value) {
		values.put(vp, value);
	}

	public synchronized <T, V extends T> void setLockedValue(VisualProperty<? extends T> vp, V value) {
		locked.put(vp, value);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T getVisualProperty(VisualProperty<T> vp) {
		if (locked.containsKey(vp))
			return (T) locked.get(vp);
		if (values.containsKey(vp))
			return (T) values.get(vp);
		return vp.getDefault();
	}
}
