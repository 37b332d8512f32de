/*
 * Replays a call script against one activity and, after each line, prints only what is new. call
 * matches a line to a public mainActivity method by name and argument count and converts the
 * arguments. show idles the main looper, then reports new game messages, a new toast, a new alert
 * dialog and any started activities. The three fields remember what show has already printed.
 */
package com.GarreRen.HotBloodFlyCar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Does the game's part: launches mainActivity as Android does, then makes the calls listed in the
 * file named by -Dcalls, one a line as "Method|arg|arg...", as Unity's AndroidJavaObject.Call does,
 * and prints what the game receives and what shows.
 * Run: mvn -B test -Dtest=UnityHostExample -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	/**
	 * Counts the UnityPlayer log entries already printed; show prints from here on.
	 */
	private int received = 0;
	/**
	 * The last toast and dialog printed are compared by identity, so a new one with the same text
	 * still prints.
	 */
	private Toast toast = null;
	private Dialog dialog = null;

	@Test
	public void run() throws Exception
	{
		mainActivity activity = Robolectric.buildActivity(mainActivity.class).setup().get();
		// Prints what setup sent, such as OnProcessResume, before the first line.
		show(activity);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls"))))
		{
			if (line.isBlank())
			{
				continue;
			}
			// Limit -1 keeps trailing empty fields: "ShowEditDialog|Name|" gives Name and an empty
			// string.
			String[] parts = line.split("\\|", -1);
			System.out.println("> " + line);
			call(activity, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
			show(activity);
		}
	}

	private void call(mainActivity activity, String name, String[] args) throws Exception
	{
		for (Method method : mainActivity.class.getMethods())
		{
			Class<?>[] types = method.getParameterTypes();
			// A trailing String[] takes all remaining arguments, so it needs at least the fixed
			// count; otherwise the count must match exactly.
			boolean rest = types.length > 0 && types[types.length - 1] == String[].class;
			if (!method.getName().equals(name) || (rest ? args.length < types.length - 1 : args.length != types.length))
			{
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++)
			{
				// Example: "ShowSingleChoiceDialog|Car|Red|Blue" gives Car and {Red, Blue}; an int
				// argument that is not a number throws and ends the run.
				values[i] = types[i] == int.class ? Integer.parseInt(args[i])
						: types[i] == String[].class ? Arrays.copyOfRange(args, i, args.length) : args[i];
			}
			method.invoke(activity, values);
			// The first matching method wins.
			return;
		}
		System.out.println("  no such call: " + name);
	}

	private void show(mainActivity activity)
	{
		shadowOf(Looper.getMainLooper()).idle();
		var sent = ShadowLog.getLogsForTag("UnityPlayer");
		for (; received < sent.size(); received++)
		{
			System.out.println("  game receives: " + sent.get(received).msg);
		}
		if (ShadowToast.getLatestToast() != toast)
		{
			toast = ShadowToast.getLatestToast();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof AlertDialog)
		{
			AlertDialog alert = (AlertDialog)(dialog = ShadowDialog.getLatestDialog());
			ShadowAlertDialog shadow = shadowOf(alert);
			// getListView is null unless the dialog has items, so only list dialogs print them.
			System.out.println("  dialog: " + shadow.getTitle() + " / " + shadow.getMessage()
					+ (alert.getListView() == null ? "" : " items " + Arrays.toString(shadow.getItems()))
					+ buttonText(alert.getButton(AlertDialog.BUTTON_POSITIVE))
					+ buttonText(alert.getButton(AlertDialog.BUTTON_NEGATIVE)));
		}
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; )
		{
			System.out.println("  started: " + intent);
		}
	}

	private String buttonText(Button button)
	{
		// A hidden button, such as the OK-only dialog's negative one, prints nothing.
		return button != null && button.isShown() ? " [" + button.getText() + "]" : "";
	}
}
