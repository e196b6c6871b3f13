/* Stand-in for the native "iconv" library that BarcodeScanner loads (ZBar's text conversion): empty,
   as the ZXing-based net.sourceforge.zbar stand-in needs no native code. */
