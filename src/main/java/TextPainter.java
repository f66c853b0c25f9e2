import javax.microedition.lcdui.Graphics;

/**
 * Draws text through Milk's bitmap font: font1 for normal text, font2 for selected text.
 */
final class TextPainter {

	static final int		NORMAL		= 0;
	static final int		SELECTED	= 1;

	// handed on by Milk when it creates the font
	static BitmapFont		font;

	static void drawText( Graphics g, String str, int x, int y, int anchor, int color, int style ) {
		g.setColor( color );
		font.setGraphics( g );
		font.setFontImage( style == SELECTED ? Milk.font2Image : Milk.font1Image );
		font.drawText( str, x, y, anchor );
	}
}
