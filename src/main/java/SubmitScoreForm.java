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
	String savedValues[] = new String[4];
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
			while ( remainingData.indexOf( "::" ) != -1 ) {
				savedValues[ count ] = remainingData.substring( 0, remainingData.indexOf( "::" ) );
				remainingData = remainingData.substring( remainingData.indexOf( "::" ) + 2 );
				count++;
			}
			nameField.setString( savedValues[ 0 ] );
			emailField.setString( savedValues[ 1 ] );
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
		if ( game.gameCanvas.awaitingName ) {
			playerName = nameField.getString();
			playerEmail = emailField.getString();
			savedValues[ 0 ] = nameField.getString();
			savedValues[ 1 ] = emailField.getString();
		} else {
			playerName = savedValues[ 0 ];
			playerEmail = savedValues[ 1 ];
		}

		for ( int i = 0; i < game.gameCanvas.savedScores.length; i++ ) {

			swapCount = 0;
			for ( int j = 0; j < game.gameCanvas.savedScores.length - i - 1; j++ ) {
				if ( game.gameCanvas.savedScores[ j ] < game.gameCanvas.savedScores[ j + 1 ] ) {

					tempScore = game.gameCanvas.savedScores[ j ];
					tempName = game.gameCanvas.savedNames[ j ];

					game.gameCanvas.savedScores[ j ] = game.gameCanvas.savedScores[ j + 1 ];
					game.gameCanvas.savedNames[ j ] = game.gameCanvas.savedNames[ j + 1 ];

					game.gameCanvas.savedScores[ j + 1 ] = tempScore;
					game.gameCanvas.savedNames[ j + 1 ] = tempName;

					swapCount++;
				}
			}
			if ( swapCount == 0 ) { break; }
		}

		encodedScore = "" + game.gameCanvas.savedNames[ 0 ] + "@" + game.gameCanvas.savedScores[ 0 ]
				+ "/" + game.gameCanvas.savedNames[ 1 ] + "*" + game.gameCanvas.savedScores[ 1 ]
				+ "~" + game.gameCanvas.savedNames[ 2 ] + "^" + game.gameCanvas.savedScores[ 2 ]
				+ "(" + game.gameCanvas.savedNames[ 3 ] + ")" + game.gameCanvas.savedScores[ 3 ]
				+ "!" + game.gameCanvas.savedNames[ 4 ] + "#" + game.gameCanvas.savedScores[ 4 ]
				+ "%" + game.gameCanvas.savedNames[ 5 ] + "&" + game.gameCanvas.savedScores[ 5 ];

		game.scoreData = playerName + "::" + playerEmail + "::" + country + "::lv" + game.gameCanvas.trailer;
		encodedScore += ( "$" + game.scoreData );

		ScoreStorage.save( encodedScore );
	}
}
