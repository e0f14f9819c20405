/*
 * Holds one element's resolved CSS as a map from property name to raw string value, plus an
 * overlay colour kept outside that map. Styles are built by merging: addProperties and
 * addStyleDeclaration copy entries in and overwrite keys already present, so the last merge wins.
 * Nearly every getter looks up one fixed key through getPropertyValue and returns the stored
 * string unparsed, or null when the key is absent. getBackgroundRepeat alone maps its value to an
 * int.
 */
package com.wellebex.mobile.css;

import java.util.HashMap;
import java.util.Iterator;

public final class CssStyle
{
	/**
	 * Untyped map whose keys are property names and whose values are read back as Strings. A
	 * non-String value stored here makes the getters throw ClassCastException.
	 */
	public HashMap properties;
	/**
	 * Kept apart from properties, so addProperties, addStyleDeclaration and release never change
	 * it.
	 */
	private String overlayColor;

	public CssStyle()
	{
		this.properties = new HashMap();
	}

	public final void addProperties(CssStyle other)
	{
		// Entries from the other style replace same-named ones here; for example color red here
		// and blue there leaves blue. The other style's overlay colour is not carried over.
		this.properties.putAll(other.properties);
	}

	public final void addStyleDeclaration(StyleDeclaration declaration)
	{
		// A null declaration leaves the style unchanged.
		if (declaration == null)
			return;

		// Each key's value is taken through the declaration's getValue, so what gets stored is
		// what that method yields for the key.
		for (Iterator it = declaration.properties.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			String value = declaration.getValue(key);
			this.properties.put(key, value);
		}
	}

	public final String getAlign()
	{
		return getPropertyValue("align");
	}

	public final String getAzimuth()
	{
		return getPropertyValue("azimuth");
	}

	public final String getBackground()
	{
		// Returns only the "background" entry; it does not fall back on background-color or
		// background-image when the shorthand is absent.
		return getPropertyValue("background");
	}

	public final String getBackground9Image()
	{
		// Reads the key "background9-image", a separate entry from "background-image"; neither
		// getter falls back on the other.
		return getPropertyValue("background9-image");
	}

	public final String getBackgroundAttachment()
	{
		return getPropertyValue("background-attachment");
	}

	public final String getBackgroundColor()
	{
		return getPropertyValue("background-color");
	}

	public final String getBackgroundImage()
	{
		return getPropertyValue("background-image");
	}

	public final String getBackgroundPosition()
	{
		return getPropertyValue("background-position");
	}

	public final int getBackgroundRepeat()
	{
		// Exact, case-sensitive mapping: "repeat" gives 0, "repeat-x" gives 2, "repeat-y" gives 3.
		// Anything else gives 1, including an absent key, "no-repeat" or "Repeat".
		String value = getPropertyValue("background-repeat");
		int i = 1;
		if ("repeat".equals(value))
			i = 0;
		else if ("repeat-x".equals(value))
			i = 2;
		else if ("repeat-y".equals(value))
			i = 3;
		return i;
	}

	public final String getBorder()
	{
		// The "border" shorthand is returned as stored and is not split into sides, so storing
		// only "border" leaves getBorderTop and the other side getters null.
		return getPropertyValue("border");
	}

	public final String getBorderBottom()
	{
		return getPropertyValue("border-bottom");
	}

	public final String getBorderBottomColor()
	{
		return getPropertyValue("border-bottom-color");
	}

	public final String getBorderBottomStyle()
	{
		return getPropertyValue("border-bottom-style");
	}

	public final String getBorderBottomWidth()
	{
		return getPropertyValue("border-bottom-width");
	}

	public final String getBorderCollapse()
	{
		return getPropertyValue("border-collapse");
	}

	public final String getBorderColor()
	{
		return getPropertyValue("border-color");
	}

	public final String getBorderLeft()
	{
		return getPropertyValue("border-left");
	}

	public final String getBorderLeftColor()
	{
		return getPropertyValue("border-left-color");
	}

	public final String getBorderLeftStyle()
	{
		return getPropertyValue("border-left-style");
	}

	public final String getBorderLeftWidth()
	{
		return getPropertyValue("border-left-width");
	}

	public final String getBorderRadius()
	{
		// Independent of the four corner keys read below; a style setting only one of them returns
		// null from the other.
		return getPropertyValue("border-radius");
	}

	public final String getBorderRight()
	{
		return getPropertyValue("border-right");
	}

	public final String getBorderRightColor()
	{
		return getPropertyValue("border-right-color");
	}

	public final String getBorderRightStyle()
	{
		return getPropertyValue("border-right-style");
	}

	public final String getBorderRightWidth()
	{
		return getPropertyValue("border-right-width");
	}

	public final String getBorderSpacing()
	{
		return getPropertyValue("border-spacing");
	}

	public final String getBorderStyle()
	{
		return getPropertyValue("border-style");
	}

	public final String getBorderTop()
	{
		return getPropertyValue("border-top");
	}

	public final String getBorderTopColor()
	{
		return getPropertyValue("border-top-color");
	}

	public final String getBorderTopStyle()
	{
		return getPropertyValue("border-top-style");
	}

	public final String getBorderTopWidth()
	{
		return getPropertyValue("border-top-width");
	}

	public final String getBorderWidth()
	{
		return getPropertyValue("border-width");
	}

	public final String getBorderbotomleftRadius()
	{
		// This getter and the next three each read one corner key, e.g.
		// "border-bottom-left-radius", with no fallback on "border-radius".
		return getPropertyValue("border-bottom-left-radius");
	}

	public final String getBorderbotomrightRadius()
	{
		return getPropertyValue("border-bottom-right-radius");
	}

	public final String getBordertopleftRadius()
	{
		return getPropertyValue("border-top-left-radius");
	}

	public final String getBordertoprightRadius()
	{
		return getPropertyValue("border-top-right-radius");
	}

	public final String getBottom()
	{
		return getPropertyValue("bottom");
	}

	public final String getBoxShadow()
	{
		return getPropertyValue("box-shadow");
	}

	public final String getCaptionSide()
	{
		return getPropertyValue("caption-side");
	}

	public final String getClear()
	{
		return getPropertyValue("clear");
	}

	public final String getClip()
	{
		return getPropertyValue("clip");
	}

	public final String getColor()
	{
		return getPropertyValue("color");
	}

	public final String getContent()
	{
		return getPropertyValue("content");
	}

	public final String getCounterIncrement()
	{
		return getPropertyValue("counter-increment");
	}

	public final String getCounterReset()
	{
		return getPropertyValue("counter-reset");
	}

	public final String getCssFloat()
	{
		// Reads "css-float", a different key from the one getFloat reads, so a value stored as
		// "float" is not returned here.
		return getPropertyValue("css-float");
	}

	public final String getCue()
	{
		return getPropertyValue("cue");
	}

	public final String getCueAfter()
	{
		return getPropertyValue("cue-after");
	}

	public final String getCueBefore()
	{
		return getPropertyValue("cue-before");
	}

	public final String getCursor()
	{
		return getPropertyValue("cursor");
	}

	public final String getDirection()
	{
		return getPropertyValue("direction");
	}

	public final String getDisplay()
	{
		return getPropertyValue("display");
	}

	public final String getElevation()
	{
		return getPropertyValue("elevation");
	}

	public final String getEmptyCells()
	{
		return getPropertyValue("empty-cells");
	}

	public final String getFloat()
	{
		return getPropertyValue("float");
	}

	public final String getFont()
	{
		// The "font" shorthand comes back unparsed, e.g. "bold 12px serif"; font-size and
		// font-weight are separate keys and are not derived from it.
		return getPropertyValue("font");
	}

	public final String getFontFamily()
	{
		return getPropertyValue("font-family");
	}

	public final String getFontSize()
	{
		return getPropertyValue("font-size");
	}

	public final String getFontSizeAdjust()
	{
		return getPropertyValue("font-size-adjust");
	}

	public final String getFontStretch()
	{
		return getPropertyValue("font-stretch");
	}

	public final String getFontStyle()
	{
		return getPropertyValue("font-style");
	}

	public final String getFontVariant()
	{
		return getPropertyValue("font-variant");
	}

	public final String getFontWeight()
	{
		return getPropertyValue("font-weight");
	}

	public final String getHeight()
	{
		return getPropertyValue("height");
	}

	public final String getLeft()
	{
		return getPropertyValue("left");
	}

	public final String getLetterSpacing()
	{
		return getPropertyValue("letter-spacing");
	}

	public final String getLineHeight()
	{
		return getPropertyValue("line-height");
	}

	public final String getListStyle()
	{
		return getPropertyValue("list-style");
	}

	public final String getListStyleImage()
	{
		return getPropertyValue("list-style-image");
	}

	public final String getListStylePosition()
	{
		return getPropertyValue("list-style-position");
	}

	public final String getListStyleType()
	{
		return getPropertyValue("list-style-type");
	}

	public final String getMargin()
	{
		// Returns the shorthand as written, e.g. "1px 2px". getMarginTop reads its own key and is
		// not derived from this value.
		return getPropertyValue("margin");
	}

	public final String getMarginBottom()
	{
		return getPropertyValue("margin-bottom");
	}

	public final String getMarginLeft()
	{
		return getPropertyValue("margin-left");
	}

	public final String getMarginRight()
	{
		return getPropertyValue("margin-right");
	}

	public final String getMarginTop()
	{
		return getPropertyValue("margin-top");
	}

	public final String getMarkerOffset()
	{
		return getPropertyValue("marker-offset");
	}

	public final String getMarks()
	{
		return getPropertyValue("marks");
	}

	public final String getMaxHeight()
	{
		return getPropertyValue("max-height");
	}

	public final String getMaxWidth()
	{
		return getPropertyValue("max-width");
	}

	public final String getMinHeight()
	{
		return getPropertyValue("min-height");
	}

	public final String getMinWidth()
	{
		return getPropertyValue("min-width");
	}

	public final String getOrphans()
	{
		// Returned as the stored string, not a number; the same holds for widows, z-index and
		// every other getter here.
		return getPropertyValue("orphans");
	}

	public final String getOutline()
	{
		return getPropertyValue("outline");
	}

	public final String getOutlineColor()
	{
		return getPropertyValue("outline-color");
	}

	public final String getOutlineStyle()
	{
		return getPropertyValue("outline-style");
	}

	public final String getOutlineWidth()
	{
		return getPropertyValue("outline-width");
	}

	public final String getOverflow()
	{
		return getPropertyValue("overflow");
	}

	public final String getOverlayColor()
	{
		// Comes from the field set by setOverlayColor, not from properties; null until that method
		// is called.
		return this.overlayColor;
	}

	public final String getPadding()
	{
		// Like margin, the padding shorthand is returned raw and per-side padding keys are looked
		// up separately.
		return getPropertyValue("padding");
	}

	public final String getPaddingBottom()
	{
		return getPropertyValue("padding-bottom");
	}

	public final String getPaddingLeft()
	{
		return getPropertyValue("padding-left");
	}

	public final String getPaddingRight()
	{
		return getPropertyValue("padding-right");
	}

	public final String getPaddingTop()
	{
		return getPropertyValue("padding-top");
	}

	public final String getPage()
	{
		return getPropertyValue("page");
	}

	public final String getPageBreakAfter()
	{
		return getPropertyValue("page-break-after");
	}

	public final String getPageBreakBefore()
	{
		return getPropertyValue("page-break-before");
	}

	public final String getPageBreakInside()
	{
		return getPropertyValue("page-break-inside");
	}

	public final String getPause()
	{
		// Aural properties such as pause and cue are stored and returned like any other key, with
		// no special handling.
		return getPropertyValue("pause");
	}

	public final String getPauseAfter()
	{
		return getPropertyValue("pause-after");
	}

	public final String getPauseBefore()
	{
		return getPropertyValue("pause-before");
	}

	public final String getPitch()
	{
		return getPropertyValue("pitch");
	}

	public final String getPitchRange()
	{
		return getPropertyValue("pitch-range");
	}

	public final String getPlayDuring()
	{
		return getPropertyValue("play-during");
	}

	public final String getPosition()
	{
		return getPropertyValue("position");
	}

	public final String getPropertyValue(String name)
	{
		// Exact, case-sensitive key lookup: "Color" does not find a value stored under "color". A
		// missing key yields null.
		return (String) this.properties.get(name);
	}

	public final String getQuotes()
	{
		return getPropertyValue("quotes");
	}

	public final String getRichness()
	{
		return getPropertyValue("richness");
	}

	public final String getRight()
	{
		return getPropertyValue("right");
	}

	public final String getSize()
	{
		return getPropertyValue("size");
	}

	public final String getSpeak()
	{
		return getPropertyValue("speak");
	}

	public final String getSpeakHeader()
	{
		return getPropertyValue("speak-header");
	}

	public final String getSpeakNumeral()
	{
		return getPropertyValue("speak-numeral");
	}

	public final String getSpeakPunctuation()
	{
		return getPropertyValue("speak-punctuation");
	}

	public final String getSpeechRate()
	{
		return getPropertyValue("speech-rate");
	}

	public final String getStress()
	{
		return getPropertyValue("stress");
	}

	public final String getTableLayout()
	{
		return getPropertyValue("table-layout");
	}

	public final String getTextAlign()
	{
		return getPropertyValue("text-align");
	}

	public final String getTextDecoration()
	{
		return getPropertyValue("text-decoration");
	}

	public final String getTextIndent()
	{
		return getPropertyValue("text-indent");
	}

	public final String getTextShadow()
	{
		return getPropertyValue("text-shadow");
	}

	public final String getTextTransform()
	{
		return getPropertyValue("text-transform");
	}

	public final String getTop()
	{
		return getPropertyValue("top");
	}

	public final String getUnicodeBidi()
	{
		return getPropertyValue("unicode-bidi");
	}

	public final String getVAlign()
	{
		// getVAlign and getVerticalAlign read the same key, so they always return the same value.
		return getPropertyValue("vertical-align");
	}

	public final String getVerticalAlign()
	{
		return getPropertyValue("vertical-align");
	}

	public final String getVisibility()
	{
		return getPropertyValue("visibility");
	}

	public final String getVoiceFamily()
	{
		return getPropertyValue("voice-family");
	}

	public final String getVolume()
	{
		return getPropertyValue("volume");
	}

	public final String getWhiteSpace()
	{
		return getPropertyValue("white-space");
	}

	public final String getWidows()
	{
		return getPropertyValue("widows");
	}

	public final String getWidth()
	{
		return getPropertyValue("width");
	}

	public final String getWordSpacing()
	{
		return getPropertyValue("word-spacing");
	}

	public final String getZIndex()
	{
		// Returned as text such as "10"; callers must parse it to compare stacking order.
		return getPropertyValue("z-index");
	}

	public final void release()
	{
		// Empties the map but keeps it, so later merges and setPropertyValue write into the same
		// map; the overlay colour is kept.
		this.properties.clear();
	}

	public final void setOverlayColor(String overlayColor)
	{
		this.overlayColor = overlayColor;
	}

	public final void setPropertyValue(String name, String value)
	{
		HashMap map = this.properties;
		// The write happens while holding this style's lock. A fresh map with initial capacity 1
		// is created only if properties has been set to null, because the constructor always
		// creates one.
		synchronized (this)
		{
			if (map == null)
			{
				map = new HashMap(1);
				this.properties = map;
			}
			map.put(name, value);
		}
	}
}
