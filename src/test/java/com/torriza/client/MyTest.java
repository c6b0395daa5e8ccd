/*
 * Exercises the "my" tab of MainActivity: the login prompt and account name, patients with their
 * input checks, and cards with their spending records. It also covers the app's QR code, the
 * referrer code by scan or picture, and settings. Most tests start logged in through startLoggedIn
 * and switch tabs with myTab. Forms live inside MainActivity, so fields are looked up on the
 * activity, and a form is awaited by a view appearing or disappearing. Pictures are written to
 * external storage, where the picker lists them.
 */
package com.torriza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmebex.util.ZXingUtil;
import com.torriza.client.entity.EContact;
import com.torriza.client.net.pck.order.PckCardSpend;
import com.torriza.client.util.PreferenceUtil;
import com.torriza.client.welcome.WelcomeActivity;
import com.torriza.client.zxing.CaptureActivity;
import com.weizhi.photoselector.ui.SigPhotoSelectorActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics give bitmaps real pixels, which the QR images created, saved and decoded here
 * need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTest extends AppTest {

	static MainActivity myTab(MainActivity main) throws Exception {
		click(main, R.id.tab_2);
		waitFor(() -> "我的".equals(title(main)));
		return main;
	}

	@Test
	public void myPageAsksForLoginThenShowsTheAccount() throws Exception {
		MainActivity main = myTab(startApp());
		// Logged out, the title bar offers login on its right, and item_manager starts
		// LoginActivity instead of opening the patients.
		assertEquals("登录", ((TextView) main.findViewById(R.id.right_name)).getText().toString());
		click(main, R.id.item_manager);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("我的", title(main));
		register(PHONE, PWD);
		login(PHONE, PWD);
		// Switching away and back refreshes the tab, which then shows the logged-in phone.
		click(main, R.id.tab_0);
		myTab(main);
		assertEquals(PHONE, ((TextView) main.findViewById(R.id.right_name)).getText().toString());
	}

	/** Opens the patients screen's add form, with the name and the document type picked. */
	static void patientForm(MainActivity main, String name, int type) throws Exception {
		click(main, R.id.item_manager);
		// The patient list must be shown before layout_right opens the add form.
		waitFor(() -> main.findViewById(R.id.listview) != null && main.findViewById(R.id.listview).isShown());
		click(main, R.id.layout_right);
		waitFor(() -> main.findViewById(R.id.et_cardid) != null);
		type(main, R.id.et_name, name);
		click(main, R.id.tv_cardid_type);
		// type is the id of the chooser's option, such as tv_sfz or tv_tbz.
		ShadowDialog.getLatestDialog().findViewById(type).performClick();
	}

	/** Adds the form's patient, goes back and returns the list once it holds the server's row. */
	static ListView addPatient(MainActivity main) throws Exception {
		click(main, R.id.btn_add);
		// Waits for the success toast before going back, so the back press does not cut the
		// request short.
		waitFor(() -> "添加成功".equals(toast()));
		main.onBackPressed();
		waitFor(() -> main.findViewById(R.id.et_cardid) == null);
		ListView list = (ListView) main.findViewById(R.id.my_layout).findViewById(R.id.listview);
		// The added row is stored at once and replaced by the server's list (a new row id) later.
		waitFor(() -> list.isShown() && list.getChildCount() == 1 && ((EContact) list.getItemAtPosition(0)).id > 1);
		return list;
	}

	@Test
	public void patientsAreAddedCheckedEditedAndDeleted() throws Exception {
		MainActivity main = myTab(startLoggedIn());
		patientForm(main, "李四", R.id.tv_sfz);
		type(main, R.id.et_cardid, "110105194912310021");
		click(main, R.id.btn_add);
		// The number is refused before any request; the form stays open with an error on the
		// field.
		assertEquals("身份证号码有误，请核实", ((EditText) main.findViewById(R.id.et_cardid)).getError().toString());
		type(main, R.id.et_cardid, "11010519491231002X");
		// A valid number fills in the sex, so ck_femal is checked without a click; sex 2 on the
		// saved row matches it.
		assertTrue(((android.widget.CheckBox) main.findViewById(R.id.ck_femal)).isChecked());
		type(main, R.id.et_tel, "1234");
		click(main, R.id.btn_add);
		// The phone is checked after the number, so its error appears only once the number passes.
		assertEquals("手机号码输入有误，请核实", ((EditText) main.findViewById(R.id.et_tel)).getError().toString());
		type(main, R.id.et_tel, "13900000002");
		ListView list = addPatient(main);
		assertEquals(2, ((EContact) list.getItemAtPosition(0)).sex);
		list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
		waitFor(() -> main.findViewById(R.id.et_cardid) != null);
		type(main, R.id.et_name, "李四四");
		// Editing reuses the add form, and btn_add saves the new name.
		click(main, R.id.btn_add);
		waitFor(() -> list.isShown() && list.getChildCount() == 1
				&& "李四四".equals(((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString()));
		list.getChildAt(0).findViewById(R.id.btn_del).performClick();
		// Deleting asks for confirmation, and OK removes the row.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		waitFor(() -> list.getCount() == 0);
	}

	@Test
	public void aPatientWithATaiwanPermitShowsAndEditsAsOne() throws Exception {
		MainActivity main = myTab(startLoggedIn());
		patientForm(main, "王五", R.id.tv_tbz);
		// With this document type the number is taken as typed and the sex is picked by hand.
		type(main, R.id.et_cardid, "01234567");
		click(main, R.id.ck_man);
		ListView list = addPatient(main);
		assertEquals("台胞证", ((TextView) list.getChildAt(0).findViewById(R.id.identity_type)).getText().toString());
		list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
		waitFor(() -> main.findViewById(R.id.et_cardid) != null);
		assertEquals("台胞证", text(main, R.id.tv_cardid_type));
		// On edit, the type label and the chosen sex come back, and ck_man stays enabled.
		assertTrue(main.findViewById(R.id.ck_man).isEnabled() && ((CheckBox) main.findViewById(R.id.ck_man)).isChecked());
	}

	@Test
	public void cardsAreBoundAndShowTheirRecords() throws Exception {
		MainActivity main = myTab(startLoggedIn());
		// An order for the card spending to be recorded against, made through OrderTest.
		long orderid = OrderTest.placeOrder(false);
		click(main, R.id.item_cards);
		// A new account has no card, so opening the card list shows a toast instead.
		waitFor(() -> "还没有卡".equals(toast()));
		click(main, R.id.layout_right);
		waitFor(() -> main.findViewById(R.id.et_number) != null);
		type(main, R.id.et_number, "80000001");
		type(main, R.id.et_pass, "000000");
		click(main, R.id.btn_submit);
		// A wrong password leaves the form open; the button re-enabling shows the reply arrived.
		waitFor(() -> main.findViewById(R.id.btn_submit).isEnabled());
		assertNotNull(main.findViewById(R.id.et_number));
		type(main, R.id.et_pass, "111111");
		click(main, R.id.btn_submit);
		// The title counts the bound cards.
		waitFor(() -> "我的陪诊卡（1）".equals(title(main)));
		PckCardSpend spend = new PckCardSpend();
		spend.card = "80000001";
		spend.orderid = orderid;
		// Records spending on the card for the order by posting straight to the server with the
		// app's request code.
		post(spend.getUrl(), spend.toJson());
		ListView cards = (ListView) main.findViewById(R.id.my_layout).findViewById(R.id.listview);
		cards.performItemClick(null, 0, 0);
		waitFor(() -> main.findViewById(R.id.people_limit) != null);
		// The card's detail replaces the list in my_layout, so listview is looked up again.
		ListView records = (ListView) main.findViewById(R.id.my_layout).findViewById(R.id.listview);
		waitFor(() -> records.getCount() == 1);
		assertEquals("北京协和医院", ((TextView) records.getChildAt(0).findViewById(R.id.hospital)).getText().toString());
		records.performItemClick(null, 0, 0);
		// A record opens its order, shown as paid by card with the order id.
		waitFor(() -> "会员卡支付".equals(text(main, R.id.pay_type)));
		assertEquals(String.valueOf(orderid), text(main, R.id.tv_orderid));
	}

	@Test
	public void myCodeShowsTheAppCodeAndSavesIt() throws Exception {
		MainActivity main = myTab(startLoggedIn());
		click(main, R.id.item_mycode);
		waitFor(() -> ((ImageView) main.findViewById(R.id.img_app)).getDrawable() != null);
		click(main, R.id.btn_save_app);
		assertEquals("保存成功", toast());
		// The saved image lands in the axpz folder under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/axpz/qrcode_app.png").isFile());
	}

	static File picture(String name, Bitmap bitmap) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Writes the bitmap as PNG so the picker can list the file.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void referrerCodeByScanOrPicture() throws Exception {
		MainActivity main = myTab(startLoggedIn());
		click(main, R.id.item_reference);
		waitFor(() -> main.findViewById(R.id.btn_scan) != null);
		click(main, R.id.btn_scan);
		CaptureActivity scan = next(main);
		scan.onPreviewFrame(ZXingUtil.createLogoQRCode("9123", 200, 200, false, null));
		// receiveResult needs an intent naming CaptureActivity to match the request MainActivity
		// made.
		shadowOf(main).receiveResult(new Intent(main, CaptureActivity.class), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// The app refuses "9123" with a toast.
		waitFor(() -> "二维码不合法".equals(toast()));
		// A blank bitmap holds no code, so decoding it fails.
		picture("blank.png", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		choosePicture(main);
		assertEquals("解析失败", ((TextView) main.findViewById(R.id.tv_result)).getText().toString());
		// Deleting the blank picture leaves code.png as the first one the picker lists.
		new File(Environment.getExternalStorageDirectory(), "blank.png").delete();
		// A code of "2" followed by the user's uid is accepted and uploaded as the referrer.
		picture("code.png", ZXingUtil.createLogoQRCode("2" + MyApplication.getUid(), 200, 200, false, null));
		choosePicture(main);
		waitFor(() -> "上传成功".equals(toast()));
		waitFor(() -> "我的".equals(title(main)));
		// Logging in again reloads the account, which now carries the recommend value.
		login(PHONE, PWD);
		assertEquals("2" + MyApplication.getUid(), MyApplication.getAccount().recommend);
		click(main, R.id.item_reference);
		// Reopening the page waits for img_qrcode to hold an image now that a referrer is set.
		waitFor(() -> main.findViewById(R.id.img_qrcode) != null
				&& ((ImageView) main.findViewById(R.id.img_qrcode)).getDrawable() != null);
	}

	/** Picks the first picture the picker stand-in lists. */
	static void choosePicture(MainActivity main) throws Exception {
		click(main, R.id.btn_album);
		SigPhotoSelectorActivity picker = next(main);
		// The first child of the picker's content root is its list of pictures.
		ListView photos = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		photos.performItemClick(null, 0, 0);
		// Handing the picker's result back makes MainActivity decode the chosen picture.
		shadowOf(main).receiveResult(new Intent(main, SigPhotoSelectorActivity.class), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	@Test
	public void settingsFeedbackAndAbout() throws Exception {
		MainActivity main = myTab(startLoggedIn());
		click(main, R.id.item_setting);
		waitFor(() -> "设置".equals(title(main)));
		click(main, R.id.sw_news);
		// The switch saves its state under "setting_receive_message".
		assertTrue(PreferenceUtil.getBoolean(main, "setting_receive_message", false));
		click(main, R.id.item_feedback);
		waitFor(() -> main.findViewById(R.id.et_feedback) != null);
		click(main, R.id.layout_right);
		// layout_right submits, and an empty text is refused with an error on the field.
		assertEquals("意见反馈不能为空哦", ((EditText) main.findViewById(R.id.et_feedback)).getError().toString());
		type(main, R.id.et_feedback, "希望增加夜间陪诊");
		click(main, R.id.layout_right);
		// After the feedback is sent, the screen returns to the settings.
		waitFor(() -> "提交成功".equals(toast()));
		waitFor(() -> "设置".equals(title(main)));
		click(main, R.id.item_about);
		waitFor(() -> main.findViewById(R.id.tv_version) != null);
		assertEquals("1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
		click(main, R.id.tv_hotline);
		assertEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
		click(main, R.id.item_welcome);
		assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.tv_agree_service);
		assertEquals(AgreeServiceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
