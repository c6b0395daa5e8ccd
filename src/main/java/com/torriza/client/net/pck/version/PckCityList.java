/*
 * Sets the inherited command code and version string on construction.
 */
package com.torriza.client.net.pck.version;

public class PckCityList extends PckVersion {

	public PckCityList() {
		cmd = 16842759;
		version = "0.0.0.0";
	}
}
