/*
 * A menu scene driven by an integer mode: 0 plays the intro, 1 runs a timed text opening, 2 is the
 * title menu, 3 settings, 4 help, 5 donations, and 6 applies a language change and resets the
 * game. onPointerDown moves between modes through setMode or setPendingMode. onModeChanged then
 * shows only the widgets of the new mode and activates the matching subscene, while onDraw and
 * onUpdate dispatch on the mode. onInit builds every widget, subscene and the opening sprite array
 * that dispose, onModeChanged and onLayout read. Sound and BGM choices go both to the live players
 * and to the renderer's saved settings.
 */
package jp.ne.valrevex.android.game.sausage_dream.scene;

import app.graphics.net.ArgbColor;
import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.CheckTextWidget;
import app.graphics.net.Services;
import app.graphics.net.SynchronizedList;
import app.graphics.net.TextSprite;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;
import app.graphics.net.ToggleGroup;
import app.graphics.net.ToggleItem;
import app.graphics.net.StringResolver;
import app.shop.purchase.Button;
import app.shop.purchase.IntroScene;
import app.shop.purchase.MenuScene;
import app.shop.purchase.PurchaseScreen;
import app.shop.purchase.Scene;

import jp.ne.valrevex.android.game.sausage_dream.R;
import jp.ne.valrevex.android.game.sausage_dream.DonationProductIds;
import jp.ne.valrevex.android.game.sausage_dream.SausageGameScene;

public class MainMenuScene extends Scene {

    /**
     * One toggle per supported language; each toggle's tooltip holds its language code, which the
     * settings handler copies into m_SelectedLang.
     */
    private ToggleItem[] m_LangBtn;
    /**
     * Language picked on the settings screen. It is reset to the current language on each entry
     * into mode 3 and compared with it on back to decide whether mode 6 must run.
     */
    private String m_SelectedLang;
    private CheckTextWidget soundToggle;
    private CheckTextWidget bgmToggle;

    private Button startButton;
    private Button settingsButton;
    private Button helpButton;
    private Button donationButton;
    private Button backButton;
    private final TextStyle textFont = new TextStyle(
            24);
    private final TextStyle titleFont = new TextStyle(
            TextStyle.DEFAULT_STYLE, 32);
    /**
     * Keeps the opening BGM from being restarted; it is set on the first entry into mode 1 or 2.
     */
    private boolean openingPlayed;
    /**
     * Twenty slots, of which updateOpening fills only 0 and 1; they are drawn and ticked in every
     * mode and emptied on every mode change.
     */
    private TextSprite[] openingSprites;
    private Scene helpScene;
    private PurchaseScreen donationPanel;
    private IntroScene introScene;

    public MainMenuScene() {
        reset();
    }

    @Override
    public void dispose() {
        // Stops the music and disposes the three subscenes before the base dispose, so it relies
        // on onInit having created them.
        Services.getRenderer().getBgmPlayer().stop();
        introScene.dispose();
        helpScene.dispose();
        donationPanel.dispose();
        super.dispose();
    }

    @Override
    public boolean onPointerDown(double x, double y, int id) {
        if (mode == 2) {
            if (startButton.contains(x, y)) {
                // Start disposes the whole menu scene rather than switching to another mode.
                dispose();
            } else if (settingsButton.contains(x, y)) {
                setPendingMode(3);
            } else if (helpButton.contains(x, y)) {
                setPendingMode(4);
            } else if (donationButton.contains(x, y)) {
                setPendingMode(5);
            }
        } else if (mode == 3) {
            if (backButton.contains(x, y)) {
                // A changed language goes to mode 6, which saves and resets the game itself, so
                // settings are saved here only when the language is unchanged.
                if (!m_SelectedLang.equals(getLanguage())) {
                    setPendingMode(6);
                    return true;
                }
                Services.getRenderer().saveSettings();
                setPendingMode(2);
            } else if (soundToggle.contains(x, y)) {
                // The box state goes to the sound player and to the saved "isSoundEnabled"
                // setting; turning sound off also clears the renderer's queues.
                Services.getSoundPlayer().setEnabled(soundToggle.isBoxChecked());
                Services.getRenderer().setSettingBoolean("isSoundEnabled", soundToggle.isBoxChecked());
                if (!soundToggle.isBoxChecked()) {
                    Services.getRenderer().clearQueues();
                }
            } else if (bgmToggle.contains(x, y)) {
                // The same is done for BGM, and the music is paused or resumed at once to match
                // the box.
                Services.getBgmPlayer().setEnabled(bgmToggle.isBoxChecked());
                Services.getRenderer().setSettingBoolean("isBgmEnabled", bgmToggle.isBoxChecked());
                if (bgmToggle.isBoxChecked()) {
                    Services.getBgmPlayer().resume();
                } else {
                    Services.getBgmPlayer().pause();
                }
            } else {
                // The first language toggle hit wins; the choice is only stored here and is
                // applied when back is pressed.
                for (int i = 0; i < m_LangBtn.length; i++) {
                    if (m_LangBtn[i].contains(x, y)) {
                        m_SelectedLang = m_LangBtn[i].getTooltip();
                        break;
                    }
                }
            }
        } else if (mode == 4) {
            if (backButton.contains(x, y)) {
                setPendingMode(2);
                Services.getRenderer().queueSoundStop("select");
            } else {
                // Any other tap is handed to the help scene, always with pointer id 0.
                helpScene.onPointerDown(x, y, 0);
            }
        } else if (mode == 5) {
            if (backButton.contains(x, y)) {
                setPendingMode(2);
                Services.getRenderer().queueSoundStop("select");

            } else {
                donationPanel.onPointerDown(x, y, id);
            }
        } else if (mode == 0) {
            // A tap during the intro or opening skips ahead. With tickCount at 10000, the last
            // branch of updateOpening (1510 <= tickCount) fires on its next run and switches to
            // the title.
            setMode(1);
            tickCount = 10000;
        } else if (mode == 1) {
            setMode(1);
            tickCount = 10000;
        }
        // Every pointer-down is reported as handled, in every mode.
        return true;
    }

    @Override
    protected void onInit() {
        openingSprites = new TextSprite[20];

        StringResolver m_MenuPanel = Services.getLocaleStrings();
        TextStyle m_Font = new TextStyle(14);

        // メニューボタンを準備
        startButton = new Button(m_MenuPanel.getStringByName("start"));
        settingsButton = new Button(m_MenuPanel.getStringByName("settings"), m_Font);
        helpButton = new Button(m_MenuPanel.getStringByName("help"), m_Font);
        donationButton = new Button(m_MenuPanel.getStringByName("donation"), m_Font);

        backButton = new Button(m_MenuPanel.getStringByName("back"), m_Font);
        // The renderer must be a SausageGameScene or this cast throws; it supplies the list of
        // supported languages.
        SausageGameScene game = (SausageGameScene) Services.getRenderer();

        addEntity(startButton);
        addEntity(settingsButton);
        addEntity(helpButton);
        addEntity(donationButton);
        addEntity(backButton);

        // 音量設定
        TextStyle m_Font2 = new TextStyle(14);
        // Both checkboxes share the same pair of checked and unchecked icons.
        BitmapTile checkedIcon = new BitmapTile(R.raw.check_on);

        BitmapTile uncheckedIcon = new BitmapTile(R.raw.check_off);
        soundToggle = new CheckTextWidget(m_MenuPanel.getStringByName("sound"), 0, 0, false, m_Font2);
        soundToggle.setTextColor(ArgbColor.WHITE);
        soundToggle.setIcons(checkedIcon, uncheckedIcon);
        // The checkboxes start from the players' current enabled state, not from a default.
        soundToggle.setBoxChecked(Services.getRenderer().getSoundPlayer().isEnabled());
        bgmToggle = new CheckTextWidget(m_MenuPanel.getStringByName("bgm"), 0, 0, false, m_Font2);
        bgmToggle.setTextColor(ArgbColor.WHITE);
        bgmToggle.setIcons(checkedIcon, uncheckedIcon);
        bgmToggle.setBoxChecked(Services.getRenderer().getBgmPlayer().isEnabled());

        addEntity(soundToggle);
        addEntity(bgmToggle);
        // 言語選択
        ToggleGroup m_SettingsGroup = new ToggleGroup();
        String m_CurrentLang = getLanguage();
        String[] m_Langs = game.getSupportedLangs();
        m_LangBtn = new ToggleItem[m_Langs.length];
        TextStyle m_Font3 = new TextStyle(18);

        for (int i = 0; i < m_LangBtn.length; i++) {
            // The label comes from the key "lang_" followed by the code, so code "ja" reads
            // "lang_ja".
            m_LangBtn[i] = new ToggleItem(m_MenuPanel.getStringByName("lang_" + m_Langs[i]), 0, 0, false, m_Font3);
            // Only the toggle whose code equals the current language starts checked.
            m_LangBtn[i].setChecked(m_CurrentLang.equals(m_Langs[i]));
            m_LangBtn[i].setTooltip(m_Langs[i]);
            m_LangBtn[i].setColors(ArgbColor.WHITE, ArgbColor.GRAY);
            m_SettingsGroup.addItem(m_LangBtn[i]);

            addEntity(m_LangBtn[i]);
        }
        // Gives all language toggles one width so the three-column grid in onLayout stays even.
        TextWidget.matchWidths(0, m_LangBtn);
        introScene = new IntroScene();
        helpScene = new MenuScene();
        // The icon and flag arrays have three entries each, lined up by index with the donation
        // product ids; every product is marked consumable and thankYou.
        int[] iconIds = new int[]{R.raw.donation_coffee_icon, R.raw.donation_tea_icon, R.raw.donation_green_tea_icon};
        boolean[] consumable = new boolean[3];
        boolean[] thankYou = new boolean[3];
        for (int i = 2; i >= 0; i--) {
            consumable[i] = true;
            thankYou[i] = true;
        }
        // The shared back button is handed to the donation panel as well.
        donationPanel = new PurchaseScreen(DonationProductIds.donationProductIds, iconIds, null, null, consumable, thankYou, backButton);
        donationPanel.setTitle(m_MenuPanel.getStringByName("donation"));
        // Positions are laid out before the first mode switch, so no widget is shown unplaced.
        layout();

        // 初期モード。スプラッシュ画面から始まる。
        setMode(0);
    }

    @Override
    protected void onDraw(CanvasPainter g2d) {
        // Mode 6 has no case, so only the opening sprites are drawn for it.
        switch (mode) {
            case 0:
                introScene.render(g2d);
                break;
            case 1:
                drawBlankBackground(g2d);
                break;
            case 2:
                drawTitle(g2d);
                break;
            case 3:
                drawSettings(g2d);
                break;
            case 4:
                helpScene.render(g2d);
                break;
            case 5:
                donationPanel.render(g2d);
                break;
        }

        // opening
        for (int i = 0, imax = openingSprites.length; i < imax; i++) {
            if (openingSprites[i] != null) {
                openingSprites[i].draw(g2d);
            }
        }
    }

    @Override
    protected void onUpdate() {
        switch (mode) {
            case 0:
                introScene.tick();
                // The opening starts once the intro scene has disposed itself.
                if (introScene.isDisposed()) {
                    setMode(1);
                }
                break;
            case 1:
                updateOpening();
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                helpScene.tick();
                break;
            case 5:
                donationPanel.tick();
                break;
            case 6:
                // This runs on every update while in mode 6: set the language if it differs, save,
                // then reset the game.
                if (!m_SelectedLang.equals(getLanguage())) {
                    Services.getRenderer().setLanguage(m_SelectedLang);
                }
                Services.getRenderer().saveSettings();
                Services.getRenderer().resetGame();
                break;
        }
        // Sprites are ticked in every mode, matching onDraw.
        for (int i = 0, imax = openingSprites.length; i < imax; i++) {
            if (openingSprites[i] != null) {
                openingSprites[i].tick();
            }
        }
    }

    @Override
    protected void onModeChanged(int newMode) {
        // Clearing all slots keeps opening text from carrying over into the title, for example
        // after a skip.
        for (int i = 0, imax = openingSprites.length; i < imax; i++) {
            openingSprites[i] = null;
        }

        startButton.setVisible(newMode == 2);
        settingsButton.setVisible(newMode == 2);
        helpButton.setVisible(newMode == 2);
        donationButton.setVisible(newMode == 2);
        soundToggle.setVisible(newMode == 3);
        bgmToggle.setVisible(newMode == 3);
        // The back button is visible only in modes 3 and 4.
        backButton.setVisible(newMode == 3 || newMode == 4);
        for (int i = m_LangBtn.length - 1; i >= 0; i--) {
            m_LangBtn[i].setVisible(newMode == 3);
        }
        introScene.setActive(newMode == 0);

        helpScene.setActive(newMode == 4);
        donationPanel.setActive(newMode == 5);

        // Mode 2 is included so the music also starts if the title is reached without passing
        // through mode 1.
        if (newMode == 1 || newMode == 2) {
            if (!openingPlayed) {
                Services.getBgmPlayer().play("opening", true);
                openingPlayed = true;
            }
        } else if (newMode == 3) {
            // Entering settings forgets any earlier unapplied language choice.
            m_SelectedLang = getLanguage();
        }
    }

    @Override
    protected void onLayout() {
        int m_Width = Services.getRenderer().getDrawWidth();
        int m_Height = Services.getRenderer().getDrawHeight();
        // Start is centred horizontally at two thirds of the height.
        startButton.setCenter(m_Width / 2, m_Height * 2 / 3);

        SynchronizedList<TextWidget> buttons = new SynchronizedList<>();
        buttons.add(settingsButton);
        buttons.add(helpButton);
        buttons.add(donationButton);
        int hSpace = 15;
        int rowWidth = 0;
        // The row width is the button widths plus 15 between each pair. With widths 100, 80 and
        // 120 on an 800-wide screen, the row is 330 and left is 235, giving centres at 285, 390
        // and 505.
        for (int i = 0; i < buttons.size(); i++) {
            rowWidth += buttons.get(i).getWidth();
            if (i != 0) {
                rowWidth += hSpace;
            }
        }
        int left = (m_Width - rowWidth) / 2;
        int buttonRowY = m_Height - 60;
        for (int i = 0; i < buttons.size(); ++i) {
            TextWidget btn = buttons.get(i);
            int buttonWidth = btn.getWidth();
            btn.setCenter(left + buttonWidth / 2, buttonRowY);
            left += buttonWidth + hSpace;
        }
        for (int i = 0; i < m_LangBtn.length; ++i) {
            // The toggles form a grid of three columns 120 apart, starting at width/2-110, with
            // rows 40 apart from y=90. Index 4 lands at width/2+10, y 130.
            int x = m_Width / 2 - 110 + (i % 3) * 120;
            int y = 90 + i / 3 * 40;
            m_LangBtn[i].setPosition(x, y);
        }
        // 音量設定
        CanvasPainter g2d = Services.getPainter();
        TextStyle m_Font = new TextStyle(TextStyle.DEFAULT_STYLE, 20);
        String text = Services.getLocaleStrings().getStringByName("language");
        g2d.applyTextStyle(m_Font);
        int stringWidth = g2d.measureText(text);
        // The left edge uses the same formula as the "language" label in drawSettings, measured in
        // the same size-20 style, so the toggles line up under that label.
        int leftSide = m_Width / 2 - 110 - stringWidth - 50;
        int toggleY = 220;
        soundToggle.setPosition(leftSide, toggleY);
        // The BGM checkbox sits 40 px to the right of the sound checkbox.
        int offset = 40 + soundToggle.getWidth();
        bgmToggle.setPosition(leftSide + offset, toggleY);

        // Back takes the same y as the title button row.
        backButton.setCenter(m_Width / 2, m_Height - 60);

        helpScene.layout();
        donationPanel.layout();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // introScene is null until onInit has run, hence the check.
        if (introScene != null) {
            introScene.resize(width, height);
        }
    }

    private final void updateOpening() {
        int m_Width = Services.getRenderer().getDrawWidth();
        int m_Height = Services.getRenderer().getDrawHeight();

        // 黒からだんだん出てくる
        if (tickCount == 50) {
            openingSprites[0] = new TextSprite(textFont, Services.getGameStrings().getStringByName("opening1"), true,
                    m_Width / 2, m_Height / 2);
            openingSprites[0].setColorAndTarget(0, 0, 0, 255, 255, 255, 4, 4, 4);
            openingSprites[0].setPosition(m_Width / 2, m_Height / 2);
        }
        // 出ている状態へ
        else if (tickCount == 240) {
            // At tick 240, the target colour goes back to black so the text fades out.
            openingSprites[0].setTargetColor(0, 0, 0);
        }
        // 白くなる
        else if (tickCount == 320) {
            // At ticks 320 and 520, "opening2" repeats the same fade in and out.
            openingSprites[0] = new TextSprite(textFont, Services.getGameStrings().getStringByName("opening2"), true,
                    m_Width / 2, m_Height / 2);
            openingSprites[0].setColorAndTarget(0, 0, 0, 255, 255, 255, 4, 4, 4);
            openingSprites[0].setPosition(m_Width / 2, m_Height / 2);
        }
        // 見えている状態へ
        else if (tickCount == 520) {
            openingSprites[0].setTargetColor(0, 0, 0);
        }
        // 画面左から出てくる
        else if (tickCount == 600) {
            // At tick 600, "opening3" is placed once at x 110 and two fifths of the height, moving
            // with velocity -1 for a duration of 30.
            openingSprites[0] = new TextSprite(textFont, Services.getGameStrings().getStringByName("opening3"), true,
                    0, 0);
            openingSprites[0].setColorAndTarget(0, 0, 0, 255, 255, 255, 8, 8, 8);
            openingSprites[0].setPositionOnce(110, m_Height * 2 / 5);
            openingSprites[0].setVelocity(-1, 0);
            openingSprites[0].setDuration(30);
        }
        // 画面右から出てくる
        else if (tickCount == 800) {
            String str = Services.getGameStrings().getStringByName("opening4");
            CanvasPainter g2d = Services.getPainter();
            // The text style is applied before measuring so the width matches textFont. The line
            // ends 110 px from the right edge and moves with velocity +1.
            g2d.applyTextStyle(textFont);
            openingSprites[1] = new TextSprite(textFont, str, true, 0, 0);
            openingSprites[1].setColorAndTarget(0, 0, 0, 255, 255, 255, 8, 8, 8);
            openingSprites[1].setPositionOnce(m_Width - 80 - 30 - g2d.measureText(str), m_Height * 3 / 5);
            openingSprites[1].setVelocity(1, 0);
            openingSprites[1].setDuration(30);
        }
        // 消す
        else if (tickCount == 966) {
            // At tick 966, both lines are removed.
            openingSprites[0] = null;
            openingSprites[1] = null;
        }
        // 赤で出す
        else if (tickCount == 1070) {
            // At tick 1070, "opening5" appears in the larger title font with a red target colour.
            openingSprites[0] = new TextSprite(titleFont, Services.getGameStrings().getStringByName("opening5"), true,
                    0, 0);
            openingSprites[0].setColorAndTarget(0, 0, 0, 255, 0, 0, 2, 2, 2);
            openingSprites[0].setPosition(m_Width / 2, m_Height / 2);
        }
        // 消す
        else if (tickCount == 1330) {
            openingSprites[0].setTargetColor(0, 0, 0);
        }
        // モードをタイトルへ
        else if (1510 <= tickCount) {
            setMode(2);
        }
    }

    private final void drawBlankBackground(CanvasPainter g2d) {
        // 黒
        g2d.setColor(ArgbColor.BLACK);
        g2d.fillRect(0, 0, Services.getRenderer().getDrawWidth(), Services.getRenderer().getDrawHeight());
    }

    private final void drawTitle(CanvasPainter g2d) {
        int m_Width = Services.getRenderer().getDrawWidth();
        int m_Height = Services.getRenderer().getDrawHeight();

        g2d.setColor(ArgbColor.BLACK);
        g2d.fillRect(0, 0, m_Width, m_Height);

        // The app name is drawn in a size-44 style built anew on each frame.
        g2d.applyTextStyle(new TextStyle(TextStyle.DEFAULT_STYLE, 44));
        g2d.setColor(ArgbColor.WHITE);
        // The name may contain newlines. Lines are 80 px apart and the block is centred on
        // height/3, so two lines sit at height/3-40 and height/3+40.
        String[] titles = Services.getGameStrings().getStringByName("app_name").split("\n");
        for (int i = 0; i < titles.length; i++) {
            int x = (m_Width - g2d.measureText(titles[i])) / 2;
            g2d.drawText(titles[i], x, m_Height / 3
                    - (titles.length - 1) * 40 + i * 80);
        }
    }

    private final void drawSettings(CanvasPainter g2d) {
        int m_Width = Services.getRenderer().getDrawWidth();
        int m_Height = Services.getRenderer().getDrawHeight();

        StringResolver m_Panel = Services.getLocaleStrings();
        g2d.setColor(ArgbColor.BLACK);
        g2d.fillRect(0, 0, m_Width, m_Height);
        TextStyle m_Font = new TextStyle(TextStyle.DEFAULT_STYLE, 28);
        g2d.applyTextStyle(m_Font);
        g2d.setColor(ArgbColor.WHITE);

        g2d.drawCenteredText(m_Panel.getStringByName("settings"),
                m_Width / 2, 40);

        TextStyle m_Font2 = new TextStyle(TextStyle.DEFAULT_STYLE, 20);
        g2d.setColor(ArgbColor.WHITE);
        g2d.applyTextStyle(m_Font2);
        String text = m_Panel.getStringByName("language");
        int stringWidth = g2d.measureText(text);
        // The label x equals the left edge given to the checkboxes in onLayout.
        g2d.drawText(text, m_Width / 2 - 110 - stringWidth - 50, 110);
    }

    private final String getLanguage() {
        // The current language code is read from the locale string "lang"; it is compared with the
        // toggle tooltips and with m_SelectedLang.
        return Services.getLocaleStrings().getStringByName("lang");
    }

    public void refreshDonationPurchases() {
        donationPanel.queryPurchases();
    }

    /**
     * On coming back to the game, the donation panel asks the store for its purchases again.
     */
    public void resume() {
        refreshDonationPurchases();
    }
}
