/*
 * Checks that a newer version in the server's data makes the launch screen show the upgrade dialog
 * with that version. The data is changed and the server restarted before LaunchActivity is built,
 * and guideSeen comes first, so the launch goes to the version check instead of the guide.
 */
package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ServerTest extends AppTest {

	@Test
	public void newerVersionShowsTheUpgradeDialog() throws Exception {
		JsonObject data = serverData();
		data.getAsJsonObject("version").addProperty("version", "2.0");
		restartServer(data);
		guideSeen();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
		assertTrue(dialog.isShowing());
	}
}
