package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.StartPositionActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Test;

/** Pick an address on the map, as my profile and the shop profile start it. */
public class MapPickTest extends AppTestBase {

    private static Intent ok(StartPositionActivity map) {
        click(map, R.id.start_position_tv_ok);
        waitFor(map::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        return shadowOf(map).getResultIntent();
    }

    @Test
    public void typedPlaceThenPinPlace() {
        loginNewUser("13500000041", "");
        Intent from = new Intent().putExtra("address", "person");
        StartPositionActivity map = start(StartPositionActivity.class, from);
        waitFor(() -> LP.city != null);
        type(map, R.id.startposition_search, "哈尔滨站");
        Intent back = ok(map);
        assertEquals("哈尔滨站", back.getStringExtra("homeAddress"));
        assertEquals(45.7667, back.getDoubleExtra("homeLat", 0), 1e-6);
        assertEquals(126.6385, back.getDoubleExtra("homeLon", 0), 1e-6);

        // the position found on the first visit is kept: the map opens there, the pin's place is filled in
        map = start(StartPositionActivity.class, from);
        TextView search = map.findViewById(R.id.startposition_search);
        waitFor(() -> search.getText().length() > 0);
        assertEquals("黑龙江省哈尔滨市道里区中央大街", search.getText().toString());
        back = ok(map);
        assertEquals(45.7797, back.getDoubleExtra("homeLat", 0), 1e-6);
        assertEquals(126.6244, back.getDoubleExtra("homeLon", 0), 1e-6);
    }
}
