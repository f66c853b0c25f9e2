/*
 * Feeds known score data to scoreStore.parseData, takes Exit from the main menu and expects the
 * same text back in the record store.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitWritesTheSavedStateAsReadAndEndsTheMidlet() throws Exception {
		Milk milk = Phone.start();
		Phone.toMainMenu();
		milk.scoreStore.parseData( "2@5/U17*farm%40&3#x" );

		// up from the first item to the last, Exit
		Phone.press( 50, 53 );
		Phone.await( "the end", () -> milk.gameCanvas == null );

		// Opening with false fails on a missing store, so Exit must have created it.
		RecordStore store = RecordStore.openRecordStore( "Enranpture", false );
		String saved = new DataInputStream( new ByteArrayInputStream( store.getRecord( 1 ) ) ).readUTF();
		assertEquals( "2@5/U17*farm%40&3#x", saved );
	}
}
