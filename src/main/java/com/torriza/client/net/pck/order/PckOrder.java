/*
 * Groups the order packets: getModul returns HttpUrls.getModulOrder(), which BasePck uses to build
 * both URLs.
 */
package com.torriza.client.net.pck.order;

import com.torriza.client.net.HttpUrls;
import com.torriza.client.net.pck.BasePck;

public class PckOrder extends BasePck{

	@Override
	public String getModul() {
		return HttpUrls.getModulOrder();
	}

}
