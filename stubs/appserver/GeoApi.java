/* Replacement for Baidu's web reverse geocoder (geocoder/v2/) over the Baidu stand-in's shipped place list (Places). */
package appserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.utils.DistanceUtil;

class GeoApi {
    /** Listed places this close to the point come back as its pois. */
    private static final double POI_REACH = 1000;

    static void register(AppServer s) {
        // The URL ends in "/geocoder/v2/", so its last path segment is empty.
        s.route("", r -> {
            // Only the location parameter is read; an ak key and any other parameter are ignored,
            // whereas Baidu's service refuses requests that lack a valid ak.
            String[] ll = r.p("location").split(",");
            JSONObject out = new JSONObject(true);
            LatLng pt;
            try {
                pt = new LatLng(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
            } catch (RuntimeException e) {
                out.put("status", 2);
                out.put("message", "location is not lat,lng");
                return out;
            }
            Places.Place at = Places.nearest(pt);
            if (at == null) {
                out.put("status", 1);
                out.put("message", "no known place near " + r.p("location"));
                return out;
            }
            JSONObject location = new JSONObject(true);
            location.put("lat", pt.latitude);
            location.put("lng", pt.longitude);
            JSONArray pois = new JSONArray();
            for (Places.Place p : Places.all()) {
                if (DistanceUtil.getDistance(pt, p.pt()) <= POI_REACH) {
                    JSONObject point = new JSONObject(true);
                    point.put("x", p.lng);
                    point.put("y", p.lat);
                    JSONObject poi = new JSONObject(true);
                    poi.put("name", p.name);
                    poi.put("addr", p.address);
                    poi.put("point", point);
                    pois.add(poi);
                }
            }
            JSONObject result = new JSONObject(true);
            result.put("location", location);
            result.put("formatted_address", at.address);
            result.put("cityCode", at.citycode);
            result.put("pois", pois);
            out.put("status", 0);
            out.put("result", result);
            return out;
        });
    }
}
