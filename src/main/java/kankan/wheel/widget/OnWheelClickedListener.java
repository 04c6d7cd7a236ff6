/*
 * WheelView calls this on a tap and passes the adapter index of the tapped item.
 */
package kankan.wheel.widget;

/** Told which item of a wheel was tapped. */
public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
