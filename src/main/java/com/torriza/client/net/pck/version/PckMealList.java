/*
 * Sets the inherited command code and version string when constructed.
 */
package com.torriza.client.net.pck.version;

public class PckMealList extends PckVersion {

	public PckMealList() {
		cmd = 16842760;
		version = "0.0.0.0";
	}
}
