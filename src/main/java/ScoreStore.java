/*
 * Persists one string in record 1 of an RMS record store and splits it into fields. The string has
 * the form world@stage/userId*label%points&hits#extra; startApp reads it through loadData and
 * parseData, and saveState joins the fields back and writes them with writeRecord. The record
 * store handle, the opened flag and the cached data string are static, so every instance shares
 * them. The first openStore call creates the default record in an empty store or reads the
 * existing one; later reads come from the cached string.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the saved state in the RMS record store.
 * Communicates with the RMS thru its statics.
 * 
 */

public final class ScoreStore {

	int			world;

	private int		stage, points, hits;
	String			userId, serialized;
	private String		label, extra;
	private static RecordStore	recordStore;
	private static boolean		opened;
	/**
	 * Last string read from or written to the store; loadData returns it.
	 */
	private static String		data;

	public ScoreStore( Milk game ) {
	}

	/**
	 * Opens the store on every call, but reads or creates record 1 only while opened is false.
	 */
	private static void openStore() {
		try {
			recordStore = RecordStore.openRecordStore( "Enranpture", true );
			if ( !opened ) {
				byte[] info;
				// In an empty store the first added record gets id 1, which getRecord and
				// setRecord rely on.
				if ( recordStore.getNumRecords() == 0 ) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream( baos );
					try {
						try {
							data = "0@0/0*0%0&1#0";
							dos.writeUTF( data );
							info = baos.toByteArray();
							dos.close();
						} catch ( IOException e ) {
							// Turned into a RecordStoreException so one handler closes the store.
							throw new RecordStoreException();
						}
						recordStore.addRecord( info, 0, info.length );
					} catch ( RecordStoreException e ) {
						closeStore();
					}
				} else {
					info = recordStore.getRecord( 1 );
					if ( info != null ) {
						try {
							ByteArrayInputStream bais = new ByteArrayInputStream( info );
							DataInputStream dis = new DataInputStream( bais );
							data = dis.readUTF();
							dis.close();
							// An empty stored string is replaced by the default and written back.
							if ( data.equals( "" ) ) {
								data = "0@0/0*0%0&1#0";
								writeRecord( data );
							}
						} catch ( IOException e ) {
						}
					}
				}
				opened = true;

			}
		} catch ( RecordStoreException e ) { /*
											 * could not open/create record
											 * store
											 */
		}
	}

	private static void closeStore() {
		if ( recordStore != null ) {
			try {
				recordStore.closeRecordStore();
			} catch ( RecordStoreException e ) {
			}
			recordStore = null;
		}
	}

	private static void writeRecord( String str ) {
		try {
			byte[] rec;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream( baos );
				dos.writeUTF( str );
				rec = baos.toByteArray();
				dos.close();
			} catch ( IOException e ) {
				throw new RecordStoreException();
			}
			// open the store only for this write when it is closed
			if ( recordStore == null ) {
				// If loadData has not run yet, openStore also performs the first-time read or
				// creation here.
				openStore();
				recordStore.setRecord( 1, rec, 0, rec.length );
				closeStore();
			} else {
				recordStore.setRecord( 1, rec, 0, rec.length );
			}
		} catch ( RecordStoreException e ) {
		}
		// data is updated even when the write failed, so loadData returns the new string either
		// way.
		data = str;
	}

	/**
	 * Only the first call touches the store; later calls return the cached string, which
	 * writeRecord keeps current.
	 */
	static String loadData() {
		if ( !opened ) {
			openStore();
			closeStore();
		}
		return data;
	}

	/**
	 * Each field lies between the first occurrences of its two separators; the default
	 * "0@0/0*0%0&1#0" gives world 0, stage 0, userId "0", label "0", points 0, hits 1 and extra
	 * "0". A missing separator throws StringIndexOutOfBoundsException and a non-numeric number
	 * field throws NumberFormatException.
	 */
	final void parseData( String raw ) {
		world = Integer.parseInt( raw.substring( 0, raw.indexOf( '@' ) ) );
		stage = Integer.parseInt( raw.substring( raw.indexOf( '@' ) + 1, raw.indexOf( '/' ) ) );
		userId = raw.substring( raw.indexOf( '/' ) + 1, raw.indexOf( '*' ) );
		label = raw.substring( raw.indexOf( '*' ) + 1, raw.indexOf( '%' ) );
		points = Integer.parseInt( raw.substring( raw.indexOf( '%' ) + 1, raw.indexOf( '&' ) ) );
		hits = Integer.parseInt( raw.substring( raw.indexOf( '&' ) + 1, raw.indexOf( '#' ) ) );
		extra = raw.substring( raw.indexOf( '#' ) + 1, raw.length() );
	}

	/**
	 * Inverse of parseData; a userId or label containing one of the separators would be split
	 * differently when read back.
	 */
	final void saveState() {
		serialized = "" + world + '@' + stage + '/' + userId + '*' + label + '%' + points + '&' + hits + '#' + extra;
		writeRecord( serialized );
	}
}
