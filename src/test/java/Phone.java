import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs Milk in MicroEmulator with no window, and plays it as a player would:
 * keys go to the screen that is shown, the game's own timer paints it.
 */
final class Phone {

	static Milk start( String... options ) {
		String[] args = new String[ options.length + 2 ];
		System.arraycopy( options, 0, args, 1, options.length );
		args[ 0 ] = "--usesystemclassloader";
		args[ args.length - 1 ] = "Milk";
		Headless.main( args );
		Milk milk = ( Milk ) MIDletBridge.getCurrentMIDlet();
		await( "the loading screen", () -> milk.display.getCurrent() == milk.gameCanvas );
		return milk;
	}

	// answers the sound question with '*' (yes), then leaves the intro with 5
	static void toMainMenu() {
		await( "the sound question", () -> {
			press( 42 );
			return Milk.gameState == 1;
		} );
		press( 53 );
		awaitState( 2 );
	}

	// Start Game from the main menu, past the story, to the farm
	static void startGame( Milk milk ) {
		press( 53 );
		awaitState( 20 );
		press( 53 );
		await( "the farm", () -> milk.display.getCurrent() == milk.renderCanvas && milk.renderCanvas.screenState == 0 );
	}

	static DisplayAccess screen() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press( int... keys ) {
		for ( int i = 0; i < keys.length; i++ ) {
			screen().keyPressed( keys[ i ] );
			sleep( 150 );
		}
	}

	static void await( String what, BooleanSupplier condition ) {
		long end = System.currentTimeMillis() + 5000;
		while ( !condition.getAsBoolean() ) {
			if ( System.currentTimeMillis() > end ) {
				throw new AssertionError( "timed out waiting for " + what );
			}
			sleep( 50 );
		}
	}

	static void awaitState( int state ) {
		await( "state " + state, () -> Milk.gameState == state );
	}

	// the number of pixels of the screen shown, in a rectangle, that differ from its top-left one
	static int ink( int x, int y, int w, int h ) {
		Image image = Image.createImage( 240, 320 );
		Graphics g = image.getGraphics();
		screen().paint( g );
		int[] rgb = new int[ w * h ];
		image.getRGB( rgb, 0, w, x, y, w, h );
		int n = 0;
		for ( int i = 0; i < rgb.length; i++ ) {
			if ( rgb[ i ] != rgb[ 0 ] ) {
				n++;
			}
		}
		return n;
	}

	private static void sleep( long ms ) {
		try {
			Thread.sleep( ms );
		} catch ( InterruptedException e ) {
			throw new RuntimeException( e );
		}
	}
}
