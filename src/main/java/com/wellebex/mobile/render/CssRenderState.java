/*
 * Translates an element's CSS style into the integer codes and value objects the renderer asks for
 * through RenderState. Most getters read property strings from element.getCSSProperties(), treat a
 * missing style or property as a fixed default, and map keywords to integer codes or expand
 * shorthand lists of one to four values. Lengths, insets, radii and shadows are multiplied by the
 * static scaleX/scaleY factors, which every constructor call refreshes from AppConfig, so all
 * instances share them. Color and font fall back to previousState, so states are chained
 * parent-first and a lookup can walk that whole chain. The background getters cache their image
 * objects on the element, so a repeated call with an unchanged URI reuses the earlier object
 * instead of calling the renderer context's load method again.
 */
package com.wellebex.mobile.render;

import android.graphics.Color;
import android.util.Log;

import com.wellebex.mobile.css.CssStyle;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.tool.AppConfig;
import com.wellebex.mobile.tool.ResourceText;

import java.net.URI;

public final class CssRenderState implements RenderState {
	/**
	 * Source of every style lookup and the owner of the cached background objects
	 * (attachedObserver, attachedBehavior) that getBackground and getBackground9 read and replace.
	 */
	protected Element2 element;

	/**
	 * Enclosing state used for inheritance: getColor and getFont consult it, and it may be null at
	 * the root of the chain.
	 */
	protected CssRenderState previousState;

	/**
	 * Shared horizontal scale factor, overwritten by every constructor call; it stays 0 until the
	 * first instance is created, so any scaled value read before then comes out as 0.
	 */
	public static float scaleX = 0.0f;

	/**
	 * Shared vertical scale factor, refreshed together with scaleX on each construction.
	 */
	public static float scaleY = 0.0f;

	public CssRenderState(CssRenderState previousState, Element2 element) {
		this.previousState = previousState;
		this.element = element;
		// Copying the AppConfig factors on each construction makes every instance, old or new, use
		// whatever values AppConfig held when the latest state was built.
		scaleX = AppConfig.scaleX;
		scaleY = AppConfig.scaleY;
	}

	/**
	 * Parses a plain number and multiplies it by scaleX; unparseable text yields 0 instead of an
	 * exception, so a bad radius or shadow token collapses to zero. Example: "4" with scaleX 1.5
	 * gives 6.0.
	 */
	private static float parseScaledFloat(String value) {
		float result = 0.0f;
		try {
			result = scaleX * Float.parseFloat(value);
		} catch (NumberFormatException ignore) {

		}
		return result;
	}

	@Override
	public final void release() {
	}

	/**
	 * Maps the align keyword to left 0, center 1, right 2; a missing style, missing value or any
	 * other keyword gives -1.
	 */
	@Override
	public final int getAlign() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getAlign();
		int result = -1;

		if (value != null) {
			if ("left".equals(value)) {
				result = 0;
			} else if ("center".equals(value)) {
				result = 1;
			} else if ("right".equals(value)) {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Both alignment percentages are fixed at 0 whatever the style says.
	 */
	@Override
	public final int getAlignXPercent() {
		return 0;
	}

	@Override
	public final int getAlignYPercent() {
		return 0;
	}

	/**
	 * Builds a fresh BackgroundImage from the color and image getters, then reconciles it with the
	 * element's cached observer so that one element keeps one image object per URI.
	 */
	@Override
	public final BackgroundImage getBackground() {
		BackgroundImage image = new BackgroundImage();
		image.color = getBackgroundColor();
		image.uri = getBackgroundImage();

		// With no image URI the color-only object simply replaces the cache, so a later URI will
		// never match it and will start a new load.
		if (image.uri == null) {
			element.attachedObserver = image;
		} else {
			image.repeatMode = getBackgroundRepeat();
			getBackgroundPosition(image);
			// Same URI as the cached object: the new position, color and repeat values are copied
			// onto the cached instance and that instance is returned, so whatever the earlier load
			// call was handed keeps receiving current settings.
			if (element.attachedObserver != null && image.uri.equals(element.attachedObserver.uri)) {
				element.attachedObserver.positionX = image.positionX;
				element.attachedObserver.positionY = image.positionY;
				element.attachedObserver.color = image.color;
				element.attachedObserver.repeatMode = image.repeatMode;
				image = element.attachedObserver;
			} else {
				// New or changed URI: the renderer context is asked to load it for this element
				// with this image object, and that object becomes the new cache entry.
				element.owner.getRendererContext().loadBakcgroundImage(image.uri, element, image);
				element.attachedObserver = image;
			}
		}
		return image;
	}

	/**
	 * Reads the background9 value as "url(...) N": the first token minus its first four and last
	 * character becomes the URI, and the second token is parsed as an integer state. Example:
	 * "url(a.png) 3" gives URI "a.png" and state 3.
	 */
	@Override
	public final ImageInfo getBackground9() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getBackground9Image();
		ImageInfo ni = null;
		if (value != null) {
			ni = new ImageInfo();
			try {
				String[] attrs = value.split("\\s+");
				ni.uri = new URI(attrs[0].substring(4, attrs[0].length() - 1));
				// A matching cached object is returned early without reparsing or reloading; this
				// path also leaves attachedBehavior untouched.
				if (element.attachedBehavior != null && element.attachedBehavior.uri != null && element.attachedBehavior.uri.equals(ni.uri)) {
					return element.attachedBehavior;
				} else {
					ni.state = Integer.parseInt(attrs[1]);
					element.owner.getRendererContext().loadBakcground9Image(ni.uri, element, ni);
				}
			} catch (Exception e) {
				ni = null;
			}
		}
		element.attachedBehavior = ni;
		return ni;
	}

	/**
	 * An unparseable color is swallowed and reported as null; unlike getColor, there is no
	 * inheritance from previousState.
	 */
	@Override
	public final Color2 getBackgroundColor() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getBackgroundColor();
		Color2 color = null;
		if (value != null) {
			try {
				color = Color2.decode(value);
			} catch (NumberFormatException ignore) {
				/* If the value is not a valid color, we will see a NumberFormatException */
			} catch (IllegalArgumentException ignore) {
				/* If the value is not a valid color, we may also get IllegalArgumentException */
			}
		}
		return color;
	}

	/**
	 * Strips the first four characters and the final one, so "url(bg.png)" yields URI "bg.png".
	 * Values of four characters or fewer and any URI syntax error give null.
	 */
	public final URI getBackgroundImage() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getBackgroundImage();
		if (value != null && value.length() > 4) {
			try {
				return new URI(value.substring(4, value.length() - 1));
			} catch (Exception ignore) {
			}
		}
		return null;
	}

	/**
	 * Fills positionX/positionY on the given image from the background-position keywords; it is
	 * called by getBackground only when an image URI exists.
	 */
	@Override
	public final void getBackgroundPosition(BackgroundImage bgImage) {
		CssStyle style = element.getCSSProperties();
		String value = style.getBackgroundPosition();
		if(value != null){
			// When a value exists, both axes start at 2 and only the keywords top, bottom, left
			// and right override them, so "center" or an unknown word leaves 2. Example: "right
			// top" gives X 3, Y 1; "center" gives X 2, Y 2.
			bgImage.positionX = 2;
			bgImage.positionY = 2; 
			
			String[] attrs = value.split("\\s+");
			for(String attr : attrs){
				if ("top".equals(attr)) {
					bgImage.positionY = 1;
				} else if ("bottom".equals(attr)) {
					bgImage.positionY = 4;
				} else if ("left".equals(attr)) {
					bgImage.positionX = 0;
				} else if ("right".equals(attr)) {
					bgImage.positionX = 3;
				}
			}
		}else{
			// With no position value the defaults are X 0, Y 1, matching the defaults of
			// getBackgroundXPosition and getBackgroundYPosition.
			bgImage.positionX = 0;
			bgImage.positionY = 1;
		}
	}

	/**
	 * Repeat mode comes straight from the style's parsed value; with no style it defaults to 1.
	 */
	public final int getBackgroundRepeat() {
		CssStyle style = element.getCSSProperties();
		return style == null? 1 : style.getBackgroundRepeat();
	}

	/**
	 * Uses only the first whitespace-separated token: right gives 3, center 2, and left, an
	 * unknown word or no value gives 0. Example: "center bottom" gives 2.
	 */
	@Override
	public final int getBackgroundXPosition() {
		int result = 0;
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getBackgroundPosition();
		if (value != null && value.indexOf(" ") != -1) {
			value = value.split("\\s+")[0];
		}

		if (value != null && !"left".equals(value)) {
			if ("right".equals(value)) {
				result = 3;
			} else if ("center".equals(value)) {
				result = 2;
			}
		}
		return result;
	}

	/**
	 * Looks only at the second token: center gives 2, bottom 4, and top, an unknown word or no
	 * value gives 1.
	 */
	@Override
	public final int getBackgroundYPosition() {
		int result = 1;
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getBackgroundPosition();
		if (value != null) {
			// A single-token value returns 1 at once, even if that token is "bottom" or "center".
			// Example: "bottom" gives 1, "left bottom" gives 4.
			if (value.indexOf(" ") == -1) {
				return result;
			}
			value = value.split("\\s+")[1];
		}
		if (value != null) {
			if ("center".equals(value)) {
				result = 2;
			} else if ("top".equals(value)) {

			} else if ("bottom".equals(value)) {
				result = 4;
			}
		}
		return result;
	}

	/**
	 * Blank width is always 0.
	 */
	@Override
	public final int getBlankWidth() {
		return 0;
	}

	/**
	 * Expands border-style, border-color and border-width shorthands into per-side fields using
	 * the CSS ordering: one value for all sides, two for vertical then horizontal, three for top,
	 * horizontal and bottom, four for top, right, bottom, left.
	 */
	@Override
	public final BorderStyle getBorder() {
		CssStyle style = element.getCSSProperties();
		String borderWidth = (style == null) ? null : style.getBorderWidth();
		String borderStyle = (style == null) ? null : style.getBorderStyle();
		String borderColor = (style == null) ? null : style.getBorderColor();
		String[] borderStyleArray, borderColorArray, borderWidthArray;

		BorderStyle border = new BorderStyle();

		// All three properties must be present; if any one is missing, the returned BorderStyle
		// keeps its constructor defaults and no parsing happens.
		if (borderWidth != null && borderStyle != null && borderColor != null) {
			// parse border style
			if (borderStyle != null) {
				// Style keywords map to none -1, solid 0, dotted 1, dashed 2; an unknown keyword
				// leaves that side at its default, and a list longer than four tokens sets no side
				// at all.
				borderStyleArray = borderStyle.split("\\s+");
				if (borderStyleArray.length == 1) {
					if ("none".equals(borderStyle)) {
						border.topStyle = -1;
						border.leftStyle = -1;
						border.bottomStyle = -1;
						border.rightStyle = -1;
					} else if ("solid".equals(borderStyle)) {
						border.topStyle = 0;
						border.leftStyle = 0;
						border.bottomStyle = 0;
						border.rightStyle = 0;
					} else if ("dotted".equals(borderStyle)) {
						border.topStyle = 1;
						border.leftStyle = 1;
						border.bottomStyle = 1;
						border.rightStyle = 1;
					} else if ("dashed".equals(borderStyle)) {
						border.topStyle = 2;
						border.leftStyle = 2;
						border.bottomStyle = 2;
						border.rightStyle = 2;
					}
				} else if (borderStyleArray.length == 2) {
					if ("none".equals(borderStyleArray[0])) {
						border.topStyle = -1;
						border.bottomStyle = -1;
					} else if ("solid".equals(borderStyleArray[0])) {
						border.topStyle = 0;
						border.bottomStyle = 0;
					} else if ("dotted".equals(borderStyleArray[0])) {
						border.topStyle = 1;
						border.bottomStyle = 1;
					} else if ("dashed".equals(borderStyleArray[0])) {
						border.topStyle = 2;
						border.bottomStyle = 2;
					}

					if ("none".equals(borderStyleArray[1])) {
						border.leftStyle = -1;
						border.rightStyle = -1;
					} else if ("solid".equals(borderStyleArray[1])) {
						border.leftStyle = 0;
						border.rightStyle = 0;
					} else if ("dotted".equals(borderStyleArray[1])) {
						border.leftStyle = 1;
						border.rightStyle = 1;
					} else if ("dashed".equals(borderStyleArray[1])) {
						border.leftStyle = 2;
						border.rightStyle = 2;
					}
				} else if (borderStyleArray.length == 3) {
					if ("none".equals(borderStyleArray[0])) {
						border.topStyle = -1;
					} else if ("solid".equals(borderStyleArray[0])) {
						border.topStyle = 0;
					} else if ("dotted".equals(borderStyleArray[0])) {
						border.topStyle = 1;
					} else if ("dashed".equals(borderStyleArray[0])) {
						border.topStyle = 2;
					}

					if ("none".equals(borderStyleArray[1])) {
						border.rightStyle = -1;
						border.leftStyle = -1;
					} else if ("solid".equals(borderStyleArray[1])) {
						border.rightStyle = 0;
						border.leftStyle = 0;
					} else if ("dotted".equals(borderStyleArray[1])) {
						border.rightStyle = 1;
						border.leftStyle = 1;
					} else if ("dashed".equals(borderStyleArray[1])) {
						border.rightStyle = 2;
						border.leftStyle = 2;
					}

					if ("none".equals(borderStyleArray[2])) {
						border.bottomStyle = -1;
					} else if ("solid".equals(borderStyleArray[2])) {
						border.bottomStyle = 0;
					} else if ("dotted".equals(borderStyleArray[2])) {
						border.bottomStyle = 1;
					} else if ("dashed".equals(borderStyleArray[2])) {
						border.bottomStyle = 2;
					}
				} else if (borderStyleArray.length == 4) {
					if ("none".equals(borderStyleArray[0])) {
						border.topStyle = -1;
					} else if ("solid".equals(borderStyleArray[0])) {
						border.topStyle = 0;
					} else if ("dotted".equals(borderStyleArray[0])) {
						border.topStyle = 1;
					} else if ("dashed".equals(borderStyleArray[0])) {
						border.topStyle = 2;
					}

					if ("none".equals(borderStyleArray[1])) {
						border.rightStyle = -1;
					} else if ("solid".equals(borderStyleArray[1])) {
						border.rightStyle = 0;
					} else if ("dotted".equals(borderStyleArray[1])) {
						border.rightStyle = 1;
					} else if ("dashed".equals(borderStyleArray[1])) {
						border.rightStyle = 2;
					}

					if ("none".equals(borderStyleArray[2])) {
						border.bottomStyle = -1;
					} else if ("solid".equals(borderStyleArray[2])) {
						border.bottomStyle = 0;
					} else if ("dotted".equals(borderStyleArray[2])) {
						border.bottomStyle = 1;
					} else if ("dashed".equals(borderStyleArray[2])) {
						border.bottomStyle = 2;
					}

					if ("none".equals(borderStyleArray[3])) {
						border.leftStyle = -1;
					} else if ("solid".equals(borderStyleArray[3])) {
						border.leftStyle = 0;
					} else if ("dotted".equals(borderStyleArray[3])) {
						border.leftStyle = 1;
					} else if ("dashed".equals(borderStyleArray[3])) {
						border.leftStyle = 2;
					}
				}
			}

			// parse border color
			if (borderColor != null) {
				// Colors follow the same one-to-four token layout as styles; each token is decoded
				// separately and decode errors are not caught here, so they propagate to the
				// caller.
				borderColorArray = borderColor.split("\\s+");
				if (borderColorArray.length == 1) {
					border.topColor = Color2.decode(borderColorArray[0]);
					border.bottomColor = Color2.decode(borderColorArray[0]);
					border.leftColor = Color2.decode(borderColorArray[0]);
					border.rightColor = Color2.decode(borderColorArray[0]);
				} else if (borderColorArray.length == 2) {
					border.topColor = Color2.decode(borderColorArray[0]);
					border.bottomColor = Color2.decode(borderColorArray[0]);
					border.leftColor = Color2.decode(borderColorArray[1]);
					border.rightColor = Color2.decode(borderColorArray[1]);
				} else if (borderColorArray.length == 3) {
					border.topColor = Color2.decode(borderColorArray[0]);
					border.bottomColor = Color2.decode(borderColorArray[2]);
					border.leftColor = Color2.decode(borderColorArray[1]);
					border.rightColor = Color2.decode(borderColorArray[1]);
				} else if (borderColorArray.length == 4) {
					border.topColor = Color2.decode(borderColorArray[0]);
					border.rightColor = Color2.decode(borderColorArray[1]);
					border.bottomColor = Color2.decode(borderColorArray[2]);
					border.leftColor = Color2.decode(borderColorArray[3]);
				}
			}

			// parse border width
			if (borderWidth != null) {
				// Border widths are parsed as plain integers with no scale factor applied, unlike
				// margins and padding; a non-integer token throws NumberFormatException. Example:
				// "1 2" gives top and bottom 1, left and right 2.
				border.insets = new Insets();
				borderWidthArray = borderWidth.split("\\s+");
				if (borderWidthArray.length == 1) {
					border.insets.top = Integer.valueOf(borderWidthArray[0]);
					border.insets.bottom = border.insets.top;
					border.insets.left = border.insets.top;
					border.insets.right = border.insets.top;
				} else if (borderWidthArray.length == 2) {
					border.insets.top = Integer.valueOf(borderWidthArray[0]);
					border.insets.bottom = border.insets.top;
					border.insets.left = Integer.valueOf(borderWidthArray[1]);
					border.insets.right = border.insets.left;
				} else if (borderWidthArray.length == 3) {
					border.insets.top = Integer.valueOf(borderWidthArray[0]);
					border.insets.bottom = Integer.valueOf(borderWidthArray[2]);
					border.insets.left = Integer.valueOf(borderWidthArray[1]);
					border.insets.right = border.insets.left;
				} else if (borderWidthArray.length == 4) {
					border.insets.top = Integer.valueOf(borderWidthArray[0]);
					border.insets.right = Integer.valueOf(borderWidthArray[1]);
					border.insets.bottom = Integer.valueOf(borderWidthArray[2]);
					border.insets.left = Integer.valueOf(borderWidthArray[3]);
				}
			}
		}
		return border;
	}

	/**
	 * Returns radius[corner][axis], with axis 0 holding the horizontal radius and axis 1 the
	 * vertical one, each scaled by scaleX through parseScaledFloat; a missing or blank value
	 * returns null.
	 */
	@Override
	public final float[][] getBorderRadius() {
		CssStyle style = element.getCSSProperties();
		// css的格式为：x-top-left, y-top-left, x-top-right, y-top-right,
		// x-bottom-right, y-bottom-right, x-bottom-left, y-bottom-left
		String value = (style == null) ? null : style.getBorderRadius();
		if (value != null && value.trim().length() != 0) {
			// Without a '/' both axes of each corner get the same value; with one '/' the part
			// before it fills axis 0 and the part after it fills axis 1.
			String[] arra = ResourceText.splitWorker(value, '/', false);
			float[][] radius = new float[4][2];
			String[] arrb = null;
			if (arra.length == 1) {
				arrb = ResourceText.splitWorker(arra[0], ' ', false);
				if (arrb.length == 1) {
					/* 为矩形的所有角设置统一的弧度 */
					float _radius = parseScaledFloat(arrb[0]);
					int i, j;
					for (i = 0; i < 4; i++) {
						for (j = 0; j < 2; j++) {
							// One value fills all eight slots. Example: "8" with scaleX 2 gives 16
							// everywhere.
							radius[i][j] = _radius;
						}
					}
				} else if (arrb.length == 2) {
					/* 对角的两个角设置相同的弧度 */
					float leftRadius = parseScaledFloat(arrb[0]);
					float rightRadius = parseScaledFloat(arrb[1]);
					int i, j;
					// Two values alternate by corner index: even indices 0 and 2 take the first
					// value and odd indices 1 and 3 take the second. Example: "10 20" with scaleX
					// 1.5 gives 15 at corners 0 and 2 and 30 at corners 1 and 3.
					for (i = 0; i < 4; i++) {
						if ((i & 0x1) != 0) {
							for (j = 0; j < 2; j++) {
								radius[i][j] = rightRadius;
							}
						} else {
							for (j = 0; j < 2; j++) {
								radius[i][j] = leftRadius;
							}
						}
					}
				} else if (arrb.length == 3) {
					/* 第二个值同时用于第二和第四个角 */
					float topLeftRadius = parseScaledFloat(arrb[0]);
					float bottomLeftRadius = parseScaledFloat(arrb[1]);
					float topRightRadius = parseScaledFloat(arrb[2]);

					// Three values: index 0 takes the first, index 2 the third, and indices 1 and
					// 3 both take the second.
					radius[0][0] = topLeftRadius;
					radius[0][1] = topLeftRadius;
					radius[1][0] = bottomLeftRadius;
					radius[1][1] = bottomLeftRadius;
					radius[2][0] = topRightRadius;
					radius[2][1] = topRightRadius;
					radius[3][0] = bottomLeftRadius;
					radius[3][1] = bottomLeftRadius;

				} else if (arrb.length == 4) {
					/* 为矩形每个角单独设置弧度 */
					float topLeft = parseScaledFloat(arrb[0]);
					float bottomLeft = parseScaledFloat(arrb[1]);
					float topRight = parseScaledFloat(arrb[2]);
					float bottomRight = parseScaledFloat(arrb[3]);
					// Four values fill corner indices 0 to 3 in the order given; more than four
					// tokens leaves the whole array at zero.
					radius[0][0] = topLeft;
					radius[0][1] = topLeft;
					radius[1][0] = bottomLeft;
					radius[1][1] = bottomLeft;
					radius[2][0] = topRight;
					radius[2][1] = topRight;
					radius[3][0] = bottomRight;
					radius[3][1] = bottomRight;
				}
			} else if (arra.length == 2) {
				/* x radii */
				String[] arrbx = ResourceText.splitWorker(arra[0], ' ', false);
				/* y radii */
				String[] arrby = ResourceText.splitWorker(arra[1], ' ', false);
				// Each half is expanded independently with the same one-to-four rules, so "10/20
				// 30" gives axis 0 all 10 while axis 1 alternates 20 and 30 by even and odd index.
				if (arrbx.length == 1) {
					/* 为矩形的所有角设置统一的弧度 */
					float _radius = parseScaledFloat(arrbx[0]);
					int i;
					for (i = 0; i < 4; i++) {
						radius[i][0] = _radius;
					}
				} else if (arrbx.length == 2) {
					/* 对角的两个角设置相同的弧度 */
					float leftRadius = parseScaledFloat(arrbx[0]);
					float rightRadius = parseScaledFloat(arrbx[1]);
					int i;
					for (i = 0; i < 4; i++) {
						if ((i & 0x1) != 0) {
							radius[i][0] = rightRadius;
						} else {
							radius[i][0] = leftRadius;
						}
					}
				} else if (arrbx.length == 3) {
					/* 第二个值同时用于第二和第四个角 */
					float topLeft = parseScaledFloat(arrbx[0]);
					float bottomLeft = parseScaledFloat(arrbx[1]);
					float topRight = parseScaledFloat(arrbx[2]);

					radius[0][0] = topLeft;
					radius[1][0] = bottomLeft;
					radius[2][0] = topRight;
					radius[3][0] = bottomLeft;
				} else if (arrbx.length == 4) {
					/* 为矩形每个角都设置弧度 */
					float topLeft = parseScaledFloat(arrbx[0]);
					float bottomLeft = parseScaledFloat(arrbx[1]);
					float topRight = parseScaledFloat(arrbx[2]);
					float bottomRight = parseScaledFloat(arrbx[3]);
					radius[0][0] = topLeft;
					radius[1][0] = bottomLeft;
					radius[2][0] = topRight;
					radius[3][0] = bottomRight;
				}

				if (arrby.length == 1) {
					/* 为矩形的所有角设置统一的弧度 */
					float _radius = parseScaledFloat(arrby[0]);
					int i;
					for (i = 0; i < 4; i++) {
						radius[i][1] = _radius;
					}
				} else if (arrby.length == 2) {
					/* 对角的两个角设置相同的弧度 */
					float leftRadius = parseScaledFloat(arrby[0]);
					float rightRadius = parseScaledFloat(arrby[1]);
					int i;
					for (i = 0; i < 4; i++) {
						if ((i & 0x1) != 0) {
							radius[i][1] = rightRadius;
						} else {
							radius[i][1] = leftRadius;
						}
					}
				} else if (arrby.length == 3) {
					/* 第二个值同时用于第二和第四个角 */
					float topLeft = parseScaledFloat(arrby[0]);
					float bottomLeft = parseScaledFloat(arrby[1]);
					float topRight = parseScaledFloat(arrby[2]);

					radius[0][1] = topLeft;
					radius[1][1] = bottomLeft;
					radius[2][1] = topRight;
					radius[3][1] = bottomLeft;
				} else if (arrby.length == 4) {
					/* 为矩形每个角都设置弧度 */
					float topLeft = parseScaledFloat(arrby[0]);
					float bottomLeft = parseScaledFloat(arrby[1]);
					float topRight = parseScaledFloat(arrby[2]);
					float bottomRight = parseScaledFloat(arrby[3]);
					radius[0][1] = topLeft;
					radius[1][1] = bottomLeft;
					radius[2][1] = topRight;
					radius[3][1] = bottomRight;
				}
			}

			// Counts outside one to four leave unset slots at zero rather than failing.
			return radius;
		} else {
			return null;
		}
	}

	/**
	 * Only lengths whose unit field equals 1 are scaled (by scaleY here); other units pass through
	 * unchanged. The int cast truncates: value 7 with scaleY 1.5 becomes 10.
	 */
	@Override
	public final Length getBottom() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getBottom();
		Length length = null;
		if (value != null) {
			length = new Length(value);
			if (length.unit == 1) {
				length.value = (int) (length.value * scaleY);
			}
		}
		return length;
	}

	/**
	 * Expects exactly four tokens: the first two become the x and y values, the third the radius,
	 * all scaled by scaleX, and the fourth a color converted to a packed ARGB int with
	 * android.graphics.Color.argb.
	 */
	@Override
	public final BoxShadow getBoxShadow() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getBoxShadow();
		BoxShadow result = null;

		if (value != null) {
			String[] segments = ResourceText.splitWorker(value, ' ', false);
			// Any other token count logs a verbose message and returns null rather than guessing a
			// layout.
			if (4 != segments.length) {
				Log.v("StyledSheetRenderState", "box shadow strings must be like 'box-shadow:A B C #xxx;'");
			} else {
				float radius = parseScaledFloat(segments[2]);
				float cultureX = parseScaledFloat(segments[0]);
				float cultureY = parseScaledFloat(segments[1]);
				// Decode errors are not caught here; the color is unpacked into alpha, red, green
				// and blue because BoxShadow takes a single int.
				Color2 color = Color2.decode(segments[3]);
				int argb = Color.argb(color.getAlpha(), color.getRed(), color.getGreen(), color.getBlue());
				result = new BoxShadow(radius, cultureX, cultureY, argb);
			}
		}
		return result;
	}

	/**
	 * Inheritance applies only when the property is absent; a present but invalid color returns
	 * null instead of falling back to the parent.
	 */
	@Override
	public final Color2 getColor() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getColor();
		Color2 color = null;
		if (value != null) {
			try {
				color = Color2.decode(value);
			} catch (NumberFormatException ignore) {
				/* If the value is not a valid color, we will see a NumberFormatException */
			} catch (IllegalArgumentException ignore) {
				/* If the value is not a valid color, we may also get IllegalArgumentException */
			}
		} else {
			/* Colour is inherited from its previous RenderState */
			if (previousState != null) {
				// Recurses up the chain until a state with a color, or the root, is reached.
				color = previousState.getColor();
			}
		}
		return color;
	}

	/**
	 * These lookups ignore their arguments and return fixed values: a count of 0 and a null color.
	 */
	public final int getCount(String arg0, int arg1) {
		return 0;
	}

	public final Color2 getColorValue(String name) {
		return null;
	}

	/**
	 * Keywords are matched case-insensitively; absent or unknown values give 1, the same code as
	 * "inline".
	 */
	@Override
	public final int getDisplay() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getDisplay();
		int display = 1;
		if (value != null) {
			value = value.toLowerCase();
			if ("block".equals(value)) {
				display = 2;
			} else if ("inline".equals(value)) {
				display = 1;
			} else if ("none".equals(value)) {
				display = 0;
			} else if ("list-item".equals(value)) {
				display = 3;
			} else if ("table".equals(value)) {
				display = 6;
			} else if ("table-cell".equals(value)) {
				display = 5;
			} else if ("table-row".equals(value)) {
				display = 4;
			}
		}
		return display;
	}

	/**
	 * left 1, right 2, none 0; absent or unrecognized values give -1, which is distinct from an
	 * explicit "none".
	 */
	@Override
	public final int getFloat() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getFloat();
		int result = -1;
		if (value != null) {
			if ("left".equals(value)) {
				result = 1;
			} else if ("right".equals(value)) {
				result = 2;
			} else if ("none".equals(value)) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Builds the font by taking the parent's result and overriding only the properties this
	 * element sets, so unset family, style or size are inherited.
	 */
	@Override
	public final FontStyle getFont() {
		CssStyle style = element.getCSSProperties();
		String family = (style == null) ? null : style.getFontFamily();
		String fontStyle = (style == null) ? null : style.getFontStyle();
		String fontSize = (style == null) ? null : style.getFontSize();

		/*
		 * Update font properties according to the styles from its previous css element.
		 */
		FontStyle font = null;
		// The root of the chain allocates a new FontStyle on each call and every level mutates
		// that same object, so each top-level call returns a fresh object that no other caller
		// holds.
		if (previousState != null) {
			font = previousState.getFont();
		}

		if (font == null) {
			font = new FontStyle();
		}

		if (family != null) {
			font.family = family;
		}

		// "bold" gives 1, "italic" 2, and any other non-null value resets the style to 0 even if
		// the parent was bold or italic.
		if (fontStyle != null) {
			if ("bold".equals(fontStyle)) {
				font.style = 1;
			} else if ("italic".equals(fontStyle)) {
				font.style = 2;
			} else {
				font.style = 0;
			}
		}

		if (fontSize != null) {
			// On pads narrower than 1200 the size goes through AppConfig.px2dippad and an odd
			// result is lowered by one. Example: a converted size of 15 becomes 14.
			if (AppConfig.isPad && (AppConfig.screenWidth < 1200)) {
				// 调整后的字号取偶数
				font.size = AppConfig.px2dippad(Float.valueOf(fontSize));
				if (font.size % 2 == 1) {
					font.size = font.size - 1;
				}
			} else {
				// On other devices the size must be an integer string; "12.5" throws
				// NumberFormatException.
				font.size = Integer.valueOf(fontSize);
			}
		}
		return font;
	}

	/**
	 * Font base is always 0.
	 */
	@Override
	public final int getFontBase() {
		return 0;
	}

	/**
	 * Height scales by scaleY and only for unit 1, the same as getTop and getBottom.
	 */
	@Override
	public final Length getHeight() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getHeight();
		Length length = null;
		if (value != null) {
			length = new Length(value);
			if (length.unit == 1) {
				length.value = (int) (length.value * scaleY);
			}
		}
		return length;
	}

	/**
	 * Never reports highlight.
	 */
	@Override
	public final boolean isHighlight() {
		return false;
	}

	/**
	 * Horizontal positions and widths use scaleX; the int cast drops any fractional part.
	 */
	@Override
	public final Length getLeft() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getLeft();
		Length length = null;
		if (value != null) {
			length = new Length(value);
			if (length.unit == 1) {
				length.value = (int) (length.value * scaleX);
			}
		}
		return length;
	}

	/**
	 * Always null regardless of the name.
	 */
	public final Length getLengthValue(String name) {
		return null;
	}

	/**
	 * Expands the margin shorthand like CSS, scaling top and bottom by scaleY and left and right
	 * by scaleX. Example: "10 20" with scaleX 1.5 and scaleY 2 gives top and bottom 20, left and
	 * right 30.
	 */
	@Override
	public final Insets getMarginInsets() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getMargin();
		Insets insets = null;

		if (value != null) {
			insets = new Insets();
			String[] attrs = value.split("\\s+");
			// Tokens must be integers, so "10.5" throws NumberFormatException; more than four
			// tokens returns an Insets with its constructor defaults.
			if (attrs.length == 1) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.bottom = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[0]) * scaleX);
				insets.right = (int) (Integer.valueOf(attrs[0]) * scaleX);
			} else if (attrs.length == 2) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.bottom = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[1]) * scaleX);
				insets.right = (int) (Integer.valueOf(attrs[1]) * scaleX);
			} else if (attrs.length == 3) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.bottom = (int) (Integer.valueOf(attrs[2]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[1]) * scaleX);
				insets.right = (int) (Integer.valueOf(attrs[1]) * scaleX);
			} else if (attrs.length == 4) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.right = (int) (Integer.valueOf(attrs[1]) * scaleX);
				insets.bottom = (int) (Integer.valueOf(attrs[2]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[3]) * scaleX);
			}
		} else {
			// 如果没有则把这四个值设为0
			insets = new Insets();
			// An absent margin yields explicit zero insets rather than null, so callers never need
			// a null check.
			insets.top = 0;
			insets.bottom = 0;
			insets.left = 0;
			insets.right = 0;
		}

		return insets;
	}

	/**
	 * Overflow on both axes and the overlay color are fixed values independent of the style.
	 */
	@Override
	public final int getOverflowX() {
		return 0;
	}

	@Override
	public final int getOverflowY() {
		return 0;
	}

	@Override
	public final Color2 getOverlayColor() {
		return null;
	}

	/**
	 * Same parsing and scaling as getMarginInsets; an absent padding returns zeros built through
	 * the four-argument constructor.
	 */
	@Override
	public final Insets getPaddingInsets() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getPadding();
		Insets insets = null;

		if (value != null) {
			insets = new Insets();
			String[] attrs = value.split("\\s+");
			if (attrs.length == 1) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.bottom = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[0]) * scaleX);
				insets.right = (int) (Integer.valueOf(attrs[0]) * scaleX);
			} else if (attrs.length == 2) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.bottom = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[1]) * scaleX);
				insets.right = (int) (Integer.valueOf(attrs[1]) * scaleX);
			} else if (attrs.length == 3) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.bottom = (int) (Integer.valueOf(attrs[2]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[1]) * scaleX);
				insets.right = (int) (Integer.valueOf(attrs[1]) * scaleX);
			} else if (attrs.length == 4) {
				insets.top = (int) (Integer.valueOf(attrs[0]) * scaleY);
				insets.right = (int) (Integer.valueOf(attrs[1]) * scaleX);
				insets.bottom = (int) (Integer.valueOf(attrs[2]) * scaleY);
				insets.left = (int) (Integer.valueOf(attrs[3]) * scaleX);
			}
		} else {
			// 如果没有则把这四个值设为0
			insets = new Insets(0, 0, 0, 0);
		}
		return insets;
	}

	/**
	 * absolute gives 1, relative 2; any other value, including "static", gives -1, the same as
	 * absent.
	 */
	@Override
	public final int getPosition() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getPosition();
		int position = -1;
		if (value != null) {
			if ("absolute".equals(value)) {
				position = 1;
			} else if ("relative".equals(value)) {
				position = 2;
			}
		}
		return position;
	}

	/**
	 * Exposes the parent in the chain, or null at the root.
	 */
	@Override
	public final RenderState getPreviousRenderState() {
		return previousState;
	}

	/**
	 * Right offset scales by scaleX for unit 1 only.
	 */
	@Override
	public final Length getRight() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getRight();
		Length length = null;
		if (value != null) {
			length = new Length(value);
			if (length.unit == 1) {
				length.value = (int) (length.value * scaleX);
			}
		}
		return length;
	}

	/**
	 * Uses the same code mapping as getAlign: left 0, center 1, right 2, otherwise -1.
	 */
	@Override
	public final int getTextAlign() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getTextAlign();
		int result = -1;
		if (value != null) {
			if ("left".equals(value)) {
				result = 0;
			} else if ("center".equals(value)) {
				result = 1;
			} else if ("right".equals(value)) {
				result = 2;
			}
		}

		return result;
	}

	/**
	 * The text-related getters below return fixed defaults whatever the style says.
	 */
	@Override
	public final Color2 getTextBackgroundColor() {
		return null;
	}

	@Override
	public final int getTextDecorationMask() {
		return 0;
	}

	@Override
	public final int getTextIndent(int height) {
		return 0;
	}

	@Override
	public final String getTextIndentText() {
		return null;
	}

	@Override
	public final int getTextTransform() {
		return 0;
	}

	/**
	 * Top offset scales by scaleY for unit 1 only.
	 */
	@Override
	public final Length getTop() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getTop();
		Length length = null;
		if (value != null) {
			length = new Length(value);
			if (length.unit == 1) {
				length.value = (int) (length.value * scaleY);
			}
		}
		return length;
	}

	/**
	 * top 0, middle 1, bottom 2; absent or unknown values give -1.
	 */
	@Override
	public final int getVAlign() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getVAlign();
		int valign = -1;

		if (value != null) {
			if ("top".equals(value)) {
				valign = 0;
			} else if ("middle".equals(value)) {
				valign = 1;
			} else if ("bottom".equals(value)) {
				valign = 2;
			}
		}
		return valign;
	}

	/**
	 * Only the exact string "hidden" gives 0; every other value, or none, gives 1.
	 */
	@Override
	public final int getVisibility() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getVisibility();
		int visibility = 1;

		if (value != null && "hidden".equals(value)) {
			visibility = 0;
		}
		return visibility;
	}

	/**
	 * White-space mode is always 0.
	 */
	@Override
	public final int getWhiteSpace() {
		return 0;
	}

	/**
	 * Width scales by scaleX for unit 1 only; other units are returned unchanged.
	 */
	@Override
	public final Length getWidth() {
		CssStyle style = element.getCSSProperties();
		String value = (style == null) ? null : style.getWidth();
		Length length = null;
		if (value != null) {
			length = new Length(value);
			if (length.unit == 1) {
				length.value = (int) (length.value * scaleX);
			}
		}
		return length;
	}
}
