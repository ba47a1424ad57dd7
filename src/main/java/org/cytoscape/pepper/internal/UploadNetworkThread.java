package org.cytoscape.pepper.internal;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.cytoscape.model.CyNetwork;

/**
 * Waits for a newly created network and adds it to the network list; stopExecuting stops the waiting.
 */
public class UploadNetworkThread extends Thread {
	protected volatile boolean running = true;
	private long suid;
	private final int networkNb;

	/**
	 * Stores the suid of the network that is current before the new one is created.
	 * @param suid: suid of the active network
	 */
	public UploadNetworkThread(long suid) {
		this.suid = suid;
		// The baseline count is taken here, before the thread starts, so that a network registered
		// before the thread runs is still taken as the new one.
		this.networkNb = CyActivator.networkManager.getNetworkSet().size();
	}

	/**
	 * Adds created network to the network list.
	 */
	public void run(){
		// if created network is not uploaded yet, the thread sleeps
		while (running && CyActivator.networkManager.getNetworkSet().size()==networkNb){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (running){
			// Wait until the current network differs from the previously active one

			CyNetwork currentNetwork = null;
			// Once a network has appeared, it polls until the current network exists and differs
			// from the stored suid, or until stopExecuting is called.
			while (running){
				currentNetwork = CyActivator.cyApplicationManager.getCurrentNetwork();
				if(currentNetwork != null){
					if (currentNetwork.getSUID() != suid) break;
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else{
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			if (!running) return;

			// The network box and the panel's lists are changed on the event thread.
			final CyNetwork newNetwork = currentNetwork;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					String nameNet = newNetwork.getRow(newNetwork).get("name", String.class);
					ArrayList<String> names = new ArrayList<String>(PepperControlPanel.networkBox.getItemCount());
					for(int i=0;i<PepperControlPanel.networkBox.getItemCount();i++){
							names.add(i, (String)PepperControlPanel.networkBox.getItemAt(i));
					}
					while(names.contains(nameNet))nameNet += "_";
					PepperControlPanel.networkBox.addItem(nameNet);
					PepperControlPanel.existingNetworkIDList.add(newNetwork.getSUID());
					PepperControlPanel.networksMap.put(nameNet, newNetwork.getSUID());
					PepperControlPanel.networkBox.setSelectedItem(nameNet);
				}
			});
		}
	}
	public void stopExecuting(){
		running = false;
	}
}
