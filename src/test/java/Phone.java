import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs Milk in MicroEmulator with no window, and plays it as a player would:
 * keys go to the screen that is shown, the game's own timer paints it.
 */
final class Phone {

	static Milk start( String... options ) {
		// --usesystemclassloader goes first and the MIDlet class last, with options between. With
		// one class loader, the tests read the same Milk statics the emulator runs.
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
		// Pressing inside the condition repeats '*' until state 1, so a press sent before the
		// question shows is retried.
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
		// screenState 0 means a paint has already set up the farm.
		await( "the farm", () -> milk.display.getCurrent() == milk.renderCanvas && milk.renderCanvas.screenState == 0 );
	}

	static DisplayAccess screen() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static void press( int... keys ) {
		for ( int i = 0; i < keys.length; i++ ) {
			screen().keyPressed( keys[ i ] );
			// 150 ms lets at least one 100 ms tick pass before the next key.
			sleep( 150 );
		}
	}

	// as the soft key of the command with that label on the screen shown
	static void command( String label ) {
		Vector commands = screen().getCurrentUI().getCommandsUI();
		for ( int i = 0; i < commands.size(); i++ ) {
			Command command = ( ( CommandUI ) commands.elementAt( i ) ).getCommand();
			if ( command.getLabel().equals( label ) ) {
				screen().commandAction( command, screen().getCurrent() );
				sleep( 150 );
				return;
			}
		}
		throw new AssertionError( "no command " + label );
	}

	// plays a game whose time runs out with that score, to the question "Submit your score"
	static void toSubmitQuestion( Milk milk, int score ) {
		startGame( milk );
		milk.renderCanvas.score = score;
		// Two ticks end the game; the canvas then reaches state 13.
		milk.renderCanvas.timeLeft = 2;
		awaitState( 13 );
	}

	// points the phone's HTTP proxy at a free loopback port, where the stand-in score server may start
	static int proxyPort() throws IOException {
		// Port 0 lets the system pick a free port. The probe is closed so the score server or a
		// test's own socket can bind it.
		ServerSocket probe = new ServerSocket( 0, 1, InetAddress.getLoopbackAddress() );
		int port = probe.getLocalPort();
		probe.close();
		// Java's HTTP client then sends every http request, whatever the host, to that loopback
		// port.
		System.setProperty( "http.proxyHost", "127.0.0.1" );
		System.setProperty( "http.proxyPort", "" + port );
		return port;
	}

	static Process startScoreServer( int port ) throws IOException {
		// The same java runs the stub as a single source file; its output goes to
		// target/score-server.log.
		Process server = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java", "stubs/ScoreServer.java", "" + port )
				.redirectErrorStream( true ).redirectOutput( new File( "target/score-server.log" ) ).start();
		await( "the score server", () -> {
			try ( Socket socket = new Socket( InetAddress.getLoopbackAddress(), port ) ) {
				return true;
			} catch ( IOException e ) {
				return false;
			}
		} );
		return server;
	}

	static Object field( Object owner, String name ) throws ReflectiveOperationException {
		// getDeclaredField finds only fields declared on the owner's own class.
		Field field = owner.getClass().getDeclaredField( name );
		field.setAccessible( true );
		return field.get( owner );
	}

	static void await( String what, BooleanSupplier condition ) {
		long end = System.currentTimeMillis() + 15000;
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
		// With scan length w the rectangle is packed row by row, so rgb[0] is its top-left pixel.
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
