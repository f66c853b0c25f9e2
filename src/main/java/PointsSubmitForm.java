/*
 * Form that sends the player's score to a remote HTTP script and shows a message when that fails.
 * Pressing OK or Try Again only sets submitting to 1; while Milk.gameState is GAMESTATE_HI_SCORE,
 * GameTimerTask raises it by one each 100 ms tick and calls submit when it reaches 10, about 900
 * ms later and on the timer thread. attempts lets only the first press after a reset start a
 * submission. Success or Cancel clears the form and returns the display to the game canvas with
 * gameState set to GAMESTATE_RESTART.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class PointsSubmitForm extends Form implements CommandListener {

    String playerName;
    /**
     * submitting is a tick counter, 0 when idle; attempts counts OK or Try Again presses since it
     * was last reset to 0.
     */
    int score, submitting, attempts;
    private Command cancelCommand, retryCommand;
    Command okCommand;
    private HttpConnection connection;
    Milk game;

    PointsSubmitForm(Milk game) {
        super("Submit Points");
        this.game = game;

        // okCommand is not added in this constructor; only Cancel is.
        okCommand = new Command("OK", Command.SCREEN, 1);
        retryCommand = new Command("Try Again", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);


        addCommand(cancelCommand);
        setCommandListener(this);
    }

    /**
     * The name has its spaces turned into underscores, e.g. "my name" becomes "my_name"; email and
     * country come from submitForm and the user id from scoreStore.
     */
    public final void submit() {

        try {
            
            connection = ( HttpConnection ) Connector.open( "http://scores.example" +
                    "/backend/scoresubmission.asp" +
                    "?game=" + "Milk" +
                    "&name=" + playerName.replace( ' ', '_' ) +
                    "&score=" + score +
                    "&series=" + "N240_320" +
                    "&email=" + game.submitForm.playerEmail +
                    "&country=" + game.submitForm.country +
                    "&UID=" + game.scoreStore.userId
            );

            // Reading the response code makes the request go out; its value is not checked, so any
            // reply counts as success and only an exception leads to the failure branch.
            connection.getResponseCode();

            // delete previous elements
            while ( size() > 0 )

            { delete( size() - 1 ); }



            // LCDUI ignores removal of a command the form does not hold, so both calls work
            // whichever one is present.
            removeCommand( okCommand );
            removeCommand( retryCommand );

            // restore canvas after the submission attempt
            Milk.gameState = Milk.GAMESTATE_RESTART;
            game.display.setCurrent( game.gameCanvas );

        } catch ( Exception e ) {
            e.printStackTrace();

            /* print an error messages to the screen */
            removeCommand( okCommand );
            // Try Again replaces OK, and attempts is reset below so the next press is accepted.
            addCommand( retryCommand );

            // delete previous elements
            while ( size() >= 1 ) { delete( size() - 1 ); }

            attempts = 0;

            append( "Connection Failed\n" );

        }

    }

    public final void commandAction( Command command, Displayable displayable ) {
        if ( command == cancelCommand ) {

            while ( size() > 0 )
            { delete( size() - 1 ); }


            removeCommand( okCommand );
            removeCommand( retryCommand );
            Milk.gameState = Milk.GAMESTATE_RESTART;
            game.display.setCurrent( game.gameCanvas );
            // Resetting attempts lets a later OK start a new submission.
            attempts = 0;

        } else if ( command == okCommand ) {
            // Only the first press after a reset starts the tick count; further presses only raise
            // attempts.
            attempts++;
            if ( attempts == 1 ) {
                submitting = 1;
                append( "Submitting your score please wait..." );
            }
        } else if ( command == retryCommand ) {
            attempts++;
            if ( attempts == 1 ) {
                submitting = 1;
                // Deletes all items but the first, so after a failure the "Connection Failed" line
                // stays above the new waiting message.
                while ( size() > 1 ) {
                    
                    delete( size() - 1 );

                }
                append( "Submitting your score please wait..." );

            }
        }
    }
}
