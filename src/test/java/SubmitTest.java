/*
 * Follows one score from the submit question to the server: empty fields bring an alert, a country
 * is picked, the first OK fails with no server, and Try Again sends the score.
 */
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SubmitTest {

	@Test
	public void theScoreReachesTheServerWhenTryAgainFindsItListening() throws Exception {
		// The proxy is set before the start so the phone's HTTP goes to this port.
		int port = Phone.proxyPort();
		Milk milk = Phone.start();
		Phone.toMainMenu();
		Phone.toSubmitQuestion( milk, 5 );
		Phone.press( 42 );
		Phone.await( "the name form", () -> milk.display.getCurrent() == milk.submitForm );

		// OK with both fields still empty.
		Phone.command( "OK" );
		Phone.await( "the alert", () -> milk.display.getCurrent() instanceof Alert );
		assertEquals( "Please fill the fields marked with '*'", ( ( Alert ) milk.display.getCurrent() ).getString() );
		Phone.command( Alert.DISMISS_COMMAND.getLabel() );
		Phone.await( "the name form", () -> milk.display.getCurrent() == milk.submitForm );

		( ( TextField ) milk.submitForm.get( 0 ) ).setString( "Ann Lee" );
		( ( TextField ) milk.submitForm.get( 1 ) ).setString( "ann@farm" );
		Phone.command( "OK" );
		Phone.awaitState( 99999 );
		// 'u', then the fourth country of the letter
		for ( int i = 0; i < 20; i++ ) {
			Phone.press( 54 );
		}
		Phone.press( 56, 56, 56, 53 );
		Phone.await( "the submit form", () -> milk.display.getCurrent() == milk.submitPointsForm );
		// The summary keeps the space in the name.
		assertEquals( "Name: Ann Lee\nEmail: ann@farm\nCountry: United Kingdom\nScore: 5\n",
				( ( StringItem ) milk.submitPointsForm.get( 0 ) ).getText() );

		// no server listens yet
		Phone.command( "OK" );
		Phone.await( "the failure", () -> ( ( StringItem ) milk.submitPointsForm.get( 0 ) ).getText().equals( "Connection Failed\n" ) );
		// startScoreServer returns once the port accepts connections.
		Process server = Phone.startScoreServer( port );
		try {
			Phone.command( "Try Again" );
			Phone.await( "the main menu", () -> Milk.gameState == 2 && milk.display.getCurrent() == milk.gameCanvas );

			// The ranking query is percent-encoded; the server decodes it and maps the space to
			// '_', finding the submitted Ann_Lee at rank 1.
			InputStream ranking = new URL( "http://www.brightfin.example/backend/globalhighscore1.asp?game=Milk&name=Ann%20Lee&email=ann%40farm" ).openStream();
			assertEquals( "your rank is 1~~Ann_Lee-5~~", new Scanner( ranking ).nextLine() );
		} finally {
			// Destroyed in finally so a failed assertion does not leave the server running.
			server.destroy();
		}
	}
}
