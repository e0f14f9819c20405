package com.wellebex.mobile.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.dom.Element2;
import com.wellebex.mobile.dom.HtmlDocument;
import com.wellebex.mobile.dom.Node2;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.render.Insets;
import com.wellebex.mobile.render.RenderState;
import com.wellebex.mobile.tool.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapView
  extends Box
  implements BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener, OnGetRoutePlanResultListener
{
  public static String SHOWRIGHTBUTTON = "showrightbutton";
  public static String ONCLICK = "onclick";
  public static String TAG = MapView.class.getName();
  private BitmapDescriptor bitmapDescriptor;
  BaiduMap mBaiduMap;
  private Context context;
  String[] endPoint;
  private LatLng infogp;
  com.baidu.mapapi.map.MapView mapView;
  protected Insets margin = new Insets(0, 0, 0, 0);
  private LocationClient mLocClient;
  private Handler handler = null;
  private InfoWindow pop = null;
  boolean isFirstLoc = true;
  public MyLocationListener myListener = new MyLocationListener(this);
  private ArrayList mItems = null;
  private String onclickEvent = null;
  public boolean isLocate = true;
  private RoutePlanSearch mkSearch;
  private ProgressDialog mProgressDialog;
  String[] startPoint;
  // Bounds of the marker coordinates, truncated to whole degrees
  int maxLatitude = -90000000;
  int minLongitude = 180000000;
  int minLatitude = 90000000;
  int maxLongitude = -180000000;
  
  /**
   * The map widget is shared and held by HSBrowser. resetMapview runs before its mapView is read.
   * The context must be an HSBrowser, or the casts throw ClassCastException.
   */
  public MapView(Context context, Handler paramHandler)
  {
    super(context, paramHandler);
    this.handler = paramHandler;
    this.context = context;
    ((HSBrowser)context).resetMapview();
    this.mapView = ((HSBrowser)context).mapView;
    this.mkSearch = RoutePlanSearch.newInstance();
    this.mkSearch.setOnGetRoutePlanResultListener(this);
    this.mProgressDialog = new ProgressDialog(context);
    this.mProgressDialog.setMessage(getResources().getString(R.string.map_loading));
    addView(this.mapView);
  }
  
  /**
   * Turns on the user-location layer and polls for a fix every 5000 ms in bd09ll coordinates.
   * mBaiduMap must already be set, so initMap calls this after getMap.
   */
  private void getLocation()
  {
    this.mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
    this.mBaiduMap.setMyLocationEnabled(this.isLocate);
    // zoomBy is relative to the current level, so each call zooms in by another 6 steps.
    this.mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomBy(6.0F));
    this.mLocClient = new LocationClient(this.context);
    this.mLocClient.registerLocationListener(this.myListener);
    LocationClientOption localLocationClientOption = new LocationClientOption();
    localLocationClientOption.setOpenGps(true);
    localLocationClientOption.setCoorType("bd09ll");
    localLocationClientOption.setScanSpan(5000);
    this.mLocClient.setLocOption(localLocationClientOption);
    this.mLocClient.start();
  }
  
  // When not following the user, centers the map on the markers' average position,
  // else on the element's "value" coordinate, else on a default coordinate.
  private void makeCenter(boolean paramBoolean)
  {
    if (!paramBoolean) {
      try
      {
        String[] arrayOfString;
        // Averages all marker positions: markers at (30, 120) and (32, 122) give (31, 121). mItems
        // is filled by compileXml, which initMap runs first.
        if (this.mItems.size() > 0)
        {
          Iterator localIterator = this.mItems.iterator();
          double d1 = 0.0D;
          double d2 = 0.0D;
          while (localIterator.hasNext())
          {
            Marker localMarker = (Marker)localIterator.next();
            d1 += localMarker.getPosition().latitude;
            d2 += localMarker.getPosition().longitude;
          }
          this.infogp = new LatLng(d1 / this.mItems.size(), d2 / this.mItems.size());
        }
        else if (checkIsOk(this.element.getAttribute("value")))
        {
          arrayOfString = this.element.getAttribute("value").split(",");
          this.infogp = new LatLng(Double.valueOf(arrayOfString[0]).doubleValue(), Double.valueOf(arrayOfString[1]).doubleValue());
        }
        else
        {
          // Used only when there are no markers and no usable "value" attribute.
          arrayOfString = "39.9071,116.407".split(",");
          this.infogp = new LatLng(Double.valueOf(arrayOfString[0]).doubleValue(), Double.valueOf(arrayOfString[1]).doubleValue());
        }
        this.mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(this.infogp));
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
  
  final void updateToNewLocation()
  {
    // Does nothing once the element is unbound or has no onlocated script.
    if ((this.element != null) && (this.element.getAttribute("onlocated") != null)) {
      ((HtmlDocument)this.element.owner).scriptExecutor.execute(this.element, this.element.getAttribute("onlocated"));
    }
  }
  
  @Override
  public void applyStyle()
  {
    if (this.element == null) {
      return;
    }
    this.element.refreshRenderState();
    RenderState localRenderState;
    // Inside a FrameLayout only visibility and size are taken over; layout params, align and
    // margins are left as they are.
    if ((getParent() != null) && ((getParent() instanceof FrameLayout)))
    {
      localRenderState = this.element.getRenderState();
      this.visibility = localRenderState.getVisibility();
      this.width = localRenderState.getWidth();
      this.height = localRenderState.getHeight();
      // Render visibility 1 maps to VISIBLE (0); any other value maps to GONE (8).
      if (this.visibility == 1) {
        setVisibility(0);
      } else {
        setVisibility(8);
      }
      return;
    }
    // The params are attached before they are filled. The view keeps this same object, so the
    // later gravity and margin changes still take effect.
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
    setLayoutParams(localLayoutParams);
    localRenderState = this.element.getRenderState();
    this.visibility = localRenderState.getVisibility();
    this.align = localRenderState.getAlign();
    this.valign = localRenderState.getVAlign();
    this.width = localRenderState.getWidth();
    this.height = localRenderState.getHeight();
    this.margin = localRenderState.getMarginInsets();
    if (this.visibility == 1) {
      setVisibility(0);
    } else {
      setVisibility(8);
    }
    // Each branch keeps the other axis's bits (0x70 is the vertical mask, 0x7 the horizontal) and
    // sets its own. The horizontal values are LEFT 0x3, CENTER_HORIZONTAL 0x1 and RIGHT 0x5; the
    // vertical ones are TOP 0x30, CENTER_VERTICAL 0x10 and BOTTOM 0x50. With align 1 and valign 2
    // the result is 0x51. Any other align or valign value leaves that axis's bits unchanged.
    int i = localLayoutParams.gravity;
    if (this.align == 0) {
      i = i & 0x70 | 0x3;
    } else if (this.align == 1) {
      i = i & 0x70 | 0x1;
    } else if (this.align == 2) {
      i = i & 0x70 | 0x5;
    }
    if (this.valign == 0) {
      i = i & 0x7 | 0x30;
    } else if (this.valign == 1) {
      i = i & 0x7 | 0x10;
    } else if (this.valign == 2) {
      i = i & 0x7 | 0x50;
    }
    localLayoutParams.gravity = i;
    if (this.margin != null)
    {
      localLayoutParams.leftMargin = this.margin.left;
      localLayoutParams.topMargin = this.margin.top;
      localLayoutParams.rightMargin = this.margin.right;
      localLayoutParams.bottomMargin = this.margin.bottom;
    }
    localRenderState.release();
  }
  
  @Override
  public void bindElement(Element2 paramElement2)
  {
    super.bindElement(paramElement2);
  }
  
  /**
   * True for a non-null string that is at least two characters after trimming and contains a
   * comma. "1,2" passes and "," fails. The parts are not checked to be numbers, so callers still
   * have to handle parse errors.
   */
  public boolean checkIsOk(String paramString)
  {
    return (paramString != null) && (paramString.trim().length() > 1) && (paramString.trim().contains(","));
  }
  
  // Adds a marker for every child element that has a "lat,lng" value
  public void compileXml()
  {
    // Starts from an empty map and a fresh marker list, so calling this again does not duplicate
    // markers.
    this.mBaiduMap.clear();
    this.mItems = new ArrayList();
    if (this.element.getChildNodes().size() > 0)
    {
      List localList = this.element.getChildNodes();
      if (localList.size() <= 0) {
        return;
      }
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
      {
        Node2 localNode2 = (Node2)localIterator.next();
        // Only element nodes (type 1) get markers; text nodes between the children are skipped.
        if (localNode2.nodeType == 1)
        {
          Element2 localElement2 = (Element2)localNode2;
          if (checkIsOk(localElement2.getAttribute("value"))) {
            String[] arrayOfString = localElement2.getAttribute("value").split(",");
            try
            {
              LatLng localLatLng = new LatLng(Double.valueOf(arrayOfString[0]).doubleValue(), Double.valueOf(arrayOfString[1]).doubleValue());
              // The (int) cast truncates toward zero: 22.9 becomes 22 and -0.5 becomes 0.
              this.maxLatitude = Math.max(this.maxLatitude, (int)localLatLng.latitude);
              this.minLongitude = Math.min(this.minLongitude, (int)localLatLng.longitude);
              this.minLatitude = Math.min(this.minLatitude, (int)localLatLng.latitude);
              this.maxLongitude = Math.max(this.maxLongitude, (int)localLatLng.longitude);
              Marker localMarker = (Marker)this.mBaiduMap.addOverlay(new MarkerOptions().position(localLatLng).icon(this.bitmapDescriptor));
              String str1 = localElement2.getAttribute("caption");
              if (str1 != null) {
                localMarker.setTitle(str1);
              }
              // A missing attribute means true; any value other than exactly "true" means false.
              boolean bool = (localElement2.getAttribute("showrightbutton") == null) || (localElement2.getAttribute("showrightbutton").equals("true"));
              String str2 = localElement2.getAttribute(ONCLICK);
              // onMarkerClick reads these two entries back from the marker's extra info.
              Bundle localBundle = new Bundle();
              localBundle.putBoolean(SHOWRIGHTBUTTON, bool);
              localBundle.putString(ONCLICK, str2);
              localMarker.setExtraInfo(localBundle);
              this.mItems.add(localMarker);
            }
            catch (Exception localException)
            {
              localException.printStackTrace();
            }
          }
        }
      }
    }
  }
  
  @Override
  public int getRealHeight()
  {
    return super.getRealHeight();
  }
  
  @Override
  public int getRealWidth()
  {
    return super.getRealWidth();
  }
  
  @Override
  public void initComponent(Context paramContext)
  {
    // parseBoolean returns false for a missing attribute. The location layer is therefore off
    // unless showuserlocation is "true", in any letter case.
    this.isLocate = Boolean.parseBoolean(this.element.getAttribute("showuserlocation"));
    String str1 = this.element.getAttribute("endpoint");
    String str2 = this.element.getAttribute("startpoint");
    // walkSearch uses these only when each one splits into exactly two parts, "lat,lng".
    if (str1 != null) {
      this.endPoint = str1.split(",");
    }
    if (str2 != null) {
      this.startPoint = str2.split(",");
    }
    initMap();
  }
  
  public void initMap()
  {
    this.bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.sign);
    this.isFirstLoc = true;
    this.mapView.setEnabled(true);
    this.mBaiduMap = this.mapView.getMap();
    // The marker listener set here is replaced by the route overlay once a walking route is drawn.
    this.mBaiduMap.setOnMapClickListener(this);
    this.mBaiduMap.setOnMarkerClickListener(this);
    // compileXml must run before makeCenter, which averages the markers it collects.
    compileXml();
    getLocation();
    walkSearch();
    makeCenter(this.isLocate);
  }
  
  @Override
  public void onGetBikingRouteResult(BikingRouteResult paramBikingRouteResult) {}
  
  @Override
  public void onGetDrivingRouteResult(DrivingRouteResult paramDrivingRouteResult) {}
  
  @Override
  public void onGetTransitRouteResult(TransitRouteResult paramTransitRouteResult) {}
  
  @Override
  public void onGetWalkingRouteResult(WalkingRouteResult paramWalkingRouteResult)
  {
    // The dialog shown by walkSearch is dismissed on every result, including failures.
    this.mProgressDialog.dismiss();
    if ((paramWalkingRouteResult == null) || (paramWalkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
      Toast.makeText(this.context, "抱歉，未找到结果", 0).show();
    }
    if ((paramWalkingRouteResult != null) && (paramWalkingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) && (paramWalkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR))
    {
      WalkingRouteOverlay localRouteStartEndOverlay = new RouteStartEndOverlay(this, this.mBaiduMap);
      // From here on, marker clicks go to the route overlay instead of onMarkerClick.
      this.mBaiduMap.setOnMarkerClickListener(localRouteStartEndOverlay);
      // Only the first route line returned is drawn.
      localRouteStartEndOverlay.setData((WalkingRouteLine)paramWalkingRouteResult.getRouteLines().get(0));
      localRouteStartEndOverlay.addToMap();
      localRouteStartEndOverlay.zoomToSpan();
    }
  }
  
  @Override
  public void onMapClick(LatLng paramLatLng)
  {
    this.mBaiduMap.hideInfoWindow();
  }
  
  @Override
  public boolean onMapPoiClick(MapPoi paramMapPoi)
  {
    return false;
  }
  
  @Override
  public boolean onMarkerClick(Marker paramMarker)
  {
    // Every marker added by compileXml carries this bundle. getBoolean returns false when the key
    // is absent.
    Bundle localBundle = paramMarker.getExtraInfo();
    boolean bool = localBundle.getBoolean(SHOWRIGHTBUTTON);
    int i = R.drawable.info;
    if (!bool) {
      i = R.drawable.info2;
    }
    String str = localBundle.getString(ONCLICK);
    LatLng localLatLng = paramMarker.getPosition();
    Button localButton = new Button(this.context);
    localButton.setTextSize(16.0F);
    // -1 is 0xFFFFFFFF, opaque white.
    localButton.setTextColor(-1);
    localButton.setWidth(AppConfig.dip2px(100.0F));
    localButton.setHeight(AppConfig.dip2px(40.0F));
    localButton.setBackgroundResource(i);
    localButton.setText(paramMarker.getTitle());
    MarkerInfoWindowClickListener localOnInfoWindowClickListener = new MarkerInfoWindowClickListener(this, str);
    // The button is rendered into a bitmap and is never a live view, so taps reach the window's
    // click listener instead. The negative offset lifts the window by 20dp, converted to pixels.
    this.pop = new InfoWindow(BitmapDescriptorFactory.fromView(localButton), localLatLng, -AppConfig.dip2px(20.0F), localOnInfoWindowClickListener);
    this.mBaiduMap.showInfoWindow(this.pop);
    // Returning true consumes the click.
    return true;
  }
  
  @Override
  public void releaseResouces()
  {
    this.margin = null;
    this.font = null;
    this.fontColor = null;
    this.width = null;
    this.height = null;
    if (this.mBaiduMap != null)
    {
      this.mBaiduMap.clear();
      this.mBaiduMap = null;
    }
    if (this.mapView != null)
    {
      this.mapView.removeAllViews();
      this.mapView.removeAllViewsInLayout();
      this.mapView.onDestroy();
      this.mapView = null;
      ((HSBrowser)this.context).mapView = null;
    }
    if (this.mItems != null)
    {
      this.mItems.clear();
      this.mItems = null;
    }
    if (this.mkSearch != null)
    {
      this.mkSearch.destroy();
      this.mkSearch = null;
    }
  }
  
  @Override
  public void unbindElement()
  {
    // This must run before releaseResouces, which nulls mBaiduMap. Location updates are stopped
    // before the map is cleared.
    this.bitmapDescriptor.recycle();
    this.mBaiduMap.setMyLocationEnabled(false);
    if (this.mLocClient != null) {
      this.mLocClient.stop();
    }
    this.element = null;
    releaseResouces();
    removeAllViews();
    removeAllViewsInLayout();
  }
  
  @Override
  public void updateComponent()
  {
    super.updateComponent();
  }
  
  public void walkSearch()
  {
    // Both points must have exactly two parts, and each part must parse as a number; otherwise
    // Double.valueOf throws NumberFormatException. The progress dialog stays up until
    // onGetWalkingRouteResult.
    if ((this.startPoint != null) && (this.startPoint.length == 2) && (this.endPoint != null) && (this.endPoint.length == 2))
    {
      this.mProgressDialog.show();
      LatLng localLatLng1 = new LatLng(Double.valueOf(this.startPoint[0]).doubleValue(), Double.valueOf(this.startPoint[1]).doubleValue());
      LatLng localLatLng2 = new LatLng(Double.valueOf(this.endPoint[0]).doubleValue(), Double.valueOf(this.endPoint[1]).doubleValue());
      PlanNode localPlanNode1 = PlanNode.withLocation(localLatLng1);
      PlanNode localPlanNode2 = PlanNode.withLocation(localLatLng2);
      this.mkSearch.walkingSearch(new WalkingRoutePlanOption().from(localPlanNode1).to(localPlanNode2));
    }
  }
}
