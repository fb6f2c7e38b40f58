package axis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AxisPushTest {
    @Test
    public void fieldsOfOneRealTimeRecord() {
        AxisPush push = new AxisPush("005930072000");
        push.setData(15001, 0, 6);
        assertEquals("005930", push.getData(15001));
        assertNull(push.getData(15002));
        push.clear();
        assertNull(push.getData(15001));
    }
}
