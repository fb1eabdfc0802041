package com.game.sdk.bean.chart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Envelope states: which open the "open" overlay, and which show the start time or the member count still needed. */
public class RedEnvelopeBeanTest {
    private static RedEnvelopeBean bean(int type, int status, int receiveStatus) {
        RedEnvelopeBean b = new RedEnvelopeBean();
        b.setType(type);
        b.setStatus(status);
        b.setReceiveStatus(receiveStatus);
        b.setNowTime(1000);
        b.setStartTime(4600);
        b.setPollingCondition(10);
        b.setNowNum(3);
        return b;
    }

    @Test
    public void statesOfAnEnvelope() {
        assertTrue(bean(0, 1, 0).showOpenRedPacketDialog());   // before the start: the overlay with the start time
        assertTrue(bean(0, 2, 0).showOpenRedPacketDialog());   // running, not taken yet
        assertFalse(bean(0, 2, 1).showOpenRedPacketDialog());  // taken: the result instead
        assertFalse(bean(0, 3, 0).showOpenRedPacketDialog());  // over
        assertFalse(bean(0, 5, 0).showOpenRedPacketDialog());  // all taken
        assertTrue(bean(0, 1, 0).showNormalCondition());
        assertFalse(bean(0, 2, 0).showNormalCondition());
        assertFalse(bean(1, 1, 0).showNormalCondition());
        assertTrue(bean(1, 1, 0).showArriveCondition());       // a count envelope short of members
        assertFalse(bean(0, 1, 0).showArriveCondition());
        RedEnvelopeBean full = bean(1, 1, 0);
        full.setNowNum(10);
        assertFalse(full.showArriveCondition());
    }
}
