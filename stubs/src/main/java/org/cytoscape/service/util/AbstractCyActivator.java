// Stand-in of the Cytoscape host API (not the real library): only what the app calls.
package org.cytoscape.service.util;

import java.util.Hashtable;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Base of an app's activator: looks services up in and registers them with the OSGi framework.
 */
public abstract class AbstractCyActivator implements BundleActivator {

	@Override
	public void stop(BundleContext bc) {
	}

	protected <S> S getService(BundleContext bc, Class<S> serviceClass) {
		ServiceReference<S> ref = bc.getServiceReference(serviceClass);
		if (ref == null)
			throw new IllegalStateException("no service " + serviceClass.getName());
		return bc.getService(ref);
	}

	protected <S> S getService(BundleContext bc, Class<S> serviceClass, String filter) {
		try {
			for (ServiceReference<S> ref : bc.getServiceReferences(serviceClass, filter))
				return bc.getService(ref);
		} catch (InvalidSyntaxException e) {
			throw new IllegalArgumentException(filter, e);
		}
		throw new IllegalStateException("no service " + serviceClass.getName() + " " + filter);
	}

	protected void registerService(BundleContext bc, Object service, Class<?> serviceClass, Properties props) {
		Hashtable<String, Object> dictionary = new Hashtable<String, Object>();
		for (String key : props.stringPropertyNames())
			dictionary.put(key, props.getProperty(key));
		bc.registerService(serviceClass.getName(), service, dictionary);
	}
}
