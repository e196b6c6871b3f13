/*
 * Binds each row of a quote detail list, where one row shows two properties of the current quote
 * side by side, each as a label and a value. The host sets the quote through the constructor or
 * updateQuote, and can set a fixed row height and a large-font mode; these are read whenever a row
 * is bound. bindItemView sets the row height and the striped background, then calls bindNameValue
 * once per column. bindNameValue picks label, text, size and colour for a PropertyKind from the
 * quote and the AppSettings flags. formatLargeNumber shortens turnover and volume when the
 * abbreviation setting is on.
 */
package hk.lanberel.ketradepro.ui.quote;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.SymbolUtils;
import hk.lanberel.ketradepro.ui.AppSettings;
import hk.lanberel.ketradepro.ui.ColorTheme;
import hk.lanberel.ketradepro.ui.PropertyKind;
import hk.lanberel.ketradepro.common.util.AppContext;
import hk.lanberel.ketradepro.common.util.PriceFormatter;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.htf.trade1.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class QuotePropertyAdapter extends BaseListAdapter<Quote.PropertyPair> {

    /**
     * Row height in pixels applied to every bound row; 0 or less keeps the height from the layout.
     */
    private int listItemHeight = 0;


    /**
     * The quote every row reads from; when null, every cell is bound blank.
     */
    private Quote quote;
    /**
     * When true, values wrap onto two lines and labels and values are drawn 1.2 times larger; read
     * at bind time only.
     */
    private boolean largeFont = false;

    public QuotePropertyAdapter(Quote quote, List<Quote.PropertyPair> dataSet) {
        super(dataSet);
        this.quote = quote;
    }

    /**
     * Takes effect only on the next bind, since no refresh is requested here.
     */
    public void setIsLargeFont(boolean largeFont) {
        this.largeFont = largeFont;
    }

    public void setListItemHeight(int listItemHeight) {
        this.listItemHeight = listItemHeight;
        // Rebinds the visible rows so the new height is applied at once.
        this.notifyDataSetChanged();
    }

    public void updateQuote(Quote quote, List<Quote.PropertyPair> dataSet) {
        // The quote is replaced before the items so any binding of the new items reads the
        // matching quote.
        this.quote = quote;
        super.setItems(dataSet);
    }

    @Override
    public View createItemView(int position, ViewGroup parentView,
            ViewHolder convertedViewHolder) {
        return inflateItem(R.layout.list_item_quote_property, parentView);
    }

    @Override
    public void bindItemView(int position, ViewHolder viewHolder,
            Quote.PropertyPair item) {
        // set item height
        if (listItemHeight > 0) {
            // Height is changed on the existing layout params; a row not yet attached to a parent
            // may have none, and then keeps its height.
            ViewGroup.LayoutParams lp = viewHolder.getRootView()
                    .getLayoutParams();
            if (lp != null) {
                lp.height = listItemHeight;
                viewHolder.getRootView().setLayoutParams(lp);
            }

        }

        // even row background
        if (position % 2 == 0) {
            viewHolder.getRootView().setBackgroundColor(
                    ColorTheme.current().evenRowColor);
        } else {
            viewHolder.getRootView().setBackgroundColor(
                    ColorTheme.current().oddRowColor);
        }
        // item.first fills the left column and item.second the right.
        bindNameValue(
                viewHolder.findView(R.id.name1_textview),
                viewHolder.findView(R.id.value1_textview), item.first);
        bindNameValue(
                viewHolder.findView(R.id.name2_textview),
                viewHolder.findView(R.id.value2_textview), item.second);
    }

    // Abbreviates a number with a K, M or B suffix
    public static String formatLargeNumber(double value) {

        // Keeps up to two decimals and groups thousands, with no trailing zeros.
        final NumberFormat format = new DecimalFormat("#,###.##");
        // The cast applies before the division, so the integer digit count of log10 is split into
        // groups of three. For 1,234,567, log10 is about 6.09, the cast gives 6, and 6 / 3 gives
        // 2.
        final int e = (int) StrictMath.log10(value) / 3;

        // Scales by 1000 to the power e and appends the matching character. 1,234,567 / 10^6 gives
        // "1.23" plus 'M'. Below 1000, e is 0 and index 0 is a space, so 950 becomes "950 ".
        return new StringBuilder(format.format(value / Math.pow(10, e * 3)))
                .append(" KMB".charAt(e)).toString();
    }

    private void bindNameValue(TextView nameTextView,
            TextView valueTextView, PropertyKind kind) {

        // debug message, built but not used
        new StringBuilder("setNameValueWithProperty : ")
                .append(AppSettings.getInstance().getquoteTitlefontSize())
                .append(" ")
                .append(AppSettings.getInstance().getquoteValuefontSize())
                .toString();
        // Set only for a quote on the US exchange with abbreviation on; it replaces P/E and yield
        // with "--" under the Phillip setting, and turns an empty value into "--" at the end.
        boolean largecurrency = false;
        String newline = "";
        if (AppSettings.getInstance().isAbbreviated() && quote != null && "US".equals(quote.getStock().getExchangeCode())) {
            largecurrency = true;
        }
        // In large-font mode the newline placed after each slash splits a pair across the two
        // lines. With a title size of 14, the label is drawn at 16.8 sp.
        if (largeFont) {
            valueTextView.setLines(2);
            newline = "\r\n";

            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    AppSettings.getInstance().getquoteTitlefontSize() * 1.2f);
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    AppSettings.getInstance().getquoteValuefontSize() * 1.2f);
        } else {
            valueTextView.setLines(1);
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    AppSettings.getInstance().getquoteTitlefontSize());
            valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    AppSettings.getInstance().getquoteValuefontSize());
        }

        String name = null;
        String value = null;

        // Font sizes are set before this check, so blank cells still match the height of filled
        // ones.
        if (quote == null || SymbolUtils.isEmpty(quote.getStock().getCode())) {
            nameTextView.setText("");
            valueTextView.setText("");
            return;
        }

        Resources res = AppContext.getGlobalResources();
        int nameColor = ColorTheme.current().titleTextColor;
        int valueColor = ColorTheme.current().valueTextColor;

        // Placeholder shown in place of an empty or withheld value.
        String baseValue = "--";
        switch (kind) {
            case LOW_HIGH:
                name = res.getString(R.string.quote_property_name_low_high);
                // Gives "low/high", e.g. "10.50/11.20", or "10.50/" and "11.20" on two lines in
                // large-font mode.
                value = String.format("%s/%s%s",
                                      PriceFormatter.formatPrice(quote.low),
                                      newline,
                                      PriceFormatter.formatPrice(quote.high));
                break;
            case OPEN_CLOSE:
                name = res.getString(R.string.quote_property_name_open_close);
                value = String.format("%s/%s%s",
                                      PriceFormatter.formatPrice(quote.open),
                                      newline,
                                      PriceFormatter.formatPrice(quote.close));
                break;
            case CLOSE_OPEN:
                name = res.getString(R.string.quote_property_name_close_open);
                value = String.format("%s/%s%s",
                                      PriceFormatter.formatPrice(quote.close),
                                      newline,
                                      PriceFormatter.formatPrice(quote.open));
                break;
            case P_E:
                name = res.getString(R.string.quote_property_name_p_e);
                value = PriceFormatter.formatRatio(quote.p_e);
                // Under the Phillip setting a US quote with abbreviation shows "--", and any other
                // quote shows "N/A" when the ratio is exactly zero.
                if (AppSettings.getInstance().isPhillip_logic()) {
                    if (largecurrency) {
                        value = baseValue;
                    } else if (quote.p_e == 0.0) {
                        value = "N/A";
                    }
                }
                break;
            case YIELD:
                name = res.getString(R.string.quote_property_name_yield);
                value = PriceFormatter.formatPercent(quote.yield);
                // Same rule as P/E: "--" for the abbreviated US case, "N/A" for a zero yield.
                if (AppSettings.getInstance().isPhillip_logic()) {
                    if (largecurrency) {
                        value = baseValue;
                    } else if (quote.yield == 0.0) {
                        value = "N/A";
                    }
                }
                break;
            case WEEK52_LOW_HIGH:
                name = res.getString(R.string.quote_property_name_week52_low_high);
                value = String.format("%s/%s%s",
                                      PriceFormatter.formatPrice(quote.week52Low),
                                      newline,
                                      PriceFormatter.formatPrice(quote.week52High));
                // Only the low decides here; a zero 52-week low turns the whole pair into "N/A"
                // even when the high is set.
                if (AppSettings.getInstance().isPhillip_logic() && quote.week52Low == 0) {
                    value = "N/A";
                }
                break;
            case MONTH1_LOW_HIGH:
                name = res.getString(R.string.quote_property_name_month1_low_high);
                value = String.format("%s/%s%s",
                        PriceFormatter.formatPrice(quote.month1Low),
                        newline,
                        PriceFormatter.formatPrice(quote.month1High));
                break;
            case TURNOVER:
                name = res.getString(R.string.quote_property_name_turnover);
                // If the text cannot be parsed or formatted, the catch shows the raw turnover as
                // received.
                try {
                    if (quote.getTurnover() != "" && AppSettings.getInstance().isAbbreviated()) {
                        // With abbreviation on, a turnover of "2500000" is shown as "2.5M".
                        value = formatLargeNumber(Double.parseDouble(quote.getTurnover()));
                    } else
                        value = quote.getTurnover();
                } catch (Throwable e) {
                    value = quote.getTurnover();
                }
                break;
            case VOL:
                name = res.getString(R.string.quote_property_name_vol);
                // Same handling as turnover: abbreviate when allowed, otherwise or on any failure
                // show the raw volume.
                try {
                    if (quote.getVolume() != "" && AppSettings.getInstance().isAbbreviated()) {
                        value = formatLargeNumber(Double.parseDouble(quote.getVolume()));

                    } else
                        value = quote.getVolume();
                } catch (Throwable e) {
                    value = quote.getVolume();
                }
                break;
            case LOT:
                name = res.getString(R.string.quote_property_name_lot);
                value = String.valueOf(quote.lot);
                break;
            case CCY:
                name = res.getString(R.string.quote_property_name_ccy);
                value = quote.getCCY();
                break;
            case SPREAD:
                name = res.getString(R.string.quote_property_name_spread);
                value = String.format("%s/%s%s",
                        PriceFormatter.formatPrice(quote.spreadUp),
                        newline,
                        PriceFormatter.formatPrice(quote.spreadDown));
                break;
            case BID1_PRICE_VOL:
                name = res.getString(R.string.quote_property_name_bid1_price_vol);
                // Shows the best bid as "price(volume)" in the theme's bid colour, read from level
                // 0 of the bid arrays.
                value = String.format("%s(%s)",
                        PriceFormatter.formatPrice(quote.bidPrices[0]), quote.bidVolumeAt(0));
                valueColor = ColorTheme.current().bidColor;
                break;
            case ASK1_PRICE_VOL:
                name = res.getString(R.string.quote_property_name_ask1_price_vol);
                // Same layout as the bid cell, from level 0 of the ask arrays and in the ask
                // colour.
                value = String.format("%s(%s)",
                        PriceFormatter.formatPrice(quote.askPrices[0]), quote.askVolumeAt(0));
                valueColor = ColorTheme.current().askColor;
                break;
            case BID1_PRICE:
                name = res.getString(R.string.quote_property_name_bid1_price_vol);
                value = String.format("%s",
                        PriceFormatter.formatPrice(quote.bidPrices[0]));
                valueColor = ColorTheme.current().bidColor;

                // Replaces the value size set above with the large value size, still scaled by 1.2
                // in large-font mode, so the single price reads bigger than other values.
                if (largeFont) {
                    valueTextView.setLines(2);
                    valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppSettings.getInstance().getquoteValueLargefontSize() * 1.2f);
                } else {
                    valueTextView.setLines(1);
                    valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppSettings.getInstance().getquoteValueLargefontSize());
                }
                break;
            case ASK1_PRICE:
                name = res.getString(R.string.quote_property_name_ask1_price_vol);
                value = String.format("%s",
                        PriceFormatter.formatPrice(quote.askPrices[0]));
                valueColor = ColorTheme.current().askColor;
                // Same size override as the bid-only cell.
                if (largeFont) {
                    valueTextView.setLines(2);
                    valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppSettings.getInstance().getquoteValueLargefontSize() * 1.2f);
                } else {
                    valueTextView.setLines(1);
                    valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            AppSettings.getInstance().getquoteValueLargefontSize());
                }
                break;
            case WEEK52_LOW: {
                name = res.getString(R.string.quote_property_name_week52_low);
                value = PriceFormatter.formatPrice(quote.week52Low);
                // Under the Phillip setting a zero 52-week low shows "N/A" in place of a formatted
                // zero.
                if (AppSettings.getInstance().isPhillip_logic() && quote.week52Low == 0) {
                    value = "N/A";
                }
                break;
            }
            case WEEK52_HIGH: {
                name = res.getString(R.string.quote_property_name_week52_high);
                value = PriceFormatter.formatPrice(quote.week52High);
                // Same rule for the 52-week high.
                if (AppSettings.getInstance().isPhillip_logic() && quote.week52High == 0) {
                    value = "N/A";
                }
                break;
            }
            case MONTH1_LOW: {
                name = res.getString(R.string.quote_property_name_month1_low);
                value = PriceFormatter.formatPrice(quote.month1Low);
                break;
            }
            case MONTH1_HIGH: {
                name = res.getString(R.string.quote_property_name_month1_high);
                value = PriceFormatter.formatPrice(quote.month1High);
                break;
            }
            case MARKET_CAP: {
                name = res.getString(R.string.quote_property_name_market_cap);
                value = quote.getMarketCap();
                // Under the Phillip setting an empty market cap shows "N/A"; otherwise an empty
                // string is passed on to the final value check.
                if (AppSettings.getInstance().isPhillip_logic() && value.isEmpty()) {
                    value = "N/A";
                }
                break;
            }



            case I_V: {
                name = res.getString(R.string.quote_property_name_i_v);
                value = PriceFormatter.formatIv(quote.i_v);
                break;
            }
            case E_PRICE: {
                name = res.getString(R.string.quote_property_name_e_price);
                value = PriceFormatter.formatPrice(quote.e_price);
                break;
            }
            case DAYS_TO_EXP: {
                name = res.getString(R.string.quote_property_name_days_to_exp);
                value = String.valueOf(quote.daysToExp);
                break;
            }
            case EG_RATIO: {
                name = res.getString(R.string.quote_property_name_eg_ratio);
                value = PriceFormatter.formatRatio(quote.egRatio);
                break;
            }
            case CALL_PRICE: {
                name = res.getString(R.string.quote_property_name_call_price);
                value = PriceFormatter.formatPrice(quote.callPrice);
                break;
            }
            // Kinds with no case here get a blank label and value, so the cell stays empty but
            // keeps its size and colour.
            default: {
                name = "";
                value = "";
                break;
            }
        }

        if (name == null) {
            nameTextView.setText("");
        } else {
            nameTextView.setText(name);
        }

        // A quote flagged local always shows "--" for its values, whatever was computed above;
        // labels are still shown.
        if (quote.isQuoteLocal) {
            valueTextView.setText("--");
        } else {
            // Outside the abbreviated US case the computed value is shown unchanged; inside it, a
            // null or empty value becomes "--".
            valueTextView.setText((!largecurrency || (value != null && !value.equals(""))) ? value : baseValue);
        }
        // Colours are set last so the bid and ask colours chosen in the switch take effect, while
        // the other kinds keep the theme's title and value colours.
        nameTextView.setTextColor(nameColor);
        valueTextView.setTextColor(valueColor);
    }

}
