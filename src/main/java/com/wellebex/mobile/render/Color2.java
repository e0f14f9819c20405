package com.wellebex.mobile.render;

import java.util.HashMap;
import java.util.Locale;

/**
 * 颜色数据对象.
 *
 */
public final class Color2 {
    private int rgb;
    
    public Color2(int rgb) {
        // Always forces alpha to opaque, for example 0x336699 becomes 0xFF336699.
        this.rgb = (int) (0xFF000000 | rgb);
    }
    
    /**
     * Creates an opaque sRGB color with the specified red, green, and blue values in the range (0 - 255).
     * @param r - the red component
     * @param g - the green component
     * @param b - the blue component
     */
    public Color2(int r, int g, int b) {
        this(r, g, b, 255);
    }
    
    /**
     * Creates an sRGB color with the specified red, green, blue, and alpha values in the range (0 - 255).
     * @param r - the red component
     * @param g - the green component
     * @param b - the blue component
     * @param a - the alpha component
     */
    public Color2(int r, int g, int b, int a) {
        // Each channel is masked to 8 bits, so out-of-range input wraps, for example 256 becomes 0
        // and -1 becomes 255.
        rgb = ((a & 0xFF) << 24) |
              ((r & 0xFF) << 16) |
              ((g & 0xFF) << 8)  |
              ((b & 0xFF) << 0);
    }

	public final int getAlpha() {
        // The signed shift copies the alpha sign bit into the high bits; the mask removes them.
        return (getRGB()>>24) & 0xFF;
    }

    public final int getBlue() {
        return (getRGB() >> 0) & 0xFF;
    }

    public final int getGreen() {
        return (getRGB() >> 8) & 0xFF;
    }
    
	public final int getRGB() {
        
        return rgb;
    }

    public final int getRed() {
        return (getRGB() >> 16) & 0xFF;
    }
    
    public static Color2 decode(String nm) {
        String str;
        // The prefix is stripped only to count digits; the value itself is parsed from the full
        // string below.
        if (nm.startsWith("#")) {
            str = nm.substring(1);
        } else if (nm.toLowerCase().startsWith("0x")) {
            str = nm.substring(2);
        } else if (nm.startsWith("0")) {
            str = nm.substring(1);
        } else {
            // The US locale keeps lowercasing independent of the device locale. Names not in
            // NAMED_COLORS throw.
            final Color2 definedColor = (Color2) NAMED_COLORS.get(nm.toLowerCase(Locale.US));
            if (definedColor == null) {
                throw new IllegalArgumentException("Unknown color");
            }
            return definedColor;
        }

        Color2 color2 = null;
        
        // Long.decode accepts the "#" and "0x" prefixes itself.
        long color = Long.decode(nm);
        Integer intKey = 0;
        // Six digits give an opaque color, for example "#FF8000" gives r=255, g=128, b=0.
        if (str.length() == 6) {
            intKey = (int) color;
            color2 = new Color2(intKey >> 16 & 0xFF, intKey >> 8 & 0xFF, intKey & 0xFF);
        } else if (str.length() == 3) {
            intKey = (int) color;
            int r = intKey >> 8 & 0x0F;
            int g = intKey >> 4 & 0x0F;
            int b = intKey & 0x0F;
            // Each 4-bit digit is doubled, so "#abc" gives r=0xaa, g=0xbb, b=0xcc.
            r += r << 4;
            g += g << 4;
            b += b << 4;
            color2 = new Color2(r, g, b);
        } else if (str.length() == 4) {
            intKey = (int) color;
            int a = intKey >> 12 & 0x0F;
            int r = intKey >> 8 & 0x0F;
            int g = intKey >> 4 & 0x0F;
            int b = intKey & 0x0F;
            r += r << 4;
            g += g << 4;
            b += b << 4;
            a += a << 4;
            
            color2 = new Color2(r, g, b, a);
        } else if (str.length() == 8) {
            //where a is 24~31 bit; r is 16~23 bit; g is 8~15 bit; b is 0~7 bit
            color2 = new Color2((int) ((color >> 16) & 0xFF), (int) ((color >> 8) & 0xFF), (int) (color & 0xFF), (int) ((color >> 24) & 0xFF)); 
        } else {
            throw new IllegalArgumentException("Unknown color");
        }
        return color2;
    }
     
    public static Color2 getColor(String nm) {
        return getColor(nm, null);
    }
    
    public static Color2 getColor(String nm, Color2 v) {
        // Integer.getInteger reads a system property named nm, not the color text. If that
        // property is absent or is not an integer, v is returned unchanged.
        Integer intVal =Integer.getInteger(nm);
        if (intVal != null) {
        	int tmp = intVal;
            v = new Color2(tmp>>16 & 0xFF, tmp>>8 & 0xFF, tmp & 0xFF);
        } 
        return v;
    }
	
	/**
     * The color white. In the default sRGB space. 
     */
    public static final Color2 WHITE = new Color2(255, 255, 255);

    /**
     * The color white. In the default sRGB space. 
     */
    public static final Color2 WHITE_ALIAS = WHITE;

    /**
     * The color light gray. In the default sRGB space. 
     */
    public static final Color2 LIGHT_GRAY = new Color2(192, 192, 192);

    /**
     * The color light gray. In the default sRGB space. 
     */
    public static final Color2 LIGHT_GRAY_ALIAS = LIGHT_GRAY;

    /**
     * The color gray. In the default sRGB space. 
     */
    public static final Color2 GRAY = new Color2(128, 128, 128);

    /**
     * The color gray. In the default sRGB space. 
     */
    public static final Color2 GRAY_ALIAS = GRAY;

    /**
     * The color dark gray. In the default sRGB space. 
     */
    public static final Color2 DARK_GRAY = new Color2(64, 64, 64);

    /**
     * The color dark gray. In the default sRGB space. 
     */
    public static final Color2 DARK_GRAY_ALIAS = DARK_GRAY;

    /**
     * The color black. In the default sRGB space. 
     */
    public static final Color2 BLACK = new Color2(0, 0, 0);

    /**
     * The color black. In the default sRGB space. 
     */
    public static final Color2 BLACK_ALIAS = BLACK;

    /**
     * The color red. In the default sRGB space. 
     */
    public static final Color2 RED = new Color2(255, 0, 0);

    /**
     * The color red. In the default sRGB space. 
     */
    public static final Color2 RED_ALIAS = RED;

    /**
     * The color pink. In the default sRGB space. 
     */
    public static final Color2 PINK = new Color2(255, 175, 175);

    /**
     * The color pink. In the default sRGB space. 
     */
    public static final Color2 PINK_ALIAS = PINK;

    /**
     * The color orange. In the default sRGB space. 
     */
    public static final Color2 ORANGE = new Color2(255, 200, 0);

    /**
     * The color orange. In the default sRGB space. 
     */
    public static final Color2 ORANGE_ALIAS = ORANGE;

    /**
     * The color yellow. In the default sRGB space. 
     */
    public static final Color2 YELLOW = new Color2(255, 255, 0);

    /**
     * The color yellow. In the default sRGB space. 
     */
    public static final Color2 YELLOW_ALIAS = YELLOW;

    /**
     * The color green. In the default sRGB space. 
     */
    public static final Color2 GREEN = new Color2(0, 255, 0);

    /**
     * The color green. In the default sRGB space. 
     */
    public static final Color2 GREEN_ALIAS = GREEN;

    /**
     * The color magenta. In the default sRGB space. 
     */
    public static final Color2 MAGENTA = new Color2(255, 0, 255);

    /**
     * The color magenta. In the default sRGB space. 
     */
    public static final Color2 MAGENTA_ALIAS = MAGENTA;

    /**
     * The color cyan. In the default sRGB space. 
     */
    public static final Color2 CYAN = new Color2(0, 255, 255);

    /**
     * The color cyan. In the default sRGB space. 
     */
    public static final Color2 CYAN_ALIAS = CYAN;

    /**
     * The color blue. In the default sRGB space. 
     */
    public static final Color2 BLUE = new Color2(0, 0, 255);

    /**
     * The color blue. In the default sRGB space. 
     */
    public static final Color2 BLUE_ALIAS = BLUE;
    
    /**
     * The color transparent, the alpha, red, green, and blue values are all zero. 
     */
    public static final Color2 TRANSPARENT = new Color2(0, 0, 0, 0);
    
    /**
     * Static fields are initialized in source order, so the map must be filled after the color
     * constants above exist; otherwise it would store nulls.
     */
    private static final HashMap NAMED_COLORS;

    static {
        NAMED_COLORS = new HashMap();
        NAMED_COLORS.put("black", BLACK_ALIAS);
        NAMED_COLORS.put("darkgray", DARK_GRAY_ALIAS);
        NAMED_COLORS.put("gray", GRAY_ALIAS);
        NAMED_COLORS.put("lightgray", LIGHT_GRAY_ALIAS);
        NAMED_COLORS.put("white", WHITE_ALIAS);
        NAMED_COLORS.put("red", RED_ALIAS);
        NAMED_COLORS.put("green", GREEN_ALIAS);
        NAMED_COLORS.put("blue", BLUE_ALIAS);
        NAMED_COLORS.put("yellow", YELLOW_ALIAS);
        NAMED_COLORS.put("cyan", CYAN_ALIAS);
        NAMED_COLORS.put("magenta", MAGENTA_ALIAS);
        NAMED_COLORS.put("orange", ORANGE_ALIAS);
        NAMED_COLORS.put("pink", PINK_ALIAS);
        NAMED_COLORS.put("transparent", Color2.TRANSPARENT);
    }
    
}
