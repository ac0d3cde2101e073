package com.ep.dec;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameMainActivityTest {

    @Test
    public void startSetsMainActivity() {
        GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
        assertSame(activity, GameAPI.MainActivity);
    }
}
