/*
 * A menu and front-end canvas that draws whichever screen the shared static Milk.gameState selects
 * and turns key presses into new states, menu selections or display switches. paint draws the
 * loading bar, sound prompt, intro, menus, text pages, score tables, country picker and trial
 * screens; several cases only reload images, change state and hand the display to renderCanvas or
 * a form. keyPressed handles scrolling and the sound choice itself and sends confirm keys to
 * handleSelect. Choosing the global scorecard starts a background thread that reads rankings over
 * HTTP into rankBuffers and scoreBuffers, then switches to the list state. parseSave fills the six
 * name and score slots from a delimited record string.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas 
{

	/**
	 * Owning midlet, which supplies screen size, the text font, the display, music, the other
	 * canvases, the forms and the score store.
	 */
	private Milk game;

	// last digit of the saved record string
	int trailer;
	/**
	 * Number of pages of the text last passed to drawPaged, recomputed on every call as lines
	 * divided by rows per page, rounded up.
	 */
	private int pageCount;
	/**
	 * The constructor loads these images except menuBackground, which is only set by loadImages;
	 * releaseImages clears all of them, so menu states need loadImages first.
	 */
	private Image loadingImage;
	private Image introImage;
	private Image menuBackground;
	private Image buttonImage;
	private Image soundImage;
	/**
	 * One-based page shown by drawPaged; keys 2 and 8 move it without bounds and drawPaged clamps
	 * it to 1..pageCount on the next paint.
	 */
	private int pageIndex;
	/**
	 * Frame counter for the loading screens, raised by 5 per paint; the byte holds the largest
	 * value reached, 125.
	 */
	private byte progress;

	/**
	 * Set by * and cleared by # on the submit question; handleSelect in the country picker reads
	 * it to choose between the submit form and the main menu.
	 */
	boolean awaitingName;

	/**
	 * Set when play returns to the menus through state 15, so state 20 goes straight back to
	 * renderCanvas instead of showing the story.
	 */
	private boolean continueGame;

	//SAVED GAME VARIABLES
	String[] saveNames;

	/**
	 * Slots 0 to 4 hold the five local top scores; slot 5 holds the latest score being considered
	 * for the table.
	 */
	int[] saveScores;

	//GAME MENU VARIABLES
	String[] menuItems;
	/**
	 * Order matches the cases of the gameSelection switch in handleSelect: resume, new game, main
	 * menu, exit.
	 */
	private String[] gameMenuItems;

	/**
	 * Rebuilt on each paint of a text screen and passed to drawPaged.
	 */
	private String[] textLines;
	/**
	 * Highlighted main menu row; handleSelect maps any row other than 0 and 2 to state row + 20,
	 * so row 4 opens state 24.
	 */
	private int menuSelection;
	private int gameSelection;

	/**
	 * Set to 0 or 2 on screen changes here; renderCanvas has its own screenState, set separately.
	 */
	int screenState;

	/**
	 * Letters for the country picker; the same index selects the matching group in countries.
	 */
	private String[] letters;
	/**
	 * Each of the 26 groups ends with "other", so every group has at least one row for
	 * currentRegion.
	 */
	private String[][] countries;

	/**
	 * Set by parseRankings from the first reply entry when that entry starts with the rank phrase;
	 * when it is set, the global list draws it as a header and starts rows at entry 1.
	 */
	private String rankText;

	/**
	 * Letter index 0..25 in the country picker; both horizontal keys wrap around it.
	 */
	private int currentCharacter;
	private int currentRegion;
	private int introStep;
	/**
	 * Highlighted box 0..2 on the trial screen; keys 2 and 8 wrap it.
	 */
	private int sceneOption;

	/**
	 * Filled by parseScores: the entry count from the reply, and each raw and unicode-decoded
	 * entry.
	 */
	private int entryCount;
	private String[] playerNames;
	private String[] rawEntries;
	/**
	 * Copied from submitForm.fieldValues before a request; a null field is sent as an empty value.
	 */
	private String userSubmittedName;
	private String userSubmittedEmail;

	/**
	 * Entry text read by parseRankings, assigned from its background thread and drawn in state
	 * 255.
	 */
	private StringBuffer[] rankBuffers;

	/**
	 * Eleven buffers created by handleSelect before the rankings thread starts; parseRankings
	 * appends scores to indices 1..10 and leaves index 0 empty.
	 */
	private StringBuffer[] scoreBuffers;

	/**
	 * Whole reply text for fetchScores; parseScores cuts entries off its front as it reads them.
	 */
	private String responseBody;
	private String requestUrl;

	private HttpConnection httpConnection;

	/**
	 * First row of the global list, kept between 0 and 5 by the keys and set back to 0 by
	 * handleSelect.
	 */
	private int scrollOffset;

	/**
	 * Builds the fixed tables and loads four images; if one load throws, the stack trace is
	 * printed and that image and the ones after it stay null.
	 */
	public GameCanvas(Milk midLet) 
	{
		// Placeholder names until parseSave fills them from a saved record.
		saveNames = new String[] { "A", "B", "C", "D", "E", "F" };

		saveScores = new int[] { 0, 0, 0, 0, 0, 0 };

		// handleSelect decides its action by comparing the text of entry 0, which other states set
		// to "Continue" or "Play Again"; entry 2 is switched between "Sound On" and "Sound Off".
		menuItems = new String[] { "Start Game", "Instructions", "Sound On",
				"Top Score", "Global Scorecard", "About Brightfin", "Exit" };


		gameMenuItems = new String[] { "Continue", "New Game", "Main Menu",
		"Exit" };


		// Each entry is used as the character the picker draws at that index.
		letters = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i",
				"j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
				"w", "x", "y", "z" };

		game = midLet;

		// countries grouped by initial letter
		countries = new String[][] {
				new String[] { "Algeria", "Argentina", "Armenia", "Australia",
						"Austria", "Azerbaijan", "other" },
				new String[] { "Bahrain", "Bangladesh", "Belgium", "Bolivia",
						"Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
				new String[] { "Cambodia", "Canada", "Chile", "China", "Colombia",
						"Croatia", "Cuba", "Cyprus", "Czech Republic", "other" },
				new String[] { "Denmark", "other" },
				new String[] { "Ecuador", "Egypt", "Estonia", "Ethiopia", "other" },
				new String[] { "Finland", "France", "other" },
				new String[] { "Germany", "Ghana", "Greece", "other" },
				new String[] { "Hong Kong", "Hungary", "other" },
				new String[] { "India", "Indonesia", "Iran", "Ireland", "Israel",
						"Italy", "other" },
				new String[] { "Jamaica", "Japan", "Jordan", "other" },
				new String[] { "Kazakhstan", "Kenya", "Kuwait", "other" },
				new String[] { "Latvia", "Lebanon", "Libya", "Lithuania",
						"other" },
				new String[] { "Macao", "Macedonia", "Malaysia", "Mauritius",
						"Mexico", "Morocco", "other" },
				new String[] { "Namibia", "Nepal", "Netherlands", "New Zealand",
						"Nigeria", "Norway", "other" },
				new String[] { "Oman", "other" },
				new String[] { "Pakistan", "Paraguay", "Peru", "Philippines",
						"Poland", "Portugal", "other" },
				new String[] { "Qatar", "other" },
				new String[] { "Romania", "Russia", "other" },
				new String[] { "Saudi Arabia", "Serbia", "Singapore",
						"Slovakia", "Slovenia", "South Africa", "Spain",
						"Sri Lanka", "Sweden", "Switzerland", "Syria",
						"other" },
				new String[] { "Taiwan", "Tanzania", "Thailand", "Turkey",
						"other" },
				new String[] { "Uganda", "Ukraine",
						"United Arab Emirates", "United Kingdom",
						"United States", "Uruguay", "other" },
				new String[] { "Venezuela", "Vietnam", "other" },
				new String[] { "other" }, new String[] { "other" },
				new String[] { "Yemen", "other" },
				new String[] { "Zambia", "Zimbabwe", "other" } };

		try 
		{
			loadingImage = Image.createImage("/loading.png");
			introImage = Image.createImage("/intro.png");
			buttonImage = Image.createImage("/btn.png");
			soundImage = Image.createImage("/sound.png");
		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}



	//common release
	public final void releaseImages() 
	{
		// Dropping the references lets the garbage collector reclaim the bitmaps; drawing resumes
		// only after loadImages assigns them again.
		loadingImage = null;
		introImage = null;
		menuBackground = null;
		buttonImage = null;
		soundImage=null;
		// Asks the VM to collect now, while the old images are unreferenced.
		System.gc();
	}


	//common loads
	public final void loadImages() 
	{
		// Frees renderCanvas's images and sets its needsReload flag before loading the menu set,
		// so both sets are not held at once.
		game.renderCanvas.releaseImages();
		game.renderCanvas.needsReload = true;
		try 
		{	     
			loadingImage = Image.createImage("/loading.png");	   
			introImage = Image.createImage("/intro.png");
			
			buttonImage = Image.createImage("/btn.png");
			menuBackground = Image.createImage("/menubg.png");
			soundImage=Image.createImage("/sound.png");
			
		}
		catch (Exception d) 
		{
			// On failure, images loaded before the failing one are new and the rest keep whatever
			// they held before.
			System.out.println("menushow err...");
		}
	}


	/**
	 * Draws the screen for Milk.gameState. Transition cases load images, adjust menuItems[0], set
	 * the next state and switch the display, and the next repaint draws that state.
	 */
	public final void paint(Graphics gi) 
	{
		switch (Milk.gameState) 
		{

		// loading bar, then the sound question
		case 0:
			// State 0 while the bar runs: each paint adds 5 to progress and fills progress pixels
			// of the 120 pixel bar, so after 12 paints the bar is half red.
			gi.setColor(255, 255, 255);
			gi.fillRect(0, 0, game.screenWidth, game.screenHeight);
			// progress takes 0, 5, ... 120 over 25 paints, then 125, after which the sound
			// question is shown and keyPressed accepts * or #.
			if (progress <= 120) 
			{
				gi.drawImage(loadingImage, game.screenWidth / 2,
						game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				gi.setColor(255, 255, 255);
				gi.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20, 120, 10);
				gi.setColor(255, 0, 0);
				gi.fillRect(game.screenWidth / 2 - 60, game.screenHeight - 20, progress, 10);
				progress += 5;
				gi.setColor(0, 0, 0);
				gi.drawRect(game.screenWidth / 2 - 60, game.screenHeight - 20, 120, 10);
			} 
			else 
			{
				// Anchor 3 is HCENTER | VCENTER, centring the image on the screen.
				gi.drawImage(soundImage, game.screenWidth / 2,game.screenHeight / 2,3);
				gi.setColor(0, 0, 0);
				gi.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
				game.textFont.setFontStyle(2);
				game.textFont.drawText(gi, "Yes(*)", 2,game.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
				// right soft key          
				game.textFont.drawText(gi, "No(#)", game.screenWidth - 2,game.screenHeight - 4, Graphics.RIGHT| Graphics.BOTTOM);                                      	
			}
			break;


			//show our logo
		case 1:

			// Start failures are ignored, so a missing or busy player does not stop the intro from
			// drawing.
			if (game.mode == Milk.MODE_SOUND_ON) {
				try
				{
					game.music.start();
				}
				catch (Exception e)
				{}
			}


			gi.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);

			break;

			// main menu
		case Milk.GAMESTATE_RESTART:
			// Main menu; screenState is reset on every paint of it.
			screenState = 0;


			if (game.mode == Milk.MODE_SOUND_ON) 
			{
				try {
					game.music.start();
				}
				catch (Exception e){}
			}

			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

			// One button per entry, 20 pixels apart from y 126; the selected row uses font style 0
			// and the others style 1.
			for (int m = 0; m < menuItems.length; m++) 
			{
				gi.drawImage(buttonImage, 6, 126 + m * 20 , Graphics.TOP | Graphics.LEFT);		

				if(m != menuSelection )
				{
					game.textFont.setFontStyle(1);
					game.textFont.drawText(gi, menuItems[m], 7,130 + m * 20, Graphics.TOP | Graphics.LEFT);
				}
				else
				{
					game.textFont.setFontStyle(0);
					game.textFont.drawText(gi, menuItems[m], 7,130 + m * 20, Graphics.TOP | Graphics.LEFT);
				}	

			}

			break;


			//level start
		case 3:
			
			// Clears a fixed 250 by 320 area and then hands the display to the game canvas.
			gi.setColor(0, 0, 0);
			gi.fillRect(0, 0, 250, 320);		
			game.display.setCurrent(game.renderCanvas);
			
			break;	

		case 9:
			// Shown until key 5 moves on to the submit question, state 13.
			gi.drawImage(menuBackground, game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			break;

			// ask whether to submit the score
		case 13:

			// Nine lines at nine per page give pageCount 1, so drawPaged adds no page arrows.
			gi.setColor(0, 0, 0);
			gi.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);

			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			textLines = new String[] { "Submit your","score to compete", "with gamers all", "round the globe.", "(This feature","will depend on","carrier networks","and handset","compatibility.)"  };
			drawPaged(gi, textLines, game.screenWidth / 2, 130, 9, 15, 1);
			gi.setColor(0, 0, 0);
			gi.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
			game.textFont.setFontStyle(2);
			game.textFont.drawText(gi, "Yes(*)", 2, game.screenHeight - 4
					, Graphics.LEFT | Graphics.BOTTOM);
			// right soft key          
			game.textFont.drawText(gi, "No(#)", game.screenWidth - 2, game.screenHeight - 4
					, Graphics.RIGHT| Graphics.BOTTOM);
			break;

			// back from the game to the in-game menu
		case 15:
			// Reloads the menu images, makes entry 0 "Continue" and opens the in-game menu, state
			// 100, with its first row selected.
			drawLoading(gi);
			loadImages();
			menuItems[0] = "Continue";

			continueGame = true;
			gameSelection = 0;
			Milk.gameState = 100;
			screenState = 0;
			game.display.setCurrent(game.gameCanvas);
			break;

		// States 16 to 19 and 9999 run after play: each reloads the menu images, sets entry 0 and
		// moves to the state that asks about or shows scores.
		case 16:
			drawLoading(gi);

			releaseImages();
			loadImages();
			menuItems[0] = "Play Again";
			Milk.gameState = 13;
			screenState = 0;


			break;

		case 17:
			releaseImages();

			loadImages();
			drawLoading(gi);
			menuItems[0] = "Play Again";
			screenState = 0;
			Milk.gameState = 9;
			game.display.setCurrent(game.gameCanvas);


			break;


		case 18:
			drawLoading(gi);

			releaseImages();
			loadImages();
			menuItems[0] = "Continue";
			screenState = 0;
			Milk.gameState = 13;
			game.display.setCurrent(game.gameCanvas);


			break;


		case 19:
			drawLoading(gi);

			releaseImages();
			loadImages();
			menuItems[0] = "Play Again";
			screenState = 0;
			Milk.gameState = 13;
			game.display.setCurrent(game.gameCanvas);

			break;

			// story screen, or straight back into a game in progress
		case 20:

			// First visit shows the story; with continueGame set, it sets screenState 2 and hands
			// the display straight to renderCanvas.
			if (!continueGame)
			{
				gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);

				if (game.mode == Milk.MODE_SOUND_ON) 
				{
					try {
						
						game.music.start();
					} catch (Exception e) 
					{
					}
				}

				textLines = new String[] { "The quiet bliss of pastoral life is not for", "the faint of heart.As a city slicker,its", 

						"not just getting up daily at the crack to","dawn to run a dairy farm that's the problem,", "its getting those stubborn bovines into their", "booths to be milked which is the challenge",
						"Milk as many cows as possible within the", 
						"limited time that you have to get milk."

				};

				// Eight lines at eleven per page fit on one page.
				drawPaged(gi, textLines, game.screenWidth / 2, 110, 11, 17, 1);
				break;
			}
			screenState = 2;
			game.display.setCurrent(game.renderCanvas);
			break;

			// instructions
		case 21:
			
			if (game.mode == Milk.MODE_SOUND_ON) 
			{
				try {
					game.music.start();
				}
				catch (Exception e){}
			}
	
			// Instructions screen; # returns to the main menu and 2 or 8 turn the pages.
			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);  
			gi.drawImage(buttonImage, game.screenWidth / 2, 110, Graphics.TOP | Graphics.HCENTER);
			game.textFont.setFontStyle(0);
			game.textFont.drawText(gi, "Instructions", game.screenWidth / 2, 114, Graphics.TOP | Graphics.HCENTER);
			
	
			textLines = new String[] { "Move the cows from the enclosure",
					"to the booths to be milked",
					"Use your mobile keypad (2,4,6,8)",
					"to control the farmer. Stand",
					"next to a cow and either press",
					"5 / joystick to shout at the cow",
					"and make him move or press 7 to",
					"drag him in your direction. ", 
					"Once the cow is in the booth,",
					" it automatically gets milked." };
	
			
			
			
			gi.setColor(0, 0, 0);
			gi.fillRect(0, game.screenHeight - 15, game.screenWidth, 20);
			game.textFont.setFontStyle(2);
			game.textFont.drawText(gi, "Back(#)", game.screenWidth - 2, game.screenHeight - 4
					, Graphics.RIGHT| Graphics.BOTTOM);
			
			
			drawPaged(gi, textLines, game.screenWidth / 2, 150, 8, 13, 1);

			break;

			// local top scores
		case 23:
			
			// Local top scores: a grey panel with three black and three dark grey bands, stacked
			// as alternate 20 pixel rows.
			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);  

			gi.drawImage(buttonImage, game.screenWidth / 2, 80, Graphics.TOP | Graphics.HCENTER);
			game.textFont.setFontStyle(0);
			game.textFont.drawText(gi, menuItems[3], game.screenWidth / 2, 84, Graphics.TOP | Graphics.HCENTER);
			
			gi.setColor(153, 153, 153);
			gi.fillRect(10, 110,game.screenWidth - 20, 130);
			for (int m = 0; m < 3; m++) 
			{
				gi.setColor(0, 0, 0);
				gi.fillRect(15, 115 + m * 40,game.screenWidth - 30, 20);
			}
			for (int m = 0; m < 3; m++) 
			{
				gi.setColor(91, 91, 91);
				gi.fillRect(15, 115 + m * 40 + 20,game.screenWidth - 30, 20);
			}
			
			// Text baseline for the first rank row; each later row is 21 pixels lower.
			int yOf = 134;
			game.textFont.setFontStyle(2);
			game.textFont.drawText(gi, "Rank", 20, 120, Graphics.TOP | Graphics.LEFT);
			game.textFont.drawText(gi, "Score", 100, 120, Graphics.TOP | Graphics.LEFT);
			// Draws slots 0 to 4 only; slot 5 holds the candidate score, not a table row.
			for (int m = 0; m < saveScores.length-1; m++) 
			{
				game.textFont.drawText(gi, (m + 1)+ "", 25, yOf+ 1, Graphics.TOP | Graphics.LEFT);
				game.textFont.drawText(gi, saveScores[m] + "", 100, yOf+ 1, Graphics.TOP | Graphics.LEFT);
				
				yOf += 21;
			}	
			
			gi.setColor(255, 255, 255);
			// White divider between the rank and score columns.
			gi.fillRect(70, 115, 2, 120);
			gi.setColor(0, 0, 0);
			gi.fillRect(0, game.screenHeight - 15,
					game.screenWidth, 20);
			game.textFont.setFontStyle(2);
			game.textFont.drawText(gi, "Back(#)",
					game.screenWidth - 2, game.screenHeight - 4,
					Graphics.RIGHT | Graphics.BOTTOM);
			
			break;

			// global scorecard notice
		case 24:

			if (game.mode == Milk.MODE_SOUND_ON) 
			{
				try {
					
					game.music.start();
				} catch (Exception e) 
				{
				}
			}
			// Notice screen for the global scorecard; * runs handleSelect, which starts the
			// download, and # returns to the menu.
			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);     
			gi.drawImage(buttonImage, game.screenWidth / 2, 110, Graphics.TOP | Graphics.HCENTER);
			
			game.textFont.setFontStyle(0);
			game.textFont.drawText(gi, "Global Scorecard", game.screenWidth / 2, 114, Graphics.TOP | Graphics.HCENTER);
			
			textLines = new String[] { "Retrieval of", "Global Scorecard",
					"will depend on", "carrier networks", "and handset",
			"compatibility" };

			gi.setColor(0, 0, 0);
			gi.fillRect(0, game.screenHeight - 15, game.screenWidth, 19);

			// Six lines at six per page fit on one page.
			drawPaged(gi, textLines, game.screenWidth / 2, 160, 6, 15, 1); 

			game.textFont.setFontStyle(2);
			game.textFont.drawText(gi, "Continue(*)",2, game.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
			game.textFont.drawText(gi, "Back(#)", game.screenWidth - 2,game.screenHeight - 4, Graphics.RIGHT| Graphics.BOTTOM);

			break;

			// About
		case 25:
			if (game.mode == Milk.MODE_SOUND_ON) {
				try {
					
					game.music.start();
				} catch (Exception e) {
				}
			}

			// About screen; # returns to the main menu.
			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);      
			gi.drawImage(buttonImage, game.screenWidth / 2, 110, Graphics.TOP | Graphics.HCENTER);

			game.textFont.setFontStyle(0);
			game.textFont.drawText(gi, "About Brightfin", game.screenWidth / 2, 114, Graphics.TOP | Graphics.HCENTER);

			textLines = new String[] { 
					"Did you know that Fugu",
					"is a fatal delicacy?",					
					"Now experience the", 
					"same heart pounding",
					"but yet deliciously",
					"prepared menu of games",
					"@ www.brightfin.example.",                                    
					"What are you waiting",                                  
					"for? Get Hooked!"};											

			gi.setColor(0, 0, 0);
			gi.fillRect(0, game.screenHeight - 15,
					game.screenWidth, 20);
			game.textFont.setFontStyle(2);
			game.textFont.drawText(gi, "Back(#)", game.screenWidth - 2, game.screenHeight - 4
					, Graphics.RIGHT| Graphics.BOTTOM);


			// Nine lines at nine per page fit on one page.
			drawPaged(gi, textLines, game.screenWidth / 2, 150, 9, 15, 1);
			break;

			// exit
		case 26:
			// Exit: stops music, saves through scoreStore, then destroys the midlet and tells the
			// platform it has ended.
			if (game.mode == Milk.MODE_SOUND_ON) {
				try {
					
					game.music.stop();
				} catch (Exception e) {
				}
			}

			// Saving happens before destroyApp so the record is written while the app is still
			// running.
			game.scoreStore.saveState();
			
			game.destroyApp(false);
			game.notifyDestroyed();

			break;

			// in-game menu
		case 100:
			// In-game menu rows are centred, 20 pixels apart from y 140, with the selected row in
			// style 0.
			if (game.mode == Milk.MODE_SOUND_ON) {
				try {
					game.music.start();
				} catch (Exception e) {
				}
			}



			for (int m = 0; m < gameMenuItems.length; m++) 
			{

				if(m != gameSelection )
				{
					game.textFont.setFontStyle(1);
				}
				else
				{
					game.textFont.setFontStyle(0);
				}	
				game.textFont.drawText(gi, gameMenuItems[m], game.screenWidth / 2, 140 + m * 20, Graphics.TOP | Graphics.HCENTER);

			}

			break;

			// global rankings list
		case 255:

			// Global rankings list drawn from the buffers filled by parseRankings.
			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);  
			gi.drawImage(buttonImage, game.screenWidth / 2, 80, Graphics.TOP | Graphics.HCENTER);
			
			gi.setColor(0, 0, 0);
			gi.fillRect(10, 110,game.screenWidth - 20, 130);
			game.textFont.setFontStyle(0);
			game.textFont.drawText(gi, "GLOBAL SCORECARD", game.screenWidth / 2, 84, Graphics.TOP | Graphics.HCENTER);

			for (int m = 0; m < 3; m++) {

				gi.setColor(153, 153, 153);
				gi
				.fillRect(15,
						115 + 20 + m * 40, game.screenWidth - 30,
						20);
			}

			for (int m = 0; m < 2; m++) {
				gi.setColor(91, 91, 91);

				gi
				.fillRect(
						15,
						115 + 20 + m * 40 + 20,
						game.screenWidth - 30, 20);
			}
			// Evaluates to 136, the text baseline of the first row; rows are 20 pixels apart.
			int yot = 115 + 20 + 20 - 19;
			game.textFont.setFontStyle(2);

			// With a rank header, rows use entries 1 to 5; without it, entries 0 to 4. Either way
			// five rows are drawn.
			boolean displayRank = rankText != null;

			int minimum = displayRank ? 1 : 0;
			int maxChecked = displayRank ? 6 : 5;


			if (displayRank) {

				game.textFont.drawText(
						gi,
						rankText,
						game.screenWidth / 2,
						120,
						Graphics.TOP | Graphics.HCENTER);

			}
			// Any exception while drawing rows, such as rankBuffers not yet assigned, is printed
			// and the remaining rows are skipped.
			try {
				int itemNo = 1;

				// Names come from rankBuffers[scrollOffset + m] and scores from
				// scoreBuffers[scrollOffset + itemNo], with itemNo counting from 1. With no header
				// and scrollOffset 2, names 2..6 pair with scores 3..7.
				for (int m = minimum; m < maxChecked; m++) {
					game.textFont.drawText(
							gi,
							rankBuffers[scrollOffset + m].toString(), 30, yot + 1,
							Graphics.TOP | Graphics.LEFT);
					game.textFont.drawText(
							gi,
							scoreBuffers[itemNo + scrollOffset].toString(),
							game.screenWidth - 30 - 5,
							yot + 1, Graphics.TOP | Graphics.RIGHT);


					yot += 20;
					itemNo++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			gi.setColor(0, 0, 0);
			gi.fillRect(0, game.screenHeight - 15, game.screenWidth, 19);

			game.textFont.setFontStyle(2);
			game.textFont.drawText(gi, "Back(#)", game.screenWidth - 2,game.screenHeight - 4, Graphics.RIGHT| Graphics.BOTTOM);

			// The two markers show which scroll directions remain; 5 is the same cap the 2 and 8
			// keys keep.
			if (scrollOffset > 0) {
				game.textFont.drawText(gi, "{",
						game.screenWidth / 2, game.screenHeight - 7,
						Graphics.BOTTOM | Graphics.HCENTER);

			}

			if (scrollOffset < 5) {

				game.textFont.drawText(gi, "}", game.screenWidth / 2,
						game.screenHeight - 7,
						Graphics.TOP | Graphics.HCENTER);

			}

			break;

		// Plain scorecard label; select moves on to the submit question, state 13.
		case 910:
			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			TextPainter.drawText(gi, "scorecard", game.screenWidth / 2, 100, Graphics.TOP | Graphics.LEFT, 0, TextPainter.NORMAL);
			break;

		// Shows only the loading text; handleSelect sets this state while it switches to
		// renderCanvas to resume play.
		case 999:
			drawLoading(gi);
			break;

			// expired-trial screen with three options
		case 7777:
			// Trial screen with three boxed choices; sceneOption fills the chosen box red before
			// the text and outlines are drawn over it.
			gi.setColor(0, 0, 0);
			gi.fillRect(0, 0, 240, 320);
			gi.setColor(255, 0, 0);
			switch (sceneOption) {
			case 0:
				gi.fillRect(5, 10, game.screenWidth - 10, 60);
				break;
			case 1:
				gi.fillRect(5, 90, game.screenWidth - 10, 60);
				break;
			case 2:
				gi.fillRect(5, 170, game.screenWidth - 10, 20);
				break;
			default:
				break;
			}
			game.textFont.setFontStyle(1);
			// Anchor 17 is TOP | HCENTER.
			game.textFont.drawText(gi, "Thoi gian su dung da het,", game.screenWidth / 2, 25, 17);
			game.textFont.drawText(gi, "de choi tiep hay bam vao", game.screenWidth / 2, 35, 17);
			game.textFont.drawText(gi, "day de gui tin nhan kich,", game.screenWidth / 2, 45, 17);
			game.textFont.drawText(gi, "hoat.", game.screenWidth / 2, 55, 17);
			game.textFont.drawText(gi, "Nhap ma so vao day de tiep", game.screenWidth / 2, 115, 17);
			game.textFont.drawText(gi, "tuc choi", game.screenWidth / 2, 125, 17);
			game.textFont.drawText(gi, "Thoat", game.screenWidth / 2, 175, 17);
			gi.setColor(255, 255, 255);
			gi.drawRect(5, 10, game.screenWidth - 10, 60);
			gi.drawRect(5, 90, game.screenWidth - 10, 60);
			gi.drawRect(5, 170, game.screenWidth - 10, 20);
			break;

		case 7778:
			// Paints the loading text once, then the next paint runs state 7779.
			drawLoading(gi);
			Milk.gameState = 7779;
			break;

			// start a fresh game
		case 7779:
			// Starts a fresh game: stops menu music, sets renderCanvas score 0, round 1 and its
			// screenState 20, then shows renderCanvas.
			if (game.mode == Milk.MODE_SOUND_ON) {
				try {
					game.music.stop();
				} catch (Exception e) {
				}
			}
			game.renderCanvas.score = 0;
			game.renderCanvas.round = 1;
			game.renderCanvas.screenState = 20;
			screenState = 2;
			game.display.setCurrent(game.renderCanvas);
			break;

			//world complete
		case 8888:

			// Interstitial with the loading image; each paint adds 5 to progress, and from 0 it
			// takes 24 paints to reach 120.
			gi.setColor(0, 0, 0);
			gi.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);
			gi.drawImage(loadingImage, game.screenWidth / 2,
					game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			// On reaching 120 the counter is reset, the world number rises and the intro state
			// runs next.
			if((progress+=5) >= 120){
				progress = 0;
				Milk.gameState = 1;    
				game.scoreStore.world++;
			}

			break;

		case 9999:
			drawLoading(gi);

			releaseImages();
			loadImages();
			menuItems[0] = "Play Again";
			screenState = 0;
			Milk.gameState = 910;
			game.display.setCurrent(game.gameCanvas);
			break;

			// intro finished, go to the main menu
		case 11112:
			// progress is zeroed here because the 8888 and 88888 interstitials count on the same
			// field.
			progress = 0;
			releaseImages();
			loadImages();
			Milk.gameState = Milk.GAMESTATE_RESTART;
			break;

		case 44444:
			gi.setColor(0, 0, 0);
			gi.fillRect(0, 0, 240, 320);
			textLines = new String[] { "Your game tries", "are over, Please", "delete the game", "and download it",
					"again from kestrel", "wapsite to play more!" };
			// Six lines at eight per page, drawn in font style 2 from y 50.
			drawPaged(gi, textLines, game.screenWidth / 2, 50, 8, 12, 2);
			break;

		case 88888:

			// Same interstitial as 8888, but it leads to the story state 20.
			gi.setColor(0, 0, 0);
			gi.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);
			gi.drawImage(loadingImage, game.screenWidth / 2,
					game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

			if((progress+=5) >= 120){
				progress = 0;
				Milk.gameState = 20;    
				game.scoreStore.world++;
			}
			break;

			// choosing country
		case Milk.STATE_NAME:
			// Country picker: letter strip at the top, the chosen letter's countries below.
			gi.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
			TextPainter.drawText(gi, "select your country", game.screenWidth / 2, 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.SELECTED);
			TextPainter.drawText(gi, "{", 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.SELECTED);
			TextPainter.drawText(gi, "}", game.screenWidth - 9, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.SELECTED);

			// a window of 15 letters that scrolls once the selection passes the 15th
			for (int m = 0; m < 15; m++) 
			{
				// Once currentCharacter reaches 15, slot m shows letter m + currentCharacter - 14
				// and the last slot is highlighted; at 20 the strip shows letters 6 to 20.
				if (currentCharacter < 15) 
				{
					if (m == currentCharacter) 
					{
						TextPainter.drawText(gi, letters[m], 18 + m * 10 + 32, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.SELECTED);
					} 
					else 
					{
						TextPainter.drawText(gi, letters[m], 18 + m * 10 + 32, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.NORMAL);
					}
				} 
				else if (m == 14) 
				{
					TextPainter.drawText(gi, letters[m + (currentCharacter - 14)], 18 + m * 10 + 32, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.SELECTED);
				} 
				else 
				{
					TextPainter.drawText(gi, letters[m + (currentCharacter - 14)], 18 + m * 10 + 32, 30, Graphics.TOP | Graphics.LEFT, 0, TextPainter.NORMAL);
				}
			}

			// Countries for the chosen letter, one every 10 pixels from y 50, with currentRegion
			// highlighted.
			for (int m = 0; m < countries[currentCharacter].length; m++) 
			{
				if (m == currentRegion) 
				{
					TextPainter.drawText(gi, countries[currentCharacter][m], game.screenWidth / 2, 50 + m * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.SELECTED);
				} 
				else 
				{
					TextPainter.drawText(gi, countries[currentCharacter][m], game.screenWidth / 2, 50 + m * 10, Graphics.TOP | Graphics.LEFT, 0, TextPainter.NORMAL);
				}
			}
			break;

		default:
			break;
		}

	}


	public final void refresh() 
	{
		// Each repaint runs one paint step, which advances the loading counters and completes
		// transition states.
		this.repaint(0, 0, game.screenWidth, game.screenHeight);
	}


	/**
	 * Negative key codes are handset key codes: -6 and -7 act as * and #, -1 to -4 as 2, 8, 4 and
	 * 6, and -5 as 5.
	 */
	public final void keyPressed(int keyCode) {
		switch (keyCode)
		{
		case -7:
		case KEY_POUND:
			// The sound question is answered only after the bar has finished, at progress above
			// 120; # chooses mode 1 and labels menu entry 2 "Sound Off".
			if (Milk.gameState == 0 && progress > 120) 
			{
				game.mode = 1;
				game.gameCanvas.menuItems[2] = "Sound Off";
				Milk.gameState = 1;

			}
			// # leaves the instructions, local score, notice, About and global list screens for
			// the main menu.
			if(Milk.gameState == 24 || Milk.gameState == 23
					|| Milk.gameState == 25 || Milk.gameState == 255
					|| Milk.gameState == 21 ){
				Milk.gameState = Milk.GAMESTATE_RESTART;
				break;
			}
			else if (Milk.gameState == 13 )
			{
				// # on the submit question declines it: the score goes into slot 5 and is kept if
				// it ties or beats any of slots 0 to 4. With the table 50, 40, 30, 20, 10, a score
				// of 15 is kept and 5 is not.
				awaitingName = false;

				saveScores[5] = game.renderCanvas.score;

				// keep the score if it reaches any of the top five
				if (game.renderCanvas.score >= saveScores[0]
						|| game.renderCanvas.score >= saveScores[1]
						|| game.renderCanvas.score >= saveScores[2]
						|| game.renderCanvas.score >= saveScores[3]
						|| game.renderCanvas.score >= saveScores[4]) 
				{


					game.gameCanvas.saveScores[5] = game.renderCanvas.score;
					game.gameCanvas.saveNames[5] = game.submitForm.playerName;

					game.submitForm.prepareScore();

				}    
				Milk.gameState = Milk.GAMESTATE_RESTART;
				game.display.setCurrent(game.gameCanvas);

			}
			break;

		case -6:
		// * answers the sound question with sound on, or opens a submit form on the score states.
		case KEY_STAR:
			if (Milk.gameState == 0 && progress > 120) 
			{
				game.mode = Milk.MODE_SOUND_ON;
				game.gameCanvas.menuItems[2] = "Sound On";
				Milk.gameState = 1;
				System.out.println("sound on");
			}
			if (Milk.gameState == Milk.GAMESTATE_HI_SCORE )
			{
				awaitingName = true;
				game.display.setCurrent(game.submitPointsForm);

			} 
			else if (Milk.gameState == 13 )
			{
				awaitingName = true;
				game.display.setCurrent(game.submitForm);
			}
			// State 1 is excluded so the same * press that answers the sound question does not
			// also skip the intro through handleSelect.
			if (Milk.gameState != 10 && Milk.gameState != 7 && Milk.gameState != 13 && Milk.gameState != Milk.GAMESTATE_HI_SCORE && Milk.gameState != 1)
				this.handleSelect();
			break;

		case -5:
		case KEY_NUM5:
			// 5 confirms on most screens; on state 9 it moves to the submit question.
			if (Milk.gameState != 10 && Milk.gameState != 7 && Milk.gameState != 13 && Milk.gameState != Milk.GAMESTATE_HI_SCORE && Milk.gameState != 9)
			{
				this.handleSelect();  
			}
			else if (Milk.gameState == 9)
			{
				Milk.gameState = 13;
				game.display.setCurrent(game.gameCanvas);
			}
			break;

		case -4:        
		case KEY_NUM6:
			if (Milk.gameState == Milk.STATE_NAME)
			{
				// Going right past 'z' wraps to 'a'; the region resets because the new group can
				// be shorter.
				currentCharacter = currentCharacter >= 25 ? 0 : currentCharacter + 1;
				currentRegion = 0;
				break;
			}
			else if (Milk.gameState == 20)
			{
				if (introStep == 0){
					introStep = 1;
					break;
				}
			}
			else if(Milk.gameState == 3){
				// On the level-start screen, right hands the display to renderCanvas.
				game.display.setCurrent(game.renderCanvas);
				break;
			}
			break;

		case -3:
		case KEY_NUM4:
			if (Milk.gameState == Milk.STATE_NAME)
			{

				if (currentCharacter > 0)
				{
					currentCharacter--;
				} 
				else 
				{
					// Going left from 'a' adds 25 and lands on 'z'.
					currentCharacter += 25;
				}

				currentRegion = 0;      
				break;
			}
			else if(Milk.gameState == 20 && introStep == 0)
			{
				introStep = -1;
				break;
			}
			break;

		case -2:
		case KEY_NUM8:
			if (Milk.gameState == Milk.GAMESTATE_RESTART )
			{
				// Down wraps from the last menu row to row 0.
				menuSelection = (menuSelection < menuItems.length - 1) ? menuSelection + 1 : 0;
				break;
			} 
			else if (Milk.gameState == 3 ){
				
				break;
			}
			else if (Milk.gameState == 100 )
			{
				gameSelection = (gameSelection < gameMenuItems.length - 1) ? gameSelection + 1 : 0;
				break;
			}
			else if (Milk.gameState == 255){
				// Scrolling stops at offset 5, matching the arrow drawn in paint and the last
				// score buffer index 10.
				if (scrollOffset < 5) {
					scrollOffset++;
					break;
				}

			}
			else if (Milk.gameState == Milk.STATE_NAME)
			{
				// Down through a country group wraps back to the first row.
				currentRegion = (currentRegion < countries[currentCharacter].length - 1) ? currentRegion + 1 : 0;
				break;  
			}
			else if (Milk.gameState == 7777)
			{
				// Cycles the trial choice 0, 1, 2 and back to 0.
				if (sceneOption<2) {
					sceneOption++;
					break;
				}else {
					sceneOption=0;
				}
				break;
			}
			else if (Milk.gameState == 20 || Milk.gameState == 210 
					|| Milk.gameState == 211 || Milk.gameState == 212 || Milk.gameState == 213
					|| Milk.gameState == 214 || Milk.gameState == 25 || Milk.gameState == 21) {
				// Next page on text screens; drawPaged clamps any overshoot on the next paint.
				pageIndex++;
				break;
			} 
			break;

		case -1:
		case KEY_NUM2:
			if (Milk.gameState == Milk.GAMESTATE_RESTART)
			{
				// Up from row 0 wraps to the last row, index 6.
				menuSelection = (menuSelection > 0) ? menuSelection - 1 : menuSelection + (menuItems.length - 1);
				break;  
			} 
			else if (Milk.gameState == 3 ){

				break;
			}

			else if (Milk.gameState == 100)
			{
				gameSelection = (gameSelection > 0) ? gameSelection - 1 : gameSelection + (gameMenuItems.length - 1);
				break;
			}
			else if (Milk.gameState == Milk.STATE_NAME)
			{

				// Up from the first country wraps to "other", the last row of the group.
				currentRegion = (currentRegion > 0) ? currentRegion - 1
						: currentRegion + (countries[currentCharacter].length - 1);
				break;  
			}
			else if (Milk.gameState == 255){
				if (scrollOffset > 0) {
					scrollOffset--;
					break;
				}

			}
			else if (Milk.gameState == 7777){
				if (sceneOption>0){
					sceneOption--;
					break;
				}
				else{sceneOption=2;}
			}
			else if (Milk.gameState == 210 || Milk.gameState == 211 || Milk.gameState == 212 
					|| Milk.gameState == 213 || Milk.gameState == 214 
					|| Milk.gameState == 25 || Milk.gameState == 20 || Milk.gameState == 21) {
				// May go below 1; drawPaged clamps it back to page 1.
				pageIndex--;
				break;
			} 
			break;

		default:
			break;
		}
	}

	/**
	 * Carries out the confirm action for the current state, then resets scrollOffset and pageIndex
	 * on every path so the next screen starts at its top.
	 */
	private void handleSelect() {

		// Info and list screens return to the main menu.
		if (Milk.gameState == 25 
				|| Milk.gameState == 23
				|| Milk.gameState == 21
				|| Milk.gameState == 210
				|| Milk.gameState == 211 
				|| Milk.gameState == 212 
				|| Milk.gameState == 213 
				|| Milk.gameState == 214 
				|| Milk.gameState == 255) 
		{
			Milk.gameState = Milk.GAMESTATE_RESTART;
		} 

		else if (Milk.gameState == 1) 
		{
			// Confirm on the intro goes to 11112, which reloads images and opens the main menu.
			Milk.gameState = 11112;
			//SHOW MENU
		}
		else if (Milk.gameState == Milk.GAMESTATE_RESTART)
		{

			// Row 2 toggles sound in place and stays on the menu; rows 1 and 3 to 6 open states 21
			// and 23 to 26.
			if (menuSelection > 0)
			{
				if(menuSelection == 2)
				{               	
					// The label decides the direction: "Sound On" stops the music and sets mode 1,
					// and "Sound Off" restarts it and sets MODE_SOUND_ON.
					if(menuItems[2].equals("Sound On"))
					{
						menuItems[2]="Sound Off";

						if (game.mode == Milk.MODE_SOUND_ON) {
							try {
								
								game.music.stop();
							} catch (Exception e) {
							}
						}
						game.mode = 1;
					}
					else if(menuItems[2].equals("Sound Off"))
					{
						menuItems[2]="Sound On";
						if (game.mode == 1) {
							try {
								game.music.start();
							} catch (Exception e) {
							}
						}
						game.mode = Milk.MODE_SOUND_ON;


					}

				}
				else

					Milk.gameState = menuSelection + 20;
			} 

			else 
			{
				// Row 0 acts by its label: "Play Again" clears continueGame and shows the story,
				// "Start Game" shows the story, and "Continue" stops menu music and returns to
				// renderCanvas with its screenState 0.
				if (menuItems[0].equals("Play Again")) 
				{
					continueGame = false;
					Milk.gameState = 20;
					game.display.setCurrent(game.gameCanvas);
				}
				if (menuItems[0].equals( "Start Game")) 
				{
					Milk.gameState = 20;

					game.display.setCurrent(game.gameCanvas);

				}
				// continue has been pressed but doesnt want sound to replay
				if (menuItems[0].equals("Continue")) 
				{
					if (game.mode == Milk.MODE_SOUND_ON) {
						try {
							game.music.stop();
						} catch (Exception e) {
						}
					}

					game.renderCanvas.screenState = 0;
					game.display.setCurrent(game.renderCanvas);
					screenState = 2;
				}
			}
		} 


		else if (Milk.gameState == 20)
		{
			// Confirm on the story goes through the loading frame, state 7778, to a fresh game in
			// 7779.
			Milk.gameState = 7778;
		} 
		else if (Milk.gameState != 3) 
		{
			if (Milk.gameState == 24) {
				// Buffers must exist before the thread starts because parseRankings appends scores
				// into them rather than allocating them.
				scoreBuffers = new StringBuffer[11];
				for (int i = 0; i < scoreBuffers.length; i++) {
					scoreBuffers[i] = new StringBuffer("");
				}
				// off the key thread, so the screen still answers while the network does not
				new Thread() {
					public void run() {
						rankBuffers = parseRankings();
					}
				}.start();

			} else if (Milk.gameState == 240) 
			{
				// Runs the request and parse on the calling thread; failures return to the main
				// menu.
				this.fetchScores();
			} 
			else if (Milk.gameState == 100) 
			{
				switch (gameSelection) {
				// Resume: stops menu music, shows the loading text state and hands the display to
				// renderCanvas.
				case 0:
					if (game.mode == Milk.MODE_SOUND_ON) {
						try {
							game.music.stop();
						} catch (Exception e) {
						}
					}

					Milk.gameState = 999;

					screenState = 2;
					game.display.setCurrent(game.renderCanvas);
					break;
				// New game: clears continueGame so state 20 shows the story instead of resuming.
				case 1:
					continueGame = false;
					Milk.gameState = 20;
					game.display.setCurrent(game.gameCanvas);
					break;

				case 2:
					Milk.gameState = Milk.GAMESTATE_RESTART;
					game.display.setCurrent(game.gameCanvas);
					break;

				// Exit goes through state 26, which saves before ending.
				case 3:
					Milk.gameState = 26;
					break;

				default:
					break;
				}
			} else if (Milk.gameState == 910)
			{         
				// Confirm on the scorecard label goes to the submit question.
				Milk.gameState = 13;
				game.display.setCurrent(game.gameCanvas);
			} else if (Milk.gameState == Milk.STATE_NAME)
			{
				// Stores the chosen country in the submit form, then runs the same top-five check
				// as # on the submit question.
				game.submitForm.country = countries[currentCharacter][currentRegion];
				saveScores[5] = game.renderCanvas.score;

				// keep the score if it reaches any of the top five
				if (game.renderCanvas.score >= saveScores[0]
						|| game.renderCanvas.score >= saveScores[1]
						|| game.renderCanvas.score >= saveScores[2]
						|| game.renderCanvas.score >= saveScores[3]
						|| game.renderCanvas.score >= saveScores[4]) {


					game.gameCanvas.saveScores[5] = game.renderCanvas.score;
					game.gameCanvas.saveNames[5] = game.submitForm.playerName;

					game.submitForm.prepareScore();

				}    

				// When the player chose to submit, the points form is reset, given a summary of
				// name, email, country and score, and shown with its OK command.
				if (awaitingName) 
				{
					Milk.gameState = Milk.GAMESTATE_HI_SCORE;

					// fill the submit form with the player's details
					int score = game.renderCanvas.score;
					String name = game.submitForm.playerName;
					// Counters are cleared before the form is shown so each submission starts from
					// zero.
					game.submitPointsForm.score = score;
					game.submitPointsForm.submitting = 0;
					game.submitPointsForm.attempts = 0;
					game.submitPointsForm.playerName = name;
					game.submitPointsForm.append(new StringBuffer("Name: ").append(name)
							.append("\nEmail: ").append(game.submitForm.playerEmail)
							.append("\nCountry: ").append(game.submitForm.country)
							.append("\nScore: ").append(game.submitPointsForm.score).append("\n")
							.toString());
					game.submitPointsForm.addCommand(game.submitPointsForm.okCommand);

					game.display.setCurrent(game.submitPointsForm);
				} 
				else 
				{
					// Without a pending submission the picker returns to the main menu.
					Milk.gameState = Milk.GAMESTATE_RESTART;
					game.display.setCurrent(game.gameCanvas);
				}
			}
		}

		scrollOffset = 0;
		pageIndex=0;
	}

	/**
	 * Black fill with "LOADING..." near the bottom; the fill runs 20 pixels past screenHeight.
	 */
	private void drawLoading(Graphics gi) 
	{
		gi.setColor(0, 0, 0);
		gi.fillRect(0, 0, game.screenWidth, game.screenHeight + 20);
		gi.setColor(255, 255, 255);
		gi.drawString("LOADING...", game.screenWidth / 2, game.screenHeight - 18, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws one page of s centred on x, rowLength lines per page and size pixels apart from y,
	 * then page arrows.
	 */
	private void drawPaged(Graphics g, String[] s, int x,int y, int rowLength, int size, int style) 
	{

		// Rounds up: 10 lines at 8 per page give 2 pages, and 9 at 9 give 1.
		if(s.length % rowLength == 0) 
		{
			pageCount = s.length / rowLength;
		} 
		else 
		{
			pageCount = s.length / rowLength + 1;
		}    

		// Clamped on every call, so the keys can move pageIndex freely.
		if(pageIndex<1){
			pageIndex = 1;
		}

		if(pageIndex > pageCount ){
			pageIndex = pageCount;
		}

		game.textFont.setFontStyle(style);    

		// Page p covers indices (p - 1) * rowLength to p * rowLength - 1; each line is placed by
		// its position within the page.
		for(int i = pageIndex * rowLength - rowLength; i < pageIndex * rowLength; i++) 
		{      
			game.textFont.drawText(g, s[i], x, y + (i - pageIndex * rowLength + rowLength) * size, Graphics.TOP | Graphics.HCENTER);
			// stop after the last line
			if(i == s.length - 1) 
			{
				// Pushing i past every page end ends the loop after the last line, so a short
				// final page stops there.
				i = 100;                    
			}
		}

		// First page shows only the forward arrow, last page only the back arrow, middle pages
		// both, and a single page neither.
		if (pageIndex == 1 && pageCount != 1)
		{       
			game.textFont.drawText(g, "}", game.screenWidth / 2, game.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);    
		} 
		else if(pageIndex == pageCount && pageCount != 1) 
		{
			game.textFont.drawText(g, "{", game.screenWidth / 2,game.screenHeight - 12, Graphics.BOTTOM | Graphics.HCENTER);    
		} 
		else 
		{
			if(pageCount > 1) 
			{                 
				game.textFont.drawText(g, "}", game.screenWidth / 2,game.screenHeight - 12, Graphics.TOP | Graphics.HCENTER);             
				game.textFont.drawText(g, "{", game.screenWidth / 2,game.screenHeight - 12, Graphics.BOTTOM | Graphics.HCENTER);                 
			}
		}   
	}



	/**
	 * Reads six name and score pairs and the trailing fields from a record laid out as
	 * name@score/name*score~name^score(name)score!name#score%name&score$data followed by one
	 * digit.
	 */
	final void parseSave(String sd) 
	{
		try 
		{
			// Each field is cut at the first occurrence of its delimiter, so a name holding one of
			// the delimiter characters shifts the later fields.
			saveNames[0] = sd.substring(0, sd.indexOf('@'));
			saveScores[0] = Integer.parseInt(sd.substring(
					sd.indexOf('@') + 1, sd.indexOf('/')));
			saveNames[1] = sd.substring(sd.indexOf('/') + 1,
			sd.indexOf('*'));
			saveScores[1] = Integer.parseInt(sd.substring(sd.indexOf('*') + 1,
					sd.indexOf('~')));
			saveNames[2] = sd.substring(sd.indexOf('~') + 1,
			sd.indexOf('^'));
			saveScores[2] = Integer.parseInt(sd.substring(sd.indexOf('^') + 1,
					sd.indexOf('(')));
			saveNames[3] = sd.substring(sd.indexOf('(') + 1, sd.indexOf(')'));
			saveScores[3] = Integer.parseInt(sd.substring(sd.indexOf(')') + 1,
					sd.indexOf('!')));
			saveNames[4] = sd.substring(sd.indexOf('!') + 1, sd.indexOf('#'));
			saveScores[4] = Integer.parseInt(sd.substring(sd.indexOf('#') + 1,
					sd.indexOf('%')));
			saveNames[5] = sd.substring(sd.indexOf('%') + 1, sd.indexOf('&'));
			// With '$', score 5 ends before it. For "A@10/B*9~C^8(D)7!E#6%F&5$xyz3" the scores are
			// 10 down to 5, scoreData becomes "xyz" and trailer 3.
			if (sd.indexOf("$") != -1) {
				saveScores[5] = Integer.parseInt(sd.substring(
						sd.indexOf('&') + 1, sd.indexOf('$')));
				game.scoreData = sd.substring(sd.indexOf('$') + 1, sd.length());
			} else {
				saveScores[5] = Integer.parseInt(sd.substring(sd.indexOf('&') + 1,
						sd.length()));
			}
			// Re-assigns scoreData without the final digit, which becomes trailer on the next
			// line.
			game.scoreData = sd.substring(sd.indexOf('$') + 1, sd.length() - 1);

			trailer = Integer.parseInt(sd.substring(sd.length() - 1));

		} catch (Exception e) {
			// A parse error is printed; fields parsed before it keep their new values and the rest
			// keep the old ones.
			e.printStackTrace();

		}
	}


	/**
	 * Sends the player's name and email as a GET request, reads the whole reply into responseBody
	 * and hands it to parseScores.
	 */
	private void fetchScores() { 	

		try {

			if(game.submitForm.fieldValues[0] == null || game.submitForm.fieldValues[0] == "") {
				userSubmittedName = "";
			} else {
				userSubmittedName = game.submitForm.fieldValues[0];
			}

			if(game.submitForm.fieldValues[1] == null || game.submitForm.fieldValues[1] == "") {
				userSubmittedEmail = "";
			} else {
				userSubmittedEmail = game.submitForm.fieldValues[1];
			}

			// Cleared so the reply is not appended to an earlier one.
			responseBody = "";
			
			//OPEN THE CONNECTION  
			requestUrl = new StringBuffer().append("http://www.brightfin.example/backend/globalhighscore1.asp?").append("game=")                   
			.append("Milk")            
			.append("&name=")             
			.append(encodeParam(userSubmittedName))              
			.append("&email=")                
			.append(encodeParam(userSubmittedEmail))             

			.toString();           

			httpConnection = (HttpConnection)Connector.open(requestUrl);

			//GET THE STREAM
			InputStream iis = httpConnection.openInputStream();

			httpConnection.getResponseCode();

			int ch;
			// Each byte is appended as one char, so the reply is read byte for byte with no
			// charset decoding.
			while ((ch = iis.read()) != -1) {
				responseBody = responseBody + (char)ch;
			}

			parseScores();

		} catch (Exception e) {
			// Any failure in the request or the parse returns to the main menu.
			Milk.gameState = Milk.GAMESTATE_RESTART;
			e.printStackTrace();
		}
		finally 

		{
			//CLOSE THE CONNECTION	
			try
			{
				// Closing runs on every path; an exception from close, including when no
				// connection was opened, is printed and ignored.
				httpConnection.close();
				httpConnection = null;
				System.gc();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}


	/**
	 * Runs on the thread started by handleSelect: downloads the rankings reply, splits it into
	 * entries and returns them for rankBuffers, filling scoreBuffers as it goes.
	 */
	private StringBuffer[] parseRankings() 
	{	

		StringBuffer[] tempRank = null; 
		HttpConnection hcon = null;  

		try 
		{ 

			// count indexes the current entry, count1 the current score buffer, and mode stays 1
			// only until the first separator.
			int count = 0, count1=0 , mode = 1; 
			boolean getScore = false;
			// Room for 100 entries, each pre-filled with an empty buffer.
			tempRank = new StringBuffer[100];   

			// A null field is sent as an empty value.
			if(game.submitForm.fieldValues[0] == null || 
					game.submitForm.fieldValues[0] == "") {
				userSubmittedName = "";

			} else {
				userSubmittedName = game.submitForm.fieldValues[0];

			}

			if(game.submitForm.fieldValues[1] == null || 
					game.submitForm.fieldValues[1] == "") {
				userSubmittedEmail = "";
			} else {
				userSubmittedEmail = game.submitForm.fieldValues[1];
			}            	

			for(int i = 0; i < tempRank.length; i++)
			{
				tempRank[i] = new StringBuffer("");
			}

			StringBuffer tempStr = new StringBuffer("");
			String url = new StringBuffer().append("http://www.brightfin.example/backend/globalhighscore1.asp?")
			.append("game=")                  
			.append("Milk")           
			.append("&name=")             
			.append(encodeParam(userSubmittedName))              
			.append("&email=")                
			.append(encodeParam(userSubmittedEmail))
			.toString();

			//OPEN THE CONNECTION
			hcon = (HttpConnection) Connector.open(url); 

			//GET THE STREAM
			InputStream iis = hcon.openInputStream();       

			int ch;
			while((ch = iis.read()) != -1) {                
				tempStr.append((char)ch);
			}    

			rankText = null;
			
			// entries are separated by "~~"; the part after '-' is the score
			for(int i = 0; i < tempStr.length(); i++)
			{        
				// A "~~" pair ends an entry; the second '~' is skipped and score capture stops
				// until the next '-'.
				if (tempStr.charAt(i) == '~' && tempStr.charAt(i + 1) == '~')
				{
					// Only the first entry is tested for the rank phrase, because mode drops to 0
					// at the first separator and stays there.
					if (mode != 0)
					{
						mode = mode != 0 ? 0 : 1;
						// Tests at most the first 12 characters, trimmed. For "your rank is
						// 7~~ann-120~~" rankText becomes "YOUR RANK IS 7" and entry 1 holds "ann".
						String temp = tempRank[count].toString().substring(0, Math.min(12, tempRank[count].length())).trim();
						System.out.println("temp=" + temp);
						if (temp.endsWith("your rank is"))
						{
							rankText = tempRank[count].toString().toUpperCase();
						}
					}    
					i++;
					count++;
					getScore = false;
				}    
				else
				{
					if(tempRank[count] == null)
					{
						tempRank[count] = new StringBuffer(tempStr.charAt(i));
					}
					else
					{
						  // After a '-', later characters of the entry go to scoreBuffers[count1];
						  // the first '-' makes count1 1, so scores fill indices 1 to 10 and any
						  // later ones are dropped.
						  if(getScore && count1 < 11)
						  {
							  scoreBuffers[count1].append(tempStr.charAt(i));
						  }            
						  else
						  {
							  if(tempStr.charAt(i) == '-')
							  {
								  getScore = true;                            
								  count1++;
							  }
							  else
							  {
								  // Characters before the '-' form the entry's name text.
								  tempRank[count].append(tempStr.charAt(i));   
							  }                                              
						  }                              
					}              
				}
			}      
			return tempRank;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			try 
			{
				// State 255 is set only after close returns, so the list appears once the
				// connection is closed, whether parsing worked or failed.
				hcon.close();
				System.gc();
				Milk.gameState = 255;    
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}        
		// Returned after an exception as well, with any entries read so far.
		return tempRank;
	}



	/**
	 * Reads the entry count that follows '{' in responseBody, then cuts the "~~" entries off its
	 * front, storing each raw and decoded, and shows the global list state.
	 */
	private void parseScores() {
		try {

			// entry count follows the '{'
			entryCount = Integer.parseInt(responseBody.substring(
					responseBody.indexOf('{') + 1, responseBody.length()));

			// no more entries can be stored than the response actually holds
			int capacity = Math.min(entryCount, countSeparators(responseBody));
			// Arrays are sized to the smaller of the stated count and the separators present.
			rawEntries = new String[capacity];
			playerNames = new String[capacity];
			int idx = 0;

			// Each pass stores the text before the next "~~" and removes it and the separator from
			// responseBody.
			while (responseBody.indexOf("~~") != -1) {
				rawEntries[idx] = responseBody.substring(0,
						responseBody.indexOf("~~"));

				playerNames[idx] = decodeUnicode(rawEntries[idx]);

				responseBody = responseBody.substring(responseBody
						.indexOf("~~") + 2);

				// idx stops at entryCount - 1, and the state switches when it first gets there.
				// For "a~~b~~c~~{3" the switch happens after "b", and "c" is then stored at index
				// 2.
				if (idx < entryCount - 1) {

					idx++;

					if (idx == entryCount - 1) {

						Milk.gameState = 255;
						game.display.setCurrent(game.gameCanvas);
					}
				}
			}
		} catch (Exception ex) {

			// A missing or non-numeric count after '{' makes parseInt throw; the trace is printed
			// and nothing is stored.
			ex.printStackTrace();
		}
	}

	// counts the non-overlapping "~~" separators in a response
	private static int countSeparators(String s) {
		// The search resumes two characters past each match, so "~~~~" counts 2 and "~~~" counts
		// 1.
		int n = 0;
		int i = s.indexOf("~~");
		while (i != -1) {
			n++;
			i = s.indexOf("~~", i + 2);
		}
		return n;
	}

	// replaces literal "\\uXXXX" sequences with the characters they stand for
	private static String decodeUnicode(String s) {
		StringBuffer buffer = new StringBuffer();
		int start = -2;
		// A negative start index searches from 0; start = -2 marks the first pass.
		int next = s.indexOf("\\u", -2);
		// The loop ends when start and next meet at the end of the string.
		while (start != next) {
			// Text with no marker at all is copied unchanged.
			if (next == -1) {
				buffer.append(s);
				break;
			}
			if (start < 0) {
				start = 0;
			}
			// A marker at index 0 yields an empty first part; next moves to the following marker,
			// or falls back to 0 if there is none.
			if (next == 0) {
				next = s.indexOf("\\u", start + 2);
			}
			if (next == -1) {
				next = 0;
			}
			String part = s.substring(start, next);
			if (part.indexOf("\\u") >= 0) {
				String hex = part.substring(2, 6);
				String rest = part.substring(6, part.length());
				char c = (char) Integer.parseInt(hex, 16);
				buffer.append(c);
				buffer.append(rest);
			} else {
				buffer.append(part);
			}
			start = next;
			// After the last marker, next becomes the string length so the final part runs to the
			// end.
			if ((next = s.indexOf("\\u", start + 2)) == -1) {
				next = s.length();
			}
		}
		return buffer.toString();
	}

	// percent-encodes a value for use in a query string
	private static String encodeParam(String value) {
		// Percent-encodes value as UTF-8, keeping ASCII letters, digits, '-', '_' and '.' and
		// writing every other byte as %XX in upper-case hex.
		String hexDigits = "0123456789ABCDEF";
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException ex) {
			// Falls back to the platform default encoding if UTF-8 is unsupported.
			bytes = value.getBytes();
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns negative bytes into 0..255, so the high and low hex digits
			// index hexDigits correctly; a space becomes %20 and '~' becomes %7E.
			int b = bytes[i] & 0xFF;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
					|| b == '-' || b == '_' || b == '.') {
				out.append((char) b);
			} else {
				out.append('%');
				out.append(hexDigits.charAt(b >> 4));
				out.append(hexDigits.charAt(b & 15));
			}
		}
		return out.toString();
	}

}
