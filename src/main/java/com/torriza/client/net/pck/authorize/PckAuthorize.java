/*
 * Groups the authorize packets: getModul returns HttpUrls.getModulAuthorize(), so every subclass
 * URL ends in that path.
 */
package com.torriza.client.net.pck.authorize;

import com.torriza.client.net.HttpUrls;
import com.torriza.client.net.pck.BasePck;

public class PckAuthorize  extends BasePck{

	@Override
	public String getModul() {
		return HttpUrls.getModulAuthorize();
	}

}
