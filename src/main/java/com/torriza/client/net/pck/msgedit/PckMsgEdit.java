/*
 * Groups the msgedit packets: getModul returns HttpUrls.getModulMsgedit(), which BasePck appends
 * to both URL roots.
 */
package com.torriza.client.net.pck.msgedit;

import com.torriza.client.net.HttpUrls;
import com.torriza.client.net.pck.BasePck;

public class PckMsgEdit extends BasePck{

	@Override
	public String getModul() {
		return HttpUrls.getModulMsgedit();
	}

	
}
