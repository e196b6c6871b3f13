/*
 * Shows an in-app keyboard in a PopupWindow over the activity and types key presses into one of
 * two targets: its own search field (search mode, keyboardType 1) or, after bindEditText,
 * whichever EditText has focus. Key labels come from the letter, digit and symbol arrays, which
 * are shuffled in place when the application's randomKeyboard flag is set. The "softkeyboard_type"
 * setting decides which panels exist and the order in which they switch. In search mode each edit
 * sends a stock list request; messageHandler merges the reply rows, builds a KeyboardAdapter and
 * lists the matches, and a tap or Enter puts the chosen code into the field. Callers construct it,
 * show it with updateLayout or a bound field's tap, and close it with hide or dismissAll;
 * KeyboardHandler hears onInput and onHide.
 */
package com.wellebex.winner.business.hswidget.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import app.config.AppConfig;
import app.util.AppUtils;
import base.sdk.common.util.LogUtils;
import app.util.ScreenUtils;
import app.quote.CodeInfo;
import base.sdk.quote.model.StockInfo;
import app.message.DataMessage;
import app.message.MarketConnection;
import app.stock.request.StockListRequest;
import base.sdk.ui.skin.ResourceManager;
import base.sdk.ui.skin.SkinManager;

import com.wellebex.winner.business.hswidget.CatchEventListView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.htf.trade1.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyboard {
	private int screenWidth = 0;// 屏幕宽
	private int screenHeight = 0;// 屏幕高

	/**
	 * Top of the window's visible frame, read in initKeyboard; modes other than 0 subtract it from
	 * the screen height so the popup starts below the status bar.
	 */
	private int statusBarTop = 0;

	/**
	 * Screen height minus popup height minus 70 px; with a 2400 px screen and a 645 px popup this
	 * is 1685.
	 */
	private int containerHeight = 0;
	/**
	 * Releases whose version string starts with "1." get the dialog animation; every other release
	 * slides in like an input method.
	 */
	private int animStyle = (Build.VERSION.RELEASE.startsWith("1.") ? android.R.style.Animation_Dialog
			: android.R.style.Animation_InputMethod);

	/**
	 * Cleared on each updateLayout; nothing in this class adds to it.
	 */
	private List<KeyItem> keyItemList = new ArrayList<KeyItem>();

	/**
	 * Type codes from "softkeyboard_type" in configured order, including values that get no panel;
	 * typeSwitchListener and getKeyboardTypeAt read positions from it.
	 */
	private ArrayList<String> keyboardTypes = new ArrayList<String>();

	/**
	 * Type code to panel view in configured order; only 0, 1 and 2 get entries, so it can hold
	 * fewer entries than keyboardTypes.
	 */
	private LinkedHashMap<String, View> typeViews = new LinkedHashMap<String, View>();

	private int displayType = 0;

	private KeyboardHandler keyboardHandler;
	private KeyboardListener listener;

	// 字母表
	private String[] letters = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q",
			"r", "s", "t", "u", "v", "w", "x", "y", "z" };
	/**
	 * Arrays.asList writes through to the array, so the shuffles reorder these arrays in place;
	 * showKeyboard copies them onto keys 0 to 9.
	 */
	private String[] digits = { "1", // 数字数组
			"2", "3", "4", "5", "6", "7", "8", "9", "0" };

	/**
	 * Fifteen entries, one for each of keys 10 to 24.
	 */
	private String[] symbols = { "-", // 符号数组
			"/", ":", ";", "(", ")", "$", "&", "@", "\"", ".", ",", "?", "!", "'" };

	/**
	 * Twenty-five entries for keys 0 to 24, so the more-symbols page covers both the digit row and
	 * the normal symbols.
	 */
	private String[] moreSymbols = { "[", // 更多符号数组
			"]", "{", "}", "#", "%", "^", "*", "+", "=", "_", "\\", "|", "~", "<", ">", "\u00A5", "\u20AC", "\u00A3",
			"\u2022", ".", ",", "?", "!", "'" };

	private Boolean symbolPage = false;// 分页标志，是否显示更多符号

	PopupWindow keyboardWindow;
	/**
	 * Slots 0–9 are digits, 10–24 symbols, 25–50 letters, 51–56 the letter panel's space, case,
	 * 123, exit, enter and delete, and 57–62 the number panel's space, symbol-page switch, ABC,
	 * exit, enter and delete; slots 63 to 78 stay null.
	 */
	Button[] keyButtons;

	/**
	 * The popup's own search field; while useInputEdit is true every key writes here instead of
	 * the focused view.
	 */
	EditText inputEdit;

	public int getDisplayType() {
		return displayType;
	}

	ViewGroup keyboardLayout1;
	
	/**
	 * Set on every panel so a touch that misses the keys is consumed by the panel.
	 */
	View.OnTouchListener noopTouchListener = new View.OnTouchListener() {

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * Exit key: closes the whole keyboard, or in search mode only hides the key area;
	 * KeyboardHandler.onInput follows in both cases.
	 */
	private OnClickListener exitListener = new OnClickListener() {

		@Override
		public void onClick(final View view) {
			// The exit runs 200 ms after the click, on messageHandler's thread.
			messageHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					String actionName = "";
					Object tag = view.getTag();
					if (tag != null && tag instanceof String) {
						actionName = (String) tag;
					}
					// A "back" tag or any mode other than search goes through hide; in search mode
					// only the key area collapses, leaving the field and result list on screen.
					if (actionName.equals("back") || keyboardType != 1) {
						hide();
					} else {
						View keyboardView = keyboardLayout1.findViewById(R.id.keyborad_id);
						if (keyboardView.getVisibility() != View.GONE) {
							inputEdit.setFocusable(false);
							inputEdit.setFocusableInTouchMode(true);
							keyboardView.setVisibility(View.GONE);
						}
					}
					// Reached on both paths, so the handler hears of every exit.
					if (keyboardHandler != null) {
						keyboardHandler.onInput();
					}
				}
			}, 200);
		}
	};

	public ResourceManager getResourceManager() {
		return SkinManager.getInstance().getResourceManager();
	}

	/**
	 * 刷新键盘
	 */
	public void updateLayout() {

		// The scroll-container params are built only when a scroll view is present, from
		// containerParams and containerHeight, and applied after the keyboard is shown.
		LinearLayout.LayoutParams scrollViewParams = null;
		if (scrollView != null) {
			scrollViewParams = new LinearLayout.LayoutParams(containerParams.width, containerHeight);
			scrollViewParams.setMargins(containerParams.leftMargin, containerParams.topMargin,
					containerParams.rightMargin, containerParams.bottomMargin);
		}

		SkinManager.getInstance().apply(historyClearView);

		// getKeyboardTypeAt(0) is the first panel in typeViews, or else the first configured type;
		// Integer.valueOf throws if that value is not a number.
		showKeyboard(Integer.valueOf(getKeyboardTypeAt(0)));

		if (scrollViewParams != null && scrollView != null) {
			scrollView.setLayoutParams(scrollViewParams);
		}

		keyItemList.clear();
	}

	public void setNeedRequestFocusView(boolean needRequestFocus) {

	}

	/**
	 * Stops the system keyboard for the activity window and for this field, then reshuffles the
	 * key arrays when random keys are on, so the next showKeyboard lays out new labels.
	 */
	public void initEditText(EditText editText) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		editText.setShowSoftInputOnFocus(false);
		if (ExtendedApplication.randomKeyboard) {
			Collections.shuffle(Arrays.asList(letters));
			Collections.shuffle(Arrays.asList(digits));
			Collections.shuffle(Arrays.asList(symbols));
			Collections.shuffle(Arrays.asList(moreSymbols));
		}
	}

	private void dismissPreview() {
		if (previewWindow != null && previewWindow.isShowing()) {
			previewWindow.dismiss();
		}
	}

	/**
	 * Holds the code sent by a message with what -2, keyed by the eventId current at that moment;
	 * a later search reply with that id removes the entry.
	 */
	private SparseArray<String> pendingCodes = new SparseArray<String>();

	public void setSoftKeyBoardHandlerListener(KeyboardHandler handler) {
		this.keyboardHandler = handler;
	}

	/**
	 * isExecute decides whether a single search hit is picked at once; onHide follows every hide;
	 * onInput follows exits, picks and additions.
	 */
	public interface KeyboardHandler {
		public boolean isExecute();

		public void onHide();

		public void onInput();
	}

	public interface KeyboardListener {
	}

	/**
	 * On press, shows an enlarged snapshot of the key above it; on release, hides it; returning
	 * false leaves the click to the key's own listener.
	 */
	private View.OnTouchListener pressListener = new View.OnTouchListener() {

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Only one preview shows at a time, so a fast second press first closes the
				// previous one.
				dismissPreview();
				int keyLeft = v.getLeft();
				View parentView = null;
				if (previewHeight == 0) {
					previewHeight = keyboardWindow.getContentView().findViewById(R.id.keyborad_id).getHeight();
				}

				View itemVew = (View) v.getParent();
				if (itemVew.getId() == R.id.a_line_layout) {
					parentView = (View) itemVew.getParent();

				} else if (itemVew.getId() == R.id.z_line_layout) {
					parentView = (View) itemVew.getParent();
				}

				// The preview is 6/5 of the key's width and 4/3 of its height: a 100 x 120 px key
				// gives 120 x 160.
				int previewWidth = v.getWidth() * 6 / 5;
				
				int previewHeight = v.getHeight() * 4 / 3;
				if (pressTitleView == null) {
					LayoutInflater inflater = activity.getLayoutInflater();

					View rootView = inflater.inflate(R.layout.keyboard_presspriview_item, null);
					pressTitleView = rootView.findViewById(R.id.title_text);

					previewWindow = new PopupWindow(rootView);
				}
				BitmapDrawable bgDrawable = null;
				int[] loc = new int[2];
				v.getLocationOnScreen(loc);
				
				int positionX = loc[0];
				int positionY = loc[1];
				int bitmapWidth = v.getWidth();

				// The drawing cache is switched off and on so the snapshot is rebuilt on each
				// press; if anything fails, the preview keeps its previous background.
				try {
					v.setDrawingCacheEnabled(false);
					v.setDrawingCacheEnabled(true);
					v.buildDrawingCache();
					pressBitmap = Bitmap.createBitmap(v.getDrawingCache());
					if (!pressBitmap.isRecycled()) {
						bgDrawable = new BitmapDrawable(activity.getResources(), pressBitmap);
					}
				} catch (Exception e) {
				}
				if (bgDrawable != null) {
					pressTitleView.setBackgroundDrawable(bgDrawable);
				}
				try {
					// Shown first at the key's top-left corner, then moved and resized by update
					// below.
					previewWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP,
							positionX, positionY);

					previewWidth = previewWidth > screenWidth ? screenWidth : previewWidth;

					// Centring: a key at x 300 with width 100 and a 120 wide preview puts the
					// preview at 290, and y moves up by the preview height, e.g. 1500 to 1340, so
					// it sits above the key.
					positionX = positionX - (previewWidth - bitmapWidth) / 2;
					DisplayMetrics outMetrics = new DisplayMetrics();
					activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

					previewWindow.update(positionX, positionY - previewHeight, previewWidth, previewHeight);
					
				} catch (RuntimeException e) {
					LogUtils.error("HSEXCEPTION", e.getMessage());
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (previewWindow != null && previewWindow.isShowing()) {
					previewWindow.dismiss();
				}
			}
			return false;
		}
	};

	/**
	 * The button's current label is what gets typed, so case changes, shuffles and the symbol page
	 * need no extra mapping.
	 */
	private View.OnClickListener keyClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			String charCode = ((Button) view).getText().toString();
			if (charCode != null) {
				inputText(charCode);
			}
		}
	};

	private View.OnClickListener spaceClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			inputText(" ");
		}
	};

	private TextView historyClearView;

	private PopupWindow previewWindow = null;
	private View pressTitleView;

	private int previewHeight = 0;
	/**
	 * Takes search replies from MarketConnection and the what -2 code message; list changes go
	 * through post, so they run on this handler's looper.
	 */
	Handler messageHandler = new Handler() {
		private Object lock = new byte[0];

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Object obj = msg.obj;
			if (obj == null) {
				return;
			}
			// Only the newest code is kept: older entries are cleared before it is stored.
			if (msg.what == -2) {
				String code = (String) obj;
				pendingCodes.clear();
				pendingCodes.put(eventId, code);
			}
			// 股票搜索的结果
			else if (obj instanceof DataMessage) {

				DataMessage dataMessage = (DataMessage) obj;
				// Function 200 is the stock search that onTextChanged sends; a reply whose event
				// id is not the latest request's is dropped, so a slow reply to older text never
				// replaces newer results.
				if (dataMessage.getFunctionId() == 200) {
					if (dataMessage.getEventId() != eventId) {
						return;
					}
					StockListRequest stockListRequest = new StockListRequest(dataMessage.getMessageBody());
					// One row with an empty name counts as no match: the empty-state container is
					// shown again and the list is emptied.
					if (stockListRequest.getRowCount() == 1 && "".equals(stockListRequest.getStockName())) {
						post(new Runnable() {
							@Override
							public void run() {
								container.setVisibility(View.VISIBLE);
								listView.setAdapter(null);
							}
						});
						return;
					}
					synchronized (pendingCodes) {
						String pendingCode = pendingCodes.get(dataMessage.getEventId());
						pendingCodes.remove(dataMessage.getEventId());
					}
					// codeList and stockInfos are set or appended together at every step, so index
					// i in one pairs with index i in the other and later with adapter row i.
					stockInfos = null;
					codeList = new ArrayList<String>();

					stockInfos = new ArrayList<StockInfo>();
					while (stockListRequest.nextRow()) {
						boolean exit = false;
						StockInfo stockInfo = new StockInfo(stockListRequest.getStockCode(),
								(short) stockListRequest.getStockType());

						// Names are converted to half-width and trimmed before they are stored.
						String temp = AppUtils.toHalfWidth(stockListRequest.getStockName());
						stockInfo.setStockName(temp.trim());
						boolean ishk = AppUtils.isHKTrade();
						// With show_all_hkcode "0", an A-market row whose code matches an earlier
						// A-market row is merged into that entry; with "1" every row is kept; any
						// other value keeps none.
						if (AppConfig.getInstance().getParamConfig().getString("show_all_hkcode").equals("0")) {
							if (AppUtils.isMarketTypeA(stockInfo)) {

								for (int i = 0; i < stockInfos.size(); i++) {
									CodeInfo codeInfo = stockInfos.get(i);
									if (AppUtils.isMarketTypeA(codeInfo)) {
										if (codeInfo.getCode().equals(stockInfo.getStockCode())) {

											// Merge rule on the masked code type: a new row
											// masking to 9728 always replaces the earlier entry,
											// 9984 replaces it only when the earlier one is
											// neither 9728 nor 9984, and any other new row is
											// dropped; an earlier 9984 followed by a 9728 leaves
											// the 9728 row.
											if ((stockInfo.getCodeType() & 0xFF00) == 9728) {
												stockInfos.set(i, stockInfo);
												codeList.set(i, stockInfo.getCode() + "," + stockInfo.getStockName() + ","
														+ stockListRequest.getStockType());
											} else {

												if ((stockInfo.getCodeType() & 0xFF00) == 9984) {
													if ((codeInfo.getCodeType() & 0xFF00) != 9728
															&& (codeInfo.getCodeType() & 0xFF00) != 9984) {
														stockInfos.set(i, stockInfo);
														codeList.set(i, stockInfo.getCode() + "," + stockInfo.getStockName() + ","
																+ stockListRequest.getStockType());
													}
												}
											}
											exit = true;
											break;
										}
									}
								}

							}
							if (!exit) {
								stockInfos.add(stockInfo);
								codeList.add(stockInfo.getCode() + "," + stockInfo.getStockName() + ","
										+ stockListRequest.getStockType());
							}
						} else if (AppConfig.getInstance().getParamConfig().getString("show_all_hkcode").equals("1")) {
							stockInfos.add(stockInfo);
							codeList.add(stockInfo.getCode() + "," + stockInfo.getStockName() + ","
									+ stockListRequest.getStockType());
						}

						// A one-row reply skips the list: the code is picked at once when no
						// handler is set or isExecute returns true; otherwise the single row is
						// listed.
						if (stockListRequest.getRowCount() == 1) {

							if (keyboardHandler != null) {
								if (keyboardHandler.isExecute()) {
									onCodeSelected(stockListRequest.getStockCode());
									return;
								}
							} else {
								onCodeSelected(stockListRequest.getStockCode());
								return;
							}
						}
					}
					// With no rows the list is cleared; otherwise each code string becomes a
					// KeyItem and buildAdapterData turns these into adapter rows.
					synchronized (lock) {
						if (codeList.size() > 0) {
							keyItems = new KeyItem[codeList.size()];
							for (int i = 0; i < codeList.size(); i++) {
								KeyItem keyItem = new KeyItem();
								keyItem.codeAndName = codeList.get(i);
								CodeInfo codeInfo = stockInfos.get(i);
								keyItems[i] = keyItem;
							}
						} else {
							post(new Runnable() {
								@Override
								public void run() {
									listView.setAdapter(null);
								}
							});
							return;
						}
						if (keyItems == null || keyItems.length == 0) {
							return;
						}
						final KeyboardAdapter adapter = new KeyboardAdapter(activity, buildAdapterData(keyItems));
						if (listView != null) {
							post(new Runnable() {
								@Override
								public void run() {
									listView.setAdapter(adapter);
								}
							});
						}
					}

				}
			}
		}
	};

	android.widget.LinearLayout.LayoutParams containerParams;
	/**
	 * 1 is search mode, with a search field, result list and a popup filling the screen below the
	 * status bar; 0 is the 215 dp bottom keyboard; other values take the full height, but
	 * showKeyboard never shows them.
	 */
	public int keyboardType = 0;

	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	};

	EditText currentEdit;
	/**
	 * True until bindEditText runs; after that keys write to the activity's focused view and no
	 * search is sent.
	 */
	private boolean useInputEdit = true;
	/**
	 * Set by typeSwitchListener: false when the next panel follows the pressed one, true when the
	 * switch wraps back to the first outside search mode.
	 */
	boolean atLastKey = false;

	/**
	 * Keeps search mode as it is, turns any other mode into 0, then shows the first panel again.
	 */
	private View.OnClickListener keyboardShowListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int inKeyboardType = keyboardType == 1 ? 1 : 0;
			setKeyboardType(inKeyboardType);
			updateLayout();
		}
	};

	private ScrollView scrollView = null;

	private ArrayList<String> codeList;
	private int eventId;
	CatchEventListView listView;
	ArrayList<StockInfo> stockInfos;
	Bitmap pressBitmap;
	/**
	 * Empties the target field, and in search mode the list, then types the button's own label
	 * into it.
	 */
	private OnClickListener clearButtonListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			View editText = activity.getCurrentFocus();
			if (useInputEdit) {
				editText = inputEdit;
			}
			if (editText instanceof EditText) {
				((EditText) editText).setText("");
			}
			if (useInputEdit) {
				listView.setAdapter(null);
			}
			String btnString = ((Button) view).getText().toString();
			if (btnString != null) {
				inputText(btnString);
			}
		}
	};

	// 清空长按
	OnLongClickListener clearListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			View editText = activity.getCurrentFocus();
			if (useInputEdit) {
				editText = inputEdit;
			}
			if (editText instanceof EditText) {
				((EditText) editText).setText("");
			}
			if (useInputEdit) {
				listView.setAdapter(null);
			}
			return true;
		}
	};

	/**
	 * 删除按钮
	 */
	OnClickListener deleteListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			View editText = activity.getCurrentFocus();
			if (useInputEdit) {
				editText = inputEdit;
			}
			if (editText != null && editText instanceof EditText) {
				EditText edit = (EditText) editText;
				String value = edit.getText().toString();

				int start = edit.getSelectionStart();
				int end = edit.getSelectionEnd();
				String replaceStr = null;

				// With a bare caret after the first character, the character before it goes: "abc"
				// with the caret at 2 becomes "ac" with the caret at 1; a caret at 0 without a
				// selection falls through and leaves the text unchanged.
				if ((start == end) && (start != 0)) {
					replaceStr = value.substring(0, start - 1) + value.substring(end);

					// The search starts from the new text before the field shows it; in bound mode
					// onTextChanged returns at once.
					onTextChanged(replaceStr);
					edit.setText(replaceStr);
					edit.setSelection(start - 1);
					if (replaceStr.equals("") && keyboardType == 1) {
						listView.setAdapter(null);
					}
					return;
				}

				// A backwards selection is swapped so substring gets ascending bounds.
				if (start > end) {
					int swap = end;
					end = start;
					start = swap;
				}
				replaceStr = value.substring(0, start) + value.substring(end);
				onTextChanged(replaceStr);
				edit.setText(replaceStr);
				edit.setSelection(start);
				if (replaceStr.equals("")) {
					if (keyboardType == 1) {
						listView.setAdapter(null);
					}

				}
			}
		}
	};

	/**
	 * The case key's tag holds the state: null or "小" means lower case, so a press turns the 26
	 * letter keys (25 to 50) upper case and tags "大"; the next press reverses this.
	 */
	OnClickListener caseListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			Object caseItem = keyButtons[52].getTag();
			if (caseItem == null || caseItem.equals("小")) {
				keyButtons[52].setTag("大");
				keyButtons[52].setSelected(true);
				for (int i = 25; i < 51; i++) {
					String alphaValue = keyButtons[i].getText().toString();
					keyButtons[i].setText(alphaValue.toUpperCase());
				}

			} else {
				// 小写
				keyButtons[52].setTag("小");

				keyButtons[52].setSelected(false);

				for (int i = 25; i < 51; i++) {
					String alphaValue = keyButtons[i].getText().toString();
					keyButtons[i].setText(alphaValue.toLowerCase());
				}
			}
		}
	};

	/**
	 * Shows the panel that follows the pressed key's panel in configured order, wrapping to the
	 * first: with "0|1" the 123 key goes from 0 to 1 and the ABC key wraps back to 0.
	 */
	OnClickListener typeSwitchListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			// The 123 key counts as panel 0 and the ABC key as panel 1; any other id also counts
			// as 0.
			int showkeyType = view.getId() == R.id.eng_123 ? 0 : (view.getId() == R.id.num_abc ? 1 : 0);

			View currentView = null;

			int i = 0;
			Iterator<String> iterator = typeViews.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				View typeView = typeViews.get(key);
				if (String.valueOf(showkeyType).equals(key)) {
					if (iterator.hasNext()) {
						atLastKey = false;
						// Takes the next panel from keyboardTypes by the position reached in
						// typeViews; the two line up when every configured value is 0, 1 or 2 and
						// appears only once.
						currentView = typeViews.get(keyboardTypes.get(i + 1));
					} else {
						if (keyboardType != 1) {
							atLastKey = true;
						}
						currentView = typeViews.get(keyboardTypes.get(0));
					}
				}
				// Every panel is hidden here, and the chosen one is shown again below.
				typeView.setVisibility(View.GONE);
				i++;
			}

			if (currentView != null) {
				currentView.setVisibility(View.VISIBLE);
				String needSystemKeyboard = AppConfig.getInstance().getParamConfig()
						.getString("need_system_keyboard");

				// Boolean.valueOf is true only for "true", in any case, so handing over to the
				// system keyboard needs that setting and a wrap-around.
				if (atLastKey && Boolean.valueOf(needSystemKeyboard)) {

					hide();

					// currentEdit is set by bindEditText's touch listener, so this path needs a
					// bound field that has been touched.
					InputMethodManager imm = (InputMethodManager) currentEdit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

						// The system keyboard is shown again after 300 ms on a Timer thread, after
						// the toggle above has run; the Timer ends with its one task.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								((InputMethodManager) currentEdit.getContext()
										.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(currentEdit, 0);
								timer.cancel();
							}
						}, 300);
					}
					imm.showSoftInputFromInputMethod(view.getWindowToken(), 0);

					currentEdit.requestFocus();
				}
			}
		}
	};

	/**
	 * Toggles keys 0 to 24 between the more-symbols page and the digits plus normal symbols;
	 * symbolPage records which of the two is showing.
	 */
	OnClickListener symbolSwitchListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			if (symbolPage) {
				// 点击前是更多符号页，现在显示数字和普通符号
				for (int i = 0; i < digits.length; i++) {// 显示数字
					keyButtons[i].setText(digits[i]);
				}

				for (int i = 0; i < symbols.length; i++) {// 显示普通符号
					keyButtons[i + 10].setText(symbols[i]);
				}
				symbolPage = false;// 设置标记为非更多符号页
			} else {// 点击前是数字和普通符号页，现在显示更多符号页
				for (int i = 0; i < moreSymbols.length; i++) {// 显示更多符号
					keyButtons[i].setText(moreSymbols[i]);
				}
				symbolPage = true;// 设置标记为更多符号页
			}
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			View editText = activity.getCurrentFocus();
			if (useInputEdit) {
				editText = inputEdit;
			}
			if (editText instanceof EditText) {
				((EditText) editText).setText("");
			}
			if (useInputEdit) {
				listView.setAdapter(null);
			}
		}
	};

	Activity activity;

	/**
	 * Builds the history-clear row and reads the configured types and sizes; the popup itself is
	 * created by the first showKeyboard.
	 */
	public SoftKeyboard(Activity ownerActivity, int keyboardType) {
		activity = ownerActivity;
		this.keyboardType = keyboardType;

		historyClearView = new TextView(activity);
		historyClearView.setText("清除历史记录");

		AbsListView.LayoutParams historyParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		Resources resources = activity.getResources();
		historyClearView.setTextColor(resources.getColor(R.color._454545));
		historyClearView.setTextColor(activity.getResources().getColor(
				R.color._e84b4b));
		historyClearView.setMinHeight((int) activity.getResources().getDimension(
				R.dimen.fenshidata_numwidth));
		historyClearView.setBackgroundColor(resources.getColor(R.color.white_list_bg));
		historyClearView.setTag(R.id.skin_tag_id,
				"skin:zx_main1_bg:background|skin:tc_e84b4b_999999:textColor");
		historyClearView.setPadding(0, 0, 0, 12);
		historyClearView.setGravity(Gravity.CENTER);
		historyClearView.setLayoutParams(historyParams);
		historyClearView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
				.getDimensionPixelSize(R.dimen.textsize_16));

		initKeyboard();
	}

	public boolean isKeyBoardShowing() {
		if (keyboardWindow == null) {
			return false;
		}
		return keyboardWindow.isShowing();
	}

	public boolean isShowing() {
		if (keyboardWindow == null) {
			return false;
		}
		return keyboardWindow.isShowing();
	}

	LinearLayout container;

	/**
	 * Each row map holds "codeAndName" as "code,name,type", and rows with at least a code and a
	 * name also hold "exist" with "false", "true" or "kuaijie".
	 */
	class KeyboardAdapter extends BaseAdapter {
		/**
		 * 股票代码、简称
		 */
		ArrayList<Map<String, String>> items;

		private LayoutInflater inflater = null;

		public String addedText = "已添加";

		public KeyboardAdapter(Context context, ArrayList<Map<String, String>> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return items.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup group) {
			Map<String, String> item = items.get(position);
			final String exist = item.get("exist");
			final String codeAndName = item.get("codeAndName");
			String[] codeAndNameArrs = codeAndName.split(",");

			// The type label is wanted only when the row above or below has the same code, that
			// is, when one code is listed with several types.
			boolean needShowTypeName = false;
			if (position > 0) {
				Map<String, String> upItem = items.get(position - 1);
				String upCodeAll = upItem.get("codeAndName");
				String[] upArr = upCodeAll.split(",");

				String currentCode = codeAndNameArrs[0];
				String upCode = upArr[0];

				if (upCode.equals(currentCode))
					needShowTypeName = true;
			}
			if (position < items.size() - 1) {
				Map<String, String> upItem = items.get(position + 1);
				String upCodeAll = upItem.get("codeAndName");
				String[] upArr = upCodeAll.split(",");

				String currentCode = codeAndNameArrs[0];
				String upCode = upArr[0];

				if (upCode.equals(currentCode)) {
					needShowTypeName = true;
				}
			} // 配置文件中是否允许显示港交所
			String showAllHK = AppConfig.getInstance().getParamConfig().getString("show_all_hkcode");
			// Rows without "exist" (a codeAndName with fewer than two parts) get the empty layout
			// instead.
			if (exist != null) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.keyboard_list_item, null);
					convertView.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");
					holder = new ViewHolder();
					holder.addView = convertView.findViewById(R.id.add_mystock_btn);
					holder.nameView = (TextView) convertView.findViewById(R.id.stock_name);
					holder.existView = (TextView) convertView.findViewById(R.id.exist_mystock);
					holder.codeView = (TextView) convertView.findViewById(R.id.stock_code);
					holder.typeView =(TextView) convertView.findViewById(R.id.code_type_tv) ;
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				if (showAllHK.equals("1")) {
					if (needShowTypeName) {
						holder.typeView.setVisibility(View.VISIBLE);
					}
					else {
						holder.typeView.setVisibility(View.INVISIBLE);
					}
				}
				else {
					holder.typeView.setVisibility(View.INVISIBLE);
				}
				// "true" shows the added text without the add button, "kuaijie" shows neither, and
				// any other value shows only the add button.
				if (exist.startsWith("true")) {

					holder.addView.setVisibility(View.GONE);
					holder.existView.setText(addedText);

				} else if (exist.startsWith("kuaijie")) {
					holder.addView.setVisibility(View.GONE);
					holder.existView.setText("");

				} else {
					holder.existView.setText("");
					holder.addView.setVisibility(View.VISIBLE);

				}
				// The type label: the code type in hex, e.g. 2600.
				holder.typeView.setText(codeAndNameArrs.length > 2 ? Long.toHexString(Long.parseLong(codeAndNameArrs[2])) : "");
				// One part means the whole string is the name; two or more mean part 0 is the code
				// and part 1 the name.
				if (codeAndNameArrs.length == 1) {
					holder.nameView.setText(codeAndNameArrs[0]);

				} else if (codeAndNameArrs.length >= 2) {

					holder.nameView.setText(codeAndNameArrs[1]);
					holder.codeView.setText(codeAndNameArrs[0]);
				}
				StockInfo stockInfo = null;
				// stockInfos and the adapter rows share positions, since both come from the same
				// reply loop.
				if (stockInfos != null && position >= 0 && position < stockInfos.size()) {
					stockInfo = stockInfos.get(position);
				}

				final StockInfo stockInfoFinal = stockInfo;

				final ViewHolder finalHolder = holder;
				// Adding writes "true" into the row map, so the row keeps its added state when its
				// view is recycled and bound again.
				holder.addView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (exist.endsWith("false")) {

							String codeAndNameTmp[] = codeAndName.split(",");
							if (codeAndNameTmp == null || codeAndNameTmp.length < 2) {
								return;
							}
							if (keyboardHandler != null) {
								keyboardHandler.onInput();
							}
							finalHolder.addView.setVisibility(View.GONE);
							items.get(position).put("exist", "true");
							finalHolder.existView.setText(addedText);

						}
					}
				});

				// A row tap picks its stock's code, falling back to the first part of codeAndName
				// when that code is null.
				convertView.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (stockInfoFinal.getCode() == null) {
							String[] code = codeAndName.split(",");
							onCodeSelected(code[0]);
						} else {
							onCodeSelected(stockInfoFinal.getCode());
						}
					}
				});
				SkinManager.getInstance().apply(convertView);
				return convertView;
			} else {
				convertView = inflater.inflate(R.layout.null_layout, null);
				SkinManager.getInstance().apply(convertView);
				return convertView;
			}
		}

	}

	/**
	 * Views of one row, kept in the row view's tag so a recycled view skips the lookups.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView existView;
		View addView;
		TextView codeView;
		TextView typeView;

	}

	KeyItem[] keyItems;

	/**
	 * One search result as a "code,name,type" string.
	 */
	class KeyItem {

		String codeAndName = "";

	}

	private int popupWidth = 0;
	private int popupHeight = 0;

	/**
	 * Reads the configured types, screen size and status bar top, then sizes the popup; the
	 * constructor calls it, and setKeyboardType calls it again.
	 */
	private void initKeyboard() {

		String loWheel = AppConfig.getInstance().getParamConfig().getString("softkeyboard_type");

		if (!TextUtils.isEmpty(loWheel)) {
			int i = 0;
			String[] strArr = loWheel.split("\\|");
			for (i = 0; i < strArr.length; i++) {
				keyboardTypes.add(strArr[i]);
			}
		}
		Resources resources = activity.getResources();
		// Sizes come from the system resources, that is, the whole display rather than the
		// activity's window.
		screenWidth = resources.getSystem().getDisplayMetrics().widthPixels;
		resources = activity.getResources();
		screenHeight = resources.getSystem().getDisplayMetrics().heightPixels;

		// 键盘占的高度 215
		Rect rectangle = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		statusBarTop = rectangle.top;
		popupWidth = screenWidth;
		// The bottom keyboard is 215 dp tall; any other mode fills the screen below the status
		// bar, e.g. 2400 − 80 = 2320 px.
		if (keyboardType == 0) {
			popupHeight = AppUtils.dpToPxRounded(215.0F);
		} else {
			popupHeight = screenHeight - statusBarTop;
		}
		containerHeight = screenHeight - popupHeight - 70;

		if (ExtendedApplication.randomKeyboard) {
			Collections.shuffle(Arrays.asList(letters));
			Collections.shuffle(Arrays.asList(digits));
			Collections.shuffle(Arrays.asList(symbols));
			Collections.shuffle(Arrays.asList(moreSymbols));
		}
	}

	/**
	 * Builds the popup and wires its keys only while keyboardWindow is null; later calls only
	 * apply the skin again. setKeyboardType clears keyboardWindow and keyButtons to force a
	 * rebuild.
	 */
	private PopupWindow createKeyboardWindow(final int type) {
		if (keyboardWindow == null) {
			keyboardWindow = new PopupWindow(activity);
			keyboardWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.popup_bg_color));

			keyboardLayout1 = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.keyboard_normal_layout, null);

			keyboardWindow.setContentView(keyboardLayout1);
			// The search field, its results and the empty state are shown in search mode (type 1).
			inputEdit = (EditText) keyboardLayout1.findViewById(R.id.keyboard_input);
			// A tap shows the keys: after Exit takes the field's focus, the tap is a focus gain, not a click.
			inputEdit.setOnTouchListener((view, event) -> {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					keyboardShowListener.onClick(view);
				}
				return false;
			});
			listView = (CatchEventListView) keyboardLayout1.findViewById(R.id.keyboard_list);
			container = (LinearLayout) keyboardLayout1.findViewById(R.id.keyboard_empty);
			keyboardLayout1.findViewById(R.id.keyboard_search).setVisibility(keyboardType == 1 ? View.VISIBLE : View.GONE);

			if (keyboardType == 1) {
				// In search mode any dismissal of the popup also runs hide, which clears the field
				// and tells the handler.
				keyboardWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						hide();
					}
				});
			}

			// The popup never takes focus, so the activity's field keeps it, and touches outside
			// the popup reach the activity.
			keyboardWindow.setFocusable(false);
			keyboardWindow.setTouchable(true);
			keyboardWindow.setOutsideTouchable(false);

			keyboardWindow.setAnimationStyle(animStyle);

			if (keyButtons == null) {

				// The order of the lookups below fixes the slot numbers that every listener relies
				// on; inserting a key shifts all the later slots.
				keyButtons = new Button[79];
				// region number
				int keyboardIndex = 0;
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_1);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_2);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_3);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_4);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_5);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_6);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_7);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_8);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_9);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_0);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_1);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_2);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_3);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_4);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_5);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_6);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_7);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_8);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_9);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_10);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_11);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_12);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_13);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_14);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symbol_15);
				// endregion

				// region english
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_a);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_b);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_c);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_d);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_e);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_f);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_g);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_h);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_i);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_j);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_k);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_l);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_m);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_n);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_o);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_p);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_q);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_r);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_s);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_t);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_u);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_v);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_w);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_x);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_y);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_z);
				// endregion

				// region eng button
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_blank_space);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_changecase);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_123);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_exit);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_enter);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.eng_del);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_blank_space);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.symobl_changecase);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_abc);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_exit);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_enter);
				keyButtons[keyboardIndex++] = (Button) keyboardLayout1.findViewById(R.id.num_del);
				// endregion
				typeViews.clear();
				View number = keyboardLayout1.findViewById(R.id.number);
				View english = keyboardLayout1.findViewById(R.id.english);
				View digital = keyboardLayout1.findViewById(R.id.digital);

				number.setVisibility(View.GONE);
				english.setVisibility(View.GONE);
				digital.setVisibility(View.GONE);

				String types = AppConfig.getInstance().getParamConfig().getString("softkeyboard_type");

				// Values 0, 1 and 2 map to the english, number and digital panels in configured
				// order; other values get no panel, and a non-numeric value throws.
				if (!TextUtils.isEmpty(types)) {
					String[] keyTypes = types.split("\\|");
					for (int i = 0; i < keyTypes.length; i++) {
						int keyboardType = Integer.valueOf(keyTypes[i]);
						if (keyboardType == 1) {
							typeViews.put(keyTypes[i], number);
						} else if (keyboardType == 0) {
							typeViews.put(keyTypes[i], english);
						} else if (keyboardType == 2) {
							typeViews.put(keyTypes[i], digital);
						}
					}
				}
				// Both branches start on the first configured panel.
				if (keyboardType == 0) {
					showKeyboardType(0);
				} else {
					showKeyboardType(0);
				}

				for (Object key : typeViews.keySet()) {
					View typeView = typeViews.get(key);
					typeView.setOnTouchListener(noopTouchListener);
				}
			}

			// Slots 0 to 50 are the character keys.
			for (int i = 0; i <= 50; i++) {

				keyButtons[i].setOnClickListener(keyClickListener);
			}

			keyButtons[51].setOnClickListener(spaceClickListener);
			keyButtons[57].setOnClickListener(spaceClickListener);

			keyButtons[52].setOnClickListener(caseListener);

			// region 侧键
			keyButtons[54].setOnClickListener(exitListener);
			keyButtons[60].setOnClickListener(exitListener);
			keyButtons[55].setOnClickListener(enterListener);
			keyButtons[61].setOnClickListener(enterListener);
			keyButtons[56].setOnLongClickListener(clearListener);
			keyButtons[56].setOnClickListener(deleteListener);
			keyButtons[62].setOnLongClickListener(clearListener);
			keyButtons[62].setOnClickListener(deleteListener);

			keyButtons[53].setOnClickListener(typeSwitchListener);
			keyButtons[59].setOnClickListener(typeSwitchListener);
			keyButtons[58].setOnClickListener(symbolSwitchListener);
			// endregion

			for (Button btn : keyButtons) {
				if (btn != null) {
					btn.setOnTouchListener(pressListener);
				}
			}

		}

		SkinManager.getInstance().apply(keyboardLayout1);
		return keyboardWindow;
	}

	/**
	 * In bound mode moves focus to the next enabled view below, or hides when the focused view
	 * carries the keyboard_last_focus_view tag; in search mode picks the first listed result, or
	 * closes the popup when the list is empty.
	 */
	private OnClickListener enterListener = new OnClickListener() {

		@Override
		public void onClick(View view) {

			if (!useInputEdit) {
				View currentFocus = activity.getCurrentFocus();
				Object object = currentFocus.getTag(R.id.keyboard_last_focus_view);
				if (object != null) {
					hide();
					return;
				}

				// focusSearch is chained from each candidate, so disabled views are skipped until
				// an enabled one is found or none is left.
				View nextView = currentFocus.focusSearch(View.FOCUS_DOWN);
				while (nextView != null) {
					if (nextView.isEnabled()) {
						nextView.requestFocus();
						return;
					}
					nextView = nextView.focusSearch(View.FOCUS_DOWN);
				}
			} else if (inputEdit != null) {
				// After setAdapter(null) the count is 0, so a cleared list closes the popup
				// instead.
				if (listView.getCount() >= 1) {
					String codeAndName = (String) ((Map) listView.getAdapter().getItem(0)).get("codeAndName");
					String[] temp = codeAndName.split(",");
					onCodeSelected(temp[0]);
				} else {
					dismissAll();
				}
			}
		}
	};

	/**
	 * The chosen code goes into the search field and the list empties (search mode only).
	 */
	private void onCodeSelected(String code) {
		inputEdit.setText(code);
		inputEdit.setSelection(code.length());
		listView.setAdapter(null);
		if (keyboardHandler != null) {
			keyboardHandler.onInput();
		}
	}

	/**
	 * Searches the stocks matching the text (stock search, function 200); the answer with this
	 * eventId reaches messageHandler. Empty text, or text of a bound field, sends nothing.
	 */
	private boolean onTextChanged(String text) {
		if (!useInputEdit || text.trim().length() == 0) {
			return false;
		}
		container.setVisibility(View.GONE);
		// Asks for the first 20 matches, page 1 from index 0; eventId is overwritten, so
		// messageHandler drops replies to any earlier request.
		StockListRequest request = new StockListRequest();
		request.setCode(text.trim());
		request.setType(0);
		request.setCount(20);
		request.setStartIndex(0);
		request.setPageNo(1);
		eventId = MarketConnection.getInstance().send(request, messageHandler);
		return true;
	}

	/**
	 * Closes the popups, puts the scroll container back to containerParams, empties the field and
	 * the list, and tells the handler; a ClassCastException from onHide is swallowed.
	 */
	public void hide() {
		// dismissAll goes through runOnUiThread, so when hide is called off the UI thread the
		// windows may still be showing while the rest of hide runs.
		dismissAll();
		LinearLayout.LayoutParams scrollViewParams = null;
		if (scrollView != null) {
			scrollViewParams = containerParams;
		}
		if (scrollView != null && scrollViewParams != null) {
			scrollView.setLayoutParams(scrollViewParams);
		}

		if (inputEdit != null) {
			inputEdit.setText("");
		}
		if (listView != null) {
			listView.setAdapter(null);
		}
		try {
			if (activity != null && keyboardHandler != null) {
				keyboardHandler.onHide();
			}
		} catch (ClassCastException exception) {
		}
	}

	/**
	 * Replaces the target field's selection with the text, filtered by the field's input type,
	 * then starts a search in search mode.
	 */
	private void inputText(String textString) {
		LogUtils.log("input......");
		View editText = activity.getCurrentFocus();
		if (useInputEdit) {
			editText = inputEdit;
		}
		if (editText != null && editText instanceof EditText) {
			try {
				EditText edit = (EditText) editText;

				int start = edit.getSelectionStart();
				int end = edit.getSelectionEnd();
				int temp = -1;
				if (start > end) {
					temp = start;
					start = end;
					end = temp;
				}
				// Input types are compared exactly, so a field with any extra flag skips the
				// filtering; only the first character of the text is checked.
				if (edit.getInputType() == InputType.TYPE_CLASS_NUMBER
						|| edit.getInputType() == (InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER)) {
					char numChar = textString.charAt(0);
					if (numChar < '0' || numChar > '9') {
						return;
					}
				} else if (edit.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)) {
					char numChar = textString.charAt(0);
					if (numChar == '.') {
						if (edit.getText().toString().contains(".")) {
							return;
						}
					} else if (numChar < '0' || numChar > '9') {
						return;
					}
				} else if (edit.getInputType() == (InputType.TYPE_CLASS_PHONE)) {
					if (textString.charAt(0) == '.') {
						return;
					}
				}

				String value = edit.getText().toString();

				// "1234" with the caret at 2 and input "5" gives "12534"; the caret then goes to
				// the end, 5, not to the end of the inserted text.
				String newValue = value.substring(0, start) + textString + value.substring(end);
				String oldString = edit.getText().toString();

				edit.setText(newValue);

				edit.setSelection(edit.getText().toString().length());

				if (!useInputEdit) {
					return;
				}
				onTextChanged(newValue);

				if (oldString.length() == 0) {
					return;
				}

				if (listView.getAdapter() != null) {
					return;
				}
			} catch (Exception e) {
				LogUtils.error("HSEXCEPTION", e.getMessage());
			}
		}
	}

	/**
	 * Makes the field open this keyboard when tapped, and switches the class to bound mode, where
	 * keys write to the focused view.
	 */
	public void bindEditText(EditText editText) {
		editText.setOnTouchListener(new OnTouchListener() {

			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				EditText edit = (EditText) view;
				currentEdit = edit;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					int inputType = edit.getInputType();
					TransformationMethod transformationMethod = edit.getTransformationMethod();
					// The input type and transformation method are saved here and put back after
					// the field has handled the touch.
					edit.setTransformationMethod(null);
					initEditText(edit);

					// The field still gets the release so it can place its caret; returning true
					// stops the event there.
					edit.onTouchEvent(event);

					edit.setInputType(inputType);
					edit.setTransformationMethod(transformationMethod);
					edit.setCursorVisible(true);

					updateLayout();
					view.requestFocus();

					String keyWord = edit.getText().toString();
					if (keyWord != null && keyWord.length() > 0) {
						edit.setSelection(keyWord.length());
					}

					return true;
				}
				return false;
			}
		});
		useInputEdit = false;
	}

	/**
	 * Needs the popup to exist already; a new type discards the popup and the key array and
	 * recomputes the sizes, so the next showKeyboard builds them again.
	 */
	public void setKeyboardType(int type) {
		if (type == keyboardType) { // type相同，不用改变键盘键位
			return;
		}

		keyboardType = type;

		keyButtons = null;
		keyboardWindow.dismiss();
		keyboardWindow = null;
		initKeyboard();
	}

	/**
	 * 展示键盘
	 */
	public void showKeyboard(int type) {
		// Both branches create or reuse the same window.
		if (type == 0) {
			keyboardWindow = createKeyboardWindow(type);
		} else {
			keyboardWindow = createKeyboardWindow(type);
		}
		// Only modes 0 and 1 show the popup; the labels below are reset in every mode.
		if (keyboardType == 0 || keyboardType == 1) {

			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// The system keyboard is closed first so the two never show together.
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
			if (keyboardWindow == null || !keyboardWindow.isShowing()) {
				if (keyboardWindow != null) {
					// The popup is shown at the top and then moved so its bottom meets the
					// screen's bottom: a 2400 px screen and a 645 px popup put it at y 1755, and
					// in the full-height modes it starts at statusBarTop.
					int popHieght = screenHeight - popupHeight;
					try {
						// Shown only when the decor view has a window token, that is, when the
						// activity window is attached; failures are logged.
						if (activity.getWindow().getDecorView().getWindowToken() != null) {
							keyboardWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
							ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
							boolean hasDisplay = false;
							if (decorView != null) {
								for (int index = 0; index < decorView.getChildCount(); index++) {
									if (decorView.getChildAt(index).getId() != View.NO_ID) {
										String idName = activity.getResources().getResourceEntryName(
												decorView.getChildAt(index).getId());
										if ("navigationBarBackground".equals(idName)) {
											hasDisplay = true;
											break;
										}
									}
								}
							}

							if (hasDisplay && ScreenUtils.isAllScreenDevice()) {
								Resources res = activity.getResources();
								res.getDimensionPixelSize(res.getIdentifier("navigation_bar_height", "dimen", "android"));
							}

							keyboardWindow.update(0, popHieght, popupWidth, popupHeight);
							keyboardWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bgd));

						}

					} catch (Exception e) {
						LogUtils.error("HSEXCEPTION", e.getMessage());
					}
				}

			}
			// Only the requested type's panel shows; it must be one of the configured
			// "softkeyboard_type" values, otherwise none does.
			for (String key : typeViews.keySet()) {
				typeViews.get(key).setVisibility(key.equals(String.valueOf(type)) ? View.VISIBLE : View.GONE);
			}
			keyboardLayout1.findViewById(R.id.keyborad_id).setVisibility(View.VISIBLE);
		}
		// The labels are reset from the arrays on each show: digits on keys 0 to 9, lower-case
		// letters on 25 to 50 and symbols on 10 to 24.
		int index = 0;
		for (index = 0; index < digits.length; index++) {
			keyButtons[index].setText(digits[index]);
		}

		for (index = 0; index < letters.length; index++) {
			keyButtons[index + 25].setText(letters[index]);
		}
		for (index = 0; index < symbols.length; index++) {
			keyButtons[index + 10].setText(symbols[index]);
		}
		// The symbol page and case toggles start over with the labels.
		symbolPage = false;
		keyButtons[52].setTag("小");
		keyButtons[52].setSelected(false);
	}

	/**
	 * Closes the press preview, the keyboard and popupWindow on the UI thread; when popupWindow
	 * was showing, its pending dismissRunnable is cancelled, and the field is cleared either way.
	 */
	public void dismissAll() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (pressTitleView != null && previewWindow.isShowing()) {
						previewWindow.dismiss();
					}
					if (keyboardWindow != null && keyboardWindow.isShowing()) {
						keyboardWindow.dismiss();
					}
					if (popupWindow != null) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
							messageHandler.removeCallbacks(dismissRunnable);
						}
						popupWindow = null;
					}
				} catch (Exception e) {
					LogUtils.error("HSEXCEPTION", e.getMessage());
				}

			}
		});

	}

	/**
	 * Codes with at least two comma-separated parts get "exist" set to "false", which gives them a
	 * full row with an add button; the others get only "codeAndName" and show as empty rows.
	 */
	private ArrayList<Map<String, String>> buildAdapterData(KeyItem[] keyItems) {
		ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();

		for (int i = 0; i < keyItems.length; i++) {
			Map<String, String> item = new HashMap<String, String>();

			String nameAndCode[] = keyItems[i].codeAndName.split(",");
			if (nameAndCode != null && nameAndCode.length >= 2) {
				item.put("codeAndName", keyItems[i].codeAndName);
				item.put("exist", "false");
			} else {
				item.put("codeAndName", keyItems[i].codeAndName);
			}
			items.add(item);
		}

		return items;
	}

	public void setLocationView(View editText) {
	}

	public void setSoftKeyBoardListener(KeyboardListener listener) {
	}

	private PopupWindow popupWindow;

	/**
	 * Returns the type at that position in configured order; an index out of range, or an empty
	 * typeViews, falls back to the first configured type, so "softkeyboard_type" must name at
	 * least one.
	 */
	private String getKeyboardTypeAt(int index) {
		if (index < 0 || index >= typeViews.size()) {
			return keyboardTypes.get(0);
		}
		int i = 0;
		for (Object key : typeViews.keySet()) {
			if (i == index) {
				return key.toString();
			}
			i++;
		}
		return keyboardTypes.get(0);

	}

	/**
	 * Shows only the panel at that position; when the fallback type has no panel, every panel
	 * stays hidden.
	 */
	private void showKeyboardType(int index) {
		String type = getKeyboardTypeAt(index);

		for (Object key : typeViews.keySet()) {
			View typeView = typeViews.get(key);
			if (String.valueOf(type).equals(key)) {
				typeView.setVisibility(View.VISIBLE);
			} else {
				typeView.setVisibility(View.GONE);
			}
		}
	}
}
