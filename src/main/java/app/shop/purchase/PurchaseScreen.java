/*
 * Shows a scrollable list of in-app products and drives each purchase through the billing library.
 * onInit reuses or creates the shared BillingManager with this screen as its purchases listener.
 * setActive(true) then queries purchases and product details, and the details reply sets the ready
 * level, where onUpdate builds one MenuItem per product. A buy tap launches the purchase, and
 * onPurchasesUpdated hands each completed purchase to a PurchaseAcknowledger, which grants it
 * through applyPurchase. The level selects what onDraw paints and which touches count.
 */
package app.shop.purchase;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.graphics.net.ArgbColor;
import app.graphics.net.BillingManager;
import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.NumberUtil;
import app.graphics.net.Services;
import app.graphics.net.StringResolver;
import app.graphics.net.SynchronizedList;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;
import app.graphics.net.TextWrapper;
import app.graphics.net.VoidCallback;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PurchaseScreen extends Scene implements PurchasesUpdatedListener {

	/**
	 * Screen levels passed to setLevel; onDraw, onPointerDown, onUpdate and onLevelChanged switch
	 * on them, and the package-private ones are also set by the billing callbacks.
	 */
	private static final int LEVEL_CONNECTING = 0;
	static final int LEVEL_READY = 1;
	private static final int LEVEL_BUYING = 2;
	static final int LEVEL_END = 3;
	static final int LEVEL_ERROR = 4;

	private static final int LEVEL_INFO = 6;

	static final int LEVEL_ALREADY_BOUGHT = 5;

	// constant variables
	private static final int SCROLL_MOTION = 12;

	/**
	 * Width of the scroll bar strip on the right edge and side of its square thumb; it also
	 * narrows the description wrap width in buildItemButtons.
	 */
	protected int buttonSize;

	/**
	 * Top of the item list; onDraw clips the list from here, and proportional scrolling measures
	 * the pointer from it.
	 */
	private int startY;
	/**
	 * Visible height of the list: the draw height minus 180, for example 420 when the height is
	 * 600. onLayout recomputes it.
	 */
	private int listHeight;

	private Button backButton;
	private Button infoButton;

	/**
	 * Supplies the font for the back and information buttons, and is shown and outlined only on
	 * the ready level.
	 */
	private TextWidget hostBackButton;

	// status message
	String statusMessage;

	// whether a purchase flow has been started
	private boolean busy;

	// all menu buttons
	private SynchronizedList<MenuItem> itemButtons;

	/**
	 * Selects the narrower left margins of the information text and button.
	 */
	private boolean compact;
	private String title;

	// total space needed to display all the items
	private int contentHeight;

	// a dragging event
	private boolean dragging;
	private double lastTouchY;

	// whether to scroll according to the position of the scroll bar
	private boolean proportionalScroll;

	// scrolling info
	private int scrollOffset;
	/**
	 * Largest scrollOffset: the content height minus the visible list height plus SCROLL_MOTION.
	 * The scroll bar is drawn only while it is positive.
	 */
	private int maxScroll;

	// product data
	String[] skus;
	/**
	 * Per-product data indexed by product position; names and descriptions are also handed to
	 * BillingManager.
	 */
	private int[] iconIds;
	private String[] names;
	private String[] descriptions;
	boolean[] consumable;

	// SKU details
	private SynchronizedList<SkuDetails> skuDetailsList;

	// whether to show a thank you message instead of the bought message
	private boolean[] thankYou;

	// optional badge per item
	private TextWidget[] badges;

	// error lines
	private SynchronizedList<String> errorLines;

	private String selectSound;

	/**
	 * SKU of the last purchase matched in applyPurchase, passed to game.setPurchase.
	 */
	private String lastPurchasedSku;

	/**
	 * Package-private so PurchaseAcknowledger can start a consume. It is assigned in onInit, so
	 * setActive(true) and a buy tap need onInit to have run first.
	 */
	BillingManager billingManager;

	/**
	 * Defaults to the non-compact layout with no badges.
	 */
	public PurchaseScreen(String[] skus, int[] iconIds, String[] names,
						  String[] descriptions, boolean[] consumable, boolean[] thankYou,
						  TextWidget hostBackButton) {
		this(skus, iconIds, names, descriptions, consumable, thankYou, hostBackButton, false);
	}

	public PurchaseScreen(String[] skus, int[] iconIds, String[] names,
						  String[] descriptions, boolean[] consumable, boolean[] thankYou,
						  TextWidget hostBackButton,  boolean compact) {
		this(skus, iconIds, names, descriptions, consumable, thankYou, null, hostBackButton, compact);
	}

	/**
	 * Stores the array references as given, so the caller's arrays are shared; each product array
	 * is read by the same product index.
	 */
	public PurchaseScreen(String[] skus, int[] iconIds, String[] names,
						  String[] descriptions, boolean[] consumable, boolean[] thankYou,
						  TextWidget[] badges, TextWidget hostBackButton,  boolean compact) {
		this.skus = skus;
		this.iconIds = iconIds;
		this.names = names;
		this.descriptions = descriptions;
		this.consumable = consumable;
		this.thankYou = thankYou;
		this.badges = badges;
		this.hostBackButton = hostBackButton;

		this.compact = compact;

		selectSound = "select";

		reset();
	}

	/**
	 * Requests details for every SKU and rebuilds the details list in skus order. Clearing the
	 * list and the item buttons first makes onUpdate build fresh items once the reply sets the
	 * ready level.
	 */
	private final void querySkuDetails() {
		// build the skuList
		final List<String> skuIds = new ArrayList<String>();
		for (int i = 0; i < skus.length; ++i) skuIds.add(skus[i]);
		final PurchaseScreen screen = this;

		// no sku details
		skuDetailsList = null;

		// clear item buttons
		itemButtons.clear();

		// query sku details
		billingManager.querySkuDetails(new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				int response = billingResult.getResponseCode();

				switch (response) {
					// A cancelled query leaves skuDetailsList null but still reaches the ready
					// level, where buildItemButtons then builds nothing.
					case 1: // USER_CANCELED
						break;
					case 0: // OK
						screen.skuDetailsList = new SynchronizedList<SkuDetails>();
						// The reply is reordered to follow skus; a SKU missing from the reply gets
						// no entry, and a duplicate reply entry is added twice.
						for (int i = 0; i < skuIds.size(); i++) {
							String skuId = skuIds.get(i);
							for (SkuDetails details : skuDetailsList) {
								if (details.getSku().equals(skuId)) {
									screen.skuDetailsList.add(details);
								}
							}
						}
						break;
					default:
						screen.statusMessage = Services.getLocaleStrings().getStringByName("ERROR_CONNECTION");
						screen.setLevel(LEVEL_ERROR);
						// Returning here skips the ready level, so the error screen stays until
						// onUpdate or a tap resets it.
						return;
				}

				screen.setLevel(LEVEL_READY);
			}
		}, skuIds);
	}

	/**
	 * Lays out one MenuItem per loaded product from startY downwards, then totals their heights to
	 * get maxScroll.
	 */
	private void buildItemButtons() {
		if (skuDetailsList == null) return;

		TextStyle styleFont = new TextStyle(TextStyle.DEFAULT_STYLE, 16);
		TextStyle styleDesc = new TextStyle(TextStyle.DEFAULT_STYLE, 12);

		contentHeight = 0;

		int y = startY;
		for (int i = 0; i < skuDetailsList.size(); i++) {
			SkuDetails details = skuDetailsList.get(i);

			String name = details.getTitle();
			int index = name.lastIndexOf("(");
			// Drops the last parenthesized part and the character before it, so a title such as
			// "Gold (Game)" becomes "Gold".
			if (index != -1) name = name.substring(0, index - 1);
			// Descriptions wrap to the width minus 40, 170 and the scroll bar: 800 - 40 - 170 - 60
			// = 530 on an 800-wide screen.
			SynchronizedList<String> lines = TextWrapper.wrapText(
					details.getDescription(),
					width - 40 - 170 - buttonSize, styleDesc);

			MenuItem item = new MenuItem();
			item.setFonts(styleFont, styleDesc);

			BitmapTile icon = new BitmapTile(iconIds[i]);

			// Items are 100 high, or 160 with a badge; three plain items give a contentHeight of
			// 300.
			int height = 100 + (badges != null && badges[i] != null ? 60 : 0);

			item.setSize(width - 4, height);
			item.init(icon, name, details.c(), lines, badges == null ? null : badges[i]);
			item.setPosition(0, y);

			y += height;
			contentHeight += height;

			itemButtons.add(item);
		}

		// With that 300 and a listHeight of 420, maxScroll is 300 - 420 + 12 = -108, so no scroll
		// bar is drawn.
		maxScroll = contentHeight - listHeight + SCROLL_MOTION;
	}

	/**
	 * Grants a purchase by matching its SKUs against the loaded details and setting the status
	 * text; skuDetailsList must be non-null. thankYou is read at the position in the details list,
	 * and only the non-thank-you branch calls game.setPurchase.
	 */
	final void applyPurchase(Purchase purchase) {
		for (int i = skuDetailsList.size() - 1; i >= 0; --i) {
			SkuDetails skuDetail = skuDetailsList.get(i);
			for (String sku : purchase.getSkus()) {
				if (skuDetail.getSku().equals(sku)) {
					String name = skuDetail.getTitle();

					// remove the parenthesized suffix
					int index = name.indexOf("(");
					if (index != -1) name = name.substring(0, index - 1);

					this.lastPurchasedSku = sku;

					if (this.thankYou != null && this.thankYou[i]) {
						this.statusMessage = Services.getLocaleStrings().getStringByName("thank_you");
					} else {
						// The "$s" placeholder becomes the quoted, trimmed title, so "Coins
						// (Game)" shows as "Coins" in quotes.
						this.statusMessage = Services.getLocaleStrings().getStringByName("iap_bought").replace("$s", "\"" + name + "\"");
						game.setPurchase(this.lastPurchasedSku);
					}
					break;
				}
			}
		}
	}

	/**
	 * Always false here, so the already-owned branch in onPointerDown is taken only in a subclass
	 * that overrides this.
	 */
	protected boolean isOwned(String sku) {
		return false;
	}

	/**
	 * The billing manager reports purchases to the panel that made it, so a panel that goes away
	 * takes it along, and the next panel makes its own.
	 */
	@Override
	public void dispose() {
		Services.setBilling(null);
		super.dispose();
	}

	/**
	 * Does nothing before onInit has set the billing manager.
	 */
	public void queryPurchases() {
		if (billingManager != null)
			billingManager.queryPurchases();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Implemented from PurchasesUpdatedListener
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Updates that arrive while the manager reports no connection are ignored.
		if (!billingManager.isConnected()) return;

		switch (billingResult.getResponseCode()) {
			case 0: // OK
				if (purchases != null) break;
				// an OK result without purchases is reported as an error
			default:
				Logger.logError("onPurchasesUpdated: " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
				statusMessage = Services.getLocaleStrings().getStringByName("ERROR_CONNECTION") + "\n(Error code: " + billingResult.getResponseCode() + ", error message: " + billingResult.getDebugMessage() + ")";
				setLevel(LEVEL_ERROR);
				return;
			case 1: // USER_CANCELED
				setLevel(LEVEL_READY);
				return;
			case 7: // ITEM_ALREADY_OWNED
				statusMessage = Services.getLocaleStrings().getStringByName("iap_already_bought");
				setLevel(LEVEL_ALREADY_BOUGHT);
				return;
		}

		boolean acknowledging = false;
		// Each completed purchase gets its own acknowledger, so several purchases in one update
		// are acknowledged and granted independently; pending ones are skipped.
		for (Purchase purchase : purchases) {
			// only completed purchases are acknowledged and granted
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;

			acknowledging = true;
			PurchaseAcknowledger acknowledger = new PurchaseAcknowledger(this, purchase);
			billingManager.acknowledgePurchase(purchase, acknowledger);
		}

		// When nothing was acknowledged, for example only pending purchases, the list becomes
		// usable again; otherwise the acknowledgement callbacks set the next level.
		if (!acknowledging) setLevel(LEVEL_READY);
	}

	@Override
	public boolean onPointerMove(double x, double y) {
		// scroll the list while dragging
		if (dragging && itemButtons.size() != 0) {
			double dy = lastTouchY - y;
			lastTouchY = y;

			// Proportional mode, set when the drag starts on the scroll bar, maps the pointer's
			// place in the list to an offset. With maxScroll 200, startY 80 and listHeight 420, y
			// = 290 gives 200 * 210 / 420 = 100.
			if (proportionalScroll) {
				scrollOffset = NumberUtil.toInt(maxScroll * (y - startY) / listHeight);
			} else {
				// Otherwise the list follows the finger: moving up by 10 adds 10 to the offset.
				scrollOffset = (int) (
						scrollOffset + // current value
								dy // change value
				);
			}

			if (scrollOffset < 0) {
				scrollOffset = 0;
			} else if (maxScroll < scrollOffset) {
				scrollOffset = maxScroll;
			}

			// Every item gets the same offset, so they scroll together.
			for (int i = itemButtons.size() - 1; i >= 0; i--) {
				itemButtons.get(i).setOffset(0, scrollOffset);
			}
		}
		return false;
	}

	@Override
	public boolean onPointerDown(double x, double y, int index) {

		// While a purchase flow is pending, all touches are swallowed; onLevelChanged clears busy
		// when a result arrives.
		if (busy) return true;

		if (this.level == LEVEL_END || this.level == LEVEL_ALREADY_BOUGHT || this.level == LEVEL_ERROR) {
			// One short of the 200 that onUpdate waits for, so a tap on a result screen ends it
			// without waiting out the full count.
			tickCount = 199;
			return true;
		}

		// buttons
		if (backButton.contains(x, y)) {
			setLevel(LEVEL_READY);
			Services.getRenderer().queueSoundStop(selectSound);
			return true;
		} else if (infoButton.contains(x, y)) {
			setLevel(LEVEL_INFO);

			Services.getRenderer().queueSoundStop(selectSound);
			return true;
		}

		// Items are checked from last to first, and the hit item's index i picks its SKU from
		// skus.
		for (int i = itemButtons.size() - 1; i >= 0; i--) {
			MenuItem itemButton = itemButtons.get(i);

			if (itemButton.isButtonHit(x, y)) {
				if (isOwned(skus[i])) {
					statusMessage = Services.getLocaleStrings().getStringByName("dont_need_to_buy");
					setLevel(LEVEL_ALREADY_BOUGHT);
					return true;
				}

				// Blocks further touches until the purchase result changes the level.
				busy = true;
				lastTouchY = y;

				billingManager.launchPurchase(skus[i]);
				return true;
			} else if (itemButton.tryClick(x, y)) {
				return true;
			}
		}

		for (int i = itemButtons.size() - 1; i >= 0; i--) {
			if (itemButtons.get(i).isInside(x, y)) {
				dragging = true;
				lastTouchY = y;

				// A drag that starts in the rightmost buttonSize strip, the scroll bar, scrolls
				// proportionally: with width 800 and buttonSize 60, any x above 740.
				proportionalScroll = (width - buttonSize) < x;
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onPointerUp(double x, double y, int index) {
		// Scene gets the release first; only when it does not consume it does the drag end and the
		// item buttons unpress.
		if (super.onPointerUp(x, y, index)) return true;

		proportionalScroll = false;
		dragging = false;

		// un-press the buttons
		for (int i = itemButtons.size() - 1; i >= 0; i--) {
			MenuItem item = itemButtons.get(i);
			item.setButtonSelected(false);
		}

		return false;
	}

	@Override
	protected void onInit() {
		width = game.getBaseDrawWidth();
		height = game.getBaseDrawHeight();

		startY = 80;
		// Leaves 80 above the list for the title and 100 below it.
		listHeight = height - 180;

		buttonSize = 60;

		itemButtons = new SynchronizedList<MenuItem>();

		StringResolver strings = Services.getLocaleStrings();

		// Lines shown as a bulleted list on the information level.
		errorLines = new SynchronizedList<String>();
		errorLines.add(strings.getStringByName("error_iap"));

		infoButton = new Button(strings.getStringByName("information"), hostBackButton.getFont());
		addEntity(infoButton);

		backButton = new Button(strings.getStringByName("back"), hostBackButton.getFont());
		addEntity(backButton);

		// create purchase manager
		billingManager = Services.getBilling();
		// The manager is shared through Services. A new one is made, registered and connected only
		// when none exists, and it gets this screen, the product arrays and a callback that
		// re-queries purchases.
		if (billingManager == null) {
			VoidCallback callback = new VoidCallback() {
				@Override
				public void run() {
					if (billingManager != null) {
						billingManager.queryPurchases();
					}
				}
			};
			Services.setBilling(
					billingManager =
							new BillingManager(game.getActivity(), callback, this, skus, names, descriptions));

			billingManager.startConnection();
		}
	}

	@Override
	protected void onDraw(CanvasPainter g) {
		StringResolver strings = Services.getLocaleStrings();

		g.setColor(ArgbColor.BLACK);
		g.fillRect(0, 0, width + 1, height);

		g.applyTextStyle(new TextStyle(TextStyle.DEFAULT_STYLE, 28));
		g.setColor(new ArgbColor(200, 200, 200));

		int index;

		switch (level) {
			case LEVEL_CONNECTING:
				g.drawCenteredText(strings.getStringByName("connecting"), width / 2, height / 2);
				break;
			case LEVEL_READY:
			case LEVEL_BUYING:
			default:
				if (title != null) g.drawCenteredText(title, width / 2, 40);

				// The list is clipped to its band, two units larger on each side, so scrolled
				// items do not paint over the title or buttons.
				g.clipToRect(0, startY - 2, width, listHeight + 4);
				for (index = itemButtons.size() - 1; index >= 0; --index) {
					itemButtons.get(index).draw(g);
				}
				g.restore();

				if (maxScroll > 0) {
					g.setColor(ArgbColor.DARK_GRAY);
					g.fillRect(width - buttonSize, startY, buttonSize, listHeight);

					g.setColor(ArgbColor.GRAY);

					// The thumb centre moves linearly from startY + buttonSize/2 to startY +
					// listHeight - buttonSize/2. With startY 80, buttonSize 60 and listHeight 420
					// it runs from 110 to 470, keeping the thumb inside the bar.
					int y = NumberUtil.toInt(startY + buttonSize / 2 + (listHeight - buttonSize) * ((double) scrollOffset / maxScroll));
					g.fillRect(width - buttonSize, y - buttonSize / 2, buttonSize, buttonSize);
				}

				if (level == LEVEL_BUYING) {
					// Translucent black darkens the whole list while buying.
					g.setColor(new ArgbColor(0, 0, 0, 120));
					g.fillRect(0, 0, width + 1, height);
				}
				break;
			case LEVEL_END:
			case LEVEL_ERROR:
			case LEVEL_ALREADY_BOUGHT:
				TextStyle styleDesc = new TextStyle(TextStyle.DEFAULT_STYLE, 20);
				g.applyTextStyle(styleDesc);

				// Each newline-separated paragraph, such as the error code line, wraps separately
				// to width - 60. Lines start at mid-height and each is 32 below the last.
				String[] paragraphs = statusMessage.split("\n");
				int sy = 0;
				for (int i = 0; i < paragraphs.length; i++) {
					SynchronizedList<String> lines = TextWrapper.wrapText(
							paragraphs[i],
							width - 60, styleDesc);
					for (int j = 0; j < lines.size(); j++) {
						g.drawCenteredText(lines.get(j), width / 2, height / 2 + 32 * sy++);
					}
				}
				break;
			case LEVEL_INFO:
				g.drawCenteredText(strings.getStringByName("information"), width / 2, 40);

				TextStyle descStyle = new TextStyle(18);
				g.applyTextStyle(descStyle);

				Services.getGameStrings();
				int cx = compact ? 40 : 60;
				int textWidth = width - cx * 2;
				int k = 0;
				for (int i = 0, length = errorLines.size(); i < length; i++) {
					SynchronizedList<String> wraps = TextWrapper.wrapText(errorLines.get(i), textWidth, descStyle);
					for (int j = 0; j < wraps.size(); j++) {
						// The first wrapped line of each entry gets a dash and later lines two
						// spaces, so continuation lines align under the text; rows are 28 apart
						// from y = 120.
						g.drawText((j == 0 ? "- " : "  ") + wraps.get(j), cx, 120 + 28 * k++);
					}
				}
				break;
		}
	}

	@Override
	protected void onUpdate() {
		// Result screens return to the ready list once tickCount reaches 200, or sooner after a
		// tap sets it to 199.
		if (level == LEVEL_END || level == LEVEL_ALREADY_BOUGHT || level == LEVEL_ERROR) {
			if (tickCount == 200) setLevel(LEVEL_READY);
		}

		// build the item list once the details are available
		if (level == LEVEL_READY && tickCount == 1) {
			// Building only into an empty list keeps repeat visits to the ready level from adding
			// items twice; querySkuDetails empties it so new details are rebuilt.
			if (itemButtons.size() == 0) buildItemButtons();
		}
	}

	@Override
	protected void onLevelChanged(int newLevel) {
		// Any level change ends a pending purchase flow, so touches are accepted again.
		busy = false;

		// sound notification
		switch (newLevel) {
			case LEVEL_ERROR:
				Services.getRenderer().queueSoundStop("beep");
				break;
			case LEVEL_READY:
			case LEVEL_END:
			case LEVEL_ALREADY_BOUGHT:
				Services.getRenderer().queueSoundStop(selectSound);
				break;
		}

		for (int i = itemButtons.size() - 1; i >= 0; i--) {
			MenuItem item = itemButtons.get(i);
			// Items show only on the ready level with details loaded, and their buy buttons work
			// only there.
			item.setVisible(newLevel == LEVEL_READY && skuDetailsList != null);
			item.setButtonEnabled(newLevel == LEVEL_READY);
		}

		infoButton.setVisible(newLevel == LEVEL_READY);
		infoButton.setVisible(newLevel == LEVEL_READY);
		hostBackButton.setVisible(newLevel == LEVEL_READY);
		hostBackButton.setOutlined(newLevel == LEVEL_READY);

		// The back button appears only on the information level, and it returns to the ready list.
		backButton.setVisible(newLevel == LEVEL_INFO);
	}

	@Override
	protected void onLayout() {
		// recompute the layout
		this.width = game.getBaseDrawWidth();
		this.height = game.getBaseDrawHeight();

		listHeight = height - 180;

		// maxScroll depends on listHeight, so it is recomputed after the height changes;
		// contentHeight keeps the value from the last buildItemButtons.
		maxScroll = contentHeight - listHeight + SCROLL_MOTION;

		backButton.setCenter(
				this.width / 2,
				this.height - backButton.getHeight() / 2 - 20);

		infoButton.setPosition(
				compact ? 20 : 120,
				backButton.getTop() - 20);

		for (int i = itemButtons.size() - 1; i >= 0; i--) {
			MenuItem item = itemButtons.get(i);
			// Items keep their height and take the new width.
			item.setSize(width - 4, item.getHeight());
		}
	}

	@Override
	public void setActive(boolean active) {
		// Every activation change resets the scroll and hides the list and buttons. Activating
		// also queries purchases and reloads details, whose reply shows the list again.
		scrollOffset = 0;
		for (int i = itemButtons.size() - 1; i >= 0; i--)
			itemButtons.get(i).setVisible(false);

		infoButton.setVisible(false);
		backButton.setVisible(false);

		if (active) {
			billingManager.queryPurchases();
			this.querySkuDetails();
		}
	}
}
