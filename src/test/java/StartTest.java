/*
 * Checks the start: state 0 on the loading screen, then "Sound On" and playing music once sound is
 * accepted.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {

	@Test
	public void loadingSoundQuestionIntroThenMainMenu() {
		Milk milk = Phone.start();
		assertEquals( 0, Milk.gameState );

		Phone.toMainMenu();
		assertEquals( "Sound On", milk.gameCanvas.menuItems[ 2 ] );
		assertEquals( Player.STARTED, milk.music.getState() );
	}
}
