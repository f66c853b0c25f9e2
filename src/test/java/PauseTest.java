/*
 * Pauses the farm with '#' and checks three ways out of the in-game menu: continue, main menu then
 * its Continue, and a new game.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {

	@Test
	public void inGameMenuContinuesFromEitherMenuOrStartsANewGame() {
		Milk milk = Phone.start();
		Phone.toMainMenu();
		Phone.startGame( milk );
		// One step right takes the farmer from 5 to 6; finding 6 after each return shows the same
		// game resumed.
		Phone.press( 54 );

		Phone.press( 35 );
		Phone.awaitState( 100 );
		Phone.press( 53 );
		Phone.await( "the farm", () -> milk.display.getCurrent() == milk.renderCanvas );
		assertEquals( 6, milk.renderCanvas.farmerX );

		// Main Menu, whose first item now resumes the game
		Phone.press( 35 );
		Phone.awaitState( 100 );
		Phone.press( 56, 56, 53 );
		assertEquals( 2, Milk.gameState );
		assertEquals( "Continue", milk.gameCanvas.menuItems[ 0 ] );
		Phone.press( 53 );
		Phone.await( "the farm", () -> milk.display.getCurrent() == milk.renderCanvas );
		assertEquals( 6, milk.renderCanvas.farmerX );

		Phone.press( 35 );
		Phone.awaitState( 100 );
		Phone.press( 56, 53 );
		assertEquals( 20, Milk.gameState );
	}
}
