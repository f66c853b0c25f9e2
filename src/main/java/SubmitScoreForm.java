/*
 * Shows a form that takes the player's name and email and saves the high-score table. The
 * constructor fills the fields from game.scoreData, split on "::". OK needs both fields to be
 * non-empty. It then sets the game state to STATE_NAME and returns to the canvas. Cancel sets the
 * game state to restart. prepareScore sorts the canvas's parallel score and name arrays, encodes
 * them with the player data and passes the result to ScoreStorage.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks the player for the name and e-mail used with the saved scores.
 */
final class SubmitScoreForm extends Form implements CommandListener {

	private Milk			game;
	private TextField		nameField, emailField;
	private Command			okCommand, cancelCommand;

	String encodedScore;
	private String tempName;
	String playerName;
	String playerEmail, country;
	private String remainingData;
	/**
	 * Holds the "::"-separated pieces of scoreData: name, email and the parts after them.
	 */
	String fieldValues[] = new String[4];
	private int  tempScore, swapCount;

	SubmitScoreForm( Milk game ) {
		super( "Submit Your Score" );
		this.game = game;

		okCommand = new Command( "OK", Command.SCREEN, 1 );
		cancelCommand = new Command( "Cancel", Command.CANCEL, 1 );
		nameField = new TextField( "*Your name:", "", 15, TextField.ANY );
		emailField = new TextField( "*Email:", "", 30, TextField.ANY );

		if ( game.scoreData != null && game.scoreData != "" ) {
			remainingData = game.scoreData;
			int count = 0;
			// Each piece before a "::" fills the next slot. Text after the last separator stays in
			// remainingData: "ann::a@b::x::lv3" gives ann, a@b, x and leaves "lv3".
			while ( remainingData.indexOf( "::" ) != -1 ) {
				fieldValues[ count ] = remainingData.substring( 0, remainingData.indexOf( "::" ) );
				remainingData = remainingData.substring( remainingData.indexOf( "::" ) + 2 );
				count++;
			}
			nameField.setString( fieldValues[ 0 ] );
			emailField.setString( fieldValues[ 1 ] );
		}

		addCommand( okCommand );
		addCommand( cancelCommand );
		append( nameField );
		append( emailField );
		setCommandListener( this );
	}

	public final void commandAction( Command command, Displayable displayable ) {
		if ( command == okCommand ) {

			if ( nameField.getString().length() == 0 ||
					emailField.getString().length() == 0 ) {

				Alert alert = new Alert( "" );
				alert.setString( "Please fill the fields marked with \'*\'" );
				alert.setType( AlertType.INFO );
				// With a FOREVER timeout the user must dismiss the alert, so the form stays in
				// front until both fields are filled.
				alert.setTimeout( Alert.FOREVER );
				game.display.setCurrent( alert );

			} else {
				playerName = nameField.getString();
				playerEmail = emailField.getString();

				Milk.gameState = Milk.STATE_NAME;
				game.display.setCurrent( game.gameCanvas );
			}
		} else if ( command == cancelCommand ) {
			Milk.gameState = Milk.GAMESTATE_RESTART;
			game.display.setCurrent( game.gameCanvas );
		}
	}

	public final void prepareScore() {
		// While the canvas waits for a name, the form's current text is used and copied into
		// fieldValues. Otherwise the values parsed in the constructor are reused.
		if ( game.gameCanvas.awaitingName ) {
			playerName = nameField.getString();
			playerEmail = emailField.getString();
			fieldValues[ 0 ] = nameField.getString();
			fieldValues[ 1 ] = emailField.getString();
		} else {
			playerName = fieldValues[ 0 ];
			playerEmail = fieldValues[ 1 ];
		}

		for ( int i = 0; i < game.gameCanvas.saveScores.length; i++ ) {

			swapCount = 0;
			// Bubble sort in descending score order. Each swap moves the name with its score, so
			// the two arrays stay paired. After pass i, the last i+1 entries are in place.
			for ( int j = 0; j < game.gameCanvas.saveScores.length - i - 1; j++ ) {
				if ( game.gameCanvas.saveScores[ j ] < game.gameCanvas.saveScores[ j + 1 ] ) {

					tempScore = game.gameCanvas.saveScores[ j ];
					tempName = game.gameCanvas.saveNames[ j ];

					game.gameCanvas.saveScores[ j ] = game.gameCanvas.saveScores[ j + 1 ];
					game.gameCanvas.saveNames[ j ] = game.gameCanvas.saveNames[ j + 1 ];

					game.gameCanvas.saveScores[ j + 1 ] = tempScore;
					game.gameCanvas.saveNames[ j + 1 ] = tempName;

					swapCount++;
				}
			}
			// A pass with no swaps means the arrays are already sorted, so the sort stops early.
			if ( swapCount == 0 ) { break; }
		}

		// Encodes the top six name and score pairs, each with its own separator characters, so
		// both arrays need at least six entries.
		encodedScore = "" + game.gameCanvas.saveNames[ 0 ] + "@" + game.gameCanvas.saveScores[ 0 ]
				+ "/" + game.gameCanvas.saveNames[ 1 ] + "*" + game.gameCanvas.saveScores[ 1 ]
				+ "~" + game.gameCanvas.saveNames[ 2 ] + "^" + game.gameCanvas.saveScores[ 2 ]
				+ "(" + game.gameCanvas.saveNames[ 3 ] + ")" + game.gameCanvas.saveScores[ 3 ]
				+ "!" + game.gameCanvas.saveNames[ 4 ] + "#" + game.gameCanvas.saveScores[ 4 ]
				+ "%" + game.gameCanvas.saveNames[ 5 ] + "&" + game.gameCanvas.saveScores[ 5 ];

		// Rebuilds scoreData in the same "::" layout the constructor parses, so the next form
		// starts with these values.
		game.scoreData = playerName + "::" + playerEmail + "::" + country + "::lv" + game.gameCanvas.trailer;
		// The player data follows a "$" after the score table, then the whole string is saved.
		encodedScore += ( "$" + game.scoreData );

		ScoreStorage.save( encodedScore );
	}
}
