/*
 * Shows a bound page element as an animated surface. Binding reads the element's attributes and
 * render state, then each drawCoin call paints one of two alternating backgrounds and, once
 * requestFlag is true, a list of Coin sprites. startLottery starts the CanvasDrawThread built in
 * the constructor and, at most once per view, a DelayedRequestThread; request sends the element's
 * url to the network client with a ShakeDataCallback attached. When every Coin reports done, or
 * the list is empty, drawCoin stops the draw thread, drops it and calls onResult, which runs the
 * element's onresult script. mDrawThread, requestFlag, coinList and currentSoundId are shared by
 * these paths, and bindElement must run before startLottery because it supplies the element,
 * network client, url and bitmaps.
 */
package com.wellebex.mobile.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.embed.EmbedComponent;
import com.wellebex.mobile.net.Request;
import com.wellebex.mobile.render.BackgroundImage;
import com.wellebex.mobile.render.BorderStyle;
import com.wellebex.mobile.render.BoxShadow;
import com.wellebex.mobile.render.Color2;
import com.wellebex.mobile.render.CssRenderState;
import com.wellebex.mobile.render.FontStyle;
import com.wellebex.mobile.render.ImageInfo;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.Length;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The view is its own surface callback, so surfaceCreated paints the first frame and
 * surfaceDestroyed ends the draw thread.
 */
public class ShakeMoneyView extends SurfaceView
        implements SurfaceHolder.Callback, EmbedComponent, LotteryController {
      public static final boolean DEBUG = false;
      public static final String TAG = "ShakeMoneyView";
      /**
       * Number of frames cut from the coin strip by initCoinBitmap; coins has this length when the
       * value attribute is 0.
       */
      private static final int COIN_NUM = 7;
      /**
       * Number of frames cut from the gift strip; coins has this length for any other value.
       */
      private static final int GIFT_NUM = 9;
      CanvasDrawThread mDrawThread;
      Context context;
      Handler handler;
      /**
       * Filled by initCoins; drawCoin counts the entries whose coinStatus() is true to detect the
       * end of a run.
       */
      public List coinList;
      public int coinNum = 0;
      /**
       * Cleared by the first startLottery so that only one DelayedRequestThread is ever started;
       * nothing in this class sets it back.
       */
      private boolean threadFlag = true;
      /**
       * While false, drawCoin paints backgrounds only; once true, it draws the coins and checks
       * for completion. Nothing in this class sets it.
       */
      boolean requestFlag = false;
      /**
       * True when the value attribute is 0; it selects coin images over gift images both in
       * initCoinBitmap and in surfaceCreated.
       */
      boolean valueFlag = false;
      private Paint mPaint;
      /**
       * Frames sliced by initCoinBitmap and read through getCointBitmap.
       */
      public Bitmap[] coins;

      /**
       * The two backgrounds that drawCoin alternates frame by frame.
       */
      public Bitmap[] bgBitmap = new Bitmap[2];
      /**
       * Index of the next background; drawCoin wraps it back into 0..1 before each use.
       */
      private int bgIndex = 0;

      private String url;
      private com.wellebex.mobile.net.RequestManager netClient;

      Element2 element;
      private String value;
      private String result;
      private String prize;

      SoundPool soundPool;
      private HashMap soundMap;
      /**
       * Key under which the loaded clip is stored in soundMap; playSound's sound argument must be
       * this key.
       */
      int soundKey = 1;
      /**
       * Stream id from the last play call; it stays 0 until playSound runs, and drawCoin uses that
       * 0 to skip stopping.
       */
      int currentSoundId = 0;

      protected BackgroundImage background = null;
      protected ImageInfo background9 = null;
      protected Insets margin = new Insets(0, 0, 0, 0);
      protected Insets padding = null;
      protected BorderStyle border = null;
      protected Length width = null;
      protected Length height = null;
      protected Color2 fontcolor = null;
      /**
       * Set by onMeasure to the size actually measured, shadow extent included.
       */
      protected int realWidth = 0;
      protected int realHeight = 0;
      /**
       * 1 means visible; applyStyle maps any other value to View.GONE.
       */
      protected int visibility = 1;
      /**
       * Shadow extent added by applyStyle, which onMeasure then adds to the measured width and
       * height.
       */
      private int addwidth = 0;
      private int addheight = 0;
      protected BoxShadow boxShadow = null;

      protected FontStyle font = null;
      protected Color2 fontColor = null;
      protected int align = -1;
      protected int valign = -1;

      /**
       * Replaced by the element's timeout attribute when present; Integer.parseInt throws on a
       * non-numeric value.
       */
      private int timeout = 10;


      /**
       * Registers this view for surface callbacks and builds the draw thread without starting it,
       * since startLottery starts it. The sound clip begins loading here, before any element is
       * bound.
       */
      public ShakeMoneyView(Context context, Handler handler) {
            super(context);
            this.context = context;
            this.handler = handler;
            this.coinList = new ArrayList();
            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            this.mDrawThread = new CanvasDrawThread(this, this, holder);
            initSoundPool();
      }

      /**
       * Creates a pool of up to four simultaneous streams on the music stream. SoundPool.load
       * returns an id at once and decodes in the background. If the asset cannot be opened, the
       * map stays empty and the error is only printed.
       */
      private void initSoundPool() {
            this.soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            this.soundMap = new HashMap();
            try {
                  this.soundMap.put(this.soundKey, this.soundPool.load(this.context
                              .getAssets().openFd("diaoluo.mp3"), 1));
            } catch (IOException e) {
                  e.printStackTrace();
            }
      }

      /**
       * Plays the clip stored under sound at the current music volume as a fraction of its
       * maximum, on both channels; for example, current 6 and maximum 15 give 0.4. loop goes
       * straight to SoundPool.play. The returned stream id is kept so that drawCoin and
       * stopLottery can stop it. sound must be a key in soundMap, because the looked-up Integer is
       * unboxed.
       */
      final void playSound(int sound, int loop) {
            AudioManager mgr = (AudioManager) this.context
                        .getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            float volume = streamVolumeCurrent / streamVolumeMax;
            this.currentSoundId = this.soundPool.play(
                        (Integer) this.soundMap.get(sound), volume, volume, 1,
                        loop, 1.0F);
      }

      /**
       * Turns the element's attributes and render state into view settings. value must parse as an
       * integer, and a missing or non-numeric value throws. Inside a FrameLayout only visibility,
       * padding and style fields are taken. Otherwise new TableLayout parameters also carry
       * gravity and margins.
       */
      @Override
      public void applyStyle() {
            this.valueFlag = Integer.valueOf(
                        this.element.getAttribute("value")).intValue() == 0;
            // Bitmaps are decoded on every call, so a repeated applyStyle reloads them and
            // replaces bgBitmap.
            initCoinBitmap(this.valueFlag);
            this.url = this.element.getAttribute("url");
            if (this.element != null) {
                  String timeoutStr = this.element.getAttribute("timeout");
                  if (timeoutStr != null) {
                        this.timeout = Integer.parseInt(timeoutStr);
                  }

                  // Refreshed before reading, so both branches copy current style values.
                  this.element.refreshRenderState();
                  if (this.getParent() != null
                              && this.getParent() instanceof FrameLayout) {
                        RenderState left = this.element.getRenderState();
                        this.visibility = left.getVisibility();
                        this.width = left.getWidth();
                        this.height = left.getHeight();
                        this.font = left.getFont();
                        this.fontColor = left.getColor();
                        this.background = left.getBackground();
                        this.background9 = left.getBackground9();
                        this.border = left.getBorder();
                        this.padding = left.getPaddingInsets();
                        // bRadiuss is filled only in this branch; the other branch leaves it as it
                        // was.
                        this.bRadiuss = left.getBorderRadius();
                        this.boxShadow = left.getBoxShadow();
                        if (this.visibility == 1) {
                              this.setVisibility(View.VISIBLE);
                        } else {
                              this.setVisibility(View.GONE);
                        }

                        // The padding passed to setPadding is the CSS padding plus the border
                        // widths plus the shadow extent on each side, so content sits inside all
                        // three.
                        int paddingTop = 0;
                        int paddingLeft = 0;
                        int paddingRight = 0;
                        int paddingBottom = 0;
                        this.addwidth = 0;
                        this.addheight = 0;
                        if (this.padding != null) {
                              paddingLeft += this.padding.left;
                              paddingTop += this.padding.top;
                              paddingRight += this.padding.right;
                              paddingBottom += this.padding.bottom;
                        }

                        if (this.border != null) {
                              paddingLeft += this.border.insets.left;
                              paddingTop += this.border.insets.top;
                              paddingRight += this.border.insets.right;
                              paddingBottom += this.border.insets.bottom;
                        }

                        int shadowTop = 0;
                        int shadowRight = 0;
                        int shadowBottom = 0;
                        int shadowLeft = 0;

                        // The part of the shadow that sticks out on each side is added to the padding
                        if (this.boxShadow != null) {
                              // Half the shadow radius is used. Radius 8 with offsetY 3 adds 3 + 4
                              // = 7 to the bottom, offsetY -3 adds 4 + 3 = 7 to the top, and an
                              // offset of 0 adds nothing on either side of that axis. X works the
                              // same way for right and left.
                              float shadowRadius = this.boxShadow.getRadius() / 2.0F;
                              if (shadowRadius > 0.0F) {
                                    float shadowOffsetX = this.boxShadow.getOffsetX();
                                    float shadowOffsetY = this.boxShadow.getOffsetY();
                                    if (shadowOffsetY > 0.0F) {
                                          if (shadowOffsetY + shadowRadius > 0.0F) {
                                                shadowBottom += Math.round(shadowOffsetY + shadowRadius);
                                          }
                                    } else if (shadowOffsetY != 0.0F && shadowRadius - shadowOffsetY > 0.0F) {
                                          shadowTop += Math.round(shadowRadius - shadowOffsetY);
                                    }

                                    if (shadowOffsetX > 0.0F) {
                                          if (shadowOffsetX + shadowRadius > 0.0F) {
                                                shadowRight += Math.round(shadowOffsetX + shadowRadius);
                                          }
                                    } else if (shadowOffsetX != 0.0F && shadowRadius - shadowOffsetX > 0.0F) {
                                          shadowLeft += Math.round(shadowRadius - shadowOffsetX);
                                    }

                                    // Kept so that onMeasure grows the view by the same amount
                                    // that the padding grew.
                                    this.addwidth = shadowLeft + shadowRight;
                                    this.addheight = shadowTop + shadowBottom;
                                    paddingLeft += shadowLeft;
                                    paddingTop += shadowTop;
                                    paddingRight += shadowRight;
                                    paddingBottom += shadowBottom;
                              }
                        }

                        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        // Released only after every value has been copied out.
                        left.release();
                  } else {
                        // The parameters are attached first and filled in afterwards on the same
                        // object.
                        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(-2, -2);
                        this.setLayoutParams(layoutParams);
                        RenderState renderState = this.element.getRenderState();
                        this.visibility = renderState.getVisibility();
                        this.align = renderState.getAlign();
                        this.valign = renderState.getVAlign();
                        this.width = renderState.getWidth();
                        this.height = renderState.getHeight();
                        this.padding = renderState.getPaddingInsets();
                        this.margin = renderState.getMarginInsets();
                        this.font = renderState.getFont();
                        this.fontColor = renderState.getColor();
                        this.background = renderState.getBackground();
                        this.background9 = renderState.getBackground9();
                        this.border = renderState.getBorder();
                        this.boxShadow = renderState.getBoxShadow();
                        if (this.visibility == 1) {
                              this.setVisibility(View.VISIBLE);
                        } else {
                              this.setVisibility(View.GONE);
                        }

                        // align 0, 1, 2 and valign 0, 1, 2 each rewrite one group of bits. Masking
                        // with 112 keeps only bits 4 to 6, dropping the low three bits where 3, 1
                        // or 5 then goes. Masking with 7 keeps only the low three bits while 48,
                        // 16 or 80 is set above them. Any other align or valign value leaves its
                        // group unchanged.
                        int gravity = layoutParams.gravity;
                        if (this.align == 0) {
                              gravity = gravity & 112 | 3;
                        } else if (this.align == 1) {
                              gravity = gravity & 112 | 1;
                        } else if (this.align == 2) {
                              gravity = gravity & 112 | 5;
                        }

                        if (this.valign == 0) {
                              gravity = gravity & 7 | 48;
                        } else if (this.valign == 1) {
                              gravity = gravity & 7 | 16;
                        } else if (this.valign == 2) {
                              gravity = gravity & 7 | 80;
                        }

                        layoutParams.gravity = gravity;
                        int paddingTop = 0;
                        int paddingLeft = 0;
                        int paddingRight = 0;
                        int paddingBottom = 0;
                        this.addwidth = 0;
                        this.addheight = 0;
                        if (this.padding != null) {
                              paddingLeft += this.padding.left;
                              paddingTop += this.padding.top;
                              paddingRight += this.padding.right;
                              paddingBottom += this.padding.bottom;
                        }

                        if (this.border != null) {
                              paddingLeft += this.border.insets.left;
                              paddingTop += this.border.insets.top;
                              paddingRight += this.border.insets.right;
                              paddingBottom += this.border.insets.bottom;
                        }

                        int shadowTop = 0;
                        int shadowRight = 0;
                        int shadowBottom = 0;
                        int shadowLeft = 0;

                        if (this.boxShadow != null) {
                              float shadowRadius = this.boxShadow.getRadius() / 2.0F;
                              if (shadowRadius > 0.0F) {
                                    float shadowOffsetX = this.boxShadow.getOffsetX();
                                    float shadowOffsetY = this.boxShadow.getOffsetY();
                                    if (shadowOffsetY > 0.0F) {
                                          if (shadowOffsetY + shadowRadius > 0.0F) {
                                                shadowBottom += Math.round(shadowOffsetY + shadowRadius);
                                          }
                                    } else if (shadowOffsetY != 0.0F && shadowRadius - shadowOffsetY > 0.0F) {
                                          shadowTop += Math.round(shadowRadius - shadowOffsetY);
                                    }

                                    if (shadowOffsetX > 0.0F) {
                                          if (shadowOffsetX + shadowRadius > 0.0F) {
                                                shadowRight += Math.round(shadowOffsetX + shadowRadius);
                                          }
                                    } else if (shadowOffsetX != 0.0F && shadowRadius - shadowOffsetX > 0.0F) {
                                          shadowLeft += Math.round(shadowRadius - shadowOffsetX);
                                    }

                                    this.addwidth = shadowLeft + shadowRight;
                                    this.addheight = shadowTop + shadowBottom;
                                    paddingLeft += shadowLeft;
                                    paddingTop += shadowTop;
                                    paddingRight += shadowRight;
                                    paddingBottom += shadowBottom;
                              }
                        }

                        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                        // Margins are copied only in this branch; under a FrameLayout, margin
                        // keeps its previous value.
                        if (this.margin != null) {
                              layoutParams.leftMargin = this.margin.left;
                              layoutParams.topMargin = this.margin.top;
                              layoutParams.rightMargin = this.margin.right;
                              layoutParams.bottomMargin = this.margin.bottom;
                        }

                        renderState.release();
                  }
            }

      }

      protected float[][] bRadiuss = null;

      /**
       * The element is stored before initComponent reads its owner's network client and before
       * applyStyle reads its attributes. onload runs last, after the style is applied.
       */
      @Override
      public void bindElement(Element2 element) {
            this.element = element;
            this.element.bindView(this);
            this.initComponent(this.getContext());
            this.applyStyle();
            this.element.onload();
      }

      @Override
      public void destoryComponent() {

      }

      /**
       * Draws one frame. The background runs 0, 1, 0, 1 because bgIndex is wrapped before use and
       * advanced after.
       */
      public void drawCoin(Canvas canvas) {
            if (this.bgIndex >= 2) {
                  this.bgIndex = 0;
            }

            canvas.drawBitmap(this.bgBitmap[this.bgIndex], 0.0F, 0.0F,
                        this.mPaint);
            ++this.bgIndex;
            // Each Coin draws itself and the finished ones are counted. count only grows, so it
            // can equal the list size only at the last coin, once every coin has been drawn this
            // frame.
            if (this.requestFlag) {
                  if (this.coinList != null && this.coinList.size() > 0) {
                        int count = 0;
                        Iterator localIterator = this.coinList.iterator();

                        while (localIterator.hasNext()) {
                              Coin coin = (Coin) localIterator.next();
                              coin.drawSelf(canvas);
                              if (coin.coinStatus()) {
                                    ++count;
                              }

                              if (count == this.coinList.size()
                                          && this.mDrawThread != null) {
                                    this.mDrawThread.running = false;
                                    this.mDrawThread = null;
                                    this.onResult();
                              }
                        }
                  } else if (this.mDrawThread != null) {
                        this.mDrawThread.running = false;
                        this.mDrawThread = null;
                        this.soundPool.stop(this.currentSoundId);
                        this.onResult();
                  }
            } else if (this.currentSoundId != 0) {
                  this.soundPool.stop(this.currentSoundId);
            }

      }

      @Override
      public Element2 getBindedElement() {
            return null;
      }

      /**
       * index must be below COIN_NUM or GIFT_NUM, whichever initCoinBitmap last used.
       */
      public Bitmap getCointBitmap(int index) {
            return this.coins[index];
      }

      @Override
      public ArrayList getEmbedParams() {
            return null;
      }

      @Override
      public int getRealHeight() {
            return realHeight;
      }

      @Override
      public int getRealWidth() {
            return realWidth;
      }

      /**
       * Cuts a vertical strip into frames sized for 240 dpi and scaled by AppConfig.densityDpi /
       * 240. Coins are 30 by 30 and 30 apart, so at 320 dpi frame 2 starts at y = 2 * 30 * 320 /
       * 240 = 80 and is 40 by 40. Gifts are 61 wide, 52 tall and 52 apart, so at 320 dpi frame 3
       * starts at 208 and is 81 by 69 after truncation. createBitmap throws if a frame falls
       * outside the strip.
       */
      public void initCoinBitmap(boolean isCoin) {
            Bitmap coinBitmap = BitmapFactory.decodeResource(this.getResources(),
                        isCoin ? R.drawable.coin : R.drawable.gift);
            bgBitmap[0] = BitmapFactory.decodeResource(this.getResources(),
                        isCoin ? R.drawable.coinbg1 : R.drawable.giftbg1);
            bgBitmap[1] = BitmapFactory.decodeResource(this.getResources(),
                        isCoin ? R.drawable.coinbg2 : R.drawable.giftbg2);
            int i;
            if (isCoin) {
                  this.coins = new Bitmap[COIN_NUM];

                  for (i = 0; i < COIN_NUM; ++i) {
                        coins[i] = Bitmap.createBitmap(coinBitmap, 0, (int) (i
                                                * 30 * AppConfig.densityDpi / 240.0F),
                                    (int) (AppConfig.densityDpi * 30.0F / 240.0F),
                                    (int) (AppConfig.densityDpi * 30.0F / 240.0F));
                  }
            } else {
                  this.coins = new Bitmap[GIFT_NUM];

                  for (i = 0; i < GIFT_NUM; ++i) {
                        coins[i] = Bitmap.createBitmap(coinBitmap, 0, (int) (i
                                                * 52 * AppConfig.densityDpi / 240.0F),
                                    (int) (61.0F * AppConfig.densityDpi / 240.0F),
                                    (int) (52.0F * AppConfig.densityDpi / 240.0F));
                  }
            }

      }

      /**
       * A count of 0 or less leaves the list as it was. Otherwise the list is cleared and refilled
       * with exactly coinNum new Coins. The parameter hides the coinNum field, which stays
       * unchanged.
       */
      public void initCoins(int coinNum) {
            if (coinNum > 0) {
                  if (this.coinList != null && this.coinList.size() > 0) {
                        this.coinList.clear();
                  }

                  for (int i = 0; i < coinNum; ++i) {
                        Coin coin = new Coin(this, this);
                        this.coinList.add(coin);
                  }
            }

      }

      @Override
      public void initComponent(Context context) {
            this.netClient = this.element.owner
                        .getRendererContext().getNetClient();
      }

      /**
       * Works out the size from the CSS width and height. measureSpecMode comes from a fixed
       * constant rather than from either incoming spec, so every rebuilt spec uses the same mode
       * whatever the parent asked for.
       */
      @Override
      protected void onMeasure(int init_widthMeasureSpec,
                               int init_heightMeasureSpec) {
            int measureSpecMode = android.view.View.MeasureSpec
                        .getMode(1073741824);
            int widthMeasureSpec = android.view.View.MeasureSpec
                        .getSize(init_widthMeasureSpec);
            int heightMeasureSpec = android.view.View.MeasureSpec
                        .getSize(init_heightMeasureSpec);
            // These start as the incoming sizes and are replaced only when a width or height style
            // is set.
            this.realWidth = widthMeasureSpec;
            this.realHeight = heightMeasureSpec;
            int cals_width = this.realWidth + this.addwidth;
            int cals_height = this.realHeight + this.addheight;
            CssRenderState parentState = null;
            Insets paddingInfo = null;
            Insets borderInfo = null;
            if (this.element != null && this.element.getParentElement() != null) {
                  parentState = this.element.getParentElement()
                              .getRenderState();
                  paddingInfo = parentState.getPaddingInsets();
                  borderInfo = parentState.getBorder().insets;
            }

            if (this.width != null) {
                  // Unit 2 is a percentage of the parent's real width, less this view's margins
                  // and the parent's padding and border. For example, parent 400, margins 10 and
                  // 10, parent padding 5 and 5, no border, at 50% give (400 - 30) * 0.5 = 185. The
                  // parent's view must be a UiComponent.
                  if (this.width.unit == 2) {
                        // Without a parent element (removed, its view not yet gone) the percentage
                        // is of the incoming size.
                        UiComponent parentWidth = parentState == null ? null : ((UiComponent) this.element
                                    .getParentElement().getView());
                        if (parentState != null) {
                              cals_width = (int) ((parentWidth.getRealWidth()
                                          - (double) this.margin.left - (double) this.margin.right
                                          - (double) paddingInfo.left
                                          - (double) paddingInfo.right
                                          - (double) borderInfo.left
                                          - (double) borderInfo.right) * ((double) this.width.value / 100.0D));
                        } else {
                              cals_width = (int) ((double) android.view.View.MeasureSpec
                                          .getSize(init_widthMeasureSpec) * ((double) this.width.value / 100.0D));
                        }
                  }

                  // Unit 1 takes the value as given. In both cases the shadow extent addwidth is
                  // added on top.
                  this.realWidth = this.width.unit == 1 ? this.width.value
                              + this.addwidth : cals_width + this.addwidth;
                  widthMeasureSpec = this.realWidth;
                  init_widthMeasureSpec = android.view.View.MeasureSpec
                              .makeMeasureSpec(widthMeasureSpec, measureSpecMode);
            }

            if (this.height != null) {
                  // Height follows the width rules, using the vertical margins, padding and
                  // border.
                  if (this.height.unit == 2) {
                        UiComponent parentHeight = parentState == null ? null : ((UiComponent) this.element
                                    .getParentElement().getView());
                        if (parentState != null) {
                              cals_height = (int) ((parentHeight
                                          .getRealHeight() - this.margin.top
                                          - this.margin.bottom - paddingInfo.top
                                          - paddingInfo.bottom - borderInfo.top
                                          - borderInfo.bottom) * (this.height.value / 100.0D));
                        } else {
                              cals_height = (int) ((double) android.view.View.MeasureSpec
                                          .getSize(init_heightMeasureSpec) * ((double) this.height.value / 100.0D));
                        }
                  }

                  this.realHeight = this.height.unit == 1 ? this.height.value
                              + this.addheight : cals_height + this.addheight;
                  heightMeasureSpec = this.realHeight;
                  init_heightMeasureSpec = android.view.View.MeasureSpec
                              .makeMeasureSpec(heightMeasureSpec, measureSpecMode);
            }

            // When a style size is set, the rebuilt specs reach View.onMeasure instead of the
            // incoming ones.
            super.onMeasure(init_widthMeasureSpec, init_heightMeasureSpec);
      }

      /**
       * Runs the element's onresult script through the owner's script executor, so the owner must
       * be an HtmlDocument. It then posts a SoundStopper to the handler 500 ms later. Nothing
       * happens once the element is released.
       */
      public void onResult() {
            if (this.element != null) {
                  String event = this.element.getAttribute("onresult");
                  if (event != null) {
                        ((HtmlDocument) this.element.owner).scriptExecutor.execute(
                                    this.element, event);
                  }

                  this.handler.postDelayed(new SoundStopper(this), 500L);
            }

      }


      @Override
      public void releaseResouces() {
            if (this.coinList != null) {
                  this.coinList.clear();
            }

            this.element = null;
            this.margin = null;
            this.padding = null;
            this.border = null;
            this.font = null;
            this.fontColor = null;
            this.width = null;
            this.height = null;
      }

      /**
       * Resolves url against the owning document's baseUri, so a relative url takes the document's
       * location. Any failure, such as a null or malformed url, is printed and swallowed, and no
       * request is sent.
       */
      public void request() {
            try {
                  URI uri = URI.create(this.url);
                  URI baseUri = this.element.owner.baseUri.resolve(uri);
                  Request request = new Request(baseUri);
                  request.retryCount = 0;
                  request.type = 100;
                  request.addListener(new ShakeDataCallback(this));
                  this.netClient.sendPacket(request);
            } catch (Exception e) {
                  e.printStackTrace();
            }

      }

      @Override
      public void startLottery() {
            if (this.mDrawThread != null) {
                  if (!this.mDrawThread.isAlive()) {
                        this.mDrawThread.start();
                  }

                  if (this.threadFlag) {
                        this.threadFlag = false;
                        (new DelayedRequestThread(this)).start();
                  }
            }

      }

      @Override
      public void stopLottery() {
            // Ends the run under way as drawCoin does, but no result came, so onResult does not run.
            if (this.mDrawThread != null) {
                  this.mDrawThread.running = false;
                  this.mDrawThread = null;
                  this.soundPool.stop(this.currentSoundId);
            }
      }

      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int newWidth,
                                 int newHeight) {

      }

      @Override
      public void surfaceCreated(SurfaceHolder sf) {
            this.mPaint = new Paint();
            this.mPaint.setAntiAlias(true);
            Canvas canvas = null;

            try {
                  canvas = sf.lockCanvas();
                  synchronized (canvas) {
                        canvas.drawBitmap(
                                    BitmapFactory.decodeResource(
                                                this.getResources(),
                                                this.valueFlag ? R.drawable.coinbg1
                                                            : R.drawable.giftbg1), 0.0F, 0.0F,
                                    this.mPaint);
                  }
            } catch (Exception ignored) {
                  // drawing the initial background is best effort
            } finally {
                  // The canvas is posted only if lockCanvas returned one, and in finally, so a
                  // drawing failure cannot leave the surface locked.
                  if (canvas != null) {
                        sf.unlockCanvasAndPost(canvas);
                  }

            }

      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
            if (this.mDrawThread != null) {
                  this.mDrawThread.running = false;
                  this.mDrawThread = null;
            }

      }

      @Override
      public void unbindElement() {
            // The SoundPool is released after the other resources.
            this.releaseResouces();
            this.soundPool.release();
      }

      @Override
      public void updateComponent() {
            if (this.element != null && this.handler != null) {
                  this.handler.post(new ShakeMoneyRefresher(this));
            }
      }


}
