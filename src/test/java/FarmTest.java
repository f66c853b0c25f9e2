import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FarmTest {

	@Test
	public void herdACowFromTheEnclosureIntoABoothAndMilkIt() {
		Milk milk = Phone.start();
		Phone.toMainMenu();
		Phone.startGame( milk );
		GameScreen farm = milk.renderCanvas;
		assertEquals( 1, farm.round );
		assertEquals( 3, farm.cowsLeft );
		int clock = farm.timeLeft;

		// to the cow in the enclosure's top-right cell, then drag it down four cells
		Phone.press( 52, 52, 52, 50, 50, 50, 50, 50 );
		// Three steps left and five up from (5,6) reach (2,1), facing the cow at (2,0). Each drag
		// then steps down one with the cow behind.
		assertEquals( 2, farm.farmerX );
		assertEquals( 1, farm.farmerY );
		Phone.press( 55, 55, 55, 55 );
		assertEquals( 5, farm.farmerY );
		assertEquals( 4, farm.cowY[ 2 ] );

		// round it from the left and shout it along the row into the booth at (9, 4)
		Phone.press( 52, 50, 54, 53, 54, 53, 54, 53, 54, 53, 54, 53, 54, 53, 54, 53 );
		// The first 6 only turns to the cow at (2,4); seven shouts take it from column 2 to 9.
		assertEquals( 9, farm.cowX[ 2 ] );

		Phone.await( "the cow milked", () -> farm.score == 1 );
		assertEquals( 2, farm.cowsLeft );
		assertTrue( farm.timeLeft < clock );
	}
}
