// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.view.presentation;

import org.cytoscape.view.model.View;

/**
 * Makes the engine that draws a view.
 */
public class RenderingEngineFactory<T> {
	public RenderingEngine<T> createRenderingEngine(Object visualizationContainer, View<T> viewModel) {
		return new RenderingEngine<T>(viewModel);
	}
}
