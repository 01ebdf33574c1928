/*
 * A text widget set up as a push button, built from either an icon or a label, bordered and
 * shifted when checked. Label buttons also get 16 by 8 padding, white text and dark gray text when
 * disabled.
 */
package app.shop.purchase;

import app.graphics.net.ArgbColor;
import app.graphics.net.BitmapTile;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;

public class Button extends TextWidget {
    /**
     * Shared 18-size style used by the label-only constructor.
     */
    private static final TextStyle defaultFont = new TextStyle(18);

    public Button(BitmapTile icon) {
        super(icon);
        setShiftOnChecked(true);
        setShowBorder(true);
    }

    public Button(String label) {
        this(label, defaultFont);
    }

    public Button(String label, TextStyle fontStyle) {
        super(label, -100, -100, true, fontStyle);
        setPadding(16, 8);
        setShiftOnChecked(true);
        setTextColor(ArgbColor.WHITE);
        setDisabledTextColor(ArgbColor.DARK_GRAY);
        setShowBorder(true);
    }
}
