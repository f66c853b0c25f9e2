import javax.microedition.rms.RecordStore;

/**
 * Keeps the local top scores, as SubmitScoreForm.prepareScore encodes them,
 * in an RMS record store of their own.
 */
final class ScoreStorage {

	private static final String	STORE_NAME	= "MilkScores";

	// the top scores of a first start: GameCanvas's names and scores, Milk's empty player data
	private static final String	FIRST_START	= "A@0/B*0~C^0(D)0!E#0%F&0$::::::0";

	static String load() {
		String record = FIRST_START;
		try {
			RecordStore store = RecordStore.openRecordStore( STORE_NAME, true );
			if ( store.getNumRecords() > 0 ) {
				record = new String( store.getRecord( 1 ), "UTF-8" );
			}
			store.closeRecordStore();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return record;
	}

	static void save( String record ) {
		try {
			RecordStore store = RecordStore.openRecordStore( STORE_NAME, true );
			byte[] bytes = record.getBytes( "UTF-8" );
			if ( store.getNumRecords() == 0 ) {
				store.addRecord( bytes, 0, bytes.length );
			} else {
				store.setRecord( 1, bytes, 0, bytes.length );
			}
			store.closeRecordStore();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
}
