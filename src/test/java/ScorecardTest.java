/*
 * Fetches the Global Scorecard over the phone's HTTP proxy, first from a socket that never
 * answers, then from the score server, and reads the scorecard's private buffers by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.Test;

public class ScorecardTest {

	private static StringBuffer[] rankings( Milk milk ) throws Exception {
		// Each fetch installs a new array, so awaitRankings tells a fresh list from an old one by
		// identity.
		return ( StringBuffer[] ) Phone.field( milk.gameCanvas, "rankBuffers" );
	}

	private static String score( Milk milk, int row ) throws Exception {
		return ( ( StringBuffer[] ) Phone.field( milk.gameCanvas, "scoreBuffers" ) )[ row ].toString();
	}

	// the rankings are fetched in the background; the scorecard shows once a new list is in
	private static void awaitRankings( Milk milk, StringBuffer[] before ) {
		Phone.await( "the rankings", () -> {
			try {
				return Milk.gameState == 255 && rankings( milk ) != before;
			} catch ( Exception e ) {
				throw new RuntimeException( e );
			}
		} );
	}

	@Test
	public void theScorecardListsTheRankingsWithThePlayersRankOnTop() throws Exception {
		int port = Phone.proxyPort();
		Milk milk = Phone.start();
		Phone.toMainMenu();

		// a server that does not answer: Back still works; once it hangs up, the scorecard opens with no entries
		try ( ServerSocket silent = new ServerSocket( port, 1, InetAddress.getLoopbackAddress() ) ) {
			// accept gives up after 15 seconds, so a game that never connects fails the test
			// instead of hanging it.
			silent.setSoTimeout( 15000 );
			Phone.press( 56, 56, 56, 56, 53 );
			assertEquals( 24, Milk.gameState );
			Phone.press( 42 );
			Socket request = silent.accept();
			// '#' leaves for the menu while the request is still open.
			Phone.press( 35 );
			assertEquals( 2, Milk.gameState );
			// Closing without a reply ends the fetch; the scorecard then opens with an empty first
			// entry.
			request.close();
		}
		awaitRankings( milk, null );
		assertEquals( "", rankings( milk )[ 0 ].toString() );
		Phone.press( 35 );

		Process server = Phone.startScoreServer( port );
		try {
			// These submissions go straight to the server through the proxy properties set in this
			// JVM.
			new URL( "http://scores.example/backend/scoresubmission.asp?game=Milk&name=Bob&score=7&email=bob@farm&country=Peru&UID=0" ).openStream().close();
			new URL( "http://scores.example/backend/scoresubmission.asp?game=Milk&name=Ann_Lee&score=5&email=ann@farm&country=Peru&UID=0" ).openStream().close();

			// a player with no rank: every entry, though the first name is short
			StringBuffer[] before = rankings( milk );
			Phone.press( 53, 53 );
			awaitRankings( milk, before );
			assertNull( Phone.field( milk.gameCanvas, "rankText" ) );
			// Scores sit one row below their names: Bob is name row 0, score row 1.
			assertEquals( "Bob", rankings( milk )[ 0 ].toString() );
			assertEquals( "7", score( milk, 1 ) );
			assertEquals( "Ann_Lee", rankings( milk )[ 1 ].toString() );
			assertEquals( "5", score( milk, 2 ) );
			Phone.press( 35 );

			// The server turns spaces into '_', so "Ann Lee" matches "Ann_Lee" and ranks 2.
			milk.submitForm.fieldValues[ 0 ] = "Ann Lee";
			milk.submitForm.fieldValues[ 1 ] = "ann@farm";
			before = rankings( milk );
			Phone.press( 53, 53 );
			awaitRankings( milk, before );
			assertEquals( "YOUR RANK IS 2", Phone.field( milk.gameCanvas, "rankText" ) );
			assertEquals( "Bob", rankings( milk )[ 1 ].toString() );
			Phone.press( 56 );
			assertEquals( 1, Phone.field( milk.gameCanvas, "scrollOffset" ) );
			Phone.press( 50, 35 );
			assertEquals( 0, Phone.field( milk.gameCanvas, "scrollOffset" ) );
			assertEquals( 2, Milk.gameState );
		} finally {
			server.destroy();
		}
	}
}
