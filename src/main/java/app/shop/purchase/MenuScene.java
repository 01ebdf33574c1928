/*
 * Help menu scene with seven equal-width label buttons laid out in two columns. The constructor's
 * reset runs onInit, which creates the buttons, takes them into the scene's entities and sizes
 * them alike. A press over a button builds a callback and passes it to the renderer's
 * checkConnection. The callback either opens a page or sends an error report, and the press is
 * consumed. setActive hides the translation and support buttons when the "lang" string is "ja".
 * onUpdate rechecks the error log every 100 ticks while the report button is enabled.
 */
package app.shop.purchase;

import app.graphics.net.ArgbColor;
import app.graphics.net.BrowserLauncher;
import app.graphics.net.CanvasPainter;
import app.graphics.net.Services;
import app.graphics.net.StringCallback;
import app.graphics.net.StringResolver;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;
import app.sprite.GameScreen;

public class MenuScene extends Scene {
    /**
     * Set true in onInit and read only in setActive.
     */
    private boolean showTranslation;
    /**
     * Application id, with "_" and the series number appended unless the series is 1; series 2
     * adds "_2".
     */
    private String appKey;
    private Button materialListButton;
    private Button translationButton;
    private Button otherGamesButton;
    private Button faqButton;
    private Button privacyButton;
    private Button supportButton;
    private Button errorReportButton;
    private final ArgbColor textColor;

    public MenuScene() {
        this.textColor = new ArgbColor(230, 230, 230);
        // reset runs onInit, which creates every button that layout, onDraw and onPointerDown use.
        reset();
    }

    @Override
    public boolean onPointerDown(double x, double y, int pointerId) {
        StringCallback callback;
        // Held in a final local so the anonymous callbacks can use it.
        final GameScreen screen = Services.getRenderer();

        // Buttons are tested in this order, and the first one containing the point wins.
        if (this.materialListButton.contains(x, y)) {
            callback = new StringCallback() {
                @Override
                public void onValue(String token) {
                    BrowserLauncher.open(screen.getMaterialListUrl());
                }            
            };
        } 
        else if (this.translationButton.contains(x, y)) {
            callback = new StringCallback() {
                @Override
                public void onValue(String token) {
                    BrowserLauncher.open(screen.buildTranslationUrl(MenuScene.this.appKey));
                }          
            };
        } 
        else if (this.otherGamesButton.contains(x, y)) {
            callback = new StringCallback() {
                @Override
                public void onValue(String token) {
                    BrowserLauncher.open(screen.getGameListUrl());
                }            
            };
        } 
        else if (this.faqButton.contains(x, y)) {
            callback = new StringCallback() {
                @Override
                public void onValue(String token) {
                    BrowserLauncher.open(screen.getFaqUrl());
                }            
            };
        } 
        else if (this.privacyButton.contains(x, y)) {
            callback = new StringCallback() {
                @Override
                public void onValue(String token) {
                    BrowserLauncher.open(screen.getPrivacyPolicyUrl());
                }         
            };
        } 
        else if (this.supportButton.contains(x, y)) {
            callback = new StringCallback() {
                @Override
                public void onValue(String token) {
                    BrowserLauncher.open(screen.getSupportMeUrl());
                }          
            };
        } 
        else if (this.errorReportButton.contains(x, y)) {
            callback = new StringCallback() {
                @Override
                public void onValue(String token) {
                    screen.sendErrorReport();
                }          
            };
        } 
        else {
            return false;
        }
        // Reached only when some button matched. The action runs only if checkConnection invokes
        // the callback.
        screen.checkConnection(callback);
        return true;
    }

    @Override
    protected void onInit() {
        this.showTranslation = true;
        GameScreen game = Services.getRenderer();
        StringResolver s = Services.getLocaleStrings();
        TextStyle fontStyle = new TextStyle(14);
        this.appKey = game.getAppId();
        int series = game.getSeries();
        if (series != 1)            
            this.appKey += ("_" + series);

        this.materialListButton = new Button(s.getStringByName("material_list"), fontStyle);
        this.translationButton = new Button(s.getStringByName("translation_link_button"), fontStyle);
        this.otherGamesButton = new Button(s.getStringByName("other_games"), fontStyle);
        this.faqButton = new Button(s.getStringByName("faq"), fontStyle);
        this.privacyButton = new Button(s.getStringByName("privacy_policy"), fontStyle);
        this.supportButton = new Button(s.getStringByName("support_me"), fontStyle);
        this.errorReportButton = new Button(s.getStringByName("error_report"), fontStyle);
        // Gives all seven buttons one common width. layout depends on this because it sizes both
        // columns from the material list button's width.
        TextWidget.matchWidths(0, 
            this.materialListButton, 
            this.translationButton, 
            this.otherGamesButton, 
            this.faqButton, 
            this.privacyButton, 
            this.supportButton, 
            this.errorReportButton);
        // addEntity takes each button off the game's widget list and into this scene, which then
        // draws and hides it.
        addEntity(this.materialListButton);
        addEntity(this.translationButton);
        addEntity(this.otherGamesButton);
        addEntity(this.faqButton);
        addEntity(this.privacyButton);
        addEntity(this.supportButton);
        addEntity(this.errorReportButton);
    }

    @Override
    protected void onDraw(CanvasPainter canvas) {
        int width = Services.getRenderer().getDrawWidth();
        int height =  Services.getRenderer().getDrawHeight();
        StringResolver str = Services.getLocaleStrings();        
        canvas.setColor(ArgbColor.BLACK);
        canvas.fillRect(0, 0, width + 1, height);
        // New text styles are built on every frame.
        canvas.applyTextStyle(new TextStyle(TextStyle.DEFAULT_STYLE, 28));
        canvas.setColor(this.textColor);
        canvas.drawCenteredText(str.getStringByName("help"), width / 2, 40);
        canvas.applyTextStyle(new TextStyle(14));
        // The version line is aligned with the left column at y = 90, above the first button row
        // at 110.
        canvas.drawText(str.getStringByName("version") + " " + Services.getRenderer().getVersionName(), this.materialListButton.getLeft(), 90);
       
        // The explanation lines are stacked upward to end above the error report button at y =
        // 370. With three lines they sit at 316, 334 and 352.
        String[] messageLines = str.getStringByName("error_report_exp").split("\n");
        for (int i = 0; i < messageLines.length; i++) 
            canvas.drawText(messageLines[i], this.errorReportButton.getLeft(), 370 - messageLines.length * 18 + i * 18);       
    }

    @Override
    protected void onUpdate() {
        // The check runs every 100th tick, including tick 0. Once the button is disabled the
        // polling stops until setActive(true) checks the log again.
        if (this.errorReportButton.isEnabled() && this.tickCount % 100 == 0)
            this.errorReportButton.setEnabled(Services.getRenderer().hasErrorLog());       
    }

    /**
     * Replaces the base version entirely: no paused-entity bookkeeping and no tickCount reset.
     * Each button's visibility is set straight from active, and for two buttons also from the
     * language.
     */
    @Override
    public void setActive(boolean active) {
        StringResolver resolver = Services.getLocaleStrings();
        boolean isJapanese = resolver.getStringByName("lang").equals("ja");
        this.materialListButton.setVisible(active);
        this.translationButton.setVisible(active && this.showTranslation && !isJapanese);
        this.otherGamesButton.setVisible(active);
        this.faqButton.setVisible(active);
        this.privacyButton.setVisible(active);
        this.supportButton.setVisible(active && !isJapanese);
        this.errorReportButton.setVisible(active);
        if (active)
            this.errorReportButton.setEnabled(Services.getRenderer().hasErrorLog());
        // Stored directly, since the base setActive is not called.
        this.active = active;
    }

    @Override
    public void layout() {
        int width = Services.getRenderer().getDrawWidth();
        int buttonWidth = this.materialListButton.getWidth();
        // The two columns sit symmetrically around the center with a 20 px gap. With width 800 and
        // 150 px buttons, column 1 is 240 to 390 and column 2 is 410 to 560.
        int column1X = width / 2 - buttonWidth - 10;
        int column2X = column1X + buttonWidth + 20;
        
        this.materialListButton.setPosition(column1X, 110);
        this.faqButton.setPosition(column2X, 110);
        this.otherGamesButton.setPosition(column1X, 170);
        this.translationButton.setPosition(column2X, 170);   
        this.privacyButton.setPosition(column1X, 230);
        this.supportButton.setPosition(column2X, 230);
        // The error report button sits alone at y = 370, matching the explanation text drawn above
        // it in onDraw.
        this.errorReportButton.setPosition(column1X, 370);
    }
}
