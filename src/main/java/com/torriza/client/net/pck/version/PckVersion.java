/*
 * Base for the version packets. Every subclass reports HttpUrls.getModulVersion() as its module.
 */
package com.torriza.client.net.pck.version;

import com.torriza.client.net.HttpUrls;
import com.torriza.client.net.pck.BasePck;

public class PckVersion extends BasePck {

	@Override
	public String getModul() {
		return HttpUrls.getModulVersion();
	}
}
