/*
 * Splits text into display lines no wider than a pixel width under a given style, measured with
 * the shared painter. Text of at most two characters is returned as it is, and text whose whole
 * measured width fits is only split at newlines. Otherwise one of two loops runs, chosen by the
 * renderer's CJK flag: one breaks at the last space before the width is exceeded, the other breaks
 * between any characters and moves trailing ellipses and punctuation back onto the broken line.
 * Whatever is left after either loop is added as the final line.
 */
package app.graphics.net;

public class TextWrapper {
	public static SynchronizedList<String> wrapText(
		final String text, final int width, final TextStyle font)
	{
		final SynchronizedList<String> lines = new SynchronizedList<>();
		String rest = text;
		// Short text becomes a single line without measuring, even if it holds a newline.
		if (text.length() <= 2) {
			lines.add(text);
			return lines;
		}
		final CanvasPainter painter = Services.getPainter();
		painter.applyTextStyle(font);
		if (painter.measureText(text) <= width) {
			final String parts[] = text.split("\n");
			for (int i = 0; i < parts.length; ++i) {
				lines.add(parts[i]);
			}
		} else {
			if (!Services.getRenderer().isCjkLanguage()) {
				while (true) {
					// Each leading newline yields an empty line.
					while (rest.length() != 0 && rest.charAt(0) == '\n') {
						lines.add("");
						rest = rest.substring(1);
					}
					int lineWidth = 0, lastSpace = -1;
					// restart: scan the rest again; tooWide: the rest after a break at a space does not fit
					boolean restart = false, tooWide = false;
					// The scan starts at index 1, so the first character is not measured and no
					// break falls before it; widths are summed character by character.
					for (int i = 1; i < rest.length(); ++i) {
						final char curr = rest.charAt(i);
						lineWidth += painter.measureText("" + curr);
						if (curr == '\n') {
							lines.add(rest.substring(0, i));
							if (rest.length() > i + 1) {
								rest = rest.substring(i + 1);
								restart = painter.measureText(rest) > width;
							} else {
								rest = "";
								restart = true;
							}
							break;
						} else if (curr == ' ') {
							lastSpace = i;
						} else if (width < lineWidth && lastSpace != -1) {
							lines.add(rest.substring(0, lastSpace));
							if (rest.length() > lastSpace + 1) {
								rest = rest.substring(lastSpace + 1);
								tooWide = painter.measureText(rest) > width;
							} else {
								rest = "";
								tooWide = true;
							}
							break;
						}
					}
					// Another pass runs while a newline remains or a newline break left text wider
					// than the width.
					if (restart || rest.indexOf('\n') != -1) {
						continue;
					}
					// Stops when the remainder fits, or when this pass made no space break that
					// left overlong text.
					if (painter.measureText(rest) <= width || !tooWide) {
						break;
					}
					if (rest.length() == 0) {
						return lines;
					}
				}
			} else {
				while (true) {
					// Process all non-overlong lines.
					for (int i = rest.indexOf('\n'); i != -1; i = rest.indexOf('\n')) {
						final String line = rest.substring(0, i);
						// An overlong line ends this scan and stays at the front of rest for the
						// break below.
						if (painter.measureText(line) <= width) {
							lines.add(line);
						} else {
							break;
						}
						rest = rest.substring(i + 1);
					}
					// Break the last overlong line; a single char wider than the width is left as it is.
					if (painter.measureText(rest) > width && rest.length() > 1) {
						// Defaults to one char short of the whole rest. It becomes the last index
						// that still fits, but at least 1, so a char wider than the width gets a
						// line of its own.
						int breakIndex = rest.length() - 1;
						for (int i = 1; i < rest.length(); ++i) {
							if (width < painter.measureText(rest.substring(0, i))) {
								breakIndex = Math.max(i - 1, 1);
								break;
							}
						}
						String line = rest.substring(0, breakIndex);
						rest = rest.substring(breakIndex);
						// newLine is what the patterns test: the whole rest, or only the rest up
						// to and including the first newline when two or more remain, since the
						// '.*' tails do not match across newlines.
						String newLine = rest;
						if (rest.indexOf("\n") != -1) {
							final int newlineIndex = rest.indexOf("\n");
							newLine = rest.substring(newlineIndex + 1);
							if (newLine.indexOf("\n") != -1) {
								newLine = rest.substring(0, newlineIndex + 1);
							} else {
								newLine = rest;
							}
						}
						// Keep ellipses and closing punctuation on the broken line.
						if (newLine.matches("^^……\n.*")) {
							line = line + rest.substring(0, 2);
							rest = rest.substring(3);
						} else if (newLine.matches("^……」\n.*")) {
							line = line + rest.substring(0, 3);
							rest = rest.substring(4);
						} else if (newLine.matches("^……。\n.*")) {
							line = line + rest.substring(0, 3);
							rest = rest.substring(4);
						} else if (newLine.matches("^……。」\n.*")) {
							line = line + rest.substring(0, 4);
							rest = rest.substring(5);
						} else if (newLine.matches("^……」.*")) {
							line = line + rest.substring(0, 3);
							rest = rest.substring(3);
						} else if (newLine.matches("^……。.*")) {
							line = line + rest.substring(0, 3);
							rest = rest.substring(3);
						} else if (newLine.matches("^…….*")) {
							line = line + rest.substring(0, 2);
							rest = rest.substring(2);
						} else if (newLine.matches("^\\.\\.\\.\n.*")) {
							line = line + rest.substring(0, 3);
							rest = rest.substring(4);
						} else if (newLine.matches("^\\.\\.\\.[\"」”]\n.*")) {
							line = line + rest.substring(0, 4);
							rest = rest.substring(5);
						} else if (newLine.matches("^\\.\\.\\.[\"」”].*")) {
							line = line + rest.substring(0, 4);
							rest = rest.substring(4);
						} else if (newLine.matches("^\\.\\.\\..*")) {
							line = line + rest.substring(0, 3);
							rest = rest.substring(3);
						} else if (newLine.matches("^[。、．，\\., !！?？\"][」”]\n.*")) {
							line = line + rest.substring(0, 2);
							rest = rest.substring(3);
						} else if (newLine.matches("^[。、．，\\., !！?？\"][」”].*")) {
							line = line + rest.substring(0, 2);
							rest = rest.substring(2);
						} else if (newLine.matches("^[。、．，\\., !！?？\"」”]\n.*")) {
							line = line + rest.charAt(0);
							rest = rest.substring(2);
						} else if (newLine.matches("^[。、．，\\., !！?？\"」”].*")) {
							line = line + rest.charAt(0);
							rest = rest.substring(1);
						}
						// The appended punctuation may make this line somewhat wider than the
						// width.
						lines.add(line);
					} else {
						break;
					}
				}
			}
			// The remainder after either loop becomes the last line, possibly empty.
			lines.add(rest);
		}
		return lines;
	}
}
