package hk.lanberel.ketradepro.common.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.quote.CodeInfo;

/**
 * Texts of prices and figures: three decimals under one, two from one up; ratios and percents with
 * two decimals; market values grouped by thousands.
 */
public class PriceFormatter {

	public static String formatPrice(double price) {
		return format(Math.abs(price) < 1 && price != 0 ? "0.000" : "0.00", price);
	}

	public static String formatTablePrice(double price) {
		return formatPrice(price);
	}

	public static CharSequence formatQuotePrice(double price) {
		return formatPrice(price);
	}

	public static CharSequence formatValue(double price) {
		return formatPrice(price);
	}

	public static String formatNominal(double price) {
		return formatPrice(price);
	}

	public static String formatMarketCap(double value) {
		return format("#,##0", value);
	}

	public static String formatRatio(double value) {
		return format("0.00", value);
	}

	public static String formatPercent(double value) {
		return format("0.00", value) + "%";
	}

	public static String formatIv(double value) {
		return format("0.0", value) + "%";
	}

	/** The price format of a product: three decimals in Hong Kong (market 0x2000), else two. */
	public static DecimalFormat getFormat(CodeInfo codeInfo) {
		return new DecimalFormat(codeInfo.getMarket() == 0x2000 ? "0.000" : "0.00", DecimalFormatSymbols.getInstance(Locale.US));
	}

	private static String format(String pattern, double value) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
