/*
 * Wraps a ListView, expected as the second child, in a vertical layout whose first child is a
 * pull-down header. The header is inflated in the constructor and hidden on first layout by a
 * negative top margin equal to its height. onTouch, attached to the list, starts a drag only when
 * the list is at its top and moves the header by half the drag distance, switching between pull
 * and release states once the margin passes 0. When the gesture ends, a RefreshThread or
 * BounceBackThread steps the margin by SCROLL_SPEED every 10 ms and posts each step to handler,
 * which applies it on the main thread. The refresh path stops at margin 0 in STATUS_REFRESHING and
 * calls OnRefreshListener; the bounce path stops hidden in STATUS_REFRESH_FINISHED.
 */
package com.sylato;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevo.ysee.R;

/**
 * 该控件可使其中的列表控件支持下拉时进行刷新。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	/**
	 * 下拉状态
	 */
	public static final int STATUS_PULL_TO_REFRESH = 0;

	/**
	 * 释放立即刷新状态
	 */
	public static final int STATUS_RELEASE_TO_REFRESH = 1;

	/**
	 * 正在刷新状态
	 */
	public static final int STATUS_REFRESHING = 2;

	/**
	 * 刷新完成或未刷新状态
	 */
	public static final int STATUS_REFRESH_FINISHED = 3;

	/**
	 * 下拉头部回滚的速度
	 */
	public static final int SCROLL_SPEED = -10;

	/**
	 * 上下文对象的引用
	 */
	private Context context;

	/**
	 * 下拉头的View
	 */
	private View headerView;

	/**
	 * 需要去刷新的ListView
	 */
	private ListView listView;

	/**
	 * 指示下拉和释放的箭头
	 */
	private ImageView arrowView;

	/**
	 * 指示下拉和释放的文字描述
	 */
	private TextView descriptionView;

	/**
	 * 下拉头的布局参数
	 */
	private MarginLayoutParams headerParams;

	/**
	 * 下拉头的hide状态时距顶部的距离
	 */
	private int hiddenTopMargin;

	/**
	 * 下拉刷新的回调接口
	 */
	private OnRefreshListener refreshListener;

	/**
	 * 下拉头是否被初始化过的标记
	 */
	private boolean initialized;

	/**
	 * 当前处理什么状态，可选值有STATUS_PULL_TO_REFRESH, STATUS_RELEASE_TO_REFRESH,
	 * STATUS_REFRESHING 和 STATUS_REFRESH_FINISHED
	 */
	private int currentStatus = STATUS_REFRESH_FINISHED;

	/**
	 * 上次更新的时间
	 */
	public  long lastUpdateTime = 0;

	/**
	 * 手指按下时的屏幕纵坐标
	 */
	private float downY;

	/**
	 * 在被判定为滚动之前用户手指可以移动的最大值。
	 */
	private int touchSlop;

	/**
	 * 当前是否可以下拉，只有ListView滚动到头的时候才允许下拉
	 */
	private boolean ableToPull;

	private SharedPreferences prefs;

	/**
	 * 下拉刷新控件的构造函数，会在运行时动态添加一个下拉头的布局。
	 */
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Inflated without a parent, then added at index 0, so a list declared inside this layout
		// in XML ends up as child 1, where onLayout looks for it.
		headerView = LayoutInflater.from(context).inflate(
				R.layout.pull_to_refresh, null, true);
		arrowView = (ImageView) headerView.findViewById(R.id.arrow);
		descriptionView = (TextView) headerView.findViewById(R.id.description);
		// Drags shorter than this slop, in pixels, are left to the list.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setOrientation(VERTICAL);
		addView(headerView, 0);

	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	/**
	 * While the status is STATUS_REFRESHING, onTouch does not move the header, so a caller uses
	 * this to leave that state.
	 */
	public void setCurrentStatus(int currentStatus) {
		this.currentStatus = currentStatus;
	}

	/**
	 * 注册下拉刷新的回调接口。
	 */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}
	/**
	 * 进行一些关键性的初始化操作，比如：隐藏下拉头，将listview注册到onTouch事件中。
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header's height is only known after layout, so the hidden margin is taken here,
		// once. For example, a 60 px header gives hiddenTopMargin -60.
		if (changed && !initialized) {
			hiddenTopMargin = -headerView.getHeight();
			headerParams = (MarginLayoutParams) headerView.getLayoutParams();
			headerParams.topMargin = hiddenTopMargin;
			// The cast assumes child 1 is a ListView.
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			initialized = true;
		}
	}

	private int transitionStatus = -1;
	/**
	 * Starts as STATUS_REFRESH_FINISHED, because currentStatus is initialised earlier in
	 * declaration order. updateHeaderText compares against it so that text and arrow change only
	 * on a status change.
	 */
	private int lastStatus = currentStatus;
	/**
	 * 当listview被触摸时调用，其中处理了各种下拉刷新的具体逻辑。
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Re-evaluated on every event; this may reset downY or snap the header back to hidden
		// before the action is handled.
		setIsAbleToPull(event);
		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY(); // 手指按下时记录当前位置
				Log.d("", "event.getAction() =" + event.getAction());
				break;
			case MotionEvent.ACTION_MOVE:
				// Example with a 60 px header: downY 200 and raw Y 300 give distance 100, so the
				// margin is 50 - 60 = -10 and the status is pull. At distance 140 the margin
				// becomes 10.
				int distance = (int) (event.getRawY() - downY); // 滑动距离
				// An upward drag while the header is fully hidden is not consumed, so the list
				// scrolls normally.
				if (distance <= 0 && headerParams.topMargin <= hiddenTopMargin)
					return false;
				if (distance < touchSlop)
					return false;
				// 如果当前处理状态不是正在刷新，则需要去判断移动的距离了。
				if (currentStatus != STATUS_REFRESHING) {
					// 下拉到一定距离后现实释放刷新。
					if (headerParams.topMargin > 0) {
						// The status is decided from the margin before this event moves it, so the
						// switch to release shows one move event after the margin passes 0.
						currentStatus = STATUS_RELEASE_TO_REFRESH;
					} else
						currentStatus = STATUS_PULL_TO_REFRESH;
					// 通过偏移下拉头的topMargin值，来实现下拉的效果
					headerParams.topMargin = (distance / 2) + hiddenTopMargin;
					headerView.setLayoutParams(headerParams);
				}
				break;
			default:
				// Covers up, cancel and any other action; a release state starts the refresh
				// animation and a pull state starts the bounce-back.
				if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
					// 开始刷新操作。
					new RefreshThread().start();
				} else if (currentStatus == STATUS_PULL_TO_REFRESH) {
					// 开始回滚操作。
					new BounceBackThread().start();
				}
				break;
			}
			// 根据currentStatus进行刷新操作
			if (currentStatus == STATUS_PULL_TO_REFRESH
					|| currentStatus == STATUS_RELEASE_TO_REFRESH) {
				// 刷新下拉头显示
				updateHeaderText();

				// Pressed and focus states are cleared and the event consumed, so the list neither
				// scrolls nor shows a pressed row while the header is being pulled.
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastStatus = currentStatus;

				return true;
			}
		}
		return false;
	}

	/**
	 * 旋转动画
	 */
	private void rotateArrow() {
		
		// Rotates about the arrow's centre for 100 ms and keeps the final angle. Release turns 0
		// to 180 degrees, pull turns 180 to 360 back to the start, and any other status rotates 0
		// to 0.
		float pivotX = arrowView.getWidth() / 2f;
		float pivotY = arrowView.getHeight() / 2f;
		
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (currentStatus == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowView.startAnimation(animation);
	}

	private void setIsAbleToPull(MotionEvent event) {
		// Pullable only when the first visible row is position 0 and its top is at 0; an empty
		// list counts as pullable.
		View firstChild = listView.getChildAt(0);
		if (firstChild != null) {
			// 根据 firstChild == null 和 listview第1item top==0两个条件来分情况
			if (listView.getFirstVisiblePosition() == 0
					&& firstChild.getTop() == 0) {
				if (!ableToPull) {
					// On becoming pullable mid-gesture, the drag distance is measured from this
					// point instead of from the original press.
					downY = event.getRawY();
				}
				ableToPull = true;
			} else {
				// Whenever the list is not at its top, the header is snapped back to hidden.
				if (headerParams.topMargin != hiddenTopMargin) {
					headerParams.topMargin = hiddenTopMargin;
					headerView.setLayoutParams(headerParams);
				}
				ableToPull = false;
			}
		} else {
			ableToPull = true;// 当firstChild==null时，使ableToPull为true
		}
	}

	/**
	 * 	更新下拉头中的信息。
	 */
	private void updateHeaderText() {
		// Called from onTouch, which updates lastStatus afterwards, and from handler, which does
		// not. When handler applies the last refresh step, the status differs from the last touch
		// status, so the refreshing text is shown and the arrow hidden.
		if(lastStatus != currentStatus){
			if (currentStatus == STATUS_PULL_TO_REFRESH) {
				descriptionView.setText(getResources().getString(
						R.string.XiaLaKeYiShuaXin));
				arrowView.setVisibility(View.VISIBLE);
				rotateArrow();
			} else if (currentStatus == STATUS_RELEASE_TO_REFRESH) {
				descriptionView.setText(getResources().getString(
						R.string.ShiFangLiJiShuaXin));
				arrowView.setVisibility(View.VISIBLE);
				rotateArrow();
			} else if (currentStatus == STATUS_REFRESHING) {
				descriptionView.setText(getResources().getString(
						R.string.ZhengZaiShuaXin));
				arrowView.clearAnimation();
				arrowView.setVisibility(View.GONE);
			}
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 回滚线程。
	 */
	private class BounceBackThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Starts from the margin at release. Example with hiddenTopMargin -60 and margin -20:
			// it posts -30, -40 and -50 as what 0, then -60 as what 1 and stops.
			int bounceBackTopMargin = headerParams.topMargin;
			while (true) {
				bounceBackTopMargin = bounceBackTopMargin + SCROLL_SPEED;
				if (bounceBackTopMargin <= hiddenTopMargin) {
					bounceBackTopMargin = hiddenTopMargin;
					Message msg = Message.obtain(handler);
					msg.what = 1;
					msg.obj = bounceBackTopMargin;
					handler.sendMessage(msg);
					break;
				}
				Message msg = Message.obtain(handler);
				msg.what = 0;
				msg.obj = bounceBackTopMargin;
				handler.sendMessage(msg);
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 刷新线程。
	 */
	private class RefreshThread extends Thread {

		@Override
		public void run() {
			super.run();
			int refreshTopMargin = headerParams.topMargin;
			while (true) {
				refreshTopMargin = refreshTopMargin + SCROLL_SPEED;
				// Example: starting at 25, it posts 15 and 5 as what 0, then clamps -5 to 0, sets
				// STATUS_REFRESHING on this worker thread and posts what 2.
				if (refreshTopMargin <= 0) {
					refreshTopMargin = 0;
					currentStatus = STATUS_REFRESHING;
					Message msg = Message.obtain(handler);
					msg.what = 2;
					msg.obj = refreshTopMargin;
					handler.sendMessage(msg);
					break;
				}
				Message msg = Message.obtain(handler);
				msg.what = 0;
				msg.obj = refreshTopMargin;
				handler.sendMessage(msg);
				try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 用于更新下拉头中的信息。
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 is an animation step, 1 ends a bounce-back and 2 ends the move into the
			// refreshing position.
			switch (msg.what) {
			case 0:
				updateHeaderText();
				headerParams.topMargin = (Integer) msg.obj;
				headerView.setLayoutParams(headerParams);
				// lastUpdateTime is stamped on every intermediate step, not only when a refresh
				// completes.
				lastUpdateTime = System.currentTimeMillis();// 记录更新时间
				break;
			case 1:
				headerParams.topMargin = (Integer) msg.obj;
				headerView.setLayoutParams(headerParams);
				currentStatus = STATUS_REFRESH_FINISHED;
				break;
			case 2:
				updateHeaderText();
				headerParams.topMargin = (Integer) msg.obj;
				headerView.setLayoutParams(headerParams);
				if (refreshListener != null) {
					// onRefresh runs on the main thread once the header rests at margin 0;
					// lastUpdateTime is stamped only when a listener is set.
					refreshListener.onRefresh();
					lastUpdateTime = System.currentTimeMillis();// 记录更新时间
				}
				break;
			}
		}
	};
}
