import java.util.TimerTask;

/**
 * Handles the synchronization and refreshing of the game.
 */
final class GameTimerTask extends TimerTask {

	private Milk game;

	GameTimerTask( Milk game ) {
		this.game = game;
	}

	public final void run() {
		// refresh the screen that is currently shown
		if ( game.gameCanvas.screenState == 0 ) {
			game.gameCanvas.refresh();
		} else if ( game.gameCanvas.screenState == 2 ) {
			game.renderCanvas.repaint( 0, 0, game.renderCanvas.screenWidth, game.renderCanvas.screenHeight );
		}

		if ( Milk.gameState == Milk.GAMESTATE_HI_SCORE ) {

			// count ticks until the submission starts
			if ( game.submitPointsForm.submitting > 0 )
				game.submitPointsForm.submitting++;
			if ( game.submitPointsForm.submitting == 10 )
				game.submitPointsForm.submit();
		} else {
			game.gameCanvas.refresh();
		}
	}

}
