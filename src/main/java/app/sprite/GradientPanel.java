/*
 * A text or bitmap widget that can paint a rounded, vertically graded background behind its
 * content. drawContent paints the background first when the gradient is on, then lets the parent
 * draw the text over it. The gradient runs from a light colour at the top of the padded box to a
 * darker one at the bottom, and both colours are darkened while the panel is checked or disabled.
 */
package app.sprite;

import app.graphics.net.ArgbColor;
import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.LinearGradientShader;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;

public class GradientPanel extends TextWidget
{
	public static final TextStyle PANEL_TEXT_STYLE = new TextStyle(TextStyle.SERIF,
			TextStyle.DEFAULT_STYLE, 18);

	public static final ArgbColor DEFAULT_COLOR = new ArgbColor(140, 140, 140);

	protected boolean gradientEnabled;

	protected ArgbColor highlightColor;

	protected ArgbColor shadowColor;

	/**
	 * The bitmap form uses no padding and leaves gradientEnabled false, so it draws no gradient
	 * background.
	 */
	public GradientPanel(BitmapTile bitmap, int x, int y)
	{
		super(bitmap, x, y, true);
		this.setPadding(0, 0);
		this.setBorderColor(DEFAULT_COLOR);
		this.highlightColor = new ArgbColor(0xff, 240, 240);
		this.shadowColor = new ArgbColor(180, 180, 180);
	}

	public GradientPanel(String text)
	{
		// Starts at (-100, -100) with the default serif 18 style.
		this(text, -100, -100, PANEL_TEXT_STYLE);
	}

	public GradientPanel(String text, int x, int y)
	{
		this(text, x, y, PANEL_TEXT_STYLE);
	}

	public GradientPanel(String text, int x, int y, TextStyle style)
	{
		super(text, x, y, true, style);

		this.setPadding(20, 10);
		this.setTextColor(ArgbColor.BLACK);
		this.setShowBorder(true);
		this.setBorderColor(DEFAULT_COLOR);
		this.gradientEnabled = true;
		this.highlightColor = new ArgbColor(0xff, 240, 240);
		this.shadowColor = new ArgbColor(180, 180, 180);

	}

	@Override
	protected void drawContent(CanvasPainter p)
	{

		if (this.gradientEnabled)
		{
			this.drawGradientPanel(p);

		}
		super.drawContent(p);
	}

	protected void drawGradientPanel(CanvasPainter p)
	{
		int r = 6;
		ArgbColor highlight = this.highlightColor;
		ArgbColor shadow = this.shadowColor;
		// A checked or disabled panel uses darker colours, so its state is visible.
		if (checked || !enabled)
		{
			highlight = highlight.darker();
			shadow = shadow.darker();
		}
		// The gradient and the rectangle both span the padded box; for example, content at (50,
		// 50) sized 100 by 20 with padding 20, 10 gives a box from (30, 40) to (170, 80).
		p.setShader(new LinearGradientShader(this.left, top - paddingV, highlight,
				this.left, top + height + paddingV, shadow));
		p.fillRoundRect(this.left - this.paddingH,
				this.top - paddingV, width + paddingH * 2, height + paddingV * 2, r, r);

		// The shader is cleared so later fills on the shared paint use plain colours.
		p.setShader(null);
	}

}
