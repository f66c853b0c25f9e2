/*
 * Lets a submission fail for want of a server, then checks that Cancel on the submit form returns
 * to the main menu in state 2.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SubmitCancelTest {

	@Test
	public void cancelAfterAFailedSubmissionShowsTheMainMenu() throws Exception {
		// Only the proxy settings matter: nothing listens on the port, so the connection fails.
		Phone.proxyPort();
		Milk milk = Phone.start();
		Phone.toMainMenu();
		Phone.toSubmitQuestion( milk, 3 );
		Phone.press( 42 );
		Phone.await( "the name form", () -> milk.display.getCurrent() == milk.submitForm );
		( ( TextField ) milk.submitForm.get( 0 ) ).setString( "Bob" );
		( ( TextField ) milk.submitForm.get( 1 ) ).setString( "bob@farm" );
		Phone.command( "OK" );
		Phone.awaitState( 99999 );
		// State 99999 follows the name form; 5 accepts the country already selected and leads to
		// the submit form.
		Phone.press( 53 );
		Phone.await( "the submit form", () -> milk.display.getCurrent() == milk.submitPointsForm );

		Phone.command( "OK" );
		Phone.await( "the failure", () -> ( ( StringItem ) milk.submitPointsForm.get( 0 ) ).getText().equals( "Connection Failed\n" ) );
		Phone.command( "Cancel" );
		assertEquals( 2, Milk.gameState );
		assertSame( milk.gameCanvas, milk.display.getCurrent() );
	}
}
