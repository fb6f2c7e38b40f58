/*
 * Renders text into a PNG image held in memory. The constructor checks PNG header settings (bit
 * depth, colour type, compression, filter, interlace) and builds an empty BufferedImage in bi
 * whose colour model fits them. drawString then wraps the text to the margins, keeps the lines
 * that fit the height and paints them centred vertically. encodePNG turns bi into bytes using the
 * stored bit depth and interlace, and writePNG saves those bytes to a file. Font and margin
 * setters take effect only if called before drawString, and setFontName checks names against the
 * static supportedFonts list, which is filled once when the class loads.
 */
package com.alnolia.fido.uaf.application;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;

import org.apache.xmlgraphics.image.codec.png.PNGEncodeParam;
import org.apache.xmlgraphics.image.codec.png.PNGImageEncoder;

/**
 * One instance wraps one image. For images without alpha, a second drawString refills the
 * background first. With alpha there is no fill, so new text lands on top of the old.
 */
public class TextPng {
	/**
	 * Separator drawString uses to split text into paragraphs. It is the platform's line
	 * separator, read once at class load, and String.split treats it as a regular expression.
	 */
	public static String newline = System.getProperty( "line.separator" );
	/**
	 * Text and background colours for every colour model except IndexColorModel, where drawString
	 * takes them from the palette. Being public static, changing them affects later drawString
	 * calls on all instances.
	 */
	public static Color defaultBackgroundColor = Color.WHITE;
	public static Color defaultFontColor = Color.BLACK;
	
	/**
	 * Face names of every font the local graphics environment reports, collected by the static
	 * block below; setFontName accepts only names found here.
	 */
	public static ArrayList<String> supportedFonts = new ArrayList<String>();
	
	static {
		// Runs once at class initialization, so the first use of the class enumerates all
		// installed fonts.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment(); 
		Font fontList[] = ge.getAllFonts(); 
		for (Font font : fontList) {
			supportedFonts.add(font.getFontName());
		}
	}
	
	/**
	 * Horizontal margins in pixels. drawString clips to and wraps within the width between them,
	 * so with the 10 and 10 defaults a 200-pixel-wide image leaves 180 pixels for text.
	 */
	private int leftMargin = 10;
	private int rightMargin = 10;
	
	/**
	 * Font settings drawString uses when no setter is called. This default name is not checked
	 * against supportedFonts; only names passed to setFontName are.
	 */
	private String fontName = "Sans-serif";
	private int fontStyle = Font.PLAIN;
	private int fontSize = 30;
	
	/**
	 * Interlace codes. Null (0) and Adam7 (1) are the only values the constructor accepts, and
	 * only Adam7 changes encodePNG's parameters.
	 */
	public enum InteraceMethod {
		Null((byte)(0)),
		Adam7((byte)(1));

		public final byte val;
		InteraceMethod(byte val) {this.val = val;}
	};
	
	/**
	 * Deflate (0) is the only compression code; the constructor rejects any other value.
	 */
	public enum CompressionMethod {
		Deflate((byte)(0));

		public final byte val;
		CompressionMethod(byte val) {this.val = val;}
	};
	
	/**
	 * Filter codes. The constructor rejects Sub, Up, Average and PAETH as unsupported and any
	 * other non-zero value as illegal, so only None passes.
	 */
	public enum FilterType {
		None((byte)(0)),
		Sub((byte)(1)),
		Up((byte)(2)),
		Average((byte)(3)),
		PAETH((byte)(4));

		public final byte val;
		FilterType(byte val) {this.val = val;}
	};
	
	
	// Parameters
	private byte bitDepth = (byte) 8;
	/**
	 * The constructor always sets compression to Deflate and filter to None; of these header
	 * fields, encodePNG reads bitDepth and interlace.
	 */
	private byte compression = CompressionMethod.Deflate.val;
	private byte filter = FilterType.None.val;
	private byte interlace = InteraceMethod.Null.val;
	/**
	 * PNG colour type codes; 1, 5 and values above 6 have no constant.
	 */
	public static enum ColorType {
		Greyscale((byte)(0)),
		Truecolour((byte)(2)),
		Indexedcolour((byte)(3)),
		GreysacleWithAlpha((byte)4),
		TruecolourWithAlpha((byte)6);
		
		public final byte val;
		ColorType(byte val) {this.val = val;}
		
		/**
		 * Maps a numeric code to its constant and throws IllegalArgumentException for a code
		 * without one, such as 1 or 5.
		 */
		public static ColorType getInstance(int value) {
			if(value == 0) {
				return Greyscale;
			}
			else if(value == 2) {
				return Truecolour;
			}
			else if(value == 3) {
				return Indexedcolour;
			}
			else if(value == 4) {
				return GreysacleWithAlpha;
			}
			else if(value == 6) {
				return TruecolourWithAlpha;
			}
			else {
				throw new IllegalArgumentException("illegal colorType : " + value);
			}
		}
		
		/**
		 * Accepts 1, 2 and 4 only for Greyscale and Indexedcolour, 8 for all five types and 16 for
		 * all but Indexedcolour; any other depth, such as 3 or 0, is refused. Example: Truecolour
		 * with 4 fails the first test, is not 8, and reaches the final line, which returns false.
		 */
		public boolean isAllowedBitDepth(byte bitDepth) {
			if((bitDepth == 1) || (bitDepth == 2) || (bitDepth == 4)) {
				if((this.val == Greyscale.val) || (this.val == Indexedcolour.val)) {
					return true;
				}
			}
			
			if(bitDepth == 8) {
				return true;
			}
			
			// Reached by every depth that is not 8 and not an accepted low depth, e.g.
			// TruecolourWithAlpha with 16 gives true and Indexedcolour with 16 gives false.
			return ((bitDepth == 16) && (this.val != Indexedcolour.val));
		}
	};
	
	// image instance
	BufferedImage bi  = null;

	/**
	 * PNG_0_1.png
	 * - bit depth = 1
	 * - color type = greyscale
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_0_2.png
	 * - bit depth = 2
	 * - color type = greyscale
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_0_4.png
	 * - bit depth = 4
	 * - color type = greyscale
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_0_8.png
	 * - bit depth = 8
	 * - color type = greyscale
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_0_16.png
	 * - bit depth = 16
	 * - color type = greyscale
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_2_8.png
	 * - bit depth = 8
	 * - color type = truecolour
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_2_16.png
	 * - bit depth = 16
	 * - color type = truecolour
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_3_1.png
	 * - bit depth = 1
	 * - color type = indexed-colour
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_3_2.png
	 * - bit depth = 2
	 * - color type = indexed-colour
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_3_4.png
	 * - bit depth = 4
	 * - color type = indexed-colour
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_3_8.png
	 * - bit depth = 8
	 * - color type = indexed-colour
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_4_8.png
	 * - bit depth = 8
	 * - color type = greyscale with alpha
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_4_16.png
	 * - bit depth = 16
	 * - color type = greyscale with alpha
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_6_8.png
	 * - bit depth = 8
	 * - color type = truecolour with alpha
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * PNG_6_16.png
	 * - bit depth = 16
	 * - color type = truecolour with alpha
	 * - compression = deflate
	 * - filter = none
	 * - interlace = null
	 * 
	 * @param fWidth
	 * @param fHeight
	 * @param bitDepth
	 * @param compressionMethod = deflate, 0
	 * @param filterMethod = none, 0
	 * @param interlace = null, 0. adam7, 1
	 * @param colorType = greyscale, 0. truecolour, 2. indexed_colour, 3. greyscale_with_alpha, 4. truecolour_with_alpha, 6
	 * @param fRed
	 * @param fGreen
	 * @param fBlue
	 */
	public TextPng(int fWidth, int fHeight, byte bitDepth, byte compressionMethod, byte filterMethod, byte interlace, byte colorType, byte[] fRed,
			byte[] fGreen, byte[] fBlue) {
		// Defaults for an 8-bit image; only a bitDepth of 16 changes type and dbytes below.
		int type = DataBuffer.TYPE_BYTE;		// for dataBuffer
		int dbytes = 8;		// for dataBuffer
		int colorSpace = ColorSpace.CS_sRGB;
		ColorModel colorModel = null;
		byte depth = 0;		// component bit depth
		boolean isAlphaPremultiplied = false;
		boolean hasAlpha = false;
		int numComponents = 3;
		
		// 1. digest values
		this.bitDepth = bitDepth;
		
		// 2. compression: deflate type
		if(compressionMethod != CompressionMethod.Deflate.val) {
			// Compression is checked first, so a value such as 1 throws here before any other
			// parameter is looked at.
			throw new IllegalArgumentException("illegal compression type : " + compressionMethod);
		}
		this.compression = CompressionMethod.Deflate.val;
		
		// 3. filter: none
		if((filterMethod == FilterType.Sub.val) || (filterMethod == FilterType.Up.val)
				|| (filterMethod == FilterType.Average.val) || (filterMethod == FilterType.PAETH.val)) {
			throw new IllegalArgumentException("unsupported filter type : " + filterMethod);
		}
		else if(filterMethod != FilterType.None.val) {
			throw new IllegalArgumentException("illegal filter type : " + filterMethod);
		}
		this.filter = FilterType.None.val;
		
		// 4. interlace
		if((interlace == InteraceMethod.Null.val) || (interlace == InteraceMethod.Adam7.val)) {
			// Kept as given so that encodePNG can turn on interlacing for Adam7.
			this.interlace = interlace;
		}
		else {
			throw new IllegalArgumentException("illegal interlace value : " + interlace);
		}
		
		// 5. color type
		if(colorType == ColorType.Greyscale.val) {
			// Both greyscale types, with or without alpha, use a grey colour space; the other
			// three use sRGB.
			colorSpace = ColorSpace.CS_GRAY;
		}
		else if(colorType == ColorType.Truecolour.val) {
			colorSpace = ColorSpace.CS_sRGB;
		}
		else if(colorType == ColorType.Indexedcolour.val) {
			colorSpace = ColorSpace.CS_sRGB;
		}
		else if(colorType == ColorType.GreysacleWithAlpha.val) {
			colorSpace = ColorSpace.CS_GRAY;
		}
		else if(colorType == ColorType.TruecolourWithAlpha.val) {
			colorSpace = ColorSpace.CS_sRGB;
		}
		else {
			// Every code other than 0, 2, 3, 4 and 6 ends here, so the getInstance call below only
			// ever sees a known code.
			throw new IllegalArgumentException("illegal colorType : " + colorType);
		}
		
		// 6. check compatiblity
		if(ColorType.getInstance(colorType).isAllowedBitDepth(bitDepth) == false) {
			// Rejects pairs refused by isAllowedBitDepth, such as Truecolour with 4 or
			// Indexedcolour with 16; the message carries the colour type code, not the depth.
			throw new IllegalArgumentException("incompatible with : " + colorType);
		}
		
		// 7. determine dataBuffer type
		if(bitDepth == 16) {
			// Only depth 16 switches to ushort samples. Depths 1, 2, 4 and 8 keep 8-bit byte
			// samples, so a 4-bit greyscale image is held with 8 bits per component, and the
			// requested depth reaches the encoder only in encodePNG.
			dbytes = 16;
			type = DataBuffer.TYPE_USHORT;
		}

		// 8. determine number of components
		if((colorType == ColorType.Truecolour.val) || (colorType == ColorType.Indexedcolour.val)) {
			// Indexedcolour gets 3 here, but its colour model is built from the palette, so this
			// count and the bitDepths array matter only for the component colour models.
			numComponents = 3;
		}
		else if(colorType == ColorType.GreysacleWithAlpha.val) {
			numComponents = 2;
		}
		else if(colorType == ColorType.TruecolourWithAlpha.val) {
			numComponents = 4;
		}
		else {
			// Greyscale is the only type reaching this branch, with one component.
			numComponents = 1;
		}
		
		// 9. component bit depth
		depth = (byte)dbytes;
		// Every component gets the same size, 8 or 16, e.g. TruecolourWithAlpha at 16 gives {16,
		// 16, 16, 16}.
		int[] bitDepths = new int[numComponents];
		for(int i = 0; i < numComponents; i++) {
			bitDepths[i] = depth;
		}
		
		// 10. determine alpha
		if((colorType == ColorType.GreysacleWithAlpha.val) || (colorType == ColorType.TruecolourWithAlpha.val)) {
			// Alpha is never premultiplied; the two alpha types get TRANSLUCENT transparency in
			// the colour model below and the rest OPAQUE.
			hasAlpha = true;
			isAlphaPremultiplied = false;
		}
		
		// 11. color model
		ColorSpace cs = ColorSpace.getInstance(colorSpace);
		if(colorType == ColorType.Indexedcolour.val) {
			// An indexed image needs three non-null palette arrays of equal length, and that
			// length becomes the palette size; three 2-entry arrays give a 2-colour palette.
			if(fRed == null || fGreen == null || fBlue == null || (fRed.length != fGreen.length) || (fGreen.length != fBlue.length)) {
				throw new IllegalArgumentException("illegal indexed colour");
			}
			
			// The index model's pixel size is the requested bitDepth itself rather than the 8 or
			// 16 used for the component models.
			colorModel = new IndexColorModel(bitDepth, fRed.length, fRed, fGreen, fBlue);
		}
		else {
			// Combines the colour space, per-component sizes, alpha flags and transfer type chosen
			// above; the transfer type is byte for 8-bit samples and ushort for 16-bit ones.
			colorModel = new ComponentColorModel(cs, bitDepths, hasAlpha, isAlphaPremultiplied, hasAlpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, type);
		}
		
		// 12. data buffer
		WritableRaster raster1 = null;
		WritableRaster raster2 = null;
		raster1 = colorModel.createCompatibleWritableRaster(fWidth, fHeight);
		// raster2 has the same layout as raster1, which has the requested width and height;
		// raster1's contents are copied into it at the origin, and raster2 is the raster the image
		// is built on.
		raster2 = raster1.createCompatibleWritableRaster();
		raster2.setDataElements(0, 0, raster1);
		
		// 13. image
		this.bi = new BufferedImage(colorModel, raster2, colorModel.isAlphaPremultiplied(), null);
	}

	public void setLeftMargin(int left) {
		this.leftMargin = left;
	}

	public int getLeftMargin() {
		return this.leftMargin;
	}
	
	public void sKICAghtMargin(int right) {
		this.rightMargin = right;
	}

	public int gKICAghtMargin() {
		return this.rightMargin;
	}
	
	public void setFontName(String name) {
		// font names are matched without regard to case
		boolean supported = false;
		for(String supportedFont : supportedFonts) {
			if(supportedFont.equalsIgnoreCase(name)) {
				supported = true;
				break;
			}
		}
		if(supported == false) {
			throw new IllegalArgumentException("unsupported font : " + name);
		}
		this.fontName = name;
	}
	
	public String getFontName() {
		return this.fontName;
	}
	
	public void setFontStyle(int style) {
		this.fontStyle = style;
	}
	
	public int getFontStyle() {
		return this.fontStyle;
	}
	
	public void setFontSize(int size) {
		this.fontSize = size;
	}
	
	public int getFontSize() {
		return this.fontSize;
	}
	
	/**
	 * Draw string on the image
	 * 
	 * @param fText string to draw
	 */
	public void drawString(String fText) {
		// 1. prepare graphics
		Graphics2D g2d = bi.createGraphics();
		
		// 2. determine colors: an indexed palette uses its first entry for text and its last for background
		Color fontColor = null;
        Color backgroundColor = null;
        // Palette colours are read back from the image's own colour model, so they are the arrays
        // given to the constructor.
        if(bi.getColorModel() instanceof IndexColorModel) {
        	IndexColorModel colorModel = (IndexColorModel)(bi.getColorModel());

        	int mapSize = colorModel.getMapSize();
        	byte[] r = new byte[mapSize];
        	byte[] g = new byte[mapSize];
        	byte[] b = new byte[mapSize];
        	colorModel.getReds(r);
        	colorModel.getGreens(g);
        	colorModel.getBlues(b);
        	
	    	// Bytes are masked with 0xFF because Java bytes are signed; (byte)0xFF would otherwise
	    	// become -1 instead of 255. With main's 2-entry palette {0, 0xFF} per channel this
	    	// gives black text on white.
	    	fontColor = new Color(((int)r[0] & 0xFF), ((int)g[0] & 0xFF), ((int)b[0] & 0xFF));
	    	backgroundColor = new Color(((int)r[mapSize-1] & 0xFF), ((int)g[mapSize-1] & 0xFF), ((int)b[mapSize-1] & 0xFF));
	    }
	    else {
	    	fontColor = defaultFontColor;
	    	backgroundColor = defaultBackgroundColor;
	    }

        // 3. fill background unless the image has alpha
        boolean hasAlpha = bi.getColorModel().hasAlpha();
        // Images with alpha skip the fill, so their background keeps the values the constructor's
        // new raster holds, which are zero and so fully transparent.
        if(hasAlpha == false) {
			g2d.setColor(backgroundColor);
			g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		}
		 
        // 4. set clip window
        g2d.setClip(this.leftMargin, 0, (bi.getWidth() - (leftMargin + rightMargin)), bi.getHeight());

        // 5. set rendering hints
		if(!(bitDepth == 1 || bitDepth == 2 || bitDepth == 4)) {
			// Antialiasing is switched on only for bit depths 8 and 16; 1-, 2- and 4-bit images
			// are drawn without it.
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		
		// 6. set font color
		g2d.setColor(fontColor);
		
		// 7. set font
		Font font = new Font(this.fontName, this.fontStyle, this.fontSize);
		// The same Font object is attached to every paragraph below, so measuring and drawing use
		// one font.
		g2d.setFont(font);
		
		// 8. font rendering context
		FontRenderContext frc = g2d.getFontRenderContext();
		
		// 9. collect the lines that fit into the image height
        ArrayList<TextLayout> lines = new ArrayList<TextLayout>();
        // Running total of line heights. It only grows, so once one line overflows the image, the
        // first line of every later paragraph overflows too and nothing more is collected.
        float height = 0;
	    // Wrapping uses the width between the margins, which matches the clip, and drawing starts
	    // at leftMargin.
	    float wrappingWidth = bi.getWidth() - (leftMargin + rightMargin);
	    // Each separator starts a new paragraph; String.split drops trailing empty pieces, so text
	    // ending in a separator adds no extra paragraph.
	    String strs[] = fText.split(newline);
	    for(int count = 0; count < strs.length; count++) {
	    	// 9-1. get attributed character iterator
		    AttributedString text = new AttributedString(strs[count]);
		    // Each piece is measured on its own, so a separator in the text always starts a new
		    // line, whatever the wrapping width.
		    text.addAttribute(TextAttribute.FONT, font);
		    AttributedCharacterIterator paragraph = text.getIterator();
		    int paragraphEnd = paragraph.getEndIndex();
		    
		    // 9-2. line break measurer
		    LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
		    
		    // 9-3. get lines from text
		    TextLayout layout = null;
		    // nextLayout advances the measurer's position, so the loop ends once the paragraph's
		    // last character is laid out.
		    while (lineMeasurer.getPosition() < paragraphEnd) {
		    	// 9-3-1. get text layout
		        layout = lineMeasurer.nextLayout(wrappingWidth);
		        
		        // The ascent is added before the test, so a line is kept if its upper part fits
		        // and its descent and leading are counted afterwards. Example: height 100, ascent
		        // 28, descent 8, leading 4: line one reaches 28 and is kept (total 40), line two
		        // 68 and is kept (80), line three 108 and is dropped.
		        height += layout.getAscent();
		        // break leaves only this paragraph's loop; the outer loop goes on to the next
		        // paragraph.
		        if(height > bi.getHeight()) {
		        	break;
		        }
		        
		        lines.add(layout);
		        
		        height += (layout.getDescent() + layout.getLeading());
		    }
	    }

	    // 10. drawing start position
	    float drawPosX = 0;
	    // Centres the block using the first line's metrics for every line. With height 200 and two
	    // lines of ascent 28, descent 8 and leading 4, the top starts at (200 - 2 * 40) / 2 = 60.
	    // If no line was collected, as with empty text or a first line taller than the image,
	    // nothing is drawn.
	    if(lines.isEmpty()) {
	    	return;
	    }
	    float drawPosY = (bi.getHeight() - lines.size() * (lines.get(0).getAscent() + lines.get(0).getDescent() + lines.get(0).getLeading())) / 2;
	    for(int count = 0; count < lines.size(); count++) {
	    	// 10-1. drawing position
	    	drawPosX = leftMargin;
	    	// Moves drawPosY from a line's top to its baseline by that line's ascent, then on to
	    	// the next line's top by its descent plus leading; unlike the centring, this uses each
	    	// line's own metrics.
	    	drawPosY = drawPosY + lines.get(count).getAscent();
	    	
	    	// 10-2. text line drawing
	        lines.get(count).draw(g2d, drawPosX, drawPosY);
	        
	        // 10-3. next drawing position
	        drawPosY = drawPosY + (lines.get(count).getDescent() + lines.get(count).getLeading());
	    }
	    
	}

	/**
	 * Encode the image as PNG
	 * 
	 * @return encoded image
	 */
	public byte[] encodePNG() {
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();

			// Default parameters come from bi's colour model, and bitDepth then replaces the
			// default depth, which is how a greyscale image held with 8-bit samples is given a
			// requested depth of 1, 2 or 4.
			PNGEncodeParam param = PNGEncodeParam.getDefaultEncodeParam(this.bi);
			param.setBitDepth(bitDepth);
			// Interlacing is set only for Adam7; otherwise the default parameters stay.
			if(this.interlace == InteraceMethod.Adam7.val) {
				param.setInterlacing(true);
			}
			PNGImageEncoder encoder = new PNGImageEncoder(baos, param);
			encoder.encode(this.bi);
		} catch (java.io.IOException ioe) {
			// An IOException is printed, not thrown, so the caller gets whatever bytes were
			// written before it, possibly none.
			ioe.printStackTrace();
		} finally {
			try {
				if(baos != null) {
					baos.close();
				}
			} catch (IOException e2) {e2.printStackTrace();}
		}
		// Closing a ByteArrayOutputStream does not discard its buffer, so toByteArray still
		// returns the encoded bytes after the finally block.
		return baos.toByteArray();
	}
	
	/**
	 * Writes the bytes as given, creating or overwriting the named file. IOExceptions are printed
	 * and not passed on, so a failed write shows only in the error output.
	 */
	public static void writePNG(byte[] fCaptcha, String fFileName) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fFileName);
			fos.write(fCaptcha);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fos != null) {
					fos.close();
					fos = null;
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks depths 1, 2, 4, 8 and 16 for each of the five colour types and prints one line per
	 * accepted pair, which by isAllowedBitDepth gives 15 lines; refused pairs print nothing.
	 */
	public static void testColorType() {
		if(ColorType.Greyscale.isAllowedBitDepth((byte)1)) {
			System.out.println("Greyscale: 1 = OK");
		}
		if(ColorType.Greyscale.isAllowedBitDepth((byte)2)) {
			System.out.println("Greyscale: 2 = OK");
		}
		if(ColorType.Greyscale.isAllowedBitDepth((byte)4)) {
			System.out.println("Greyscale: 4 = OK");
		}
		if(ColorType.Greyscale.isAllowedBitDepth((byte)8)) {
			System.out.println("Greyscale: 8 = OK");
		}
		if(ColorType.Greyscale.isAllowedBitDepth((byte)16)) {
			System.out.println("Greyscale: 16 = OK");
		}

		if(ColorType.Truecolour.isAllowedBitDepth((byte)1)) {
			System.out.println("Truecolour: 1 = OK");
		}
		if(ColorType.Truecolour.isAllowedBitDepth((byte)2)) {
			System.out.println("Truecolour: 2 = OK");
		}
		if(ColorType.Truecolour.isAllowedBitDepth((byte)4)) {
			System.out.println("Truecolour: 4 = OK");
		}
		if(ColorType.Truecolour.isAllowedBitDepth((byte)8)) {
			System.out.println("Truecolour: 8 = OK");
		}
		if(ColorType.Truecolour.isAllowedBitDepth((byte)16)) {
			System.out.println("Truecolour: 16 = OK");
		}

		if(ColorType.Indexedcolour.isAllowedBitDepth((byte)1)) {
			System.out.println("Indexed_colour: 1 = OK");
		}
		if(ColorType.Indexedcolour.isAllowedBitDepth((byte)2)) {
			System.out.println("Indexed_colour: 2 = OK");
		}
		if(ColorType.Indexedcolour.isAllowedBitDepth((byte)4)) {
			System.out.println("Indexed_colour: 4 = OK");
		}
		if(ColorType.Indexedcolour.isAllowedBitDepth((byte)8)) {
			System.out.println("Indexed_colour: 8 = OK");
		}
		if(ColorType.Indexedcolour.isAllowedBitDepth((byte)16)) {
			System.out.println("Indexed_colour: 16 = OK");
		}
		
		if(ColorType.GreysacleWithAlpha.isAllowedBitDepth((byte)1)) {
			System.out.println("GreysacleWithAlpha: 1 = OK");
		}
		if(ColorType.GreysacleWithAlpha.isAllowedBitDepth((byte)2)) {
			System.out.println("GreysacleWithAlpha: 2 = OK");
		}
		if(ColorType.GreysacleWithAlpha.isAllowedBitDepth((byte)4)) {
			System.out.println("GreysacleWithAlpha: 4 = OK");
		}
		if(ColorType.GreysacleWithAlpha.isAllowedBitDepth((byte)8)) {
			System.out.println("GreysacleWithAlpha: 8 = OK");
		}
		if(ColorType.GreysacleWithAlpha.isAllowedBitDepth((byte)16)) {
			System.out.println("GreysacleWithAlpha: 16 = OK");
		}
		
		if(ColorType.TruecolourWithAlpha.isAllowedBitDepth((byte)1)) {
			System.out.println("TruecolourWithAlpha: 1 = OK");
		}
		if(ColorType.TruecolourWithAlpha.isAllowedBitDepth((byte)2)) {
			System.out.println("TruecolourWithAlpha: 2 = OK");
		}
		if(ColorType.TruecolourWithAlpha.isAllowedBitDepth((byte)4)) {
			System.out.println("TruecolourWithAlpha: 4 = OK");
		}
		if(ColorType.TruecolourWithAlpha.isAllowedBitDepth((byte)8)) {
			System.out.println("TruecolourWithAlpha: 8 = OK");
		}
		if(ColorType.TruecolourWithAlpha.isAllowedBitDepth((byte)16)) {
			System.out.println("TruecolourWithAlpha: 16 = OK");
		}
	}
	
	/**
	 * unit test
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		// Sample text with one "\r\n" break, which drawString splits using the platform separator.
		String query = "금액: 2000\r\n매장: ACME";
		String filename = "";
		
		/* #1. png */
		long startTime = 0;
		long endTime = 0;
		byte[] html;
		TextPng imagePNG;
		
		/* > 0_1 */
		startTime = System.currentTimeMillis();
		// Each block builds one image from width, height, bit depth, compression 0, filter 0,
		// interlace 0 and a colour type, then draws, encodes, times it and writes it to a file
		// named after colour type and depth; this one is 200 by 200, 1-bit greyscale.
		imagePNG = new TextPng(200, 200, (byte)1, (byte)0, (byte)0, (byte)0, (byte)0, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_0_1.png";
		TextPng.writePNG(html, filename);

		/* > 0_2 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(100, 100, (byte)2, (byte)0, (byte)0, (byte)0, (byte)0, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_0_2.png";
		TextPng.writePNG(html, filename);

		/* > 0_4 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(400, 100, (byte)4, (byte)0, (byte)0, (byte)0, (byte)0, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_0_4.png";
		TextPng.writePNG(html, filename);
		
		/* > 0_8 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(50, 50, (byte)8, (byte)0, (byte)0, (byte)0, (byte)0, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_0_8.png";
		TextPng.writePNG(html, filename);

		/* > 0_16 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(400, 300, (byte)16, (byte)0, (byte)0, (byte)0, (byte)0, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_0_16.png";
		TextPng.writePNG(html, filename);
		
		/* > 2_8 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(200, 500, (byte)8, (byte)0, (byte)0, (byte)0, (byte)2, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_2_8.png";
		TextPng.writePNG(html, filename);

		/* > 2_16 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(80, 100, (byte)16, (byte)0, (byte)0, (byte)0, (byte)2, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_2_16.png";
		TextPng.writePNG(html, filename);
		
		byte[] r;
		byte[] g;
		byte[] b;

		/* > 3_1 */
		r = new byte[2]; r[1] = (byte)(0xFF);
		g = new byte[2]; g[1] = (byte)(0xFF);
		b = new byte[2]; b[1] = (byte)(0xFF);
		startTime = System.currentTimeMillis();
		// The palette arrays for these three blocks have 2, 4 and 16 entries for 1, 2 and 4 bits,
		// with only the last entry white and the rest zero, so drawString paints black text on a
		// white background.
		imagePNG = new TextPng(90, 90, (byte)1, (byte)0, (byte)0, (byte)0, (byte)3, r, g, b);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_3_1.png";
		TextPng.writePNG(html, filename);

		/* > 3_2 */
		r = new byte[4]; r[3] = (byte)(0xFF);
		g = new byte[4]; g[3] = (byte)(0xFF);
		b = new byte[4]; b[3] = (byte)(0xFF);
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(190, 190, (byte)2, (byte)0, (byte)0, (byte)0, (byte)3, r, g, b);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_3_2.png";
		TextPng.writePNG(html, filename);

		/* > 3_4 */
		r = new byte[16]; r[15] = (byte)(0xFF);
		g = new byte[16]; g[15] = (byte)(0xFF);
		b = new byte[16]; b[15] = (byte)(0xFF);
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(250, 250, (byte)4, (byte)0, (byte)0, (byte)0, (byte)3, r, g, b);
		// setFontName throws IllegalArgumentException if no installed font has this name, which
		// ends main at this point.
		imagePNG.setFontName("굴림");
		imagePNG.setFontStyle(Font.ITALIC);
		imagePNG.setFontSize(20);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_3_4.png";
		TextPng.writePNG(html, filename);

		/* > 3_8 */
		r = new byte[256];
		g = new byte[256];
		b = new byte[256];
		// A 256-entry grey ramp where entry 0 is black and entry 255 is white, so the text is
		// again black on white.
		for(int count = 0; count < 256; count++) {
			r[count] = g[count] = b[count] = (byte)(count);
		}
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(450, 450, (byte)8, (byte)0, (byte)0, (byte)0, (byte)3, r, g, b);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_3_8.png";
		TextPng.writePNG(html, filename);
		
		/* > 4_8 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(200, 250, (byte)8, (byte)0, (byte)0, (byte)0, (byte)4, null, null, null);
		imagePNG.setFontName("굴림");
		imagePNG.setFontStyle(Font.BOLD);
		imagePNG.setFontSize(40);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_4_8.png";
		TextPng.writePNG(html, filename);
		
		/* > 4_16 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(350, 250, (byte)16, (byte)0, (byte)0, (byte)0, (byte)4, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_4_16.png";
		TextPng.writePNG(html, filename);
		
		/* > 6_8 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(150, 150, (byte)8, (byte)0, (byte)0, (byte)0, (byte)6, null, null, null);
		imagePNG.drawString(query);
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_6_8.png";
		TextPng.writePNG(html, filename);
		
		/* > 6_16 */
		startTime = System.currentTimeMillis();
		imagePNG = new TextPng(300, 300, (byte)16, (byte)0, (byte)0, (byte)0, (byte)6, null, null, null);
		imagePNG.setFontSize(35);
		// Adds a second "\r\n" break, giving a third paragraph, drawn at size 35 on a 300 by 300
		// image.
		imagePNG.drawString(query + "\r\n" + "<거래 확인 승인>");
		html = imagePNG.encodePNG();
		endTime = System.currentTimeMillis();
		System.out.println("generation time (ms): " + (endTime - startTime));
		filename = "PNG_6_16.png";
		TextPng.writePNG(html, filename);
		
		System.out.println("Done!!!");
	}

}
