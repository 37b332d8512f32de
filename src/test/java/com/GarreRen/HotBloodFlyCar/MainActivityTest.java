/*
 * Drives mainActivity under Robolectric as the game would and checks what it sends back by reading
 * the UnityPlayer and MobileAgent log lines the stubs write. setUp resets the purchase singleton
 * and builds a resumed activity. The helpers flush the main looper, where queued dialogs, toasts
 * and SDK work run, and pick out what the game received. AnsweringPurchase replaces the billing
 * SDK where a test needs a chosen init status or a paid order.
 */
package com.GarreRen.HotBloodFlyCar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.GarreRen.IAP.MM.MMPurchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	/**
	 * Kept so tests can drive lifecycle steps such as pause and resume.
	 */
	private ActivityController<mainActivity> controller;
	private mainActivity activity;

	@Before
	public void setUp()
	{
		// The purchase singleton outlives each test in the sandbox: start every test uninitialised.
		MMPurchase.Instance().SDKInit(false);
		MMPurchase.Instance().SetInitOrder(null);
		// setup() runs create, start and resume, so every test starts with one OnProcessResume
		// sent and MobileAgent init then onResume logged.
		controller = Robolectric.buildActivity(mainActivity.class).setup();
		activity = controller.get();
	}

	private List<String> logged(String tag)
	{
		List<String> result = new ArrayList<>();
		ShadowLog.getLogsForTag(tag).forEach(item -> result.add(item.msg));
		return result;
	}

	/** What the game has received since the start's OnProcessResume, as "method|message". */
	private List<String> sent()
	{
		List<String> result = logged("UnityPlayer");
		// This drops the first 15 characters whatever they are, so it relies on every message
		// going to UiCommunicator: "UiCommunicator|AndroidOKBack|" becomes "AndroidOKBack|".
		result.replaceAll(msg -> msg.substring("UiCommunicator|".length()));
		// Index 0 is setUp's OnProcessResume, so a test sees only what its own calls caused.
		return result.subList(1, result.size());
	}

	private void idle()
	{
		// Runs the main looper's pending messages; dialogs, toasts and SDK answers queued there do
		// not exist until this runs.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog latestDialog()
	{
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	private TelephonyManager telephony()
	{
		return (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** Test-only billing SDK: init answers the given status, orders are paid. */
	private static class AnsweringPurchase extends SMSPurchase
	{
		/**
		 * Passed straight to onInitFinish; tests use 1000 for a successful init and 1001 for a
		 * failed one.
		 */
		final int initStatus;
		/**
		 * One entry per setAppInfo call, so a test can see which skin each init asked for.
		 */
		final List<Integer> skins = new ArrayList<>();

		AnsweringPurchase(int initStatus)
		{
			this.initStatus = initStatus;
		}

		@Override
		public void setAppInfo(String appId, String appKey, int skin)
		{
			skins.add(skin);
		}

		@Override
		public void smsInit(Context context, OnSMSPurchaseListener listener)
		{
			listener.onInitFinish(initStatus);
		}

		@Override
		public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener, String deviceId)
		{
			HashMap<String, String> result = new HashMap<>();
			result.put("TradeID", "T9");
			// The game sees this answer as a paid order, in the form "OnBillingFinish|code@T9".
			listener.onBillingFinish(1001, result);
		}
	}

	/** Orders through mainActivity with the given SDK standing in once Init has picked its instance. */
	private void orderWith(SMSPurchase sdk, String code)
	{
		activity.Order(code);
		// Assigned after Order has taken its SDK instance and before idle runs the queued work, so
		// sdk is the one that answers.
		MMPurchase.Instance().purchase = sdk;
		idle();
	}

	@Test
	public void startRegistersAndStartsMobileAgentWithChannelFromMmiap()
	{
		assertTrue(logged("MobileAgent").contains("init|YOUR_APP_ID|YOUR_CHANNEL_ID"));
		assertEquals(Arrays.asList("UiCommunicator|OnProcessResume|"), logged("UnityPlayer"));
	}

	@Test
	public void showToastShowsTextLengthAndPlace()
	{
		// Place 1 selects gravity[0], so the toast sits at TOP | CENTER_HORIZONTAL.
		activity.ShowToast("Hello", Toast.LENGTH_LONG, 1);
		idle();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, toast.getGravity());
	}

	@Test
	public void sysDialogOkAndCancelAnswerTheGame()
	{
		activity.ShowSysDialog("Quit?", "Leave now?", "Yes", "No");
		idle();
		AlertDialog dialog = latestDialog();
		assertEquals("Quit?", shadowOf(dialog).getTitle());
		assertEquals("Leave now?", shadowOf(dialog).getMessage());
		assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// OK comes first and then Cancel from a second dialog; sent() keeps that order.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		activity.ShowSysDialog("Quit?", "Leave now?", "Yes", "No");
		idle();
		latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Arrays.asList("AndroidOKBack|", "AndroidCancelBack|"), sent());
	}

	@Test
	public void alertDialogHasOneOkButton()
	{
		activity.ShowAlertDialog("Note", "Saved", "OK");
		idle();
		AlertDialog dialog = latestDialog();
		assertEquals("Saved", shadowOf(dialog).getMessage());
		// The ID-4 dialog never sets a negative button, so getButton returns one that is not
		// shown.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("AndroidOKBack|"), sent());
	}

	@Test
	public void warningDialogHasNoButton()
	{
		activity.ShowWarningDialog("Warning", "Low fuel");
		idle();
		AlertDialog dialog = latestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Warning", shadowOf(dialog).getTitle());
		assertEquals("Low fuel", shadowOf(dialog).getMessage());
		// The ID-2 dialog sets no button, so the positive one is not shown either.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
	}

	@Test
	public void editDialogSendsTypedText()
	{
		activity.ShowEditDialog("Name", "Player");
		idle();
		AlertDialog dialog = latestDialog();
		EditText edit = (EditText)shadowOf(dialog).getView();
		assertEquals("Player", edit.getText().toString());
		// The text is read at the click, so a change made after showing is what the game receives.
		edit.setText("Ann");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList("AndroidEditBack|Ann"), sent());
	}

	@Test
	public void singleChoiceSendsPickedIndexAndCloses()
	{
		activity.ShowSingleChoiceDialog("Car", new String[] {"Red", "Blue"});
		idle();
		AlertDialog dialog = latestDialog();
		assertEquals("Blue", shadowOf(dialog).getItems()[1]);
		// Picking index 1 sends "1" and dismisses the list.
		shadowOf(dialog).clickOnItem(1);
		idle();
		assertEquals(Arrays.asList("AndroidSingleChoiceBack|1"), sent());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void processDialogStaysUntilCancelled()
	{
		activity.ShowProcessDialog();
		idle();
		AlertDialog dialog = latestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		// The dialog is shown not cancelable, so back does nothing; only CancelProcessDialog
		// closes it, after an idle.
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		activity.CancelProcessDialog();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openWebSiteAsksToViewUrl()
	{
		activity.OpenWebSite("https://example.com/");
		// No idle is needed because the activity starts directly, and it is found on this
		// activity's shadow.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/", intent.getDataString());
	}

	@Test
	public void orderInitsThenOrdersAndReportsUnpaid()
	{
		activity.Order("A1");
		idle();
		assertTrue(MMPurchase.Instance().IsSDKInit());
		// The default stub SDK inits with 1000 and answers every order with 1213, the SMS error.
		assertEquals(MMPurchase.SMS_ERROR_MESSAGE, ShadowToast.getTextOfLatestToast());
		// After init, an order goes straight to the SDK: this one would fail its init.
		MMPurchase.Instance().purchase = new AnsweringPurchase(1001);
		activity.Order("A2");
		idle();
		// With no TradeID the game gets 20 zeros after the @, as for A1, while A2's paid order
		// carries T9.
		assertEquals(Arrays.asList("OnBillingFinish|A1@00000000000000000000", "OnBillingFinish|A2@T9"), sent());
	}

	@Test
	public void failedInitCountsOnlyOnChinaMobileSim()
	{
		// 46001 is not in SimCardInfo's China Mobile list, so the failed init (1001) only shows
		// the SIM error and sends the game nothing.
		shadowOf(telephony()).setSimOperator("46001");
		orderWith(new AnsweringPurchase(1001), "A1");
		assertFalse(MMPurchase.Instance().IsSDKInit());
		assertEquals(MMPurchase.SIM_ERROR_MESSAGE, ShadowToast.getTextOfLatestToast());
		// On a China Mobile SIM the failed init counts, the order is placed, and paid gives its TradeID.
		shadowOf(telephony()).setSimOperator("46000");
		orderWith(new AnsweringPurchase(1001), "A2");
		assertEquals(Arrays.asList("SDKInitFailed|", "OnBillingFinish|A2@T9"), sent());
		// Only the first SIM error shows a toast; the failed init and the paid order on 46000 show
		// none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void pendingOrderIsPlacedOnceWithTheLastCode()
	{
		// There is no idle between the orders, and only the later code, A2, is placed, once.
		activity.Order("A1");
		orderWith(new AnsweringPurchase(1000), "A2");
		assertEquals(Arrays.asList("OnBillingFinish|A2@T9"), sent());
	}

	@Test
	public void billingErrorsShowTheirToastAndUnlistedCodesNone()
	{
		// Billing codes are paired by index with the toast each must show; 1001 is not in the
		// table.
		int[] codes = {1204, 1105, 1213, 1214};
		String[] messages = {MMPurchase.UNKNOWN_SOURCES, MMPurchase.SIM_ERROR_MESSAGE,
				MMPurchase.SMS_ERROR_MESSAGE, MMPurchase.SMS_TIMEOUT_MESSAGE};
		for (int i = 0; i < codes.length; i++)
		{
			MMPurchase.Instance().ProcessBillingError(codes[i]);
			idle();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
		}
		MMPurchase.Instance().ProcessBillingError(1001);
		idle();
		// Still four, because 1001 adds no toast.
		assertEquals(codes.length, ShadowToast.shownToastCount());
	}

	@Test
	public void skinTypesMapToSdkSkins()
	{
		// Worked example: Skin1 gives 1, Skin3 gives 3, and the unlisted 7 falls back to 2.
		int[] types = {MMPurchase.SDK_Skin1, MMPurchase.SDK_Skin3, 7};
		AnsweringPurchase sdk = new AnsweringPurchase(1000);
		for (int type : types)
		{
			MMPurchase.Instance().SetAppInfo("id", "key", type);
			orderWith(sdk, "A1");
			// Resetting init makes the next order init again, so one skin is recorded per type.
			MMPurchase.Instance().SDKInit(false);
		}
		assertEquals(Arrays.asList(1, 3, 2), sdk.skins);
	}

	@Test
	public void subscriberIdGoesToGameAndEmptyWithoutSim()
	{
		shadowOf(telephony()).setSubscriberId("460001234567890");
		activity.GetSimCardSubscriberId();
		// Once the state is not READY the game gets an empty code, even though the ID is still
		// set.
		shadowOf(telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		activity.GetSimCardSubscriberId();
		assertEquals(Arrays.asList("SetIMSICode|460001234567890", "SetIMSICode|"), sent());
	}

	@Test
	public void pauseAndResumeReachGameAndMobileAgent()
	{
		controller.pause().resume();
		assertEquals(Arrays.asList("OnProcessPause|", "OnProcessResume|"), sent());
		// Index 0 is the init from setUp, so entries 1 to 3 are setup's resume, then this pause
		// and resume.
		assertEquals(Arrays.asList("onResume", "onPause", "onResume"), logged("MobileAgent").subList(1, 4));
	}

	@Test
	public void onlyBackKeyDownGoesToGame()
	{
		// Back down is consumed and sent as BACK, back up sends nothing, and other keys are left
		// unconsumed.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertEquals(Arrays.asList("OnSystemKeyPress|BACK"), sent());
	}
}
