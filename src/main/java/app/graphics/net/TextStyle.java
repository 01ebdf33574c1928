/*
 * Builds a FontSpec from a family code, a style and a size, which CanvasPainter.applyTextStyle
 * applies to its paint. Family codes 0, 1 and 2 map to the platform serif, sans-serif and
 * monospace typefaces.
 */
package app.graphics.net;

import android.graphics.Typeface;

public class TextStyle
{
	/**
	 * Left at the int default of 0.
	 */
	public static int SERIF;

	public static int SANS_SERIF = 1;

	public static int MONOSPACE = 2;

	public static int DEFAULT_STYLE = Typeface.BOLD;

	public static int BOLD = Typeface.BOLD;

	private final android.graphics.Typeface toTypeface(int fontfamily)
	{
		if (fontfamily == TextStyle.SERIF)
			return Typeface.SERIF;
		if (fontfamily == TextStyle.SANS_SERIF)
			return Typeface.SANS_SERIF;
		if (fontfamily == TextStyle.MONOSPACE)
			return Typeface.MONOSPACE;
		// Codes other than the three families give a null typeface.
		return null;
	}

	private app.font.FontSpec font;

	public TextStyle(int size)
	{
		this.font = new app.font.FontSpec(Typeface.SERIF, Typeface.NORMAL, size);

	}

	public TextStyle(int style, int size)
	{
		this.font = new app.font.FontSpec(Typeface.SERIF, style, size);
	}

	public TextStyle(int fontFamily, int style, int size)
	{
		this.font = new app.font.FontSpec(toTypeface(fontFamily), style, size);
	}

	public app.font.FontSpec getFont()
	{
		return this.font;
	}

	public int getSize()
	{
		return this.font.getSize();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof TextStyle))
			return false;
		TextStyle other = (TextStyle) o;
		// Two styles are equal when their typeface, style and size all match, regardless of which
		// constructor built them.
		return font.getTypeface().equals(other.font.getTypeface())
				&& font.getStyle() == other.font.getStyle()
				&& font.getSize() == other.font.getSize();
	}
}
