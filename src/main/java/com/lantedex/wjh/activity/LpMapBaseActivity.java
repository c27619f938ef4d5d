/*
 * Shows a Baidu map, tracks the device position and draws driving routes as overlays, as a base
 * activity for map screens. A subclass calls initMapView with its map layout id before anything
 * else, because that call creates the map, the shared route search and the location client that
 * onPause, onDestroy and the location callback use. Each location fix updates the LP fields and
 * the on-map marker, calls the onLocationSuccess hook and then stops the client, so
 * requestLocation restarts it for the next fix. drawLine routes one trip through this activity's
 * own result callback, while drawDP starts four separate driving searches whose results
 * DrivingRouteManager draws in different styles.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is itself the route listener, so results of mSearch, used by drawLine, arrive in
 * onGetDrivingRouteResult below.
 */
public abstract class LpMapBaseActivity extends LpBaseActivity implements OnGetRoutePlanResultListener {
	public LocationClient mLocationClient = null;
	/**
	 * Built with the activity, so the listener already exists when initMapView registers it; it
	 * stops the client after every fix it accepts.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Created by initDPSearch on the first drawDP call; these two search the links from driver
	 * start to passenger start and from driver end to passenger end.
	 */
	private RoutePlanSearch startLinkSearch;
	private RoutePlanSearch endLinkSearch;

	protected MapView mapView = null; // 地图View
	protected BaiduMap mBaiduMap = null; // 地图
	/**
	 * Cleared by the first accepted fix, so only that fix pans the map; later fixes only move the
	 * location marker.
	 */
	protected boolean isFirstLoc = true; // 是否首次定位
	private RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Driver and passenger route searches, also created by initDPSearch and reused by later drawDP
	 * calls.
	 */
	private RoutePlanSearch dSearch = null;
	private RoutePlanSearch pSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 封装初始化mapview的方法
	 * 
	 * @param mapid
	 *            地图布局的ID
	 */
	public void initMapView(int mapid) {
		// The id must name a MapView in the layout already set, or the cast or the getMap call
		// fails.
		mapView = (MapView) findViewById(mapid);
		mBaiduMap = mapView.getMap();
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(LpMapBaseActivity.this);
		// 开启定位图层
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.current);
		// NORMAL mode shows the current drawable at the fix without making the map follow it.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setOpenGps(true); // 打开gps
		option.setScanSpan(0); // 设置发起定位请求的间隔时间为0ms
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		// Location starts here, so the first fix arrives later in MyLocationListener, after this
		// method has returned.
		mLocationClient.start();
		mLocationClient.requestLocation();

		// 地图选项（未应用到地图上）
		BaiduMapOptions bmo = new BaiduMapOptions();
		bmo.mapStatus(new MapStatus.Builder().build());
		bmo.compassEnabled(false);
		bmo.rotateGesturesEnabled(false);
		bmo.scrollGesturesEnabled(false);
		bmo.overlookingGesturesEnabled(false);
		bmo.zoomControlsEnabled(false);
		bmo.scaleControlEnabled(false);

		// 移动到当前位置点
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(LP.lat, LP.lng), 14);
		mBaiduMap.animateMapStatus(u);
	}

	/** 主动启动定位服务，为了获取定位服务之后的操作，需要在onLocationSuccess中进行实现 */
	public void requestLocation() {
		// the client is stopped after each fix and on pause; a stopped client ignores requests
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
		mLocationClient.requestLocation();
	}

	/**
	 * 如果是调用requestLocation方法，需要在这个方法中实现执行定位服务之后的业务流程
	 */
	public void onLocationSuccess() {
	}

	/**
	 * 构造画线路的方法
	 * 
	 * @param beginLl
	 *            开始点的经纬度
	 * @param endLl
	 *            结束点的经纬度
	 */
	public void drawLine(LatLng beginLl, LatLng endLl) {
		// Clearing removes earlier routes and markers, including those from drawIcon, so icons
		// must be added after this call.
		mBaiduMap.clear();
		PlanNode stNode = PlanNode.withLocation(beginLl);
		PlanNode enNode = PlanNode.withLocation(endLl);
		// The search runs asynchronously; onGetDrivingRouteResult of this activity draws the first
		// route line it returns.
		mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(enNode));
	}

	/**
	 * 添加地图图标的方法
	 * 
	 * @param latLng
	 *            需要添加图标的点的坐标
	 * @param iconId
	 *            需要显示的图标资源ID
	 */
	public void drawIcon(LatLng latLng, int iconId) {
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(iconId);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(bd);
		// Markers added here stay until the next clear in drawLine or drawDP.
		mBaiduMap.addOverlay(option);
	}

	/**
	 * 
	 * @param dBeginLl
	 *            司机开始的点
	 * @param dEndLl
	 *            司机结束的点
	 * @param pBeginLl
	 *            乘客开始的点
	 * @param pEndLl
	 *            乘客结束的点
	 */
	public void drawDP(LatLng dBeginLl, LatLng dEndLl, LatLng pBeginLl, LatLng pEndLl) {
		// The four searches start without waiting on each other, so routes appear in the order
		// their results arrive, and each callback zooms to its own route; the last result to
		// arrive sets the final view.
		mBaiduMap.clear();
		PlanNode stNode = PlanNode.withLocation(dBeginLl);
		PlanNode enNode = PlanNode.withLocation(dEndLl);
		// Must run before the searches, since it creates any of the four search objects still
		// null.
		initDPSearch();
		dSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
		stNode = PlanNode.withLocation(pBeginLl);
		enNode = PlanNode.withLocation(pEndLl);
		pSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
		stNode = PlanNode.withLocation(dBeginLl);
		enNode = PlanNode.withLocation(pBeginLl);
		startLinkSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
		stNode = PlanNode.withLocation(dEndLl);
		enNode = PlanNode.withLocation(pEndLl);
		endLinkSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));

	}

	/**
	 * Creates each missing search with its own listener; the listeners differ only in the icons,
	 * color, width and z-index given to DrivingRouteManager. A null or failed result shows the
	 * not-found toast in each one, so one drawDP call can show up to four toasts.
	 */
	private void initDPSearch() {
		if (dSearch == null) {
			this.dSearch = RoutePlanSearch.newInstance();
			this.dSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {

				}

				@Override
				public void onGetTransitRouteResult(TransitRouteResult transitResult) {

				}

				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					// The two checks below exclude each other: a null or failed result only shows
					// the toast, a successful one is drawn.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(LpMapBaseActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					}
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						try {
							// Only the first route line is drawn; an empty list throws inside the
							// try, is logged, and this route stays off the map.
							DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
							DrivingRouteManager routeManager = new DrivingRouteManager(mBaiduMap);
							routeManager.setData(drivingRouteLine, R.drawable.start_orange, R.drawable.end_orange, 0xBCF4753B,
									20, 0);
							routeManager.addToMap();
							routeManager.zoomToSpan();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
		if (pSearch == null) {
			this.pSearch = RoutePlanSearch.newInstance();
			this.pSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {

				}

				@Override
				public void onGetTransitRouteResult(TransitRouteResult transitResult) {

				}

				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(LpMapBaseActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					}
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						try {
							DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
							DrivingRouteManager routeManager = new DrivingRouteManager(mBaiduMap);
							routeManager.setData(drivingRouteLine, R.drawable.start_blue, R.drawable.end_blue, 0x963996FF,
									10, 1);
							routeManager.addToMap();
							routeManager.zoomToSpan();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			});
		}
		if (startLinkSearch == null) {
			this.startLinkSearch = RoutePlanSearch.newInstance();
			this.startLinkSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {

				}

				@Override
				public void onGetTransitRouteResult(TransitRouteResult transitResult) {

				}

				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(LpMapBaseActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					}
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						try {
							DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
							DrivingRouteManager routeManager = new DrivingRouteManager(mBaiduMap);
							// Start link from driver start to passenger start: both markers use
							// empty_bg, and the line is translucent green, 10 wide, at z-index 1.
							routeManager.setData(drivingRouteLine, R.drawable.empty_bg, R.drawable.empty_bg, 0x9605FB67,
									10, 1);
							routeManager.addToMap();
							routeManager.zoomToSpan();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
		}
		if (endLinkSearch == null) {
			this.endLinkSearch = RoutePlanSearch.newInstance();
			this.endLinkSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {

				@Override
				public void onGetWalkingRouteResult(WalkingRouteResult walkingResult) {

				}

				@Override
				public void onGetTransitRouteResult(TransitRouteResult transitResult) {

				}

				@Override
				public void onGetDrivingRouteResult(DrivingRouteResult result) {
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(LpMapBaseActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					}
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						try {
							DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
							DrivingRouteManager routeManager = new DrivingRouteManager(mBaiduMap);
							// Same style as the start link, for the line from driver end to
							// passenger end.
							routeManager.setData(drivingRouteLine, R.drawable.empty_bg, R.drawable.empty_bg, 0x9605FB67,
									10, 1);
							routeManager.addToMap();
							routeManager.zoomToSpan();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
		}
	}

	/**
	 * 实现驾驶路线搜索搜索结果监听接口
	 * */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Draws only the first route line and zooms the map to fit it.
			DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
			// MyDrivingRouteOverlay puts the pin drawable at both the start and the end.
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
			overlay.setData(drivingRouteLine);
			overlay.addToMap();
			overlay.zoomToSpan();
		}

	}

	/**
	 * 驾驶路线图层，路线需要以覆盖物Overlay的形式添加到地图上，所以您需要将DrivingRouteOverlay设置为BaiduMap的覆盖物，DrivingRouteOverlay类扩展了OverlayManager抽象类，具体使用参考OverlayManager类的使用指南。
	 * 此处起终点图标均使用自定义的pin图标。
	 * */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.pin);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(R.drawable.pin);
		}
	}

	/**
	 * 实现步行路线搜索搜索结果监听接口
	 * */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		super.onPause();
		try {
			// Any exception, such as a null mapView when initMapView never ran, is caught and
			// logged, so pausing still completes.
			mapView.onPause();
			if (this.mLocationClient.isStarted()) {
				// Stopping here means no fix arrives while paused; only requestLocation starts the
				// client again.
				this.mLocationClient.stop();
			}
		} catch (Exception e) {
			LP.i("地图组件出现问题!" + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		super.onResume();
		try {
			// Location is not restarted on resume; a subclass calls requestLocation when it needs
			// a new fix.
			mapView.onResume();
		} catch (Exception e) {
			LP.i("地图组件出现问题!" + e.getMessage());
		}

	}

	@Override
	protected void onDestroy() {
		// Location, the location layer and the searches are released before the map view, and
		// super.onDestroy runs last. These first calls are not guarded, so a missing initMapView
		// call fails here.
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		// the four searches of drawDP, when it ran
		if (dSearch != null) {
			dSearch.destroy();
			pSearch.destroy();
			startLinkSearch.destroy();
			endLinkSearch.destroy();
		}
		try {
			mapView.onDestroy();
		} catch (Exception e) {
			LP.i("地图组件出现问题!" + e.getMessage());
		}
		super.onDestroy();
	}

	/**
	 * 实现定位回调
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 没有位置或map view为空时重新请求定位
			if (null == location || mapView == null) {
				mLocationClient.requestLocation();
				return;
			}
			// Publishes the fix through the LP fields and also stores lat and lng as strings
			// through LP.setSpValue.
			LP.lat = location.getLatitude();
			LP.lng = location.getLongitude();
			LP.city = location.getCity();
			LP.citycode = location.getCityCode();
			LP.setSpValue("lat", LP.lat + "");
			LP.setSpValue("lng", LP.lng + "");
			// Direction is fixed at 100 instead of coming from the fix; accuracy takes the fix
			// radius.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll); // 改变地图状态
				mBaiduMap.animateMapStatus(u, 500);
			}
			// Subclass hook, called after LP and the map marker are updated and before the client
			// stops.
			onLocationSuccess();
			// 当重新定位之后需要停止服务，不然后面的定位服务还是使用原来的位置信息
			mLocationClient.stop();
		}
	}

	/**
	 * Builds a route overlay from one DrivingRouteLine with start and end icons, line color, width
	 * and z-index chosen by the caller. setData must run before addToMap, since getOverlayOptions
	 * returns null while no route is set.
	 */
	public static class DrivingRouteManager extends OverlayManager {

		private DrivingRouteLine routeLine = null;
		/**
		 * Boxed so null can mean no icon was given; the marker getters then fall back to
		 * empty_shape.
		 */
		private Integer startIconId;
		private Integer endIconId;
		private int lineWidth;
		private int lineColor;
		private int zIndex;

		/**
		 * 构造函数
		 * 
		 * @param baiduMap
		 *            传入百度地图对象，既通过MapView获取到的地图对象。
		 */
		public DrivingRouteManager(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * 设置路线数据
		 * 
		 * @param drivingRouteLine
		 *            路线数据
		 * @param startIconId
		 *            起始点的Marker图标
		 * @param endIconId
		 *            终点的Marker图标
		 * @param lineColor
		 *            路线的颜色。
		 * @param lineWidth
		 *            路线的宽度。
		 * @param zIndex
		 *            路线的叠加基线。
		 */
		public void setData(DrivingRouteLine drivingRouteLine, Integer startIconId, Integer endIconId, int lineColor,
				int lineWidth, int zIndex) {
			this.routeLine = drivingRouteLine;
			this.startIconId = startIconId;
			this.endIconId = endIconId;
			this.lineColor = lineColor;
			this.lineWidth = lineWidth;
			this.zIndex = zIndex;
		}

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			if (this.routeLine == null) {
				return null;
			}
			List<OverlayOptions> overlayList = new ArrayList<OverlayOptions>();

			// step
			if (this.routeLine.getAllStep() != null && this.routeLine.getAllStep().size() > 0) {
				List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
				for (DrivingRouteLine.DrivingStep step : this.routeLine.getAllStep()) {
					Bundle b = new Bundle();
					b.putInt("index", this.routeLine.getAllStep().indexOf(step));
				}
			}

			// start
			if (this.routeLine.getStarting() != null) {
				// Start and terminal markers get z-index 10, above every route line drawn by this
				// class.
				overlayList.add(
						(new MarkerOptions()).position(this.routeLine.getStarting().getLocation())
								.icon(this.getStartMarker() != null ? this.getStartMarker() : BitmapDescriptorFactory
										.fromAssetWithDpi("Icon_start.png")).zIndex(10));
			}

			// terminal
			if (this.routeLine.getTerminal() != null) {
				overlayList.add(
						(new MarkerOptions()).position(this.routeLine.getTerminal().getLocation())
								.icon(this.getTerminalMarker() != null ? this.getTerminalMarker() : BitmapDescriptorFactory
										.fromAssetWithDpi("Icon_end.png")).zIndex(10));
			}

			// poly line
			if (this.routeLine.getAllStep() != null && this.routeLine.getAllStep().size() > 0) {
				// latLng carries the last waypoint of the previous drawn step, so each polyline
				// starts where the last one ended and the route has no gaps. Example: steps with
				// points [A,B] and [C,D] give the polylines A-B and B-C-D.
				LatLng latLng = null;
				Iterator<DrivingRouteLine.DrivingStep> stepIterator = this.routeLine.getAllStep().iterator();
				while (stepIterator.hasNext()) {
					DrivingRouteLine.DrivingStep step = stepIterator.next();
					// A step without waypoints is skipped and leaves latLng as it was, so the next
					// polyline joins from the last point drawn.
					if ((step.getWayPoints() != null) && (step.getWayPoints().size() > 0)) {
						List<LatLng> point = new ArrayList<LatLng>();
						if (latLng != null) {
							point.add(latLng);
						}
						point.addAll(step.getWayPoints());
						overlayList.add(
								new PolylineOptions()
										.points(point)
										.width(this.lineWidth)
										.color(this.lineColor)
										.zIndex(this.zIndex));

						latLng = step.getWayPoints().get(step.getWayPoints().size() - 1);
					}
				}
			}
			return overlayList;
		}

		/**
		 * 覆写此方法以改变默认起点图标
		 * 
		 * @return 起点图标
		 */
		public BitmapDescriptor getStartMarker() {
			// Always returns a descriptor, built from startIconId when given and from empty_shape
			// otherwise.
			return startIconId != null ? BitmapDescriptorFactory.fromResource(startIconId) : BitmapDescriptorFactory
					.fromResource(R.drawable.empty_shape);
		}

		/**
		 * 覆写此方法以改变默认终点图标
		 * 
		 * @return 终点图标
		 */
		public BitmapDescriptor getTerminalMarker() {
			return endIconId != null ? BitmapDescriptorFactory.fromResource(endIconId) : BitmapDescriptorFactory
					.fromResource(R.drawable.empty_shape);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning false leaves marker clicks unconsumed by this overlay.
			return false;
		}
	}
}
