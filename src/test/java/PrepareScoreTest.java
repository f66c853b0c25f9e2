/*
 * Gives GameCanvas six scores, runs submitForm's prepareScore and checks the sorted result, the
 * record ScoreStorage keeps, and that parseSave reads it back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PrepareScoreTest {

	@Test
	public void theTopFiveAreOrderedAndStoredForTheNextStart() {
		Milk milk = Phone.start();
		GameCanvas canvas = milk.gameCanvas;
		canvas.saveScores = new int[] { 9, 7, 5, 3, 1, 6 };
		canvas.awaitingName = false;
		milk.submitForm.fieldValues[ 0 ] = "Ann";
		milk.submitForm.fieldValues[ 1 ] = "ann@farm";
		milk.submitForm.country = "Peru";

		milk.submitForm.prepareScore();
		assertArrayEquals( new int[] { 9, 7, 6, 5, 3, 1 }, canvas.saveScores );
		// Each name moves with its score, so F, holding 6, ends third.
		assertArrayEquals( new String[] { "A", "B", "F", "C", "D", "E" }, canvas.saveNames );
		String stored = ScoreStorage.load();
		assertEquals( "A@9/B*7~F^6(C)5!D#3%E&1$Ann::ann@farm::Peru::lv0", stored );

		canvas.saveScores = new int[ 6 ];
		canvas.parseSave( stored );
		assertArrayEquals( new int[] { 9, 7, 6, 5, 3, 1 }, canvas.saveScores );
		// parseSave puts the player part in scoreData, without the record's final 0.
		assertEquals( "Ann::ann@farm::Peru::lv", milk.scoreData );
	}
}
