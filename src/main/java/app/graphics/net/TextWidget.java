/*
 * A clickable widget showing a bitmap icon, multi-line text or both, with an optional border,
 * shadow and outline. The stored left and top mark the corner of the content, while the padding
 * grows the hit area, the border and the reported bounds outward; setLeft and setTop add the
 * padding, so callers pass the outer corner. Toggling hit tests set the pressed state, which draw
 * uses to pick the selected icon and to shift the content down. Both constructors end in setup,
 * which measures the text when no size is given and assigns the default colours.
 */
package app.graphics.net;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;

public class TextWidget extends WidgetBase {
	protected TextStyle font;
	protected BitmapTile icon, selectedIcon, disabledIcon;
	protected ArgbColor borderColor, disabledTextColor, textColor, outlineColor;
	protected float borderWidth;
	protected int centerX, centerY;
	protected int checkOffset, paddingH, paddingV;
	protected boolean outlined, checked, shiftOnChecked, showBorder, showShadow, widthFixed;
	protected String tooltip, text, lines[];
	protected Action listener;

	protected final static TextStyle DEFAULT_TEXT_STYLE = new TextStyle(14);
	protected static ArgbColor SHADOW_COLOR = new ArgbColor(0, 0, 0, 150);
	protected static boolean DEFAULT_SHOW_SHADOW = false;

	public TextWidget(final String text, final int x, final int y,
		final boolean centered, final TextStyle font)
	{
		// A null font falls back to the shared default of size 14, so setup can always measure the
		// text.
		this.font = font == null ? DEFAULT_TEXT_STYLE : font;
		initText(text, x, y, 0, 0, centered);
	}

	public TextWidget(final BitmapTile icon) {
		// Places the icon at a negative position until it is moved.
		this(icon, -100, -100, false);
	}

	public TextWidget(final BitmapTile icon, final int x, final int y,
		final boolean centered)
	{
		int width = 0, height = 0;
		if (icon != null) {
			width  = icon.getDisplayWidth();
			height = icon.getDisplayHeight();
		}
		initIcon(icon, x, y, width, height, centered);
	}

	/**
	 * Widens every non-null widget to the largest width among them, at least minWidth, and returns
	 * that width; widgets[0] seeds the maximum, so it must be non-null. Example: widths 80 and 120
	 * with minWidth 100 give 120 to both.
	 */
	public static int matchWidths(final int minWidth, final TextWidget ... widgets) {
		int result = widgets[0].width;
		for (int i = 1; i < widgets.length; ++i) {
			if (widgets[i] != null) {
				if (result < widgets[i].width) {
					result = widgets[i].width;
				}
			}
		}
		if (result < minWidth) {
			result = minWidth;
		}
		for (int i = 0; i < widgets.length; ++i) {
			if (widgets[i] != null) {
				widgets[i].width = result;
			}
		}
		return result;
	}

	private final void setup(final int x, final int y,
		final int width, final int height, final boolean centered)
	{
		// A zero width or height means the size is measured from the text through setFont, which
		// subclasses may override; an explicit size is kept as given.
		if ((width == 0 || height == 0) && font != null) {
			setFont(font);
		} else {
			this.width  = width;
			this.height = height;
		}
		// Positioning follows sizing because setCenter, setLeft and setTop use width and height to
		// derive the corner or the centre.
		if (centered) {
			setCenter(x, y);
		} else {
			setPosition(x, y);
		}
		// Every widget starts with a fixed width, so its text lines are centred across that width.
		widthFixed  = true;
		showShadow  = DEFAULT_SHOW_SHADOW;
		disabledTextColor  = textColor = ArgbColor.BLACK;
		outlineColor   = ArgbColor.WHITE;
		borderColor = new ArgbColor(140, 140, 140);
		checkOffset = 2;
		borderWidth = 2.0f;
	}

	public boolean contains(final double x, final double y) {
		return hitTest(x, y, true, false);
	}

	public boolean hitTest(
		final double x, final double y, final boolean toggle, final boolean force)
	{
		// Unless forced, a hidden or disabled widget never hits; the box is the content area grown
		// by the padding on each side, edges included. Example: left 50, width 100 and paddingH 10
		// hit x from 40 to 160.
		boolean result = (force || enabled && visible)
			&& (left - paddingH <= x && x <= left + width  + paddingH)
			&& (top  - paddingV <= y && y <= top  + height + paddingV);
		// A toggling hit only ever sets the pressed state to true; updateChecked(false) and
		// setVisible(true) clear it.
		if (!force && toggle && result) {
			updateChecked(result);
		}
		return result;
	}

	/** @return If the button is _currently_ checked. */
	public boolean isPressed() {
		return checked;
	}

	protected void drawContent(final CanvasPainter painter) {
		if (icon != null) {
			// draw has already shifted top while checked.
			if (!enabled && disabledIcon != null) {
				painter.drawBitmap(disabledIcon, left, top);
			} else if (checked && selectedIcon != null) {
				painter.drawBitmap(selectedIcon, left, top);
			} else {
				painter.drawBitmap(icon, left, top);
				// The translucent shadow darkens the plain icon when the widget is disabled or
				// pressed, but only where no dedicated disabled or selected icon was drawn.
				if (showShadow && (!enabled || checked)) {
					painter.setColor(SHADOW_COLOR);
					painter.fillRect(left, top, width, height);
				}
			}
		}
		if (text != null) {
			if (font != null) { painter.applyTextStyle(font); }
			if (enabled) {
				if (textColor != null) {
					painter.setColor(textColor);
				}
			} else {
				if (disabledTextColor != null) {
					painter.setColor(disabledTextColor);
				}
			}
			drawLines(painter);
		}
		if (showBorder) {
			drawBorder(painter);
		}
	}

	public void draw(final CanvasPainter painter) {
		if (!visible) { return; }
		// The pressed state is read once so the shift and its undo match; the offset is removed
		// afterwards so top keeps its layout value.
		final boolean check = checked;
		if (shiftOnChecked && check) {
			top += checkOffset;
		}
		drawContent(painter);
		if (shiftOnChecked && check) {
			top -= checkOffset;
		}
	}

	protected void drawBorder(final CanvasPainter painter) {
		final Canvas canvas = painter.getCanvas();
		final Paint paint = painter.getPaint();
		// c holds the corner radii; the stroke width and style are saved and restored so later
		// drawing through the painter keeps them.
		final float c[] = { 6, 6 }, savedStrokeWidth = paint.getStrokeWidth();
		final Style savedStyle = paint.getStyle();
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(borderColor.getArgb());
		canvas.drawRoundRect(new RectF(left - paddingH, top - paddingV,
			left + width + paddingH, top + height + paddingV), c[0], c[1], paint);
		paint.setStrokeWidth(savedStrokeWidth);
		paint.setStyle(savedStyle);
	}

	protected void drawLines(final CanvasPainter painter) {
		// Lines are split lazily when text was assigned without setText.
		if (lines == null && text != null) {
			lines = text.split("\n");
		}
		if (lines == null) {
			return;
		}
		final int lineHeight = NumberUtil.toInt(font.getSize() * 1.3);
		final int x = left;
		// The block is centred about the middle of the height with integer arithmetic: 2 lines of
		// height 18 start ((2/2)*18)/2 = 9 above the middle, and a single line starts at the
		// middle.
		final int lineTop = top + (height / 2)
			- lines.length / 2 * lineHeight/2;
		// A fixed width centres each line across the widget; otherwise each line's centre is
		// placed half a measured width to the right of left.
		if (widthFixed) {
			if (outlined) {
				for (int i = lines.length - 1; i >= 0; --i) {
					painter.drawOutlinedText(lines[i], x + width/2,
						i * lineHeight + lineTop, textColor, outlineColor);
				}
			} else {
				for (int i = lines.length - 1; i >= 0; --i) {
					painter.drawCenteredText(lines[i], width/2  + x, i * lineHeight + lineTop);
				}
			}
		} else {
			if (outlined) {
				for (int i = lines.length - 1; i >= 0; --i) {
					painter.drawOutlinedText(lines[i],
						x + painter.measureText(lines[i])/2, i * lineHeight + lineTop,
						textColor, outlineColor);
				}
			} else {
				for (int i = lines.length - 1; i >= 0; --i) {
					painter.drawCenteredText(lines[i], painter.measureText(text)/2 + x,
						i * lineHeight + lineTop);
				}
			}
		}
	}

	public void fireClick() {
		if (listener != null) {
			listener.perform();
		}
	}

	public void setClickListener(final Action listener) {
		this.listener = listener;
	}

	public void setCenter(final int centerX, final int centerY) {
		// The corner is derived from the centre with the current size, so the size must be set
		// first; unlike setLeft and setTop, no padding is added here.
		this.left = centerX - width/2;
		this.top = centerY - height/2;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public void setOutlined(final boolean outlined) {
		this.outlined = outlined;
	}

	public void setDisabledTextColor(final ArgbColor disabledTextColor) {
		this.disabledTextColor = disabledTextColor;
	}

	public void setShiftOnChecked(final boolean shiftOnChecked) {
		this.shiftOnChecked = shiftOnChecked;
	}

	public void setShowBorder(final boolean showBorder) {
		this.showBorder = showBorder;
	}

	public void setFont(final TextStyle font) {
		this.font = font;
		final Paint paint = new Paint();
		font.getFont().applyTo(paint);
		final FontMetrics fm = paint.getFontMetrics();
		// Width and height become the text's size under the new font, replacing any earlier size;
		// the height spans from fm.top to fm.bottom.
		this.width  = (int) paint.measureText(text);
		this.height = (int) (fm.bottom - fm.top);
	}

	public void setBorderColor(final ArgbColor borderColor) {
		this.borderColor = borderColor;
	}

	public void setPaddingV(final int paddingV) {
		this.paddingV = paddingV;
	}

	public void setPadding(final int horizontal, final int vertical) {
		setPaddingH(horizontal);
		setPaddingV(vertical);
	}

	public void setPaddingH(final int paddingH) {
		this.paddingH = paddingH;
	}

	@Override
	public boolean setVisible(final boolean visible) {
		final boolean result = super.setVisible(visible);
		if (visible) {
			// Showing the widget again clears the pressed state so it does not reappear pressed.
			checked = false;
		}
		return result;
	}

	public boolean containsAndToggle(double x, double y, boolean toggle) {
		return hitTest(x, y, toggle, false);
	}

	public boolean updateChecked(final boolean checked) {
		// A hidden widget keeps its state; the result tells whether the state actually changed.
		final boolean changed = visible && (checked != this.checked);
		if (visible) { this.checked = checked; }
		return changed;
	}

	public void setSelectedIcon(final BitmapTile selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public void setText(final String text) {
		this.text = text;
		// text must be non-null, as it is split at once.
		lines = text.split("\n");
	}

	public void setTextColor(final ArgbColor color) {
		this.textColor = color;
	}

	public void setTooltip(final String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public int getHeight() {
		// The reported size and corner include the padding on each side, matching the hit area and
		// the border.
		return height + paddingV * 2;
	}

	@Override
	public int getWidth() {
		return width + paddingH * 2;
	}

	@Override
	public int getLeft() {
		return left - paddingH;
	}

	@Override
	public int getTop() {
		return top - paddingV;
	}

	@Override
	public void setLeft(final int left) {
		// The stored left is inset by the padding, so getLeft returns the argument again. Example:
		// left 40, paddingH 10 and width 100 store 50 with centre 100.
		super.setLeft(paddingH + left);
		centerX = left + paddingH + (width / 2);
	}

	@Override
	public void setPosition(final int left, final int top) {
		setLeft(left);
		setTop(top);
	}

	@Override
	public void setTop(final int top) {
		super.setTop(paddingV + top);
		centerY = top + paddingV + (height / 2);
	}

	public int getCenterX() {
		return centerX;
	}

	public int getCenterY() {
		return centerY;
	}

	public TextStyle getFont() {
		return font;
	}

	public String getTooltip() {
		return tooltip;
	}

	protected void initText(final String text, final int x, final int y,
		final int width, final int height, final boolean centered)
	{
		// Text is set before setup so setFont can measure it.
		setText(text);
		setup(x, y, width, height, centered);
	}

	protected void initIcon(final BitmapTile icon, final int x, final int y,
		final int width, final int height, final boolean centered)
	{
		this.icon = icon;
		setup(x, y, width, height, centered);
	}
}
