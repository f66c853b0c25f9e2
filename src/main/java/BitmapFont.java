/*
 * Draws text from a glyph sheet laid out as 32 columns by 3 rows of equal cells, with glyphs in
 * character order from '!'. setGraphics and setFontImage must be called before drawText. drawText
 * falls back to the device font while no sheet is set. For each glyph it clips to one cell and
 * shifts the whole sheet so only that glyph shows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Engine for drawing Bitmap fonts
 */
public final class BitmapFont {
	
	private Graphics		graphics;
	private Image			fontImage	= null;
	private int				charWidth, charHeight;
	private int				penX;
	
	// advance of each character starting at '!', one row of the font image per line
	private int[] charWidths = new int[] {
		8, 8, 9, 8, 8, 9, 9, 9, 9, 9, 8, 8, 9, 9, 9, 9, 8, 8, 8, 9, 8, 8, 9, 8, 8, 9, 9, 9, 8, 9, 8, 9,
		8, 9, 9, 9, 9, 9, 9, 8, 8, 9, 9, 9, 9, 9, 9, 9, 9, 9, 8, 8, 8, 8, 9, 8, 8, 9, 9, 9, 9, 9, 9, 9,
		9, 9, 8, 9, 9, 8, 9, 9, 4, 8, 9, 8, 9, 8, 8, 9, 9, 9, 8, 8, 9, 8, 9, 9, 8, 8, 9, 8, 9, 9, 9, 9 };
	
	public BitmapFont( Milk game ) {
	}
	
	final void setGraphics( Graphics graphics ) {
		this.graphics = graphics;
	}
	
	final void setFontImage( Image fontImage ) {
		this.fontImage = fontImage;
		// The cell size comes from the sheet size: a 256x30 sheet gives 8x10 cells.
		this.charHeight = fontImage.getHeight() / 3;  // number of rows.
		this.charWidth = fontImage.getWidth() / 32;   // number of cols.
	}
	
	final void drawText( String str, int x, int y, int anchor ) {
		if ( fontImage == null ) {
			graphics.drawString( str, x, y, anchor );
			return;
		}

		switch ( anchor ) {
		case Graphics.HCENTER | Graphics.TOP:
			// Width is estimated at 8 pixels per character: 5 characters at x=120 start at
			// 120-20-4 = 96.
			penX = x - ( str.length() << 3 ) / 2 - 4;
			break;
		case Graphics.RIGHT | Graphics.TOP:
			penX = x - ( str.length() << 3 ) - 8;
			break;
		case Graphics.LEFT | Graphics.TOP:
			penX = x;
			break;
		}
		
		int charCode;
		for ( int i = 0; i < str.length(); i++ ) {
			charCode = str.charAt( i );
			if ( charCode == ' ' ) {
				// A space has no glyph and advances by a full cell width.
				penX += charWidth;
				continue;
			} else if ( charCode >= 127 || charCode <= ' ' ) {
				System.out.println( "error:no Character on the font image:" + ( charCode + ' ' ) );
				continue;
			}
			charCode -= ( '!' );
			graphics.setClip( penX, y, charWidth, charHeight );
			// The glyph's column is charCode % 32 and its row is charCode / 32. 'A' gives 32, so
			// column 0, row 1, and the sheet is drawn one cell height above y.
			graphics.drawImage( fontImage, penX - ( charCode % 32 ) * charWidth, y - ( charCode / 32 ) * charHeight, Graphics.LEFT | Graphics.TOP );
			penX += charWidths[ charCode ];
		}
		// Restores a 240x320 clip so later drawing is not limited to the last glyph cell.
		graphics.setClip( 0, 0, 240, 320 );
	}
}
