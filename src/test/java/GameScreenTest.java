/*
 * Calls keyPressed and paint directly; every paint with time left runs one tick, so the test
 * counts paints as ticks.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The farm's rules, on a farm of the test's own that no timer paints.
 */
public class GameScreenTest {

	private static Milk milk;
	private static Graphics g;
	private GameScreen farm;

	@BeforeClass
	public static void startPhone() {
		milk = Phone.start();
		g = Image.createImage( 240, 320 ).getGraphics();
	}

	// round 1: cows at (0,0), (1,0), (2,0); the farmer at (5,6)
	@Before
	public void newGame() {
		farm = new GameScreen( milk );
		farm.round = 1;
		farm.screenState = 20;
		// This paint sets 1200 ticks, fills the enclosure with min(1 + 2, 9) = 3 cows, then runs
		// one tick.
		farm.paint( g );
	}

	private void farmerAt( int x, int y ) {
		farm.farmerX = x;
		farm.farmerY = y;
	}

	@Test
	public void theFarmerStopsAtTheEdgeAndAtACowButTurnsToIt() {
		farmerAt( 0, 11 );
		// Left to x = -1 and down to y = 12 both leave the 10 by 12 field.
		farm.keyPressed( 52 );
		farm.keyPressed( 56 );
		assertEquals( 0, farm.farmerX );
		assertEquals( 11, farm.farmerY );

		farmerAt( 1, 1 );
		// Up leads onto cow 1 at (1,0): no step, but faceY turns to -1.
		farm.keyPressed( 50 );
		assertEquals( 1, farm.farmerY );
		assertEquals( -1, farm.faceY );
	}

	@Test
	public void aShoutPushesTheCowAheadUnlessItsWayIsBlocked() {
		// the cow at (2,0): a cow behind it, then the edge
		farmerAt( 3, 0 );
		farm.keyPressed( 52 );
		farm.keyPressed( 53 );
		farmerAt( 2, 1 );
		farm.keyPressed( 50 );
		farm.keyPressed( 53 );
		// Neither shout moved cow 2: left was cow 1 at (1,0), up was row -1.
		assertEquals( 2, farm.cowX[ 2 ] );
		assertEquals( 0, farm.cowY[ 2 ] );

		farm.cowX[ 2 ] = 4;
		farm.cowY[ 2 ] = 4;
		farmerAt( 3, 4 );
		farm.keyPressed( 54 );
		farm.keyPressed( 53 );
		assertEquals( 5, farm.cowX[ 2 ] );
		assertEquals( 3, farm.farmerX );
	}

	@Test
	public void aDragPullsTheCowOnlyWhenTheFarmerCanStepBack() {
		farmerAt( 2, 1 );
		farm.keyPressed( 50 );
		farm.cowX[ 0 ] = 2;
		farm.cowY[ 0 ] = 2;
		// Cow 0 at (2,2) blocks the farmer's step back, so no drag; at (0,2) it does not.
		farm.keyPressed( 55 );
		assertEquals( 1, farm.farmerY );
		assertEquals( 0, farm.cowY[ 2 ] );

		farm.cowX[ 0 ] = 0;
		farm.keyPressed( 55 );
		assertEquals( 2, farm.farmerY );
		assertEquals( 1, farm.cowY[ 2 ] );
	}

	@Test
	public void aCowInABoothIsMilkedAndTheLastOneEndsTheRound() {
		farm.cowX[ 0 ] = 9;
		farm.cowY[ 0 ] = 4;
		for ( int i = 1; i < GameScreen.MILK_TICKS; i++ ) {
			farm.paint( g );
		}
		// newGame's tick left cow 0 at 0: 19 paints give 19, the 20th reaches MILK_TICKS.
		assertEquals( 0, farm.score );
		farm.paint( g );
		assertEquals( 1, farm.score );
		assertEquals( 2, farm.cowsLeft );

		// a cow that leaves a booth starts again
		farm.cowX[ 1 ] = 9;
		farm.cowY[ 1 ] = 7;
		farm.paint( g );
		farm.cowX[ 1 ] = 8;
		farm.paint( g );
		farm.cowX[ 1 ] = 9;
		assertEquals( 0, farm.milkTicks[ 1 ] );

		farm.cowX[ 2 ] = 9;
		farm.cowY[ 2 ] = 10;
		for ( int i = 0; i < GameScreen.MILK_TICKS; i++ ) {
			farm.paint( g );
		}
		// Cow 1, back at (9,7) from 0, is milked with cow 2 on the 20th paint: score 3, and round
		// 2 brings 4 cows.
		assertEquals( 2, farm.round );
		assertEquals( 4, farm.cowsLeft );
		assertEquals( 3, farm.score );
	}
}
