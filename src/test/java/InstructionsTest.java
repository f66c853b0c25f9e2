import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InstructionsTest {

	@Test
	public void twoPagesOfInstructionsThenAbout() {
		Phone.start();
		Phone.toMainMenu();

		// One down from Start Game is Instructions.
		Phone.press( 56, 53 );
		assertEquals( 21, Milk.gameState );
		// the lines below the second one: eight on the first page, none on the second
		assertTrue( Phone.ink( 10, 180, 220, 60 ) > 0 );
		// 8 turns the page, 2 turns back, and '#' leaves to the menu.
		Phone.press( 56 );
		assertEquals( 0, Phone.ink( 10, 180, 220, 60 ) );
		Phone.press( 50 );
		assertTrue( Phone.ink( 10, 180, 220, 60 ) > 0 );
		Phone.press( 35 );
		assertEquals( 2, Milk.gameState );

		// Four down from Instructions reaches About.
		Phone.press( 56, 56, 56, 56, 53 );
		assertEquals( 25, Milk.gameState );
		Phone.press( 35 );
		assertEquals( 2, Milk.gameState );
	}
}
