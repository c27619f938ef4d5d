// Replacement for Baidu's place data: a small shipped place list (places.json) that the geocoder, suggestions and
// the location stand-in look things up in.
package com.baidu.mapapi.search;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    /** How far from a listed place a point may be and still be said to be there. */
    private static final double REACH = 50000;

    public static class Place {
        public String name, address, city, citycode, province, district;
        public double lat, lng;

        public LatLng pt() {
            return new LatLng(lat, lng);
        }
    }

    private static List<Place> all;

    public static synchronized List<Place> all() {
        if (all == null) {
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                all = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), Place.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return all;
    }

    /** Whether the place is in the city, given with or without its "市". An empty city means any. */
    public static boolean inCity(Place p, String city) {
        return city == null || city.isEmpty() || p.city.startsWith(city) || city.startsWith(p.city);
    }

    /** The nearest place within REACH of the point, or null. */
    public static Place nearest(LatLng pt) {
        Place best = null;
        double bestM = REACH;
        for (Place p : all()) {
            double m = DistanceUtil.getDistance(pt, p.pt());
            if (m <= bestM) {
                best = p;
                bestM = m;
            }
        }
        return best;
    }

    /** The place in the city named or addressed by the text: an exact name/address first, then one that contains
     *  the text or whose name the text contains; null if none. */
    public static Place find(String city, String text) {
        String t = text.trim();
        if (t.isEmpty()) {
            return null;
        }
        List<Place> in = new ArrayList<>();
        for (Place p : all()) {
            if (inCity(p, city)) {
                in.add(p);
            }
        }
        for (Place p : in) {
            if (t.equals(p.name) || t.equals(p.address)) {
                return p;
            }
        }
        for (Place p : in) {
            if (p.name.contains(t) || p.address.contains(t) || t.contains(p.name)) {
                return p;
            }
        }
        return null;
    }
}
