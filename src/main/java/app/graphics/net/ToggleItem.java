package app.graphics.net;

/**
 * A text widget that can be checked and shown with or without check icons. Without icons, the
 * checked state is shown only by the text colour.
 */
public class ToggleItem extends TextWidget implements Toggleable {

	/**
	 * Colors that represent this content item in the checked and unchecked states.
	 */
	private ArgbColor checkedColor, uncheckedColor;

	/**
	 * True if this content item is in the checked state, false if not.
	 */
	protected boolean selected;
	
	/**
	 * Icon that indicates this content item is in the checked state.
	 */
	protected BitmapTile checkedIcon;

	/**
	 * Icon that indicates this content item is in the unchecked state.
	 */
	protected BitmapTile uncheckedIcon;
	
	protected int iconGap;

	protected boolean showIcons;

	/**
	 * Creates a new instance of this class with the supplied
	 * <code>text</code> and <code>style</code>.
	 * 
	 * @param text Text displayed by this content item.
	 */
	public ToggleItem(String text, int x, int y, boolean centered, TextStyle style) {
		// Sets the default colours: black for checked and gray for unchecked.
		super(text, x, y, centered, style);

		this.checkedColor = ArgbColor.BLACK;
		this.uncheckedColor = ArgbColor.GRAY;
	}

	/**
	 * The item checks itself only on a fresh press, that is, touching now but not in the previous
	 * frame, over an item that is not yet checked. A press on an item that is already checked does
	 * nothing, so a group always keeps one item selected.
	 */
	@Override
	public boolean hitTest(double x, double y, boolean touching, boolean wasTouching) {
		boolean result = super.hitTest(x, y, touching, wasTouching);

		if (touching && result && !wasTouching && !isChecked()) {
			setChecked( !isChecked() );
			
			if (this.group != null) {
				this.group.select(this);
			}
		}

		return result;
	}

	@Override
	protected void drawContent(CanvasPainter painter) {
		// The icon layout puts the item icon to the right of the check icon. It uses checkedIcon's
		// width with no null check, so if icon is set, checkedIcon must be set too.
		if ( showIcons ) {
			if (icon != null) {
				if (selected) {
					if ( this.selectedIcon != null ) {
						painter.drawBitmap(selectedIcon, left + checkedIcon.getDisplayWidth(), top);
					} else {
						painter.drawBitmap(icon, left + checkedIcon.getDisplayWidth(), top);
					}
				} else {
					painter.drawBitmap(icon, left + checkedIcon.getDisplayWidth(), top);
				}
			}

			if ( text != null ) {
				if ( font != null ) {
					painter.applyTextStyle( font );
				}

				// Disabled text falls back to textColor when no disabled colour is set.
				if ( enabled ) {
					if ( this.textColor != null ) {
						painter.setColor( textColor );
					}
				} else {
					if ( this.disabledTextColor == null ) {
						if ( this.textColor != null ) {
							painter.setColor( this.textColor );
						}
					} else {
						painter.setColor( disabledTextColor );
					}				
				}
				drawLines( painter );
			}
			// The check icon is drawn only when both check icons exist, centred on the item
			// vertically.
			BitmapTile tile= this.checkedIcon;
			if ( tile != null ) {
				tile= this.uncheckedIcon;
				if ( tile != null ) {
					painter.drawBitmap( ( selected ? this.checkedIcon : this.uncheckedIcon ), this.left, this.top + this.height / 2 - this.checkedIcon.getDisplayHeight() / 2 );
				}
			}
		} else {
			// Without icons, the checked state is shown as a text colour and the parent draws the
			// rest.
			this.setTextColor(selected ? checkedColor : uncheckedColor);
			super.drawContent(painter);
		}
	}

	@Override
	protected void drawLines(CanvasPainter painter) {
		final double lineGap = 1.3;

		// Each line is 1.3 times the font size; with a font size of 20 that gives 26 px.
		final int lineHeight = NumberUtil.toInt(font.getSize() * lineGap);

		// The int division lines.length / 2 is applied before lineHeight: 3 lines give an offset
		// of 1 * 26 / 2 = 13.
		int lineTop = top + height / 2
				- lines.length / 2 * lineHeight / 2;

		if ( this.showIcons ) {
			if (checkedIcon == null) {
				// Lines are left-aligned after the icon by passing a centre of start plus half the
				// measured width.
				for (int i = lines.length - 1; 0 <= i; --i) {
					painter.drawCenteredText(lines[i], left + topPadding + iconGap
							+ painter.measureText(lines[i]) / 2, lineTop + i
							* lineHeight);
				}
			} else {
				int offset = checkedIcon.getDisplayWidth();

				for (int i = lines.length - 1; 0 <= i; --i) {
					painter.drawCenteredText(lines[i], left + offset + iconGap
							+ painter.measureText(lines[i]) / 2, lineTop + i
							* lineHeight);
				}
			}
		} else {
			super.drawLines( painter );
		}
	}	
	/**
	 * Never assigned in this class, so it stays 0.
	 */
	private int topPadding;
	
	/**
	 * The width is widened only when icons are shown and the icon is already set at the time the
	 * font is applied.
	 */
	@Override
	public void setFont(TextStyle font) {
		super.setFont(font);

		if ( this.showIcons ) {
			if (checkedIcon != null) {
				// Modify width to make room for checked and unchecked icons
				width += checkedIcon.getDisplayWidth() + iconGap;
			}
		}
	}

	/**
	 * Used only in the no-icon mode.
	 */
	public void setColors(ArgbColor checkedColor, ArgbColor uncheckedColor) {
		this.checkedColor = checkedColor;
		this.uncheckedColor = uncheckedColor;
	}

	@Override
	public void setChecked( boolean value ) {
		this.selected= value;
	}

	@Override
	public boolean isChecked() {
		return this.selected;
	}
	private ToggleGroup group;
	@Override
	public void setGroup( ToggleGroup group ) {
		this.group = group;
	}
}
