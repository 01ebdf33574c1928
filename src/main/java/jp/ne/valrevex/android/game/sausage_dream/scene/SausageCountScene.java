/*
 * A stage-start screen where the player picks how many sausages to use, between 1 and the game's
 * getMaxSausage. A tap on up or down changes the count by one, and holding a button for more than
 * 500 on Stopwatch.now() repeats the change with larger steps for larger counts. Start hands the
 * count to the game and disposes the scene. onInit adds the three buttons as layers of the
 * SausageGameScene renderer and dispose removes them. onDraw also places the buttons on each
 * frame, so hit tests use the positions from the last frame drawn.
 */
package jp.ne.valrevex.android.game.sausage_dream.scene;

import app.graphics.net.ArgbColor;
import app.graphics.net.CanvasPainter;
import app.graphics.net.DebugFlags;
import app.graphics.net.Services;
import app.graphics.net.Stopwatch;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;
import app.shop.purchase.Button;
import app.shop.purchase.Scene;

import jp.ne.valrevex.android.game.sausage_dream.SausageGameScene;

public class SausageCountScene extends Scene {

    private static final TextStyle headerFont = new TextStyle(
            TextStyle.DEFAULT_STYLE, 32);
    private static final TextStyle bodyFont = new TextStyle(
            22);
    private static final TextStyle bigFont = new TextStyle(
            TextStyle.DEFAULT_STYLE, 80);
    private static final TextStyle smallFont = new TextStyle(
            14);
    private SausageGameScene sausageGame;
    private Button sausageUpButton;
    private Button sausageDownButton;
    private Button startButton;
    /**
     * Starts from the game's current number and stays within 1 to getMaxSausage.
     */
    private int sausageCount;
    /**
     * Set by pressing up or down and cleared by any pointer-up; while set, onUpdate repeats the
     * step.
     */
    private boolean upPressed;
    private boolean downPressed;
    /**
     * Time of the last press; repeats begin once more than 500 has passed since it.
     */
    private long pressTime;

    public SausageCountScene() {
        reset();
    }

    @Override
    public void dispose() {
        sausageGame.removeLayer(sausageUpButton);
        sausageGame.removeLayer(sausageDownButton);
        sausageGame.removeLayer(startButton);
        super.dispose();
    }

    @Override
    public boolean onPointerDown(double x, double y, int id) {
        if (sausageUpButton.contains(x, y)) {
            // A single tap moves the count by one and does nothing past the limits, but the press
            // flag is still set.
            if (sausageCount < sausageGame.getMaxSausage()) {
                sausageCount++;
            }
            upPressed = true;
        } else if (sausageDownButton.contains(x, y)) {
            if (1 < sausageCount) {
                sausageCount--;
            }
            downPressed = true;
        } else if (startButton.contains(x, y)) {
            // The count is stored in the game before the scene is disposed.
            sausageGame.setNumberOfSausage(sausageCount);
            dispose();
        }
        if (upPressed || downPressed) {
            // Each new press restarts the hold delay.
            pressTime = Stopwatch.now();
        }
        return true;
    }

    @Override
    public boolean onPointerUp(double x, double y, int id) {
        // Any pointer-up, wherever it lands, stops both repeats.
        upPressed = false;
        downPressed = false;
        return true;
    }

    @Override
    protected void onInit() {
        sausageGame = (SausageGameScene) Services.getRenderer();
        sausageCount = sausageGame.getNumberOfSausage();
        sausageUpButton = new Button(Services.getGameStrings()
                .getStringByName("sausage_up"));
        sausageDownButton = new Button(Services.getGameStrings()
                .getStringByName("sausage_down"));
        startButton = new Button(Services.getLocaleStrings().getStringByName(
                "start"));
        sausageGame.addLayer(sausageUpButton);
        sausageGame.addLayer(sausageDownButton);
        sausageGame.addLayer(startButton);
        // All three buttons get one width, so the start button's x offset in onDraw stays fixed.
        TextWidget.matchWidths(0, sausageUpButton, sausageDownButton,
                startButton);
    }

    @Override
    protected void onDraw(CanvasPainter g2d) {
        int m_Width = sausageGame.getDrawWidth();
        int m_Height = sausageGame.getDrawHeight();

        g2d.setColor(ArgbColor.BLACK);
        g2d.fillRect(0, 0, m_Width, m_Height);

        g2d.setColor(ArgbColor.WHITE);
        // font
        g2d.applyTextStyle(headerFont);
        g2d.drawCenteredText(Services.getGameStrings().getStringByName(
                "stage_start_title"), m_Width / 2, 50);

        g2d.applyTextStyle(bodyFont);
        g2d.drawCenteredText(
                Services.getGameStrings().getStringByName("usage"),
                m_Width / 2, 100);
        g2d.applyTextStyle(bigFont);
        String sausageCountStr = sausageCount + "";
        int stringWidth = g2d.measureText(sausageCountStr);
        int countLeft = m_Width / 2 - 110;
        // The count is right-aligned to end 10 px left of countLeft. On an 800-wide screen
        // countLeft is 290, so "25" ends at 280 with the unit drawn from 290.
        g2d.drawText(sausageCountStr, countLeft - 10
                - stringWidth, m_Height / 2 + 20);

        g2d.applyTextStyle(bodyFont);
        final String unit = Services.getGameStrings().getStringByName("unit");
        g2d.drawText(unit, countLeft, m_Height / 2 + 20);

        // The spinner column begins 60 px after the unit text. The up button's top sits 1.5 button
        // heights above the baseline, and the down button 5 px below it.
        int spinnerLeft = countLeft + g2d.measureText(unit) + 60;
        sausageUpButton.setPosition(spinnerLeft, m_Height / 2 + 20
                - sausageUpButton.getHeight() * 3 / 2);
        sausageDownButton.setPosition(spinnerLeft,
                m_Height / 2 + 20 + 5);

        // OKボタン
        startButton.setPosition(spinnerLeft
                        + sausageUpButton.getWidth() + 20,
                m_Height / 2 + 25);

        g2d.applyTextStyle(smallFont);
        final boolean isMobile = !DebugFlags.isDesktop();
        String str1 = Services.getGameStrings().getStringByName("caution1");
        String str2 = Services.getGameStrings().getStringByName(
                "caution2" + (isMobile ? "_mobile" : ""));
        String str3 = Services.getGameStrings().getStringByName(
                "caution3" + (isMobile ? "_mobile" : ""));
        // All three lines start at the left edge that centres the widest one.
        stringWidth = Math.max(g2d.measureText(str1), Math.max(
                g2d.measureText(str2), g2d.measureText(str3)));
        int strLeft = (m_Width - stringWidth) / 2;
        int strTop = m_Height * 5 / 6 - 10;
        g2d.drawText(str1, strLeft, strTop);
        g2d.drawText(str2, strLeft, strTop + 30);
        g2d.drawText(str3, strLeft, strTop + 60);
    }

    @Override
    protected void onUpdate() {
        if (upPressed || downPressed) {
            // 初めはゆっくり次の数字に移る
            if (500 < Stopwatch.now() - pressTime) {
                // 実行速度が速いので、２回に１回
                if (tickCount % 2 == 0) {
                    // 100未満なら1、100なら2、200なら5、500なら10
                    int addCount = 1;
                    // The step grows with the count: 150 gives 2 per step, and 600 gives 10.
                    if (sausageCount < 100) {
                        // 100未満は1
                        addCount = 1;
                    } else if (sausageCount < 200) {
                        // 100から199は2
                        addCount = 2;
                    } else if (sausageCount < 500) {
                        // 200から499は5
                        addCount = 5;
                    } else {
                        // 500以上は10
                        addCount = 10;
                    }
                    // 極端に上下させないように
                    if (upPressed) {
                        // 最大数未満なら
                        int maxSausage = sausageGame.getMaxSausage(); // 最大値を読み込み
                        if (sausageCount < maxSausage) {
                            sausageCount += addCount;
                            // The result is clamped to the maximum. With a maximum of 999, 995
                            // plus 10 gives 1005, which becomes 999.
                            if (maxSausage < sausageCount) {
                                sausageCount = maxSausage;
                            }
                        }
                    }
                    if (downPressed) {
                        // 1より大きいとき
                        if (1 < sausageCount) {
                            sausageCount -= addCount;
                            // The result is clamped to 1. At 102, a step of 2 gives 100, and below
                            // 100 the step is 1.
                            if (sausageCount < 1) {
                                sausageCount = 1;
                            }
                        }
                    }
                }
            }
        }
    }

}
