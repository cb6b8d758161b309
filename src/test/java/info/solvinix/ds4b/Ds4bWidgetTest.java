/*
 * Checks that placed widgets show the posted battery level both when first placed and after a
 * later update broadcast.
 */
package info.solvinix.ds4b;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Ds4bWidgetTest {

    @Test
    public void placedWidgetsShowTheBatteryLevelAtEachUpdate() throws Exception {
        WidgetHost host = new WidgetHost();
        assertEquals(List.of("widget 1: b00 0%", "widget 2: b00 0%"), host.show(0, 2));
        // The same host keeps its ids, so this second call updates the widgets instead of placing
        // new ones.
        assertEquals(List.of("widget 1: ba0 100%", "widget 2: ba0 100%"), host.show(100, 2));
    }
}
