package hk.com.lanberel.ui.fragment;

/**
 * Shows an order screen's default order type (the first of its exchange) on its order type button.
 */
class InitOrderTypeTask implements Runnable {

	private final CNTradeInputFragment fragment;

	InitOrderTypeTask(CNTradeInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.orderTypeButton != null && fragment.orderTypeNames.length > 0) {
			fragment.orderTypeButton.setText(fragment.orderTypeNames[0]);
		}
	}
}
