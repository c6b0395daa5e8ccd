/*
 * Opens one fixed page in the shared web screen and supplies no fallback title.
 */
package com.torriza.client;

public class ServiceDescActivity extends WebviewActivity {

	@Override
	public String getUrl() {
		return "http://www.service.example/fuwushuoming.html";
	}

	@Override
	public String getTitleName() {
		return null;
	}
}
