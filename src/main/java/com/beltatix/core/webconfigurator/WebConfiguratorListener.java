/*
 * Single callback, run when the web configuration is done.
 */
package com.beltatix.core.webconfigurator;

public interface WebConfiguratorListener {
	public void onConfigurationDone();
}
