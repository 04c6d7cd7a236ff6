/*
 * Checks that the singleton listener hubs hold one listener at a time and pass each call straight
 * to it with its arguments. A call made while no listener is set is dropped, a new setListener
 * replaces the old listener, and setting null stops delivery. Every callback appends to got, so
 * the order of entries is the order of delivery.
 */
package com.sylato.manager;

import static org.junit.Assert.assertEquals;

import com.sylato.manager.callback.ConnectCallback;
import com.sylato.manager.callback.NamedStateCallbackD;
import com.sylato.manager.callback.StringIntPairCallback;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListenerHubsTest {
    /**
     * JUnit creates a new test instance for each test method, so got starts empty every time even
     * though the hubs are shared singletons.
     */
    private final List<String> got = new ArrayList<String>();

    private StringIntPairCallback zoom(final String name) {
        return new StringIntPairCallback() {
            @Override
            public void onPair(String uid, int value) {
                // Tags each call with the listener's name, so the result shows which listener
                // received it.
                got.add(name + ":" + uid + "=" + value);
            }
        };
    }

    @Test
    public void hubsDeliverToTheLastListenerOnly() {
        ZoomListenerHub.getInstance().onPair("UID", 1);           // no listener: dropped
        ZoomListenerHub.getInstance().setListener(zoom("a"));
        ZoomListenerHub.getInstance().onPair("UID", 2);
        ZoomListenerHub.getInstance().setListener(zoom("b"));
        ZoomListenerHub.getInstance().onPair("UID", 3);
        // With null set, the call with 4 is lost, and the hub is left without a listener for later
        // tests.
        ZoomListenerHub.getInstance().setListener(null);
        ZoomListenerHub.getInstance().onPair("UID", 4);
        assertEquals("[a:UID=2, b:UID=3]", got.toString());
    }

    @Test
    public void dispatchersForwardEachEventWithItsValues() {
        SessionDispatcher.getInstance().setListener(new ConnectCallback() {
            @Override public void onCreateChannel(boolean result) { got.add("create " + result); }
            @Override public void onExitChannel(boolean result) { got.add("exit " + result); }
            @Override public void onChannelReconnect(String uid, boolean result) { got.add("reconnect " + uid + " " + result); }
        });
        SessionDispatcher.getInstance().onCreateChannel(true);
        SessionDispatcher.getInstance().onChannelReconnect("NVR1", false);
        SessionDispatcher.getInstance().onExitChannel(true);

        StringFlagListenerHub.getInstance().setListener(new NamedStateCallbackD() {
            @Override public void onNamedState(String name, boolean state) { got.add(name + " " + state); }
            @Override public void onNamedState(String name, boolean state, int value) { got.add(name + " " + state + " " + value); }
        });
        // The two-argument and three-argument calls reach the matching overloads, which is why the
        // value 7 appears only in the second entry.
        StringFlagListenerHub.getInstance().onNamedState("PIR", true);
        StringFlagListenerHub.getInstance().onNamedState("PIR", false, 7);
        assertEquals("[create true, reconnect NVR1 false, exit true, PIR true, PIR false 7]", got.toString());
    }
}
