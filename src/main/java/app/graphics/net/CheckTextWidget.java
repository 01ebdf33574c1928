/*
 * Extends the text widget with a check box bitmap drawn at the left, followed by a gap and then
 * the text. A toggling hit flips the box state, which is kept apart from the pressed state of the
 * base class. The box adds to the measured text width, the height becomes the box height, and
 * fixed padding is set, so hit tests and the border cover the box as well.
 */
package app.graphics.net;

public class CheckTextWidget extends TextWidget {
	protected BitmapTile checkedIcon, uncheckedIcon;
	protected int gap;
	protected boolean boxChecked;

	/**
	 * The base constructor measures the text through the overridden setFont while checkedIcon is
	 * still null, so the box width and gap are added here exactly once. Example: text 60 wide and
	 * a box 24 wide give 60 + 24 + 8 = 92; a null or empty text leaves out the gap.
	 */
	public CheckTextWidget(final String text, final int x, final int y,
		final boolean centered, final TextStyle font)
	{
		super(text, x, y, centered, font);
		checkedIcon = new BitmapTile(IconRes.CHECKED);
		uncheckedIcon = new BitmapTile(IconRes.UNCHECKED);
		gap = 8;
		width  += checkedIcon.getDisplayWidth()
			+ (text == null || text.equals("") ? 0 : gap);
		// The box height replaces the measured text height.
		height  = checkedIcon.getDisplayHeight();
		paddingH = 10;
		paddingV = 6;
	}

	@Override
	public boolean hitTest(
		final double x, final double y, final boolean toggle, final boolean force)
	{
		// The base call already updates the pressed state; the box flips on each toggling hit, so
		// a second tap unticks it.
		boolean result = super.hitTest(x, y, toggle, force);
		// force blocks the box toggle, as it blocks the checked toggle in the base class.
		if (toggle && result && !force) {
			setBoxChecked(!isBoxChecked());
		}
		return result;
	}

	@Override
	protected void drawContent(final CanvasPainter painter) {
		if (icon != null) {
			if (checked && selectedIcon != null) {
				// The optional icon is shifted right by the box width so it does not cover the
				// box.
				painter.drawBitmap(selectedIcon, left + checkedIcon.getDisplayWidth(), top);
			} else {
				painter.drawBitmap(icon, left + checkedIcon.getDisplayWidth(), top);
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
		// The box is drawn after the text, centred vertically in the height; while the height
		// equals the box height the offset is zero.
		painter.drawBitmap(boxChecked ? checkedIcon : uncheckedIcon,
			left, top + (height/2) - checkedIcon.getDisplayHeight()/2);
		if (showBorder) {
			drawBorder(painter);
		}
	}
	
	@Override
	protected void drawLines(final CanvasPainter painter) {
		// Unlike the base version, text starts after the box and the gap and is always
		// left-aligned, each line centred at half its own measured width.
		final int lineHeight = NumberUtil.toInt(font.getSize() * 1.3);
		final int x = left + checkedIcon.getDisplayWidth() + gap;
		// Integer arithmetic: 3 lines of height 18 give ((3/2)*18)/2 = 9, so the first line sits 9
		// above the middle.
		final int lineTop = top + (height / 2)
			- lines.length / 2 * lineHeight/2;
		for (int i = lines.length - 1; i >= 0; --i) {
			painter.drawCenteredText(lines[i],
				x + painter.measureText(lines[i])/2, lineTop + i * lineHeight);
		}
	}

	@Override
	public void setFont(final TextStyle font) {
		super.setFont(font);
		// While the base constructor runs this is null and the constructor adds the box instead;
		// on later calls the box and gap are added to the freshly measured text width.
		if (checkedIcon != null) {
			width += checkedIcon.getDisplayWidth()
				+ (text == null || text.equals("") ? 0 : gap);
		}
	}

	public void setIcons(final BitmapTile checked, final BitmapTile unchecked) {
		checkedIcon = checked;
		uncheckedIcon = unchecked;
		final CanvasPainter painter = Services.getPainter();
		if (font != null) { painter.applyTextStyle(font); }
		// Width is measured again from the text with the current font rather than adjusted, so
		// replacing the icons does not stack extra width.
		width  = painter.measureText(text) + checkedIcon.getDisplayWidth()
			+ (text == null || text.equals("") ? 0 : gap);
		height = checkedIcon.getDisplayHeight();
	}

	public void setBoxChecked(final boolean boxChecked) {
		this.boxChecked = boxChecked;
	}

	public boolean isBoxChecked() {
		return boxChecked;
	}
}
