import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text in a system font, named by a .fnt resource as "face style size"
 * (the values of javax.microedition.lcdui.Font), in the colours of a palette:
 * each style draws its first colour over a one-pixel shadow in its second.
 */
final class FontLoader {

	private Font			font;
	private int[][]			palette;
	private int				style;

	static FontLoader load( String name, int[][] palette ) throws IOException {
		InputStream in = FontLoader.class.getResourceAsStream( name );
		if ( in == null ) {
			throw new IOException( "no font " + name );
		}
		StringBuffer text = new StringBuffer();
		int ch;
		while ( ( ch = in.read() ) != -1 ) {
			text.append( ( char ) ch );
		}
		in.close();
		String values = text.toString().trim();
		int first = values.indexOf( ' ' ), last = values.lastIndexOf( ' ' );

		FontLoader loader = new FontLoader();
		loader.font = Font.getFont( Integer.parseInt( values.substring( 0, first ) ),
				Integer.parseInt( values.substring( first + 1, last ) ),
				Integer.parseInt( values.substring( last + 1 ) ) );
		loader.palette = palette;
		return loader;
	}

	final void setFontStyle( int style ) {
		this.style = style;
	}

	final void drawText( Graphics g, String str, int x, int y, int anchor ) {
		g.setFont( font );
		g.setColor( palette[ style ][ 1 ] );
		g.drawString( str, x + 1, y + 1, anchor );
		g.setColor( palette[ style ][ 0 ] );
		g.drawString( str, x, y, anchor );
	}
}
