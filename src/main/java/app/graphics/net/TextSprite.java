/*
 * Animated text drawn on an Android canvas. Each tick advances a fractional position by a
 * velocity, toggles visibility for blinking, optionally retargets a color loop, and steps each
 * RGBA channel toward its target. draw renders whatever state tick last left: either the whole
 * string or, in multiline mode, one character per row, with an optional drop shadow and outline.
 * Output goes either through CanvasPainter helpers or straight to the Canvas with its Paint,
 * chosen by drawViaWrapper, which the two position setters switch.
 */
package app.graphics.net;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.font.FontSpec;

public class TextSprite {
    /**
     * Used only in multiline mode, where draw stacks chars[0] to chars[charCount - 1] one per row;
     * charCount must not exceed chars.length.
     */
    protected int charCount;
    protected char[] chars;
    protected FontSpec font;
    /**
     * Counts calls to tick; the blink and motion-limit checks read it.
     */
    public int frame;
    protected boolean multiline;
    protected String text;
    protected boolean drawViaWrapper;
    public int x;
    public int y;
    /**
     * Exact position; x and y are its rounded values, so small velocities accumulate instead of
     * being lost each tick.
     */
    protected double posX;
    protected double posY;
    protected double velocityX;
    protected double velocityY;
    /**
     * Shadow offset in pixels from the text, 2 and 2 by default.
     */
    protected int offsetX;
    protected int offsetY;
    /**
     * Frame at which motion stops; -1 means no limit.
     */
    protected int endFrame;
    protected boolean cycling;
    protected int blue;
    protected int green;
    protected int red;
    protected int alpha;
    /**
     * Per-tick step for each channel; setTargetColor flips its sign so it points toward the
     * target.
     */
    protected int deltaRed;
    protected int deltaGreen;
    protected int deltaBlue;
    protected int deltaAlpha;
    protected int targetRed;
    protected int targetGreen;
    protected int targetBlue;
    protected int targetAlpha;
    protected boolean animating;
    protected boolean blinking;
    protected boolean visible;
    /**
     * Ticks between visibility toggles; it must not be zero, because tick takes frame modulo this
     * value.
     */
    protected int blinkPeriod;
    protected boolean shadowed;
    /**
     * -1 means the shadow is derived from the text color at 70%; since opaque white also packs to
     * -1, it cannot be chosen as an explicit shadow color.
     */
    protected int shadowColor;
    protected boolean outlined;
    protected int strokeWidth;
    protected ArgbColor outlineColor;

    /**
     * Starts opaque black with white targets, steps of 15 and animation on, so untouched text
     * fades to white in 17 ticks (0, 15, ... 255). A null style leaves font null, and draw then
     * uses whatever font the paint already has.
     */
    public TextSprite(TextStyle style, String text, boolean drawViaWrapper, int x, int y) {
        this.offsetX = 2;
        this.offsetY = 2;
        this.shadowColor = -1;
        this.blinkPeriod = 1;
        this.text = text;
        if (style != null) {
            this.font = style.getFont();
        }

        this.drawViaWrapper = drawViaWrapper;
        this.x = x;
        this.y = y;
        this.posX = x;
        this.posY = y;
        this.endFrame = -1;
        this.blue = 0;
        this.green = 0;
        this.red = 0;
        this.alpha = 255;
        this.deltaAlpha = 15;
        this.deltaBlue = 15;
        this.deltaGreen = 15;
        this.deltaRed = 15;
        this.targetAlpha = 255;
        this.targetBlue = 255;
        this.targetGreen = 255;
        this.targetRed = 255;
        this.animating = true;
        this.strokeWidth = 1;
        this.outlineColor = ArgbColor.WHITE;
    }

    /**
     * Rounds toward negative infinity: non-negative values truncate, and negative ones drop by one
     * first unless x times 10 is a whole multiple of 10, so -2.5 gives -3.5 and then -3, while
     * -2.0 stays -2.
     */
    protected double floor(double x) {
        if (x >= 0.0D) {
            return (int) x;
        } else {
            return (int) ((x * 10.0D) % 10.0D == 0.0D ? x : x - 1.0D);
        }
    }

    /**
     * Rounds half up: 2.5 gives floor(3.0) = 3 and -2.5 gives floor(-2.0) = -2.
     */
    protected double round(double x) {
        return (double) ((long) this.floor(x + 0.5D));
    }

    /**
     * Builds a new object from the current channels on every call.
     */
    public ArgbColor getColor() {
        return new ArgbColor(this.red, this.green, this.blue, this.alpha);
    }

    /**
     * Moves each channel one step, clamps it to 0..255, then snaps it to its target if the step
     * passed it. For red 0, target 20, step 15: 15, then 30 lies past 20 and becomes 20; later
     * ticks reach 35 and snap back, so the value holds at the target. A zero step leaves a channel
     * fixed.
     */
    public void updateColor() {
        if (this.animating) {
            this.red += this.deltaRed;
            if (0 > this.red) {
                this.red = 0;
            } else if (this.red > 255) {
                this.red = 255;
            }

            // A negative product means the channel now lies beyond the target in the step's
            // direction.
            if ((this.targetRed - this.red) * this.deltaRed < 0) {
                this.red = this.targetRed;
            }

            this.green += this.deltaGreen;
            if (0 > this.green) {
                this.green = 0;
            } else if (this.green > 255) {
                this.green = 255;
            }

            if ((this.targetGreen - this.green) * this.deltaGreen < 0) {
                this.green = this.targetGreen;
            }

            this.blue += this.deltaBlue;
            if (0 > this.blue) {
                this.blue = 0;
            } else if (this.blue > 255) {
                this.blue = 255;
            }

            if ((this.targetBlue - this.blue) * this.deltaBlue < 0) {
                this.blue = this.targetBlue;
            }

            this.alpha += this.deltaAlpha;
            if (0 > this.alpha) {
                this.alpha = 0;
            } else if (this.alpha > 255) {
                this.alpha = 255;
            }

            if ((this.targetAlpha - this.alpha) * this.deltaAlpha < 0) {
                this.alpha = this.targetAlpha;
            }

        }
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Runs one frame in a fixed order: motion, blink toggle, color loop targets, color step, and
     * finally the frame increment, so the blink and endFrame checks see the frame before it
     * advances.
     */
    public void tick() {
        // Motion runs while endFrame is -1 or not yet reached; with duration 3 set at frame 10,
        // the ticks at frames 10, 11 and 12 move.
        if (this.endFrame < 0 || this.frame < this.endFrame) {
            this.posX += this.velocityX;
            this.posY += this.velocityY;
            this.x = (int) this.round(this.posX);
            this.y = (int) this.round(this.posY);
        }

        // A period of 4 toggles on frames 0, 4, 8 and so on; visible starts false.
        if (this.blinking && this.frame % this.blinkPeriod == 0) {
            this.visible = !this.visible;
        }

        if (this.cycling) {
            this.cycleColors();
        }

        this.updateColor();
        ++this.frame;
    }

    /**
     * Draws nothing while blinking and hidden. Otherwise the shadow goes first, shifted by offsetX
     * and offsetY, then the text on top; outlined text draws fill and border in one CanvasPainter
     * call, and the border takes the text's alpha whenever the text is not fully opaque.
     */
    public void draw(CanvasPainter canvasPainter) {
        Canvas canvas = canvasPainter.getCanvas();
        Paint paint = canvasPainter.getPaint();
        if (this.blinking && !this.visible) {
        } else {
            if (font != null) {
                this.font.applyTo(paint);
            }

            int color = Color.argb(this.alpha, this.red, this.green, this.blue);
            // With a shadow, the paint gets the text color only after the shadow has been drawn.
            if (!this.shadowed) {
                paint.setColor(color);
            }

            ArgbColor borderColor;
            int lineHeight;
            int i;
            if (this.multiline) {
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                // Row spacing is the full font height from top to bottom of the metrics, so
                // character i sits at y plus i rows.
                lineHeight = (int) (fontMetrics.bottom - fontMetrics.top);

                for (i = 0; i < this.charCount; ++i) {
                    if (this.shadowed) {
                        int shadowColor = this.shadowColor;
                        if (shadowColor == -1) {
                            // The derived shadow is each RGB channel at 70% with the text's alpha,
                            // the same scaling as ArgbColor.darker.
                            shadowColor = Color.argb(this.alpha, (int) (0.7D * this.red), (int) (0.7D * this.green), (int) (0.7D * this.blue));
                        }

                        paint.setColor(shadowColor);
                        if (this.drawViaWrapper) {
                            canvasPainter.drawCenteredText("" + this.chars[i], this.x + this.offsetX, this.y + lineHeight * i + this.offsetY);
                        } else {
                            canvas.drawText(this.chars, i, 1, (float) (this.x + this.offsetX), (float) (this.y + lineHeight * i + this.offsetY), paint);
                        }

                        paint.setColor(color);
                    }

                    // drawViaWrapper selects CanvasPainter drawing; otherwise the text goes
                    // straight to the Canvas at x, y with the prepared paint.
                    if (drawViaWrapper) {
                        if (outlined) {
                            ArgbColor border = outlineColor;
                            if (this.alpha != 255) {
                                border = new ArgbColor(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), this.alpha);
                            }

                            canvasPainter.drawOutlinedTextWithWidth("" + this.chars[i], this.x, this.y + lineHeight * i, new ArgbColor(this.red, this.green, this.blue, this.alpha), border, this.strokeWidth);
                        } else {
                            canvasPainter.drawCenteredText("" + this.chars[i], this.x, this.y + lineHeight * i);
                        }
                    } else if (outlined) {
                        borderColor = outlineColor;
                        if (this.alpha != 255) {
                            borderColor = new ArgbColor(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), this.alpha);
                        }

                        canvasPainter.drawOutlinedTextAt("" + this.chars[i], this.x, this.y + lineHeight * i, new ArgbColor(this.red, this.green, this.blue, this.alpha), borderColor, this.strokeWidth);
                    } else {
                        canvas.drawText(this.chars, i, 1, (float) this.x, (float) (this.y + lineHeight * i), paint);
                    }
                }
            } else {
                if (this.shadowed) {
                    // lineHeight is reused here to hold the shadow color, not a height.
                    lineHeight = this.shadowColor;
                    if (lineHeight == -1) {
                        lineHeight = Color.argb(this.alpha, (int) (0.7D * this.red), (int) (0.7D * this.green), (int) (0.7D * this.blue));
                    }

                    paint.setColor(lineHeight);
                    if (this.drawViaWrapper) {
                        canvasPainter.drawCenteredText(this.text, this.x + this.offsetX, this.y + this.offsetY);
                    } else {
                        canvas.drawText(this.text, (float) (this.x + this.offsetX), (float) (this.y + this.offsetY), paint);
                    }

                    paint.setColor(color);
                }

                if (drawViaWrapper) {
                    if (outlined) {
                        ArgbColor borderColor2 = outlineColor;
                        if (this.alpha != 255) {
                            borderColor2 = new ArgbColor(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), this.alpha);
                        }

                        canvasPainter.drawOutlinedTextWithWidth(this.text, this.x, this.y, new ArgbColor(this.red, this.green, this.blue, this.alpha), borderColor2, this.strokeWidth);
                    } else {
                        canvasPainter.drawCenteredText(this.text, this.x, this.y);
                    }
                } else if (outlined) {
                    borderColor = outlineColor;
                    if (this.alpha != 255) {
                        borderColor = new ArgbColor(outlineColor.getRed(), outlineColor.getGreen(), outlineColor.getBlue(), this.alpha);
                    }

                    canvasPainter.drawOutlinedTextAt(this.text, this.x, this.y, new ArgbColor(this.red, this.green, this.blue, this.alpha), borderColor, this.strokeWidth);
                } else {
                    canvas.drawText(this.text, (float) this.x, (float) this.y, paint);
                }
            }

        }
    }

    /**
     * Retargets when the color reaches a corner of a fixed loop: (255, any green, 64) heads to
     * (255, 255, 0), then (64, 255, 0), (0, 255, 128), (0, 64, 255), (255, 0, 255), (255, 0, 64)
     * and round again. It depends on updateColor snapping channels exactly onto these values, and
     * the loop only starts once the color matches, or is heading to, one of these tests.
     */
    public void cycleColors() {
        if (this.red == 255 && this.blue == 64) {
            this.setTargetColor(255, 255, 0);
        }

        if (this.red == 255 && this.green == 255) {
            this.setTargetColor(64, 255, 0);
        }

        if (this.red == 64 && this.green == 255) {
            this.setTargetColor(0, 255, 128);
        }

        if (this.green == 255 && this.blue == 128) {
            this.setTargetColor(0, 64, 255);
        }

        if (this.green == 64 && this.blue == 255) {
            this.setTargetColor(255, 0, 255);
        }

        if (this.red == 255 && this.blue == 255) {
            this.setTargetColor(255, 0, 64);
        }

    }

    /**
     * Places the sprite and resets its exact position so motion continues from here; it also
     * switches drawing to the CanvasPainter methods.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        this.posX = x;
        this.posY = y;
        this.drawViaWrapper = true;
    }

    /**
     * Motion stops after duration more ticks; setVelocity clears this limit, so call setVelocity
     * before setDuration.
     */
    public void setDuration(int duration) {
        this.endFrame = this.frame + duration;
    }

    /**
     * Each channel outside 0..255 is ignored on its own, so setColor(300, 10, -1) changes only
     * green.
     */
    public void setColor(int red, int green, int blue) {
        if (red >= 0 && red <= 255) {
            this.red = red;
        }

        if (green >= 0 && green <= 255) {
            this.green = green;
        }

        if (blue >= 0 && blue <= 255) {
            this.blue = blue;
        }

    }

    public void setColorWithAlpha(int red, int green, int blue, int alpha) {
        this.setColor(red, green, blue);
        if (alpha >= 0 && alpha <= 255) {
            this.alpha = alpha;
        }

    }

    /**
     * Steps are stored as given; setTargetColor later fixes their sign but not their size, and a
     * size of 0 never reaches a target.
     */
    public void setColorSpeed(int redSpeed, int greenSpeed, int blueSpeed) {
        this.deltaRed = redSpeed;
        this.deltaGreen = greenSpeed;
        this.deltaBlue = blueSpeed;
    }

    public void setColorSpeedWithAlpha(int redSpeed, int greenSpeed, int blueSpeed, int alphaSpeed) {
        this.setColorSpeed(redSpeed, greenSpeed, blueSpeed);
        this.deltaAlpha = alphaSpeed;
    }

    /**
     * Stores each in-range target and flips that channel's step if it points away, so red 200
     * heading to 100 with step 15 gets step -15. Also turns animation on.
     */
    public void setTargetColor(int red, int green, int blue) {
        if (red >= 0 && red <= 255) {
            this.targetRed = red;
            if ((red - this.red) * this.deltaRed < 0) {
                this.deltaRed = -this.deltaRed;
            }
        }

        if (green >= 0 && green <= 255) {
            this.targetGreen = green;
            if ((green - this.green) * this.deltaGreen < 0) {
                this.deltaGreen = -this.deltaGreen;
            }
        }

        if (blue >= 0 && blue <= 255) {
            this.targetBlue = blue;
            if ((blue - this.blue) * this.deltaBlue < 0) {
                this.deltaBlue = -this.deltaBlue;
            }
        }

        this.setAnimating(true);
    }

    public void setTargetColorWithAlpha(int red, int green, int blue, int alpha) {
        this.setTargetColor(red, green, blue);
        if (alpha >= 0 && alpha <= 255) {
            this.targetAlpha = alpha;
            if ((alpha - this.alpha) * this.deltaAlpha < 0) {
                this.deltaAlpha = -this.deltaAlpha;
            }
        }

    }

    /**
     * Speeds are set before the target so setTargetColor can orient their signs.
     */
    public void setColorAndTarget(int red, int green, int blue, int targetRed, int targetGreen, int targetBlue, int redSpeed, int greenSpeed, int blueSpeed) {
        this.setColor(red, green, blue);
        this.setColorSpeed(redSpeed, greenSpeed, blueSpeed);
        this.setTargetColor(targetRed, targetGreen, targetBlue);
    }

    public void setFullAnimation(int red, int green, int blue, int alpha, int targetRed, int targetGreen, int targetBlue, int targetAlpha, int redSpeed, int greenSpeed, int blueSpeed, int alphaSpeed) {
        this.setColorWithAlpha(red, green, blue, alpha);
        this.setColorSpeedWithAlpha(redSpeed, greenSpeed, blueSpeed, alphaSpeed);
        this.setTargetColorWithAlpha(targetRed, targetGreen, targetBlue, targetAlpha);
    }

    public void setVelocity(double vx, double vy) {
        this.endFrame = -1;
        this.velocityX = vx;
        this.velocityY = vy;
    }

    /**
     * Same placement as setPosition, but switches drawing to direct Canvas calls.
     */
    public void setPositionOnce(int x, int y) {
        this.x = x;
        this.y = y;
        this.posX = x;
        this.posY = y;
        this.drawViaWrapper = false;
    }
}
