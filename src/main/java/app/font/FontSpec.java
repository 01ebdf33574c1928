/*
 * Bundles a typeface, style and text size and copies them onto a Paint. applyTo derives a styled
 * typeface with Typeface.create on each call rather than storing one.
 */
package app.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class FontSpec {
	private Typeface typeface;
	private int style, size;
	public FontSpec ( Typeface typeface, int style, int size ) {
		this.typeface = typeface;
		this.style = style;
		this.size = size;
	}
	public Typeface getTypeface () {
		return this.typeface;
	}
	public int getSize () {
		return this.size;
	}
	public int getStyle () {
		return this.style;
	}
	public void applyTo ( Paint paint ) {
		paint.setTextSize( this.size );
		paint.setTypeface( Typeface.create( this.typeface, this.style ) );
	}
}
