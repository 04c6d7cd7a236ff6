/*
 * Pull-to-refresh container in which child 0 is the header and child 1 the content, which must
 * implement ScrollChild. dispatchTouchEvent turns vertical drags that start while the content is
 * at its top into the offset pullDownY, and onLayout shifts both children down by it. Releasing
 * past the threshold enters the refreshing state and calls the listener. A Timer then ticks every
 * 5 ms into refreshHandler, which scrolls the offset back and holds it at the threshold until
 * finishRefresh lets it return to zero. Touch handling, the handler and layout all share the state
 * field and the offsets.
 */
package com.mobeta.android.dslv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.Timer;
import java.util.TimerTask;

public class SteRefreshLayout extends RelativeLayout {
    // dragged
    public float pullDownY = 0;
    // dragged
    public float pullDownX = 0;
    // dragged
    private float pullUpY = 0;

    // refresh triggered if pulled further than this distance onMove().
    private float refreshThreshold = 200;

    /**
     * Pull-up distance, in pixels, at which a pull-up reaches the loading state.
     */
    private float loadMoreThreshold = 200;

    private float lastX;
    private float lastY;
    private float downY;

    // child views of interest
    private View headerView;
    private View contentView;
    private View pullIcon;

    // header views of interest
    private TextView stateText;

    // to ignore certain touches or drags
    private int ignoreMoves;

    private boolean initialized = false;

    private boolean supportRefresh = true;

    private OnRefreshListener listener;

    private RotateAnimation reverseAnim;

    private RotateAnimation rotateAnim;

    private Context context;

    /**
     * Set when the user drags again during a refresh; while set, the tick handler does not stop
     * the scroll back at the threshold.
     */
    private boolean holdingRefresh = false;

    /**
     * Divides finger movement before it is added to the pull; recomputed on each move so pulling
     * gets stiffer as the pull grows.
     */
    private float dragRatio = 2;

    /**
     * Cleared when the pull is pushed back to zero or abandoned sideways, so the next move is not
     * taken as a pull.
     */
    private boolean canPullDown = true;

    private RefreshTimer refreshTimer;

    public float scrollSpeed = 8;

    public SteRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initView(context);
    }

    public SteRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public SteRefreshLayout(Context context) {
        super(context);
        this.initView(context);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        this.context = context;
        // Field initializers run before initView, so refreshHandler already exists here and ticks
        // run on the thread that built this view.
        this.refreshTimer = new RefreshTimer(refreshHandler);
        this.reverseAnim = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.reverse_anim);
        this.rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        reverseAnim.setInterpolator(lir);
        rotateAnim.setInterpolator(lir);
    }

    /**
     * Written by setState and by the sideways-abandon branch of dispatchTouchEvent; the tick
     * handler reads it to decide where scrolling back stops.
     */
    private int state = STATE_NORMAL;

    private static final int STATE_NORMAL = 0;

    private static final int STATE_READY = 1;

    private static final int STATE_REFRESHING = 2;

    private static final int STATE_LOADING = 3;

    private static final int STATE_LOADING_REVERSE = 4;

    private static final int STATE_DONE = 5;

    private void startRefreshTimer() {
        this.refreshTimer.start(refreshConfig.REFRESH_TICK);
    }

    public void setSupportRefresh(boolean supportRefresh) {
        this.supportRefresh = supportRefresh;
    }

    /**
     * Marks the refresh done and restarts the ticks; with the state no longer refreshing, the
     * handler stops holding the header and scrolls it to zero, where the state returns to normal.
     */
    public void finishRefresh(int refreshType) {
        setState(STATE_DONE);
        startRefreshTimer();
    }

    /**
     * update view
     */
    private void setState(int state) {
        // Only the normal and ready states change the header views; the other states are just
        // recorded.
        this.state = state;
        switch (state) {
            case STATE_NORMAL:
                stateText.setText(R.string.XiaLaKeYiShuaXin);
                pullIcon.clearAnimation();
                pullIcon.setVisibility(View.VISIBLE);
                break;
            case STATE_READY:

                stateText.setText(R.string.ShiFangLiJiShuaXin);
                pullIcon.startAnimation(reverseAnim);
                break;
        }
    }

    // 下拉刷新动画
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        // Runs once per timer tick and moves the pull one step toward zero.
        @Override
        public void handleMessage(android.os.Message msg) {
            // The step grows with the pull: with a measured height of 1000 and a pull of 500 the
            // angle is a quarter pi, tan is 1, and the step is 8 + 5 = 13; at zero pull it is 8.
            scrollSpeed = (float) (8 + Math.tan(Math.PI / 2
                    / getMeasuredHeight()
                    * (pullDownY + Math.abs(pullUpY))) * 5);
            // While refreshing and not held, the pull is snapped to the threshold before this
            // tick's step and the timer stops, so no more steps follow.
            if (!holdingRefresh) {
                if (state == 2 && pullDownY <= refreshThreshold) {
                    pullDownY = refreshThreshold;
                    refreshTimer.stop();
                } else if (state == 4 && -pullUpY <= loadMoreThreshold) {
                    pullUpY = -loadMoreThreshold;
                    refreshTimer.stop();
                }
            }

            if (pullDownY > 0) {
                pullDownY -= scrollSpeed;
            } else if (pullUpY < 0) {
                pullUpY += scrollSpeed;
            }

            // Overshooting below zero closes the header; a refreshing state is kept rather than
            // reset to normal.
            if (pullDownY < 0) {
                pullDownY = 0;
                pullIcon.clearAnimation();
                if (state != STATE_REFRESHING
                        && state != STATE_LOADING_REVERSE) {
                    setState(STATE_NORMAL);
                }
                refreshTimer.stop();
                requestLayout();
            }

            if (pullUpY > 0) {
                pullUpY = 0;
                if (state != STATE_REFRESHING
                        && state != STATE_LOADING_REVERSE) {
                    setState(STATE_NORMAL);
                }
                refreshTimer.stop();
                requestLayout();
            }

            requestLayout();

            // Stops ticking once both offsets are zero, so a finished scroll stops posting
            // messages.
            if (pullDownY + Math.abs(pullUpY) == 0) {
                refreshTimer.stop();
            }

        }

        ;
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With refresh off, children still get every event and this view still reports it handled.
        if (!this.supportRefresh) {
            super.dispatchTouchEvent(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                lastX = event.getX();
                // Stopping the timer lets the finger catch a header that is still scrolling back.
                refreshTimer.stop();
                ignoreMoves = 0;
                pullDownX = 0;
                canPullDown = true;

                break;
            case MotionEvent.ACTION_MOVE:
                // ignoreMoves is -1 only for the first move after a pointer change; that move only
                // updates lastX and lastY, so the jump between fingers is not added to the pull.
                if (ignoreMoves == 0) {
                    // An existing pull always continues; a new one needs the content at its top,
                    // pulling allowed and a state other than STATE_LOADING_REVERSE, since && binds
                    // tighter than ||.
                    if (pullDownY > 0 || ((ScrollChild) contentView).isAtTop()
                            && canPullDown && state != STATE_LOADING_REVERSE) {
                        // At the starting ratio of 2, a 40 pixel finger move adds 20 to the pull.
                        pullDownY += (event.getY() - lastY) / dragRatio;
                        pullDownX += (event.getX() - lastX) / dragRatio;

                        // Pushing the pull back past zero ends it, and the next move scrolls the
                        // content instead of pulling.
                        if (pullDownY < 0) {
                            pullDownY = 0;
                            canPullDown = false;
                        }
                        if (pullDownY > getMeasuredHeight()) {
                            pullDownY = getMeasuredHeight();
                        }
                        // A drag during a refresh marks it held, so the scroll back will not stop
                        // at the threshold unless the release is past it.
                        if (state == STATE_REFRESHING) {
                            holdingRefresh = true;
                        }
                    } else {
                        canPullDown = true;
                    }
                } else {
                    ignoreMoves = 0;
                }
                AppLog.logDebugAt("pullDownY", "dispatchTouchEvent pullDownY= "
                        + pullDownY + "   pullDownX:=" + pullDownX);

                // Sideways drift larger than the vertical pull abandons the gesture: with a pull
                // of 10 and a drift of 15, the offsets reset, the state becomes done without
                // touching the header views, and the event reaches the children unchanged.
                if (Math.abs(pullDownY) < Math.abs(pullDownX)) {
                    pullDownY = 0;
                    canPullDown = false;
                    pullDownX = 0;
                    holdingRefresh = false;
                    this.state = STATE_DONE;
                    super.dispatchTouchEvent(event);
                    return true;
                }
                lastX = event.getX();
                lastY = event.getY();
                // Uses the same curve as scrollSpeed: at half the measured height the ratio is 2 +
                // 1 * 2 = 4.
                dragRatio = (float) (2 + Math.tan(Math.PI / 2
                        / getMeasuredHeight()
                        * (pullDownY + Math.abs(pullUpY))) * 2);
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                }

                // update headerView state
                if (pullDownY > 0) {
                    if (pullDownY <= refreshThreshold
                            && (state == STATE_READY || state == STATE_DONE)) {
                        setState(STATE_NORMAL);
                    }
                    if (pullDownY >= refreshThreshold && state == STATE_NORMAL) {
                        setState(STATE_READY);
                    }
                } else if (pullUpY < 0) {
                    if (-pullUpY <= loadMoreThreshold
                            && (state == STATE_LOADING || state == STATE_DONE)) {
                        setState(STATE_NORMAL);
                    }
                    if (-pullUpY >= loadMoreThreshold && state == STATE_NORMAL) {
                        setState(STATE_LOADING);
                    }
                }

                // Past 8 pixels of pull, children receive a cancel instead of the move, so they
                // drop presses and do not treat the gesture as a click.
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Releasing past the threshold clears the hold, so the handler again stops the
                // scroll back at the threshold.
                if (pullDownY > refreshThreshold
                        || -pullUpY > loadMoreThreshold) {
                    holdingRefresh = false;
                }

                // refreshing...
                if (state == STATE_READY) {
                    setState(STATE_REFRESHING);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                }
                // Ticks start on every release; with no pull they stop on the first tick.
                startRefreshTimer();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // skip the next move after a pointer change
                ignoreMoves = -1;
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    private void bindChildViews() {
        pullIcon = headerView.findViewById(R.id.pull_icon);
        stateText = (TextView) headerView.findViewById(R.id.state_tv);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are bound on the first layout, after measuring, so the threshold can come from
        // the height of the header's first child; the header must therefore be a ViewGroup.
        if (!initialized) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
            initialized = true;

            bindChildViews();

            refreshThreshold = ((ViewGroup) headerView).getChildAt(0)
                    .getMeasuredHeight();
        }

        // The header's bottom edge and the content's top edge sit at the offset: with a header 300
        // high and a pull of 120, the header spans -180 to 120 and the content starts at 120.
        headerView.layout(0, (int) (pullDownY + pullUpY)
                - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(),
                (int) (pullDownY + pullUpY));
        contentView.layout(0, (int) (pullDownY + pullUpY),
                contentView.getMeasuredWidth(),
                (int) (pullDownY + pullUpY) + contentView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the Timer ends its background thread; start recreates the Timer if it is
        // called again.
        refreshTimer.release();
        super.onDetachedFromWindow();
    }

    public interface OnRefreshListener {
        public void onRefresh(SteRefreshLayout view);
    }

    private static class refreshConfig {
        private static final long REFRESH_TICK = 5;
    }

    class RefreshTimer {
        private Timer timer;
        private TimerTickTask task;
        private Handler handler;

        public RefreshTimer(Handler handler) {
            this.handler = handler;

            this.timer = new Timer();
        }

        /**
         * Cancels any pending task before scheduling a new one with no initial delay, so two calls
         * never leave two tasks ticking.
         */
        public void start(long delay) {
            if (task != null) {
                this.task.cancel();
                task = null;
            }
            task = new TimerTickTask(handler);
            if (timer == null) {
                timer = new Timer();
            }

            this.timer.schedule(task, 0, delay);
        }

        public void stop() {
            if (task != null) {
                this.task.cancel();
                task = null;
            }

        }

        private void release() {
            stop();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        class TimerTickTask extends TimerTask {

            private Handler handler;

            public TimerTickTask(Handler handler) {
                super();
                this.handler = handler;
            }

            @Override
            public void run() {
                // Runs on the Timer thread; posting an empty message moves the work to the
                // handler's thread.
                handler.obtainMessage().sendToTarget();
            }

        }
    }

    /** The content child (child 1) tells whether it is scrolled to its top, where a pull may start. */
    public interface ScrollChild {
        boolean isAtTop();
    }
}
