/*
 * Lets the user compose a buy or sell order for one product (stock code, price, quantity, order
 * type, validity and an optional condition), then hands the filled order model to a confirmation
 * dialog. The host feeds it data in stages. setExchangeAndProduct supplies the order types and a
 * fresh order model. setDataList and onPortfolioUpdated supply price, lot size and buyable and
 * sellable lots. onProductSelected handles a pick from the market info dialog. Listeners wired
 * once in onActivityCreated share the fields side, inputMode, amountType, lotSize and orderModel,
 * and orderModel must exist before the validity, condition or confirm controls are used. The
 * position buttons, side buttons and data refreshes all fill the quantity through setAmount, and a
 * broadcast receiver updates the price field while the view exists.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.lanberel.ketradepro.common.util.AppContext;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoDialog;
import hk.lanberel.ketradepro.marketinfo.fragments.MarketInfoDialog.MarketInfoCallback;
import hk.com.lanberel.CurrencyConverter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.FormatUtils;
import hk.com.lanberel.service.ProductFieldKeys;
import hk.com.lanberel.service.ProductTags;
import hk.com.lanberel.network.SessionManager;
import hk.com.lanberel.htf.trade1.R;
import hk.com.lanberel.util.AlertDialogHelper;
import hk.com.lanberel.util.ColorThemeManager;
import hk.com.lanberel.util.LanguageManager;
import hk.com.lanberel.ui.BaseFragment;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.fragment.dialog.OrderConfirmDialog;
import hk.com.lanberel.ui.model.SelectedProduct;
import hk.com.lanberel.uiview.PressedEffectButton;
import hk.com.lanberel.xml.model.ListFilter;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.exchange_master_response_exchange_order_type;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the MarketInfoDialog callback: openMarketInfoDialog registers this fragment, and
 * onProductSelected receives the chosen product; the dismissed and cancelled callbacks do nothing.
 */
public class CNTradeInputFragment extends BaseFragment implements
		MarketInfoCallback {

	protected PressedEffectButton orderTypeButton;
	protected RelativeLayout priceMinusLayout;
	protected RelativeLayout pricePlusLayout;
	protected RelativeLayout amountMinusLayout;
	protected RelativeLayout amountPlusLayout;
	protected TextView availableText;
	protected TextView totalCashText;
	protected TextView titleText;
	protected TextView endText;
	protected EditText stockCodeEditText;
	protected EditText priceEditText;
	protected EditText quantityEditText;
	protected EditText triggerPriceEditText;
	protected EditText stopPriceEditText;
	protected PressedEffectButton orderValidityButton;

	/**
	 * Cash available for buying, read from SelectedProduct and clamped to 0 wherever it is loaded;
	 * buyableLots is derived from it.
	 */
	protected double totalCash = 0;
	/**
	 * Shares per lot. Every quantity step, rounding and lot count multiplies or divides by it. It
	 * starts at 1 so the arithmetic works before product data arrives, and setDataList,
	 * setProductDisplay and onProductSelected replace it.
	 */
	protected int lotSize = 1;

	/**
	 * Swapped according to inputMode: the price and quantity panel is shown in input mode, the
	 * trigger and stop panel in condition mode.
	 */
	protected LinearLayout inputDetailLayout;
	protected LinearLayout conditionDetailLayout;

	/**
	 * Quantity fraction buttons for all, half, a third and a fourth of the current side's lots.
	 */
	protected PressedEffectButton positionButton1;
	protected PressedEffectButton positionButton2;
	protected PressedEffectButton positionButton3;
	protected PressedEffectButton fourthPositionButton;
	protected PressedEffectButton conditionSelectButton;

	protected PressedEffectButton buyButton;
	protected PressedEffectButton sellButton;
	/**
	 * confirmButton submits or stores the condition prices depending on inputMode; conditionButton
	 * toggles condition mode or broadcasts a request for markets outside the standard set.
	 */
	protected PressedEffectButton confirmButton;
	protected PressedEffectButton conditionButton;
	/** 訂單種類 **/
	protected String[] orderTypeNames;
	/**
	 * Order type codes, index-aligned with orderTypeNames. The order type dialog uses the tapped
	 * index on both arrays, so they must be rebuilt together as setExchangeAndProduct does.
	 */
	protected String[] orderTypes;
	/**
	 * Cached inflated layout. onCreateView hands it back on later calls, so the widgets and their
	 * listeners survive view recreation.
	 */
	View rootView;
	// Data
	protected String exchangeCode;
	protected String productCode;
	protected String productName;
	protected String price;
	/**
	 * Lot size as received text; it is shown in the lot error message and parsed into lotSize.
	 */
	protected String lotSizeText;
	protected String market;
	/**
	 * Last computed quantity times price, formatted with two decimals.
	 */
	protected String totalAmount;
	// "Buy" or "Sell"
	protected String side;
	/**
	 * Buyable share count as text (buyableLots times lotSize), shown in the available field while
	 * the Buy side is active.
	 */
	protected String buyableQty;
	/**
	 * Sellable share count from the matching portfolio entry, or "0" when there is no match or the
	 * value is negative.
	 */
	protected String availableSellQty;
	/**
	 * Either "input" (price and quantity panel shown, confirm submits) or "condition" (trigger and
	 * stop panel shown, confirm stores the condition prices and returns to input mode).
	 */
	protected String inputMode;
	/**
	 * Condition prices captured from their edit texts when confirm is pressed in condition mode;
	 * null until then.
	 */
	protected String triggerPrice;
	protected String stopPrice;
	/**
	 * Last position fraction chosen ("all", "half", "third" or "fourth"), or null before any
	 * position button is pressed. Side switches and data refreshes reapply it through setAmount.
	 */
	protected String amountType;
	/**
	 * Selected order type code. setExchangeAndProduct defaults it to the first code, and the price
	 * receiver checks it before overwriting the price.
	 */
	protected String orderType;
	/**
	 * Holdings from the last onPortfolioUpdated call, searched by exact exchange and product code
	 * to find the sellable quantity.
	 */
	protected ArrayList<portfolio_response_product> portfolioProducts;
	/**
	 * Order being built. It is null until setExchangeAndProduct creates it, is replaced on each
	 * call there, and is filled in piecemeal by the validity, condition and confirm handlers.
	 */
	protected OrderInputOrderModel orderModel;
	/**
	 * Set when a different product code arrives, so the next setStockInfo overwrites the code
	 * field even though it already holds text.
	 */
	protected boolean stockChanged = false;
	protected BroadcastReceiver priceReloadReceiver = new PriceReloadReceiver();

	/**
	 * Handles the "CNReloadPrice" broadcast by writing its "tablePrice" extra into the price
	 * field. The write happens only when CurrencyConverter supports the current order type and the
	 * "market" extra equals this fragment's market.
	 */
	private class PriceReloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (action.equals("CNReloadPrice")) {
				String price = (String) intent.getSerializableExtra("tablePrice");
				String market = (String) intent.getSerializableExtra("market");
				if (CurrencyConverter.getInstance().isOrderTypeSupported(
						orderType)) {
					if (market.equals(CNTradeInputFragment.this.market)) {
						priceEditText.setText(price);
					}
				}
			}
		}
	}

	/**
	 * Whole lots the cash can buy: the share count (totalCash / price, cast to int)
	 * integer-divided by lotSize. Example: 10,000 cash at 12.5 gives 800 shares, which is 8 lots
	 * with lot size 100.
	 */
	protected int buyableLots;
	/**
	 * Whole lots held in the matching position. Example: 350 available shares with lot size 100
	 * give 3 lots.
	 */
	protected int sellableLots;

	/**
	 * Replaced with a new dialog on each openMarketInfoDialog call.
	 */
	protected MarketInfoDialog marketInfoDialog;

	/**
	 * Returns the code field's text, which holds code and name together once a product is shown;
	 * returns an empty string before the view exists.
	 */
	public String getStockCode() {
		if (stockCodeEditText != null) {
			return stockCodeEditText.getText().toString();
		}
		return "";
	}

	/**
	 * Empties the stock, price, quantity, available and total fields and broadcasts
	 * "clearBidAskData" app-wide. The views must already exist.
	 */
	public void clearInput() {
		stockCodeEditText.setText("");
		priceEditText.setText("");
		quantityEditText.setText("");
		availableText.setText("");
		totalCashText.setText("");
		AppContext.getGlobalContext().sendBroadcast(new Intent("clearBidAskData"));
	}

	/**
	 * Rounds the quantity up to the next lot multiple and writes it back formatted. Example:
	 * "1,250" with lot size 100 gives 1250 / 100 = 12.5, ceil 13, so 1300. An empty field counts
	 * as 0. It serves as the OK action of the lot error dialog.
	 */
	public void roundQuantityToLot() {
		if (quantityEditText != null) {
			String quantityString = CNTradeInputFragment.removeCommas(quantityEditText
					.getText().toString());
			if (quantityString.isEmpty()) {
				quantityString = "0";
			}

			int roundedQty = (int) Math
					.ceil(Double.parseDouble(quantityString) / lotSize)
					* lotSize;
			quantityEditText.setText(FormatUtils.formatNumber(
					String.valueOf(roundedQty), 3));
		}
	}

	/**
	 * Chooses the dialog's market code. "SHA" maps to "SZ". "OTHER" maps to "SZ" when
	 * useSzaMarketInfo is set and to "US" otherwise. Any other market passes through unchanged.
	 * The callback is set right after show, so this fragment receives onProductSelected; market
	 * must be non-null.
	 */
	public void openMarketInfoDialog() {
		if (market.equals("SHA")
				|| (ExtendedApplication.useSzaMarketInfo && market
						.equals("OTHER"))) {
			marketInfoDialog = MarketInfoDialog.newInstance("SZ", SessionManager
					.getInstance().getClientAccCode());
		} else if (market.equals("OTHER")) {
			marketInfoDialog = MarketInfoDialog.newInstance("US", SessionManager
					.getInstance().getClientAccCode());
		} else {
			marketInfoDialog = MarketInfoDialog.newInstance(market,
					SessionManager.getInstance().getClientAccCode());
		}
		marketInfoDialog.show(getFragmentManager(), "target");

		marketInfoDialog.setCallback(this);
	}

	/**
	 * Wires every listener only once, guarded by initialized, because onCreateView returns the
	 * same cached view; wiring again would stack duplicate text watchers on the same fields.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (!initialized) {
			stockCodeEditText.setFocusable(true);

			// Starts on the Buy side in input mode; later handlers compare these exact strings.
			side = "Buy";

			inputMode = "input";

			if (ColorThemeManager.getInstance().getLanguageSetting() == 201)
				endText.setVisibility(View.GONE);

			// Trigger and stop prices stay disabled until a condition that uses them is chosen in
			// the condition list.
			AlertDialogHelper.getInstance().setInputEnabled(triggerPriceEditText, false);
			AlertDialogHelper.getInstance().setInputEnabled(stopPriceEditText, false);

			titleText.setText(R.string.CN_trade_input_available);
			// The host must pass "currentMarket", because later handlers and methods call methods
			// on market directly.
			market = getArguments().getString("currentMarket");

			// value init
			buyableQty = "0";
			availableSellQty = "0";

			// Recomputes the total whenever the price changes: quantity (commas removed) times
			// price, two decimals, then grouped by formatNumber. Example: 300 times 12.5 gives
			// "3750.00". Non-numeric text in either field leaves the previous total shown.
			priceEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					String quantityString = CNTradeInputFragment.removeCommas(quantityEditText
							.getText().toString());
					if (isNumeric(priceEditText.getText().toString())
							&& isNumeric(quantityString)) {
						if (totalCashText != null) {
							totalAmount = String.format(
									"%.2f",
									Double.parseDouble(quantityString)
											* Double.parseDouble(priceEditText
													.getText().toString()));
							totalCashText.setText(FormatUtils.formatNumber(
									totalAmount, 3));
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

			});
			// Runs the same total calculation as the price watcher, so editing either field keeps
			// the total current.
			quantityEditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {
					String quantityString = CNTradeInputFragment.removeCommas(quantityEditText
							.getText().toString());
					if (isNumeric(priceEditText.getText().toString())
							&& isNumeric(quantityString)) {
						if (totalCashText != null) {
							totalAmount = String.format(
									"%.2f",
									Double.parseDouble(quantityString)
											* Double.parseDouble(priceEditText
													.getText().toString()));
							totalCashText.setText(FormatUtils.formatNumber(
									totalAmount, 3));
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}
			});
			// Steps the price down one tick, treating an empty field as 0. With
			// useExchangeTickTable the tick comes from the product's tick code tag, and any
			// exception there leaves the tick at 0. Otherwise the tick comes from the exchange
			// code.
			priceMinusLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					double currentPrice = 0;
					double tick = 0;

					if (priceEditText.getText().toString() == null
							|| priceEditText.getText().toString().isEmpty()) {
					} else {
						currentPrice = Double.parseDouble(priceEditText
								.getText().toString());
					}
					if (ExtendedApplication.useExchangeTickTable) {
						try {
							HashMap<Integer, String> ProductTagMap = ProductTags
									.getInstance().getProductTagMap(
											exchangeCode, productCode);
							String tickCode = ProductTags.getInstance().getTag(
									ProductTagMap, ProductFieldKeys.TAG_TICK_CODE);
							tick = CurrencyConverter.getInstance()
									.getDownTickByCode(tickCode, currentPrice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						tick = CurrencyConverter.getInstance().getDownTick(
								exchangeCode, currentPrice);
					}
					// With useMinimumTick on, a zero tick falls back to 0.01 so the button still
					// moves the price.
					if(ExtendedApplication.useMinimumTick && tick==0)
						tick = 0.01;

					// The price does not go below zero: a price at or under one tick becomes 0.
					// Example: 10.000 with tick 0.01 gives "9.990", while 0.005 gives "0.000".
					if (currentPrice > tick) {
						currentPrice -= tick;
					} else {
						currentPrice = 0;
					}
					priceEditText.setText(String.format("%.3f", currentPrice));
				}
			});
			// Mirrors the minus step using the up tick, with no upper limit. An empty field starts
			// from 0, so one tap with tick 0.01 gives "0.010".
			pricePlusLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					double currentPrice = 0;
					double tick = 0;

					if (priceEditText.getText().toString() == null
							|| priceEditText.getText().toString().isEmpty()) {
					} else {
						currentPrice = Double.parseDouble(priceEditText
								.getText().toString());
					}
					if (ExtendedApplication.useExchangeTickTable) {
						try {
							HashMap<Integer, String> ProductTagMap = ProductTags
									.getInstance().getProductTagMap(
											exchangeCode, productCode);
							String tickCode = ProductTags.getInstance().getTag(
									ProductTagMap, ProductFieldKeys.TAG_TICK_CODE);
							tick = CurrencyConverter.getInstance()
									.getUpTickByCode(tickCode, currentPrice);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						tick = CurrencyConverter.getInstance().getUpTick(
								exchangeCode, currentPrice);
					}
					if(ExtendedApplication.useMinimumTick && tick==0)
						tick = 0.01;
					currentPrice += tick;
					priceEditText.setText(String.format("%.3f", currentPrice));
				}

			});

			// Lowers the quantity by one lot, clamped at 0. Example with lot size 100: 250 becomes
			// 150, and 50 becomes 0. The text must be a whole number once commas are removed,
			// because Integer.parseInt reads it.
			amountMinusLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentQty = 0;
					if (quantityEditText.getText().toString() == null
							|| quantityEditText.getText().toString().isEmpty()) {
					} else {
						String quantityString = CNTradeInputFragment.removeCommas(quantityEditText
								.getText().toString());
						currentQty = Integer.parseInt(quantityString);
					}
					if (currentQty >= lotSize) {
						currentQty -= lotSize;
					} else {
						currentQty = 0;
					}
					quantityEditText.setText(FormatUtils.formatNumber(
							String.valueOf(currentQty),
							3));
				}
			});
			// Raises the quantity by one lot. An empty field counts as 0, so the first tap gives
			// exactly one lot, such as "100".
			amountPlusLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int currentQty = 0;
					if (quantityEditText.getText().toString() == null
							|| quantityEditText.getText().toString().isEmpty()) {
						quantityEditText.setText("0");
					} else {
						String quantityString = CNTradeInputFragment.removeCommas(quantityEditText
								.getText().toString());
						currentQty = Integer.parseInt(quantityString);
					}
					currentQty += lotSize;
					quantityEditText.setText(FormatUtils.formatNumber(
							String.valueOf(currentQty),
							3));
				}
			});

			// Opens the product search when the finger lifts and consumes that event, so tapping
			// the code field opens the dialog.
			stockCodeEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						openMarketInfoDialog();
						return true;
					}
					return false;
				}
			});
			// Offers four validities. Every choice except GTD clears the expiry date. GTD keeps
			// any earlier date and opens the date picker, which fills order_expiry_date; until a
			// date is set, validateOrder refuses the order. orderModel must already exist.
			orderValidityButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] valueList = new String[] {
							getString(R.string.orderhistory_order_validity_today),
							getString(R.string.orderhistory_order_validity_fak),
							getString(R.string.orderhistory_order_validity_fok),
							getString(R.string.orderhistory_order_validity_gtd) };

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								orderValidityButton
										.setText(R.string.orderhistory_order_validity_today);
								// An empty validity string goes with the day choice shown on the
								// button.
								orderModel.order_validity = "";
								orderModel.order_expiry_date = "";

								break;
							case 1:
								orderValidityButton
										.setText(R.string.orderhistory_order_validity_fak);
								orderModel.order_validity = "FAK";
								orderModel.order_expiry_date = "";
								break;
							case 2:
								orderValidityButton
										.setText(R.string.orderhistory_order_validity_fok);
								orderModel.order_validity = "FOK";
								orderModel.order_expiry_date = "";
								break;
							case 3:
								orderValidityButton
										.setText(R.string.orderhistory_order_validity_gtd);
								orderModel.order_validity = "GTD";
								showExpiryDatePicker();
								break;
							default:
								orderValidityButton
										.setText(R.string.orderhistory_order_validity_today);
								orderModel.order_validity = "";
								orderModel.order_expiry_date = "";

								break;
							}
						}
					};
					AlertDialogHelper.getInstance().showList(getActivity(),
							valueList, listener);
				}

			});
			// Shows a notice when no exchange is known or the exchange has no order types.
			// Otherwise it lists the labels and stores the code at the tapped index.
			orderTypeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((exchangeCode == null || orderTypes.length == 0)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setMessage(R.string.CN_trade_input_message);
						builder.setPositiveButton(R.string.alert_ok_title,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

									}

								});
						builder.show();

					} else {
						AlertDialogHelper.getInstance().showList(getActivity(),
								orderTypeNames, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										orderType = orderTypes[which];
										orderTypeButton.setText(orderTypeNames[which]);
									}
								});

					}
				}
			});
			// Remembers "all" for later reapplication. A zero lot count only shows a warning;
			// setAmount still runs and writes 0 into the quantity.
			positionButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					amountType = "all";
					int lots = side.equals("Buy") ? buyableLots : sellableLots;
					if (lots == 0) {
						showEmptyPositionWarning();
					}
					setAmount("all");
				}
			});
			positionButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					amountType = "half";
					// Half is taken in whole lots. Example: 7 buyable lots give 3 lots, which is
					// 300 shares with lot size 100.
					int lots = side.equals("Buy") ? (buyableLots / 2)
							: (sellableLots / 2);
					if (lots == 0) {
						showEmptyPositionWarning();
					}
					setAmount("half");
				}
			});
			positionButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					amountType = "third";
					// Example: 8 lots divided by 3 give 2 lots, while 2 lots divided by 3 give 0,
					// which shows the warning.
					int lots = side.equals("Buy") ? (buyableLots / 3)
							: (sellableLots / 3);
					if (lots == 0) {
						showEmptyPositionWarning();
					}
					setAmount("third");
				}
			});
			fourthPositionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					amountType = "fourth";
					// Example: 9 lots divided by 4 give 2 lots.
					int lots = side.equals("Buy") ? (buyableLots / 4)
							: (sellableLots / 4);
					if (lots == 0) {
						showEmptyPositionWarning();
					}
					setAmount("fourth");
				}
			});

			// when user click "買"
			buyButton.setOnClickListener(new View.OnClickListener() {
				// Switching to Buy restores the buyable count in the available field and reapplies
				// the remembered fraction against buyableLots.
				@Override
				public void onClick(View v) {
					side = "Buy";
					updateSideHighlight("buy");
					titleText.setText(R.string.CN_trade_input_available);
					availableText.setText(FormatUtils.formatNumber(buyableQty,
							3));

					if (amountType != null) {
						setAmount(amountType);
					}
				}
			});

			// when user click "賣"
			sellButton.setOnClickListener(new View.OnClickListener() {
				// Looks up the position whose exchange and product codes both equal the current
				// ones exactly; the first match wins.
				@Override
				public void onClick(View v) {
					side = "Sell";
					updateSideHighlight("sell");
					titleText.setText(R.string.CN_trade_input_sell_available);

					if (portfolioProducts != null) {
						String[] portfolioExchangeList = new String[portfolioProducts
								.size()];
						String[] portfolioCodeList = new String[portfolioProducts
								.size()];
						ArrayList<Boolean> MatchingList = new ArrayList<Boolean>();
						for (int i = 0; i < portfolioProducts.size(); i++) {
							portfolio_response_product product = portfolioProducts
									.get(i);
							portfolioExchangeList[i] = product.exchange_code;
							portfolioCodeList[i] = product.product_code;
						}

						if (exchangeCode != null && productCode != null) {
							for (int i = 0; i < portfolioProducts.size(); i++) {
								// Entries are added only when both codes are known, so an unknown
								// product yields an empty list and index -1.
								MatchingList.add(exchangeCode
										.equals(portfolioExchangeList[i])
										&& productCode
												.equals(portfolioCodeList[i]));
							}
						}
						int index = MatchingList.indexOf(true);

						if (index != -1) {
							index = MatchingList.indexOf(true);
							portfolio_response_product product = portfolioProducts
									.get(index);
							availableSellQty = product.avail_sell_qty;
							// avail_sell_qty is parsed as a double for the lot count and as an int
							// for the sign check, so it must be a whole-number string.
							double totalQty = Double
									.parseDouble(availableSellQty);
							sellableLots = (int) totalQty / lotSize;

							if (Integer.parseInt(availableSellQty) < 0) {
								availableSellQty = "0";
								sellableLots = 0;
							}

							availableText.setText(FormatUtils.formatNumber(
									availableSellQty,
									3));

							// Quantity and total are cleared on each switch to Sell, so a buy-side
							// quantity does not carry over; setAmount below refills the quantity
							// if a fraction is remembered.
							quantityEditText.setText("");
							totalCashText.setText("");
						} else {
							availableSellQty = "0";
							sellableLots = 0;
							availableText.setText("0");
							quantityEditText.setText("");
							totalCashText.setText("");
						}
					}

					if (amountType != null) {
						setAmount(amountType);
					}
				}
			});
			// In input mode this validates and submits the order. In condition mode it stores the
			// condition prices and switches back to input mode without submitting.
			confirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (inputMode.equals("input")) {

						String quantityString = CNTradeInputFragment.removeCommas(quantityEditText
								.getText().toString());
						// An empty quantity becomes "0", which counts as a lot multiple, so it
						// passes this check and is stopped later by the qty > 0 test.
						if (quantityString.isEmpty()) {
							quantityString = "0";
						}
						// A quantity off the lot grid shows a confirm dialog whose OK rounds it up
						// with roundQuantityToLot; the message appends lotSizeText and a closing
						// parenthesis. With no attached activity the check is bypassed and the
						// side branches run.
						if (!isLotMultiple(quantityString)
								&& getActivity() != null) {
							AlertDialogHelper
									.getInstance()
									.showConfirm(
											ExtendedApplication
													.getContextFor(CNTradeInputFragment.this),
											getActivity()
													.getResources()
													.getString(
															R.string.CN_trade_input_error_lot_message)
													+ lotSizeText + ")",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													roundQuantityToLot();
												}
											});
						} else if (side.equals("Buy")) {
							submitBuyOrder();
						} else if (side.equals("Sell")) {

							// Stored condition prices are copied only if at least one of them was
							// captured in condition mode.
							if (triggerPrice != null || stopPrice != null) {
								orderModel.trigger_price = triggerPrice;
								orderModel.stop_price = stopPrice;
							}

							if (isNumeric(CNTradeInputFragment.removeCommas(quantityEditText
									.getText().toString()))) {
								orderModel.qty = CNTradeInputFragment.removeCommas(quantityEditText
										.getText().toString());
							} else {
								orderModel.qty = "0";
							}
							// For markets outside the standard set, the condition code and prices
							// come from SelectedProduct, replacing the values copied above.
							if (!SessionManager.getInstance()
									.isStandardMarket(market)) {
								orderModel.condition_code = SelectedProduct
										.getInstance().getOrder_condition();
								orderModel.trigger_price = SelectedProduct
										.getInstance().getTriger_price();
								orderModel.stop_price = SelectedProduct
										.getInstance().getStoplimit_price();

							}
							if (orderType != null) {
								orderModel.order_type = orderType;
							}
							// Only after validation does the handler set the sell flag and take
							// the price from the field. validInput then runs on the model, and the
							// confirm dialog opens only when the price is present and qty parses
							// to a positive integer.
							if (validateOrder(orderModel)) {
								orderModel.bs_flag = "S";
								orderModel.price = priceEditText.getText()
										.toString();
								orderModel.validInput();
								if (orderModel.price != null
										&& orderModel.qty != null
										&& !orderModel.qty.isEmpty()
										&& Integer.parseInt(orderModel.qty) > 0) {
									OrderConfirmDialog
											.createDialog(orderModel, "0")
											.show(getFragmentManager(), "");

								}
							}
						}
					} else {
						// In condition mode the typed trigger and stop prices are stored for the
						// next submit, and the panels and colors return to input mode.
						triggerPrice = triggerPriceEditText.getText()
								.toString();
						stopPrice = stopPriceEditText.getText().toString();

						inputDetailLayout.setVisibility(View.VISIBLE);
						conditionDetailLayout.setVisibility(View.GONE);

						conditionButton
								.setText(R.string.CN_trade_input_condition);

						inputMode = "input";

						confirmButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
								ExtendedApplication.getContextFor(CNTradeInputFragment.this),
								R.attr.cn_trade_input_confirm_button_background_color));
						confirmButton.setTextColor(AlertDialogHelper.resolveThemeColor(
								ExtendedApplication.getContextFor(CNTradeInputFragment.this),
								R.attr.cn_trade_input_confirm_button_text_color));
						conditionButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
								ExtendedApplication.getContextFor(CNTradeInputFragment.this),
								R.attr.cn_trade_input_cancel_button_background_color));
						conditionButton.setTextColor(AlertDialogHelper.resolveThemeColor(
								ExtendedApplication.getContextFor(CNTradeInputFragment.this),
								R.attr.cn_trade_input_cancel_button_text_color));
					}
				}
			});

			// The cast requires the host activity to be CNTradeDetailActivity.
			CNTradeDetailActivity activity = (CNTradeDetailActivity) getActivity();

			// If the cash text does not parse, totalCash keeps its previous value, which is 0 on
			// the first run.
			try {
				totalCash = Double.parseDouble(SelectedProduct.getInstance()
						.getTotal_cash());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (totalCash < 0)
				totalCash = 0;

			// For markets outside the standard set this only broadcasts "CNshowConditionalOrder".
			// Otherwise it toggles between the input and condition panels. Leaving condition mode
			// here does not copy the typed trigger and stop prices into triggerPrice and
			// stopPrice, unlike confirm.
			conditionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (!SessionManager.getInstance().isStandardMarket(market)) {
						AppContext.getGlobalContext().sendBroadcast(
								AppContext.createBroadcastIntent(
										"CNshowConditionalOrder", "", ""));
					} else {
						if (inputMode.equals("input")) {
							inputDetailLayout.setVisibility(View.GONE);
							conditionDetailLayout.setVisibility(View.VISIBLE);

							conditionButton
									.setText(R.string.alert_cancel_title);

							inputMode = "condition";

							confirmButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_confirm_button_condition_background_color));
							confirmButton.setTextColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_confirm_button_condition_text_color));
							conditionButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_cancel_button_condition_background_color));
							conditionButton.setTextColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_cancel_button_condition_text_color));
						} else {
							inputDetailLayout.setVisibility(View.VISIBLE);
							conditionDetailLayout.setVisibility(View.GONE);
							conditionButton
									.setText(R.string.CN_trade_input_condition);

							inputMode = "input";
							confirmButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_confirm_button_background_color));
							confirmButton.setTextColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_confirm_button_text_color));
							conditionButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_cancel_button_background_color));
							conditionButton.setTextColor(AlertDialogHelper.resolveThemeColor(
									ExtendedApplication.getApplicationInstance(),
									R.attr.cn_trade_input_cancel_button_text_color));
						}
					}

				}
			});
			// Maps the five listed conditions to condition codes and enables only the inputs each
			// one uses: none for the first choice, the trigger alone for SL, UT and DT, and both
			// for OCO.
			conditionSelectButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] valueList = new String[] {
							getString(R.string.orderhistory_type_now),
							getString(R.string.orderhistory_type_sl),
							getString(R.string.orderhistory_type_ut),
							getString(R.string.orderhistory_type_dt),
							getString(R.string.orderhistory_type_oco) };

					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								conditionSelectButton
										.setText(R.string.orderhistory_type_now);
								orderModel.condition_code = "";
								// Clearing both texts keeps old values from being captured the
								// next time confirm stores them.
								triggerPriceEditText.setText("");
								stopPriceEditText.setText("");

								AlertDialogHelper.getInstance().setInputEnabled(triggerPriceEditText, false);
								AlertDialogHelper.getInstance().setInputEnabled(stopPriceEditText, false);
								break;
							case 1:
								conditionSelectButton
										.setText(R.string.orderhistory_type_sl);
								orderModel.condition_code = "SL";
								stopPriceEditText.setText("");

								AlertDialogHelper.getInstance().setInputEnabled(triggerPriceEditText, true);
								AlertDialogHelper.getInstance().setInputEnabled(stopPriceEditText, false);
								break;
							case 2:
								conditionSelectButton
										.setText(R.string.orderhistory_type_ut);
								orderModel.condition_code = "UT";
								stopPriceEditText.setText("");

								AlertDialogHelper.getInstance().setInputEnabled(triggerPriceEditText, true);
								AlertDialogHelper.getInstance().setInputEnabled(stopPriceEditText, false);
								break;
							case 3:
								conditionSelectButton
										.setText(R.string.orderhistory_type_dt);
								orderModel.condition_code = "DT";
								stopPriceEditText.setText("");

								AlertDialogHelper.getInstance().setInputEnabled(triggerPriceEditText, true);
								AlertDialogHelper.getInstance().setInputEnabled(stopPriceEditText, false);
								break;
							case 4:
								conditionSelectButton
										.setText(R.string.orderhistory_type_oco);
								// OCO keeps the stop text, because the stop field stays in use.
								orderModel.condition_code = "OCO";

								AlertDialogHelper.getInstance().setInputEnabled(triggerPriceEditText, true);
								AlertDialogHelper.getInstance().setInputEnabled(stopPriceEditText, true);
								break;
							// The fallback clears the texts but leaves the enabled state as it
							// was.
							default:
								conditionSelectButton
										.setText(R.string.orderhistory_type_now);
								orderModel.condition_code = "";
								triggerPriceEditText.setText("");
								stopPriceEditText.setText("");

								break;
							}
						}
					};
					AlertDialogHelper.getInstance().showList(getActivity(),
							valueList, listener);
				}
			});
			initialized = true;
		}
		// Registration runs on every onActivityCreated, including when the view is reused;
		// onDestroyView unregisters it.
		IntentFilter filter = new IntentFilter("CNReloadPrice");
		// Android 13 introduced the export flag for receivers registered at runtime;
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			AppContext.getGlobalContext().registerReceiver(priceReloadReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			AppContext.getGlobalContext().registerReceiver(priceReloadReceiver, filter);
		}

	}

	/**
	 * Set after onActivityCreated wires the listeners and only ever set to true, since the cached
	 * view keeps its listeners.
	 */
	boolean initialized = false;

	/**
	 * Inflates the layout and looks up the views only on the first call, then returns the cached
	 * root, so the same widget instances back every field. attachToRoot is false because the
	 * framework attaches the returned view itself.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.view_cn_trade_input, container, false);
			availableText = (TextView) rootView.findViewById(R.id.inputTradeTextView4);
			endText = (TextView) rootView.findViewById(R.id.inputEnd);
			orderValidityButton = (PressedEffectButton) rootView
					.findViewById(R.id.orderValidityButton);
			orderTypeButton = (PressedEffectButton) rootView.findViewById(R.id.orderTypeButton);
			priceMinusLayout = (RelativeLayout) rootView.findViewById(R.id.input_price_minus);
			pricePlusLayout = (RelativeLayout) rootView.findViewById(R.id.input_price_plus);
			amountMinusLayout = (RelativeLayout) rootView.findViewById(R.id.input_amount_minus);
			amountPlusLayout = (RelativeLayout) rootView.findViewById(R.id.input_amount_plus);
			stockCodeEditText = (EditText) rootView.findViewById(R.id.inputEditText1);
			priceEditText = (EditText) rootView.findViewById(R.id.inputEditText2);
			quantityEditText = (EditText) rootView.findViewById(R.id.inputEditText3);
			positionButton1 = (PressedEffectButton) rootView
					.findViewById(R.id.position_choice1);
			positionButton2 = (PressedEffectButton) rootView
					.findViewById(R.id.position_choice2);
			positionButton3 = (PressedEffectButton) rootView
					.findViewById(R.id.position_choice3);
			fourthPositionButton = (PressedEffectButton) rootView
					.findViewById(R.id.position_choice4);
			conditionSelectButton = (PressedEffectButton) rootView
					.findViewById(R.id.conditionSelectButton);
			triggerPriceEditText = (EditText) rootView.findViewById(R.id.triggerPriceEditText);
			stopPriceEditText = (EditText) rootView.findViewById(R.id.stopLimitPriceEditText);
			buyButton = (PressedEffectButton) rootView.findViewById(R.id.infoButtonBuy);
			sellButton = (PressedEffectButton) rootView.findViewById(R.id.infoButtonSell);
			confirmButton = (PressedEffectButton) rootView.findViewById(R.id.confirmButton);
			conditionButton = (PressedEffectButton) rootView.findViewById(R.id.conditionButton);
			totalCashText = (TextView) rootView.findViewById(R.id.totalCashValue);
			titleText = (TextView) rootView.findViewById(R.id.inputTitle);
			inputDetailLayout = (LinearLayout) rootView.findViewById(R.id.inputDetailLayout);
			conditionDetailLayout = (LinearLayout) rootView.findViewById(R.id.conditionDetail);
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Pairs with the registration at the end of onActivityCreated, so the receiver is registered
	 * only while a view exists.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppContext.getGlobalContext().unregisterReceiver(priceReloadReceiver);
	}


	/**
	 * Fills the quantity with the chosen fraction of the current side's lots, in whole lots times
	 * lotSize. Example: 8 buyable lots, "half" and lot size 100 give 4 times 100 = 400. An unknown
	 * option leaves the quantity unchanged.
	 */
	public void setAmount(String option) {
		if (removeCommas(availableText.getText().toString()) != null) {
			if (removeCommas(availableText.getText().toString()) != null) {

				int selection = -1;

				switch (option) {
				case "all":
					selection = 0;
					break;
				case "half":
					selection = 1;
					break;
				case "third":
					selection = 2;
					break;
				case "fourth":
					selection = 3;
					break;
				}

				switch (selection) {
				case 0:
					int allLots = side.equals("Buy") ? buyableLots
							: sellableLots;
					quantityEditText.setText(FormatUtils.formatNumber(""+ allLots*lotSize,
							3));
					break;
				case 1:
					int halfLots = side.equals("Buy") ? (buyableLots / 2)
							: (sellableLots / 2);
					quantityEditText.setText(FormatUtils.formatNumber(""+ halfLots*lotSize,
							3));
					break;
				case 2:
					int thirdLots = side.equals("Buy") ? (buyableLots / 3)
							: (sellableLots / 3);
					quantityEditText.setText(FormatUtils.formatNumber(""+ thirdLots*lotSize,
							3));
					break;
				case 3:
					int fourthLots = side.equals("Buy") ? (buyableLots / 4)
							: (sellableLots / 4);
					quantityEditText.setText(FormatUtils.formatNumber(""+ fourthLots*lotSize,
							3));
					break;
				}
			}
		}
	}

	/**
	 * Applies a quote table to the current product. Unless the table's product and exchange codes
	 * both equal the current ones, only the condition button and the code field change, so
	 * productCode and exchangeCode must already be set.
	 */
	public void setDataList(HashMap<Integer, String> table) {
		buyableQty = "0";

		conditionButton.setEnabled(true);
		if (productCode.equals(table.get(ProductTags.TAG_PRODUCT_CODE))
				&& exchangeCode.equals(table.get(ProductTags.TAG_EXCHANGE_CODE))) {
			if (ExtendedApplication.useExchangeTickTable) {
				// With the tick table feature on, language 1 or the US exchange uses the main
				// name; other cases prefer the local name tag and fall back to the main name.
				if (LanguageManager.getInstance().getCurrentAppLangauge() == 1
						|| exchangeCode.equalsIgnoreCase("US")) {
					productName = table.get(ProductTags.TAG_PRODUCT_NAME);
				} else {
					String name_local = ProductTags.getInstance().getTag(table,
							ProductFieldKeys.TAG_PRODUCT_NAME_LOCAL);
					if (name_local == null) {
						name_local = table.get(ProductTags.TAG_PRODUCT_NAME);
					}
					productName = name_local;
				}
			} else {
				productName = table.get(ProductTags.TAG_PRODUCT_NAME);
			}

			if (productName == null) {
				productName = "";
			}
			// The price field is overwritten on every matching refresh, and the price must parse
			// as a number for the lot calculation below.
			price = table.get(ProductTags.TAG_PRICE);

			priceEditText.setText(price);

			lotSizeText = table.get(ProductTags.TAG_LOT_SIZE);
			// Example: 10,000 cash at 12.5 gives 800 shares and, with lot size 100, 8 lots and
			// buyableQty "800". Cash of 900 at 12.5 gives 72 shares, which is 0 lots.
			double priceD = Double.parseDouble(price);
			double totalQty = totalCash / priceD;
			lotSize = (int) Double.parseDouble(lotSizeText);
			buyableLots = ((int) totalQty / lotSize);
			buyableQty = String.valueOf(buyableLots * lotSize);

			if (side.equals("Buy")) {
				availableText.setText(FormatUtils.formatNumber(buyableQty,
						3));
			}

			positionButton1.setEnabled(true);
			positionButton2.setEnabled(true);
			positionButton3.setEnabled(true);
			fourthPositionButton.setEnabled(true);

			// The fraction is reapplied here with the new lot counts, and again through the side
			// button click below.
			if (amountType != null) {
				setAmount(amountType);
			}

			// Clicking the current side button reruns its handler and refreshes the available
			// text. On Sell it also recomputes sellable lots and clears the quantity before
			// reapplying the fraction.
			if (side.equals("Buy")) {
				buyButton.performClick();
			} else {
				sellButton.performClick();
			}


			// An "initPrice" intent extra is applied last, so it wins over the table price, once:
			// later refreshes show the table price.
			if(getActivity().getIntent().getStringExtra("initPrice") != null){
				priceEditText.setText( getActivity().getIntent().getStringExtra("initPrice"));
				getActivity().getIntent().removeExtra("initPrice");
			}
		}

		// This call runs even for a non-matching table, with whatever productName currently holds.
		setStockInfo(productCode, productName);
	}

	/**
	 * Highlights the position button for the given option with the selected theme color and resets
	 * the other three to the normal color; an unknown option changes nothing.
	 */
	public void setSelectbutton(String option) {
		int selection = -1;

		switch (option) {
		case "all":
			selection = 0;
			break;
		case "half":
			selection = 1;
			break;
		case "third":
			selection = 2;
			break;
		case "fourth":
			selection = 3;
			break;
		}

		switch (selection) {
		case 0:
			positionButton1.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_selected_background_color));
			positionButton2.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			positionButton3.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			fourthPositionButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			break;
		case 1:
			positionButton1.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			positionButton2.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_selected_background_color));
			positionButton3.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			fourthPositionButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			break;
		case 2:
			positionButton1.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			positionButton2.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			positionButton3.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_selected_background_color));
			fourthPositionButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			break;
		case 3:
			positionButton1.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			positionButton2.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			positionButton3.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_background_color));
			fourthPositionButton.setBackgroundColor(AlertDialogHelper.resolveThemeColor(
					ExtendedApplication.getContextFor(CNTradeInputFragment.this),
					R.attr.cn_trade_input_textview_selected_background_color));
			break;
		}
	}


	@Override
	public void onBundleResult(Bundle data) {
	}

	@Override
	public void onFragmentResult(Fragment resultFragment) {

	}

	/**
	 * Checks qty % lotSize == 0. With lot size 100, 1250 gives false and 1300 gives true. A zero
	 * lotSize returns false. The value must be an integer string without commas.
	 */
	public boolean isLotMultiple(String value) {
		int qty = Integer.parseInt(value);
		if (lotSize != 0) {
			return (qty % lotSize == 0);
		}
		else {
			return false;
		}
	}


	/**
	 * Writes "code name" only when the field is blank or the product changed, then clears the
	 * change flag. For the us and sha markets it also sets lotSizeText, which the lot error
	 * message shows; lotSize itself is not changed here.
	 */
	public void setStockInfo(String code, String name) {
		if (stockCodeEditText.getText().toString().trim().length() == 0|| stockChanged) {
			stockCodeEditText.setText(code + " " + name);
			stockChanged = false;
		}
		if (market.equalsIgnoreCase("us")) {
			lotSizeText = "1";
		} else if (market.equalsIgnoreCase("sha")) {
			lotSizeText = "100";
		}
	}



	/**
	 * Gives the chosen side the selected color and the other side the unselected color. In builds
	 * whose package name contains certain markers, the chosen side's text also grows to 18 dip
	 * against 16 for the other, or Sell uses a different selected color.
	 */
	private void updateSideHighlight(String inputSide) {
		int border_color = AlertDialogHelper.resolveThemeColor(
				ExtendedApplication.getApplicationInstance(),
				R.attr.cn_trade_input_selected_button);
		int bg_color = AlertDialogHelper.resolveThemeColor(
				ExtendedApplication.getApplicationInstance(),
				R.attr.cn_trade_input_unselected_button);
		int bg_color_pressed = AlertDialogHelper.resolveThemeColor(
				ExtendedApplication.getApplicationInstance(),
				R.attr.cn_trade_input_elong_selected_button);

		int geosec_buy_color = AlertDialogHelper.resolveThemeColor(
				ExtendedApplication.getApplicationInstance(),
				R.attr.cn_trade_input_geosec_red_selected_button);

		if (inputSide.equals("buy")) {
			// buy button
			if(ExtendedApplication.getApplicationInstance().getPackageName().contains("geosec"))
			{
				sellButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
			buyButton.setBackgroundColor(border_color);
			sellButton.setBackgroundColor(bg_color);

		} else if (inputSide.equals("sell")) {
			buyButton.setBackgroundColor(bg_color);
			// sell button
			if(ExtendedApplication.getApplicationInstance().getPackageName().contains("elong"))
			{
					sellButton.setBackgroundColor(bg_color_pressed);
			}else
				sellButton.setBackgroundColor(border_color);

			// This block runs after the general Sell colors, so its colors replace them.
			if(ExtendedApplication.getApplicationInstance().getPackageName().contains("geosec"))
				{
					buyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					sellButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
					buyButton.setBackgroundColor(bg_color);
					sellButton.setBackgroundColor(geosec_buy_color);
				}


		}

	}


	/**
	 * Accepts anything Double.parseDouble accepts, such as "12.5", "1e3" or "NaN". Grouped text
	 * like "1,000" fails, which is why callers strip commas first. Expects a non-null string.
	 */
	public static boolean isNumeric(String str){
		try{
			double d = Double.parseDouble(str);
		}catch(NumberFormatException nfe){
			return false;
		}
		return true;
	}

	/**
	 * Strips every comma, so "1,250,000" becomes "1250000". Expects a non-null string.
	 */
	public static String removeCommas(String value) {
		try{
			return value.replaceAll(",", "");
		}catch(NumberFormatException e){
			return "NAN";
		}
	}
	@Override
	public void onMarketInfoDismissed() {

	}
	/**
	 * Switches to a product. It flags stockChanged when a code that differs ignoring case replaces
	 * an existing one, rebuilds the order type arrays for the exchange, and replaces orderModel.
	 * It must run before the validity, condition or confirm controls are used, since they write
	 * into orderModel.
	 */
	public void setExchangeAndProduct(String newExchangeCode, String newProductCode) {
		if(productCode!=null && productCode.equalsIgnoreCase(newProductCode)==false){
				stockChanged = true;
		}

		productCode = newProductCode;
		exchangeCode = newExchangeCode;

		ArrayList<exchange_master_response_exchange_order_type> orderTypes = ListFilter.filterArray(SessionManager
				.getInstance().getExchangeMaster()
				.getExchangeOrderType(exchangeCode), ListFilter.getDefault());
		ArrayList<String> orderTypeArray_Name = new ArrayList<String>();
		ArrayList<String> orderTypeArray_Id = new ArrayList<String>();
		for (int index = 0; index < orderTypes.size(); index++) {
			exchange_master_response_exchange_order_type orderType = orderTypes
					.get(index);
			orderTypeArray_Id
					.add(orderType.ordertype);
			orderTypeArray_Name
					.add(CurrencyConverter.getInstance()
							.getOrderTypeLabel(orderType.ordertype));
		}
		this.orderTypeNames = orderTypeArray_Name
				.toArray(new String[orderTypeArray_Name.size()]);
		this.orderTypes = orderTypeArray_Id
				.toArray(new String[orderTypeArray_Id.size()]);

		// Defaults to the first type and posts InitOrderTypeTask to run after 200 ms. An exchange
		// without types leaves orderType as it was.
		if (this.orderTypes.length > 0) {
			orderType = CNTradeInputFragment.this.orderTypes[0];
			AppContext.postDelayed(new InitOrderTypeTask(CNTradeInputFragment.this), 200);
		}

		// A fresh model drops any validity, expiry or condition chosen for the previous product.
		// It copies productName, price and lotSize as they stand now; the price is replaced from
		// the field at submit time.
		orderModel = new OrderInputOrderModel();
		orderModel.order_validity = "";
		orderModel.exchange_code = this.exchangeCode;
		orderModel.enabled_order_action = "12";
		orderModel.resetExchange();
		orderModel.product_code = this.productCode;
		orderModel.product_name = this.productName;
		orderModel.price = this.price;
		orderModel.qty = "0";
		orderModel.lot_size = this.lotSize;
	}

	/**
	 * Shows code and name and takes the product's lot size, which must be an integer string.
	 */
	public void setProductDisplay(product_lite_response_product product, String productCode) {
		stockCodeEditText.setText(product.product_code + " " + product.name);
		lotSizeText = product.lot_size;
		lotSize = Integer.parseInt(lotSizeText );
	}
	/**
	 * Stores the holdings and applies the quote table if one is given. Only when
	 * useExchangeTickTable is on does it also recompute the sellable quantity for the current
	 * product. The available text changes only while the Sell side is shown. With no matching
	 * position on the Sell side, the quantity and total are cleared.
	 */
	public void onPortfolioUpdated(ArrayList<portfolio_response_product> products,
			HashMap<Integer, String> productTable) {

		portfolioProducts = products;

		if (productTable != null)
			setDataList(productTable);

		if (ExtendedApplication.useExchangeTickTable) {

			if (portfolioProducts != null) {

				String[] portfolioExchangeList = new String[portfolioProducts
						.size()];
				String[] portfolioCodeList = new String[portfolioProducts
						.size()];
				ArrayList<Boolean> MatchingList = new ArrayList<Boolean>();
				for (int i = 0; i < portfolioProducts.size(); i++) {
					portfolio_response_product product = portfolioProducts
							.get(i);
					portfolioExchangeList[i] = product.exchange_code;
					portfolioCodeList[i] = product.product_code;
				}

				if (exchangeCode != null && productCode != null) {
					for (int i = 0; i < portfolioProducts.size(); i++) {
						MatchingList.add(exchangeCode
								.equals(portfolioExchangeList[i])
								&& productCode
										.equals(portfolioCodeList[i]));
					}
				}

				int index = MatchingList.indexOf(true);

				if (index != -1) {
					index = MatchingList.indexOf(true);
					portfolio_response_product product = portfolioProducts
							.get(index);
					availableSellQty = product.avail_sell_qty;
					double totalQty = Double
							.parseDouble(availableSellQty);
					// Uses the same lookup and whole-number rule as the Sell button handler.
					sellableLots = (int) totalQty / lotSize;

					if (Integer.parseInt(availableSellQty) < 0) {
						availableSellQty = "0";
						sellableLots = 0;
					}
					if (side.equals("Sell")) {
						availableText.setText(FormatUtils.formatNumber(
								availableSellQty,
								3));
					}
				} else {
					availableSellQty = "0";
					sellableLots = 0;
					if (side.equals("Sell")) {
						quantityEditText.setText("");
						totalCashText.setText("");
					}
				}
			}
		}
	}



	/**
	 * Handles a pick from the market info dialog. It clears the form, resets SelectedProduct and
	 * copies code, name and exchange into it, reloads cash, and broadcasts "CNReloadStock" with
	 * the current market.
	 */
	@Override
	public void onProductSelected(product_lite_response_product product) {
		clearInput();

		SelectedProduct.getInstance().clear();

		SelectedProduct.getInstance().setProduct_code(product.product_code);
		productName = product.name;
		productCode = product.product_code;
		SelectedProduct.getInstance().setProduct_name(productName);

		exchangeCode = product.exchange_code;
		SelectedProduct.getInstance().setExchange_code(product.exchange_code);
		// Code and name are joined by two spaces here but by one space in setStockInfo.
		stockCodeEditText.setText(product.product_code + "  " + productName);
		String lot_size = product.lot_size;
		if (lot_size != null) {
			lotSizeText = lot_size;
			lotSize = Integer.parseInt(lotSizeText);
		}


		quantityEditText.setText("");
		// The total cash text must parse as a number here; negative values become 0.
		totalCash = Double.parseDouble(SelectedProduct.getInstance()
				.getTotal_cash());
		if (totalCash < 0)
			totalCash = 0;

		if(orderModel !=null){
			orderModel.exchange_code = exchangeCode;
			orderModel.product_code = productCode;
			orderModel.product_name = productName;
			// Only when a model exists, SHA and SZA force lot size 100 and US forces 1, overriding
			// the product's value in both the field and the model.
			if(exchangeCode.equals("SHA") || exchangeCode.equals("SZA") ){
				lotSize = 100;
			}else if(exchangeCode.equalsIgnoreCase("US")){
				lotSize = 1;
			}
			orderModel.lot_size = lotSize;
		}

		AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CNReloadStock","currentMarket",market));

	}


	/**
	 * Fills the buy side of orderModel and opens the confirm dialog. Quantity comes from the field
	 * without commas, or "0" when the text is not numeric. Validation runs before the condition
	 * and order type are copied.
	 */
	private void submitBuyOrder() {
		if (isNumeric(removeCommas(quantityEditText.getText().toString()))) {
			orderModel.qty = removeCommas(quantityEditText.getText()
					.toString());
		} else {
			orderModel.qty = "0";
		}

		if (validateOrder(orderModel)) {

			// The condition comes from SelectedProduct for markets outside the standard set,
			// otherwise from the prices stored in condition mode, which are null if never stored.
			if (!SessionManager.getInstance().isStandardMarket(market)) {
				orderModel.condition_code = SelectedProduct.getInstance()
						.getOrder_condition();
				orderModel.trigger_price = SelectedProduct.getInstance()
						.getTriger_price();
				orderModel.stop_price = SelectedProduct.getInstance()
						.getStoplimit_price();

			} else {
				orderModel.trigger_price = triggerPrice;
				orderModel.stop_price = stopPrice;

			}

			if (orderType != null) {
				orderModel.order_type = orderType;
			}



			// For the US market, the exchange, product, price and quantity fields are rewritten
			// and lot size is forced to 1 before the buy flag is set.
			if (market.equals("US")) {


				orderModel.exchange_code = exchangeCode;
				orderModel.enabled_order_action = "12";
				orderModel.resetExchange();
				orderModel.product_code = productCode;
				orderModel.product_name = productName;
				orderModel.price = priceEditText.getText().toString();
				orderModel.qty = removeCommas(quantityEditText.getText()
						.toString());
				orderModel.lot_size = 1;

			}


			orderModel.bs_flag = "B";
			orderModel.price = priceEditText.getText().toString();

			orderModel.validInput();
			// The dialog opens only when qty parses to a positive integer; a zero quantity does
			// nothing further.
			if (orderModel.price != null && orderModel.qty != null
					&& !orderModel.qty.isEmpty()
					&& Integer.parseInt(orderModel.qty) > 0) {
				OrderConfirmDialog.createDialog(orderModel, "0").show(getFragmentManager(),
						"");

			}
		}
	}


	/**
	 * GTD and GTW need a non-empty expiry date; without one, a message is shown and false is
	 * returned. Every other validity passes, and any throwable raised during the check is ignored
	 * so the order passes.
	 */
	private boolean validateOrder(OrderInputOrderModel model) {
		try {
			if ("GTD".equals(model.order_validity)) {
				if (model.order_expiry_date == null || model.order_expiry_date.isEmpty()) {
					AlertDialogHelper.getInstance().showMessage(getActivity(), R.string.alert_empty_date_gtd);

					return false;
				}
			} else if ("GTW".equals(model.order_validity)) {
				if (model.order_expiry_date == null || model.order_expiry_date.isEmpty()) {
					AlertDialogHelper.getInstance().showMessage(getActivity(), R.string.alert_empty_date_gtw);

					return false;
				}
			}
		} catch (Throwable ex) {
		}
		return true;
	}

	/**
	 * Computes how far ahead the picker reaches. Without the holiday setting the offset is the
	 * user's day offset plus 1, so 5 gives 6. With it, the exchange holiday count and the day
	 * offset are added and 1 is subtracted, so "7" and "1" give 7; both must be integer strings.
	 */
	private void showExpiryDatePicker() {
		int offset = SessionManager.getInstance().getUserSetting()
			.OrderExpiryDateOffset() + 1;
		int holiday = SessionManager.getInstance().getUserSetting().OrderExpiryDateOffsetIncHoliday();
		if (holiday > 0){
			String dateoffset = SessionManager.getInstance()
					.getExchangeHolidayCount()
					.getExchangeHolidayCount(exchangeCode);
			String holidayoffset = SessionManager.getInstance()
					.getExchangeHolidayCount().getDay_offset();
			offset = Integer.parseInt(dateoffset) + Integer.parseInt(holidayoffset)
					- 1;
		}

		AlertDialogHelper.getInstance().showDatePicker(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int month, int day) {
						// DatePicker months are zero-based, so month 0 is written as 01; the
						// formatted date also replaces the validity button's text.
						orderModel.order_expiry_date = String.format(
								"%04d-%02d-%02d", year, month + 1, day);
						orderValidityButton
								.setText(CNTradeInputFragment.this.orderModel.order_expiry_date);

					}
				}, 1, offset
				);


	}

	/**
	 * Shows an informational dialog whose single OK button only closes it; callers carry on
	 * regardless.
	 */
	private void showEmptyPositionWarning() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.CN_trade_input_warning_message);
		builder.setPositiveButton(R.string.alert_ok_title,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		builder.show();
	}

	@Override
	public void onMarketInfoCancelled() {

	}



}
