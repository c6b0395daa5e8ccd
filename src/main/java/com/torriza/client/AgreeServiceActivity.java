/*
 * Shows a fixed remote page in the inherited web view screen and supplies no title.
 */
package com.torriza.client;

public class AgreeServiceActivity extends WebviewActivity {

	@Override
	public String getUrl() {
		return "http://www.vendor.example/fuwuxieyi.html";
	}

	@Override
	public String getTitleName() {
		return null;
	}

}
