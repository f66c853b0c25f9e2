/**
 * The splash screen: Milk makes one and nothing shows it.
 */
final class SplashCanvas {

	SplashCanvas( Milk game ) {
	}
}
