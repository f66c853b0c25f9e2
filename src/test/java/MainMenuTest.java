/*
 * Selects the third main-menu item, Sound, and checks that its label and the music player's state
 * flip both ways, then that the menu still navigates.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void soundItemTogglesLabelAndMusic() {
		Milk milk = Phone.start();
		Phone.toMainMenu();

		Phone.press( 56, 56, 53 );
		assertEquals( "Sound Off", milk.gameCanvas.menuItems[ 2 ] );
		assertEquals( Player.PREFETCHED, milk.music.getState() );

		Phone.press( 42 );
		assertEquals( "Sound On", milk.gameCanvas.menuItems[ 2 ] );
		assertEquals( Player.STARTED, milk.music.getState() );

		// up one to Instructions
		Phone.press( 50, 53 );
		assertEquals( 21, Milk.gameState );
	}
}
