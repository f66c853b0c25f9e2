/*
 * Lets the time run out with a score of 4, declines submitting with '#', and checks the score is
 * first locally before and after a restart.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

public class TimeUpTest {

	@Test
	public void aTopFiveScoreIsKeptAndListedAfterARestart() throws Exception {
		// record stores in files, as in the window, under a home of the test's own
		System.setProperty( "user.home", Files.createTempDirectory( "milk" ).toString() );
		// Record stores kept as files under user.home outlive the first MIDlet.
		Milk milk = Phone.start( "--rms", "file" );
		Phone.toMainMenu();
		Phone.toSubmitQuestion( milk, 4 );

		// '#', no
		Phone.press( 35 );
		assertEquals( 2, Milk.gameState );
		assertEquals( 4, milk.gameCanvas.saveScores[ 0 ] );

		Phone.press( 50, 53 );
		Phone.await( "the end", () -> milk.gameCanvas == null );

		Milk restarted = Phone.start( "--rms", "file" );
		Phone.toMainMenu();
		Phone.press( 56, 56, 56, 53 );
		assertEquals( 23, Milk.gameState );
		assertEquals( 4, restarted.gameCanvas.saveScores[ 0 ] );
	}
}
