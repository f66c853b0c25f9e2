/*
 * Sets up and starts the MIDlet: the constructor builds the screens and forms, requests system
 * fonts, loads the text font and two font images, and prepares the intro MIDI player. startApp
 * then loads saved data into the game canvas and ScoreStore, starts a Timer that runs
 * GameTimerTask every 100 ms, and shows the game canvas. The static gameState is shared across
 * classes: the timer task checks it for GAMESTATE_HI_SCORE and the points form sets it to
 * GAMESTATE_RESTART. Other classes reach the screens and forms through this object's package
 * fields.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

/**
 * 
 * the main application
 */
public class Milk extends MIDlet {

    public Milk() {
        // load the system fonts
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM);

        // Sound starts on, and the screen size is fixed at 240 by 320 rather than read from the
        // device.
        mode = MODE_SOUND_ON;
        scoreData = "::::::"; // default user name, email, country data.
        screenWidth = 240;
        screenHeight = 320;

        submitForm = new SubmitScoreForm(this);
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this);
        // One BitmapFont is assigned both to the static TextPainter.font and to this object's font
        // field.
        TextPainter.font = font = new BitmapFont(this);
        renderCanvas = new GameScreen(this);
        renderCanvas.setFullScreenMode(true);
        gameCanvas.setFullScreenMode(true);
        // The SplashCanvas is not kept in a field here.
        new SplashCanvas(this);
        submitPointsForm = new PointsSubmitForm(this);

        // The timer task keeps this object and reads gameCanvas, renderCanvas and submitPointsForm
        // on each run, so those are created before startApp schedules it.
        gameTask = new GameTimerTask(this);
        scoreStore = new ScoreStore(this);

        // A failure here is only printed, leaving whichever of textFont and the font images had
        // not yet been assigned null.
        try {
            textFont = FontLoader.load("/text_N60.fnt", palette);
            font1Image = Image.createImage("/font1.png");
            font2Image = Image.createImage("/font2.png");


        } catch (Exception e) {
            System.out
                    .println("Exception while loading font images... txt_N60");
        }

        // The player is realized so it is ready, but nothing here starts playback.
        try {
            midiStream = getClass().getResourceAsStream("/intro.mid");
            music = Manager.createPlayer(midiStream, "audio/midi");
            music.realize();

        } catch (IOException e) {
            System.out.println("" + e);
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    /**
     * All steps share one try block, so an exception while loading or parsing saved data skips the
     * timer start and the call that shows the game canvas; the error is only printed.
     */
    protected void startApp() {
        try {
            gameState = STATE_TITLE_1;
            // The stored encoded score is kept on submitForm and parsed by the game canvas before
            // the ScoreStore data is loaded and split into its fields.
            submitForm.encodedScore = ScoreStorage.load();

            gameCanvas.parseSave(submitForm.encodedScore);
            scoreStore.serialized = ScoreStore.loadData();
            scoreStore.parseData(scoreStore.serialized);
            // A fresh SubmitScoreForm replaces the one that received encodedScore above.
            submitForm = new SubmitScoreForm(this);
            // start the game timer.
            timer = new Timer();
            // The first run is immediate, then one run every 100 ms, so ten ticks make a second.
            timer.schedule(gameTask, 0, 100);
            display.setCurrent(gameCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing does not suspend the game; it asks the platform to end the MIDlet.
     */
    protected void pauseApp() {
        notifyDestroyed();
    }

    /**
     * Drops the references to both canvases.
     */
    protected void destroyApp(boolean unconditional) {
        if (gameCanvas != null) {
            gameCanvas = null;
        }
        if (renderCanvas != null) {
            renderCanvas = null;
        }
    }

    public int screenWidth, screenHeight;
    public static final byte MODE_SOUND_ON = 0;
    private static final int STATE_TITLE_1 = 0;
    public static final byte GAMESTATE_RESTART = 2;
    /**
     * While gameState equals this value the timer task counts submission ticks instead of making
     * its second gameCanvas.refresh call.
     */
    public static final byte GAMESTATE_HI_SCORE = 11;
    static final int STATE_NAME = 99999;

    /**
     * Static and shared: GameTimerTask reads it on every tick and PointsSubmitForm sets it to
     * GAMESTATE_RESTART after a submission or a cancel.
     */
    public static int gameState;
    byte mode;

    /**
     * task refreshing the screens, run by the timer.
     */
    private GameTimerTask gameTask;

    /**
     * timer running the game task every 100 ms.
     */
    private Timer timer;

    Display display;
    SubmitScoreForm submitForm;
    PointsSubmitForm submitPointsForm;
    GameCanvas gameCanvas;
    GameScreen renderCanvas;
    ScoreStore scoreStore;
    String scoreData;
    FontLoader textFont;
    BitmapFont font;
    public Player music;
    private InputStream midiStream;

    /**
     * Static so they can be read without a Milk reference; null until the constructor loads them.
     */
    public static Image font1Image;
    public static Image font2Image;

    // The following array determines which colours will be applied to the textFont.
    private static int[][] palette = { { 0x3300cc, 0xffffff }, { 0, 0 }, { 0xffffff, 0xff0000 }, };
}
