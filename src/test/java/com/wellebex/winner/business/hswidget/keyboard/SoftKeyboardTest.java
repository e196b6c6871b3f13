/*
 * Exercises SoftKeyboard inside a Robolectric activity in three ways: typing into bound EditTexts
 * by their input type, searching the stock list served by a local MarketDataServer, and shuffling
 * the letter keys. Keys are found in the keyboard's popup window and clicked, and main-looper
 * idling runs posted work between steps. The handler records hide and input callbacks in events,
 * so tests can check which callbacks fired and in what order. The random-keyboard flag and the
 * show_all_hkcode parameter are global and are reset after each test.
 */
package com.wellebex.winner.business.hswidget.keyboard;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.config.AppConfig;
import app.data.config.ProtocolConfig;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.marketdata.MarketDataServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {
	private Activity activity;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Each callback appends a marker to events, and the asserted lists show exactly which ones
	 * fired.
	 */
	private final SoftKeyboard.KeyboardHandler handler = new SoftKeyboard.KeyboardHandler() {
		@Override
		public boolean isExecute() {
			return true;
		}

		@Override
		public void onHide() {
			events.add("hide");
		}

		@Override
		public void onInput() {
			events.add("input");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Both are process-wide settings; without the reset, the shuffled keys or the full code
		// list would carry over into the next test.
		ExtendedApplication.randomKeyboard = false;
		AppConfig.getInstance().getParamConfig().setString("show_all_hkcode", "0");
	}

	/**
	 * Fields are added to root in call order; the enter key later moves focus from one to the next
	 * in that order.
	 */
	private EditText field(LinearLayout root, int inputType) {
		EditText edit = new EditText(activity);
		edit.setInputType(inputType);
		root.addView(edit);
		return edit;
	}

	/** A tap on the field; Robolectric's activity reports the window's focus only when told. */
	private void touch(EditText edit) {
		// Only an up event is sent, and idling the main looper then runs the work the tap posted
		// before focus is synced.
		edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
	}

	/**
	 * Clicks each id in order on the keyboard's popup content; an id missing from that layout
	 * makes performClick throw a NullPointerException.
	 */
	private static void press(SoftKeyboard keyboard, int... ids) {
		for (int id : ids) {
			keyboard.keyboardWindow.getContentView().findViewById(id).performClick();
		}
	}

	private static int visibility(SoftKeyboard keyboard, int id) {
		return keyboard.keyboardWindow.getContentView().findViewById(id).getVisibility();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about 5 s, idling the main looper each round so
	 * results posted to the main thread get delivered. The final assert fails the test on timeout.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void keysTypeIntoTheBoundFieldsByTheirInputType() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText text = field(root, InputType.TYPE_CLASS_TEXT);
		EditText number = field(root, InputType.TYPE_CLASS_NUMBER);
		EditText decimal = field(root, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		decimal.setTag(R.id.keyboard_last_focus_view, true);
		activity.setContentView(root);
		SoftKeyboard keyboard = new SoftKeyboard(activity, 0);
		keyboard.setSoftKeyBoardHandlerListener(handler);
		for (EditText edit : Arrays.asList(text, number, decimal)) {
			keyboard.bindEditText(edit);
		}

		touch(text);
		assertTrue(keyboard.isShowing());
		// A pressed key shows its preview until released.
		View q = keyboard.keyboardWindow.getContentView().findViewById(R.id.eng_q);
		q.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		PopupWindow preview = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(preview.isShowing() && preview != keyboard.keyboardWindow);
		// Releasing the key also types its letter, which is why the text later begins with q.
		q.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(preview.isShowing());
		// h and i give "qhi", changecase makes the next letter A, then a space is typed, and x
		// followed by a delete leaves "qhiA ".
		press(keyboard, R.id.eng_h, R.id.eng_i, R.id.eng_changecase, R.id.eng_a, R.id.eng_blank_space, R.id.eng_x, R.id.eng_del);
		// eng_123 opens the number panel and num_1 adds 1; after the symbol toggle the same key
		// types [, giving "qhiA 1[".
		press(keyboard, R.id.eng_123, R.id.num_1, R.id.symobl_changecase, R.id.num_1);
		assertEquals("qhiA 1[", text.getText().toString());
		assertEquals(View.VISIBLE, keyboard.keyboardWindow.getContentView().findViewById(R.id.number).getVisibility());
		// A long press on delete clears the whole field, not just one character.
		keyboard.keyboardWindow.getContentView().findViewById(R.id.eng_del).performLongClick();
		assertEquals("", text.getText().toString());
		// Enter on a field not tagged as last moves focus to the next bound field.
		press(keyboard, R.id.eng_enter);
		assertTrue(number.hasFocus());

		touch(number);
		assertEquals(View.GONE, visibility(keyboard, R.id.number));
		assertEquals(View.VISIBLE, visibility(keyboard, R.id.english));
		// Only the digit lands: the letter and symbol_11 are dropped in a number-class field,
		// leaving "5".
		press(keyboard, R.id.eng_x, R.id.num_5, R.id.symbol_11);
		assertEquals("5", number.getText().toString());
		touch(decimal);
		// In the decimal field symbol_11 types a point only once, so 1, point, 2, point gives
		// "1.2".
		press(keyboard, R.id.num_1, R.id.symbol_11, R.id.num_2, R.id.symbol_11);
		assertEquals("1.2", decimal.getText().toString());
		// Showing the keys again starts the case and symbol toggles over.
		press(keyboard, R.id.eng_changecase, R.id.symobl_changecase);
		// keyButtons 25 to 50 hold the letters and index 0 a symbol key. One toggle each after the
		// keys are shown again gives upper case and the alternate symbol.
		assertEquals("A", keyboard.keyButtons[25].getText().toString());
		assertEquals("[", keyboard.keyButtons[0].getText().toString());

		// Enter on the field tagged last hides the keyboard.
		press(keyboard, R.id.num_enter);
		assertFalse(keyboard.isShowing());
		// Only hide fired in this test; no key press raised onInput.
		assertEquals(Arrays.asList("hide"), events);
	}

	@Test
	public void searchListsTheServersStocks() throws Exception {
		MarketDataServer server = MarketDataServer.start();
		// The shared ProtocolConfig address is set to the local server before the keyboard is
		// built or any search runs.
		ProtocolConfig.getInstance().serverAddress = server.getAddress();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a touch screen
		try {
			// With 1 as the second argument, the keyboard shows the keyboard_search area and
			// updateLayout displays it without any bound field.
			SoftKeyboard keyboard = new SoftKeyboard(activity, 1);
			keyboard.setSoftKeyBoardHandlerListener(handler);
			keyboard.updateLayout();
			assertTrue(keyboard.isShowing());
			assertEquals(View.VISIBLE, keyboard.keyboardWindow.getContentView().findViewById(R.id.keyboard_search).getVisibility());

			// The two rows of 00700 in market A are merged, the 0x2600 one kept.
			press(keyboard, R.id.num_0, R.id.num_0, R.id.num_7);
			await(() -> keyboard.listView.getAdapter() != null);
			ListAdapter adapter = keyboard.listView.getAdapter();
			assertEquals(1, adapter.getCount());
			View row = adapter.getView(0, null, keyboard.listView);
			assertEquals("00700", ((TextView) row.findViewById(R.id.stock_code)).getText().toString());
			assertEquals("腾讯控股", ((TextView) row.findViewById(R.id.stock_name)).getText().toString());
			// code_type_tv stays INVISIBLE when a code is listed as a single merged row.
			assertEquals(View.INVISIBLE, row.findViewById(R.id.code_type_tv).getVisibility());

			// With show_all_hkcode 1 both are listed with their type; "add" marks a row added.
			AppConfig.getInstance().getParamConfig().setString("show_all_hkcode", "1");
			// Clearing the adapter makes the next await wait for the new result instead of passing
			// on the old one.
			keyboard.listView.setAdapter(null);
			// The query becomes 0070; with the parameter at 1, both rows of 00700 come back and
			// the second one shows its type, 2700.
			press(keyboard, R.id.num_0);
			await(() -> keyboard.listView.getAdapter() != null);
			adapter = keyboard.listView.getAdapter();
			assertEquals(2, adapter.getCount());
			row = adapter.getView(1, null, keyboard.listView);
			TextView type = (TextView) row.findViewById(R.id.code_type_tv);
			assertEquals(View.VISIBLE, type.getVisibility());
			assertEquals("2700", type.getText().toString());
			// Clicking add changes the row's exist_mystock label and raises exactly one onInput.
			row.findViewById(R.id.add_mystock_btn).performClick();
			assertEquals("已添加", ((TextView) row.findViewById(R.id.exist_mystock)).getText().toString());
			assertEquals(Arrays.asList("input"), events);

			// No match shows the empty state.
			keyboard.keyboardWindow.getContentView().findViewById(R.id.num_del).performLongClick();
			press(keyboard, R.id.num_9);
			await(() -> keyboard.container.getVisibility() == View.VISIBLE);
			assertNull(keyboard.listView.getAdapter());

			// One hit is selected at once: its code fills the field.
			keyboard.keyboardWindow.getContentView().findViewById(R.id.num_del).performLongClick();
			// 6005 has a single match, which is taken at once: inputEdit becomes 600519 and a
			// second onInput fires.
			press(keyboard, R.id.num_6, R.id.num_0, R.id.num_0, R.id.num_5);
			await(() -> keyboard.inputEdit.getText().toString().equals("600519"));
			assertEquals(Arrays.asList("input", "input"), events);

			// Exit collapses the keys and keeps the list; the first tap on the search field shows them again.
			press(keyboard, R.id.num_exit);
			// Running 300 ms of delayed main-thread work lets the exit finish before the key area
			// is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(View.GONE, visibility(keyboard, R.id.keyborad_id));
			assertTrue(keyboard.isShowing());
			// Both events carry the current uptime, making a normal down–up tap on inputEdit.
			long now = SystemClock.uptimeMillis();
			keyboard.inputEdit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
			keyboard.inputEdit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.VISIBLE, visibility(keyboard, R.id.keyborad_id));
		} finally {
			// Touch mode and the server are reset even when an assertion fails, so neither leaks
			// into later tests.
			InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
			server.stop();
		}
	}

	@Test
	public void randomKeyboardShufflesTheKeys() {
		ExtendedApplication.randomKeyboard = true;
		LinearLayout root = new LinearLayout(activity);
		EditText text = field(root, InputType.TYPE_CLASS_TEXT);
		activity.setContentView(root);
		SoftKeyboard keyboard = new SoftKeyboard(activity, 0);
		keyboard.bindEditText(text);
		touch(text);
		StringBuilder letters = new StringBuilder();
		// The 26 letter labels must differ from a–z order yet sort back to it, proving the letters
		// were permuted with none lost or repeated.
		for (int i = 25; i <= 50; i++) {
			letters.append(keyboard.keyButtons[i].getText());
		}
		assertNotEquals("abcdefghijklmnopqrstuvwxyz", letters.toString());
		char[] sorted = letters.toString().toCharArray();
		Arrays.sort(sorted);
		assertEquals("abcdefghijklmnopqrstuvwxyz", new String(sorted));
	}
}
