package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.torriza.client.db.CitySqlManager;
import com.torriza.client.db.HospitalSqlManager;
import com.torriza.stub.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ServerTest extends AppTest {

	@Test
	public void mainScreenFillsCitiesHospitalsAndMeals() throws Exception {
		startApp();
		waitFor(() -> CitySqlManager.getAll().size() == 5 && MyApplication.mealList != null);
		assertEquals(2, HospitalSqlManager.getAll(110000).size());
		assertEquals("半天陪诊", MyApplication.mealList.meals.get(0).name);
	}

	@Test
	public void newerVersionShowsTheUpgradeDialog() throws Exception {
		server.stop();
		File data = File.createTempFile("server-data", ".json");
		String json = new String(Files.readAllBytes(new File("stubs/server-data.json").toPath()), StandardCharsets.UTF_8);
		Files.write(data.toPath(), json.replace("\"version\": \"1.0\"", "\"version\": \"2.0\"").getBytes(StandardCharsets.UTF_8));
		server = new AppServer(data, new File("stubs/ads"), 0);
		com.torriza.client.util.PreferenceUtil.saveString(RuntimeEnvironment.getApplication(), "http_url_root", server.getRoot());
		guideSeen();
		Robolectric.buildActivity(LaunchActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
		assertTrue(dialog.isShowing());
	}
}
