import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The farm: the farmer herds the cows from the enclosure into the
 * milking booths before the time runs out.
 */
public final class GameScreen extends Canvas 
{

	private Milk game;

	// the field is a grid of cells below the line with the score, time and round
	static final int CELL = 24, COLUMNS = 10, ROWS = 12, TOP = 32;

	// the enclosure holds the cows of a round in its top-left PEN x PEN cells
	static final int PEN = 3;
	/**
	 * BOOTH_X and BOOTH_Y are read pairwise by index, so they must keep equal length.
	 */
	static final int[] BOOTH_X = { 9, 9, 9, 9 };
	static final int[] BOOTH_Y = { 1, 4, 7, 10 };

	// ticks, one in each paint, every 100 ms
	static final int GAME_TICKS = 1200, MILK_TICKS = 20;

	// cows milked
	int score;
	int round;

	// 20: set up a new game, 0: play on
	int screenState;

	boolean needsReload;
	int screenWidth, screenHeight;

	int farmerX, farmerY, faceX, faceY;
	int cowCount, cowsLeft, timeLeft;
	int[] cowX = new int[PEN * PEN];
	int[] cowY = new int[PEN * PEN];

	// how long each cow has stood in a booth; MILK_TICKS once it is milked
	int[] milkTicks = new int[PEN * PEN];

	private Image fieldImage, farmerImage, cowImage, boothImage;

	public GameScreen(Milk midLet) 
	{
		game = midLet;
		screenWidth = game.screenWidth;
		screenHeight = game.screenHeight;
		needsReload = true;
	}

	public final void releaseImages() 
	{
		fieldImage = null;
		farmerImage = null;
		cowImage = null;
		boothImage = null;
		System.gc();
	}

	public final void paint(Graphics g) 
	{
		// A failed load is only printed. The flag is cleared either way, so the load is not tried
		// again.
		if (needsReload) 
		{
			try 
			{
				fieldImage = Image.createImage("/field.png");
				farmerImage = Image.createImage("/farmer.png");
				cowImage = Image.createImage("/cow.png");
				boothImage = Image.createImage("/booth.png");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			needsReload = false;
		}

		// Only the clock and the enclosure are reset; score and round stay as they were set.
		if (screenState == 20) 
		{
			timeLeft = GAME_TICKS;
			fillEnclosure();
			screenState = 0;
		}

		if (timeLeft > 0) 
		{
			tick();
		}

		g.drawImage(fieldImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0x663300);
		g.drawRect(0, TOP, PEN * CELL, PEN * CELL);
		for (int b = 0; b < BOOTH_X.length; b++) 
		{
			g.drawImage(boothImage, BOOTH_X[b] * CELL, TOP + BOOTH_Y[b] * CELL, Graphics.TOP | Graphics.LEFT);
		}
		for (int c = 0; c < cowCount; c++) 
		{
			// A milked cow is neither drawn nor found by cowAt, so its cell is free again.
			if (milkTicks[c] < MILK_TICKS) 
			{
				g.drawImage(cowImage, cowX[c] * CELL, TOP + cowY[c] * CELL, Graphics.TOP | Graphics.LEFT);
			}
		}
		g.drawImage(farmerImage, farmerX * CELL, TOP + farmerY * CELL, Graphics.TOP | Graphics.LEFT);

		g.setColor(0, 0, 0);
		// Drawn after the field, the bar covers the field's top TOP pixels under the text.
		g.fillRect(0, 0, screenWidth, TOP);
		game.textFont.setFontStyle(2);
		game.textFont.drawText(g, "Milk: " + score, 4, 8, Graphics.TOP | Graphics.LEFT);
		// Adding 9 rounds up to whole seconds: 1200 ticks show 120, and 1 tick shows 1.
		game.textFont.drawText(g, "Time: " + (timeLeft + 9) / 10, screenWidth / 2, 8, Graphics.TOP | Graphics.HCENTER);
		game.textFont.drawText(g, "Round: " + round, screenWidth - 4, 8, Graphics.TOP | Graphics.RIGHT);
	}

	// one tick: the booths milk their cows, a round ends with its last cow, the clock runs
	private void tick() 
	{
		for (int c = 0; c < cowCount; c++) 
		{
			if (milkTicks[c] == MILK_TICKS) 
			{
				continue;
			}
			// Milking takes MILK_TICKS ticks in a row in a booth, 2 s at 100 ms. Leaving the booth
			// starts the count again.
			if (!isBooth(cowX[c], cowY[c])) 
			{
				milkTicks[c] = 0;
			} 
			else if (++milkTicks[c] == MILK_TICKS) 
			{
				// The check above skips the cow from then on, so each cow scores once.
				score++;
				cowsLeft--;
			}
		}

		if (cowsLeft == 0) 
		{
			round++;
			fillEnclosure();
		}

		// Only the tick that takes the clock from 1 to 0 ends the game.
		if (--timeLeft == 0) 
		{
			Milk.gameState = 19;
			game.display.setCurrent(game.gameCanvas);
		}
	}

	// the cows of the round wait in the enclosure, the farmer stands in the middle of the field
	private void fillEnclosure() 
	{
		// Round 1 brings 3 cows, and round 7 and later bring all 9.
		cowCount = Math.min(round + 2, PEN * PEN);
		cowsLeft = cowCount;
		for (int c = 0; c < cowCount; c++) 
		{
			cowX[c] = c % PEN;
			cowY[c] = c / PEN;
			milkTicks[c] = 0;
		}
		farmerX = COLUMNS / 2;
		farmerY = ROWS / 2;
		// While facing nowhere, a shout or drag before the first step finds no cow.
		faceX = 0;
		faceY = 0;
	}

	public final void keyPressed(int keyCode) 
	{
		switch (keyCode) 
		{
		case -7:
		case KEY_POUND:
			Milk.gameState = 15;
			game.display.setCurrent(game.gameCanvas);
			break;

		case -1:
		case KEY_NUM2:
			step(0, -1);
			break;

		case -2:
		case KEY_NUM8:
			step(0, 1);
			break;

		case -3:
		case KEY_NUM4:
			step(-1, 0);
			break;

		case -4:
		case KEY_NUM6:
			step(1, 0);
			break;

		case -5:
		case KEY_NUM5:        // shout, the cow moves one step away
			int cow = cowAt(farmerX + faceX, farmerY + faceY);
			if (cow != -1 && isFree(cowX[cow] + faceX, cowY[cow] + faceY)) 
			{
				cowX[cow] += faceX;
				cowY[cow] += faceY;
			}
			break;

		case KEY_NUM7:        // drag, the farmer steps back and the cow follows
			cow = cowAt(farmerX + faceX, farmerY + faceY);
			if (cow != -1 && isFree(farmerX - faceX, farmerY - faceY)) 
			{
				// The cow takes the farmer's cell before he steps back; in the other order it
				// would land on his new cell.
				cowX[cow] = farmerX;
				cowY[cow] = farmerY;
				farmerX -= faceX;
				farmerY -= faceY;
			}
			break;

		default:
			break;
		}
	}

	// the farmer turns that way and steps there when nothing stands in his way
	private void step(int dx, int dy) 
	{
		// He turns even when the step is blocked.
		faceX = dx;
		faceY = dy;
		if (isFree(farmerX + dx, farmerY + dy)) 
		{
			farmerX += dx;
			farmerY += dy;
		}
	}

	private boolean isFree(int x, int y) 
	{
		return x >= 0 && x < COLUMNS && y >= 0 && y < ROWS
				&& cowAt(x, y) == -1 && (x != farmerX || y != farmerY);
	}

	// the cow not yet milked on that cell, or -1
	private int cowAt(int x, int y) 
	{
		for (int c = 0; c < cowCount; c++) 
		{
			if (cowX[c] == x && cowY[c] == y && milkTicks[c] < MILK_TICKS) 
			{
				return c;
			}
		}
		return -1;
	}

	private boolean isBooth(int x, int y) 
	{
		for (int b = 0; b < BOOTH_X.length; b++) 
		{
			if (BOOTH_X[b] == x && BOOTH_Y[b] == y) 
			{
				return true;
			}
		}
		return false;
	}
}
