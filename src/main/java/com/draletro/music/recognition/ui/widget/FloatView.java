/*
 * A floating overlay window with a collapsed icon and an expanded recognition panel, driven by an
 * OnFloatViewListener. show() adds the view to the WindowManager and docks it to the remembered
 * side, and hide() removes it. Dragging the icon moves the window and brings up a bottom delete
 * zone: releasing over the zone calls onHide, releasing elsewhere snaps to the nearer edge, and a
 * tap expands the panel. HideHandle slides the docked icon half off screen after three seconds.
 * setState and updateLabel update the panel and run a ProgressThread that feeds the percentage
 * text. layoutParams.x is treated as an offset from the screen centre, so ±screenWidth/2 are the
 * two edges.
 */
package com.draletro.music.recognition.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.draletro.music.recognition.MainActivity;
import com.draletro.music.recognition.R;
import com.draletro.music.recognition.database.RECOGNIZESTATE;
import com.draletro.music.recognition.utils.AnalytisUtils;
import com.draletro.music.recognition.utils.LogUtils;
import com.draletro.music.recognition.utils.SharedPreferencesUtils;

public class FloatView extends LinearLayout implements View.OnClickListener {
	/**
	 * Side codes, also stored under the "float_position" preference.
	 */
	private final int LEFT = 1;
	private final int RIGHT = 2;

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Button start;
	private ImageView min;
	private ImageView home;
	private ImageView floatIcon;
	private TextView textView;
	private TextView progressTxt;
	private LottieAnimationView progressBar;

	/**
	 * True while only the icon shows; drags move the window only in this mode.
	 */
	protected boolean mIsSmall = true;
	private OnFloatViewListener listener;
	private ProgressThread progressThread;
	private HideHandle hideHandle;
	private RECOGNIZESTATE state;
	private boolean show;
	private float mLastTx = 0;
	private float mLastTy = 0;
	private int minTouchSlop;
	/**
	 * Set on touch down and cleared once a move goes past the touch slop; on release it decides
	 * between a tap and a drag.
	 */
	private boolean click;
	private DeleteRangle deleteRangle;
	/**
	 * Tracks whether deleteRangle is currently attached to the window manager, so it is not added
	 * twice.
	 */
	private boolean deleteRangleShow;

	public FloatView(Context context, OnFloatViewListener listener) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_float_main, this);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		this.listener = listener;

		ViewConfiguration configuration = ViewConfiguration.get(context);
		minTouchSlop = configuration.getScaledTouchSlop();

		init();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-snaps after a configuration change such as rotation, because the screen width that
		// sets the edge positions may have changed.
		leftOrRight(layoutParams.x);
	}

	private void init() {
		start = (Button) findViewById(R.id.start);
		start.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.state);
		progressTxt = (TextView) findViewById(R.id.progress);
		progressBar = (LottieAnimationView) findViewById(R.id.progressBar);
		// Runs before hideHandle exists, but setState only posts its work, so the Runnable runs
		// after init has finished.
		setState(RECOGNIZESTATE.STOP);
		min = (ImageView) findViewById(R.id.min);
		min.setOnClickListener(this);
		home = (ImageView) findViewById(R.id.home);
		home.setOnClickListener(this);
		floatIcon = (ImageView) findViewById(R.id.icon);
		floatIcon.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastTx = event.getRawX();
					mLastTy = event.getRawY();
					click = true;
					// Stops a pending slide-off while the finger is down.
					hideHandle.cancelHide();
					return true;
				case MotionEvent.ACTION_MOVE:
					// Deltas are taken from the previous event, not from the touch-down point, so
					// the slop test below compares single steps.
					float moveX = event.getRawX() - mLastTx;
					float moveY = event.getRawY() - mLastTy;

					mLastTx = event.getRawX();
					mLastTy = event.getRawY();
					if (mIsSmall) {
						layoutParams.x = (int) (layoutParams.x + moveX);
						layoutParams.y = (int) (layoutParams.y + moveY);
						windowManager.updateViewLayout(FloatView.this,
								layoutParams);
					}

					// One step longer than the slop turns the gesture into a drag and shows the
					// delete zone; smaller steps restore the full icon image.
					if (Math.sqrt(Math.abs(moveX * moveX + moveY * moveY)) > minTouchSlop) {
						click = false;
						showDeleteRangle();
					}else {
						hideHandle.unHide();
					}
					checkDeleteRangel(layoutParams.x, layoutParams.y);
					// Move events are reported as not consumed, while down, up and cancel are
					// consumed.
					return false;
				case MotionEvent.ACTION_UP:
					if (click) {
						hideHandle.unHide();
						goLarge();
					} else if (isDeleteActive()) {
						listener.onHide();
					} else {
						leftOrRight(layoutParams.x);
						hideDeleteRangle();
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
					return true;
				}
				return false;
			}
		});
		// Built last so that its constructor's findViewById for the icon finds the inflated view.
		if (hideHandle == null)
			hideHandle = new HideHandle(getContext(), FloatView.this);
	}

	public void hide() {
		// The show flag makes repeated hide calls harmless; an exception from removeView is
		// ignored and the view still counts as hidden.
		if (!show)
			return;
		hideHandle.cancelHide();
		try {
			windowManager.removeView(FloatView.this);
		} catch (Exception e) {
		}
		show = false;
		hideDeleteRangle();
	}

	public void show() {
		LogUtils.log("FloatView show "+show);
		if(show) return;
		// Only proceeds when the "float_ball_enable" preference is 1, which is also the default.
		if(SharedPreferencesUtils.getLongValue(getContext(), "float_ball_enable", 1L)!= 1) return;
		AnalytisUtils.logStatisticEvent(getContext(), "Float_show_start", null);
		// The params are created once and kept, so the window keeps its y position across hide and
		// show.
		if (layoutParams == null) {
			int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows;
				// older releases use TYPE_SYSTEM_ALERT.
				type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			}
			layoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, type,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不能抢占聚焦点
					PixelFormat.TRANSPARENT);
		}
		try {
			windowManager.addView(FloatView.this, layoutParams);
			show =true;
			// Docks to the stored side, RIGHT by default, which also starts the slide-off timer
			// and writes the side back to the preference.
			goLeftOrRight((int) SharedPreferencesUtils.getLongValue(getContext(),
					"float_position", 1L));
			AnalytisUtils.logStatisticEvent(getContext(), "Float_show_success", null);
		}catch (Exception e){
			LogUtils.log("FloatView show e:"+e.getMessage());
			AnalytisUtils.logStatisticEvent(getContext(), "Float_show_fail", null);
		}

	}

	public void setState(final RECOGNIZESTATE state) {
		// Posted, so callers on any thread can change the state; the views are updated on the UI
		// thread.
		post(new Runnable() {
			public void run() {
				switch (state) {
				case IDENTIFYING:
					textView.setText(R.string.label_identifying_1);
					start.setText(R.string.label_suspend);
					start.setBackgroundResource(R.drawable.button_drawable20);
					progressBar.setVisibility(View.VISIBLE);
					if (progressThread != null)
						progressThread.stopRun();
					// Any earlier progress thread is stopped and a new one starts from 0, so each
					// identification counts from 0%.
					progressThread = new ProgressThread(progressUpdateListener);
					progressThread.start();
					break;
				case STOP:
					textView.setText(R.string.label_click_start_recognition);
					start.setText(R.string.label_identify);
					start.setBackgroundResource(R.drawable.preview_fullbutton_bg);
					progressBar.setVisibility(View.GONE);
					if (progressThread != null)
						progressThread.stopRun();
					progressTxt.setText("");
					break;
				case FAIL:
					textView.setText(R.string.label_not_found);
					start.setText(R.string.label_restart);
					start.setBackgroundResource(R.drawable.preview_fullbutton_bg);
					progressBar.setVisibility(View.GONE);
					if (progressThread != null)
						progressThread.stopRun();
					progressTxt.setText("");
					break;

				}
				// Stored after the views are updated, so onClick reads the state that is on
				// screen.
				FloatView.this.state = state;
			}
		});

	}

	public void updateLabel(final int sec) {
		post(new Runnable() {
			@Override
			public void run() {
				String label = "";
				// Seconds map to four label stages: 0 to 4, 5 to 9, 10 to 14, and 15 or more; a
				// negative value gives an empty label.
				if (sec >= 0 && sec < 5) {
					label = getResources().getString(
							R.string.label_identifying_1);
				} else if (sec >= 5 && sec < 10) {
					label = getResources().getString(
							R.string.label_identifying_2);
				} else if (sec >= 10 && sec < 15) {
					label = getResources().getString(
							R.string.label_identifying_3);
				} else if (sec >= 15) {
					label = getResources().getString(
							R.string.label_identifying_4);
				}
				textView.setText(label);
				if (progressThread != null) {
					// The tick delay changes only on the exact seconds 0, 5, 10 and 15, so
					// percentages rise more slowly as time passes; for example, at 10 s each 1%
					// takes 800 ms.
					switch (sec) {
					case 0:
						progressThread.setDelay(100);
						break;
					case 5:
						progressThread.setDelay(300);
						break;
					case 10:
						progressThread.setDelay(800);
						break;
					case 15:
						progressThread.setDelay(1200);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start) {
			// The same button starts recognition from STOP or FAIL and cancels it while
			// IDENTIFYING.
			if (state == RECOGNIZESTATE.FAIL || state == RECOGNIZESTATE.STOP)
				listener.onStart();
			else if (state == RECOGNIZESTATE.IDENTIFYING)
				listener.onCancel();
		} else if (v.getId() == R.id.min) {
			goSmall();
		} else if (v.getId() == R.id.home) {
			goSmall();
			startMainActivity();
		}
	}

	public void goSmall() {
		post(new Runnable() {
			public void run() {
				floatIcon.setVisibility(View.VISIBLE);
				findViewById(R.id.main).setVisibility(View.GONE);
				mIsSmall = true;
				// The slide-off timer uses the stored side rather than the current x.
				hideHandle.beginToHide((int) SharedPreferencesUtils.getLongValue(FloatView.this.getContext(),
						"float_position", 1L));
			}
		});
	}

	/**
	 * Adds the delete zone as a separate full-width window pinned to the bottom, at most once
	 * while it is shown; the tag starts at 0, the inactive state.
	 */
	private void showDeleteRangle(){
		if(deleteRangle!=null&&deleteRangleShow){
			return;
		}
		if(deleteRangle==null) {
			deleteRangle = new DeleteRangle(getContext());
			deleteRangle.setTag(0);
		}
		if(deleteRangle!=null){
			int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			}
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT, type,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, // 不能抢占聚焦点
					PixelFormat.TRANSPARENT);
			params.gravity = Gravity.BOTTOM;
			try {
				windowManager.addView(deleteRangle,params);
				deleteRangle.show();
				deleteRangleShow = true;
			}catch (Exception e){

			}

		}
	}

	private void hideDeleteRangle(){
		if(deleteRangle!=null) {
			// The zone window is removed only when the hide animation ends, and deleteRangleShow
			// stays true until then.
			deleteRangle.hide(new Runnable() {
				@Override
				public void run() {
					try {
						windowManager.removeView(deleteRangle);
						deleteRangleShow =false;
					}catch (Exception e){

					}
				}
			});
		}
	}

	private void showDeleteActive(){
		if(deleteRangle!=null) {
			// The tag holds 1 for active and 0 for inactive, so repeated moves within the same
			// region do not restart the scale animation.
			if((int)deleteRangle.getTag()==1){
				return;
			}
			deleteRangle.showActive();
			deleteRangle.setTag(1);
			// The icon is hidden while it is over the active zone, because the zone then shows its
			// own floatBall view.
			floatIcon.setVisibility(INVISIBLE);
		}
	}

	private void showDeleteUnActive(){
		if(deleteRangle!=null) {
			if((int)deleteRangle.getTag()==0){
				return;
			}
			deleteRangle.showUnActive();
			deleteRangle.setTag(0);
			floatIcon.setVisibility(VISIBLE);
		}
	}

	private void checkDeleteRangel(float x,float y){
		if(deleteRangle == null) return;
		// Converts the zone's screen position to centre-relative coordinates: the centre of
		// deleteMain minus half the screen height. For example, on a 1920-pixel screen with
		// deleteMain at top 1700, 200 wide and 200 high, realDeleteY is 1700+100-960=840 and the
		// distance is 100, so the zone is active for -100<x<100 and y>740.
		float realDeleteY = deleteRangle.getDeleteLocationOnScreen()[1]+deleteRangle.getDeleteHeight()/2-getScreenHeight(windowManager)/2;
		if(x < 0+deleteRangle.getDistance()&&x > 0-deleteRangle.getDistance()&&y>realDeleteY-deleteRangle.getDistance()){
			showDeleteActive();
		}else{
			showDeleteUnActive();
		}
	}

	private boolean isDeleteActive(){
		return deleteRangle!=null&&(int)deleteRangle.getTag() == 1;
	}
	
	private void goLarge() {
		floatIcon.setVisibility(View.GONE);
		findViewById(R.id.main).setVisibility(View.VISIBLE);
		mIsSmall = false;
	}

	private void leftOrRight(int x) {
		if(mIsSmall) {
			// Picks RIGHT when the icon's centre is at or right of the screen centre; an expanded
			// window is never snapped.
			if (x + getWidth() / 2 >= 0)
				goLeftOrRight(RIGHT);
			else
				goLeftOrRight(LEFT);
		}
	}

	private void goLeftOrRight(int position) {
		if(position == LEFT){
			layoutParams.x =-getScreenWidth(windowManager)/2;
			windowManager.updateViewLayout(FloatView.this, layoutParams);
		}else if(position == RIGHT){
			layoutParams.x =getScreenWidth(windowManager)/2;
			windowManager.updateViewLayout(FloatView.this, layoutParams);
		}
		hideHandle.beginToHide(position);
		// The chosen side is saved so that the next show() docks there.
		SharedPreferencesUtils.setLongValue(getContext(), "float_position",position);
	}

	/**
	 * Shifts the window horizontally; HideHandle uses it to push the icon half off screen.
	 */
	public void moveDisdance(int distance){
		layoutParams.x += distance;
		windowManager.updateViewLayout(FloatView.this, layoutParams);
	}
	
	private int getCurrentX() {
		return layoutParams.x;
	}

	private int getScreenWidth(WindowManager windowManager) {
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		return point.x;
	}

	private int getScreenHeight(WindowManager windowManager) {
		Point point = new Point();
		windowManager.getDefaultDisplay().getSize(point);
		return point.y;
	}

	private void startMainActivity() {
		Intent intent = new Intent(getContext(), MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}

	public interface OnFloatViewListener {
		public void onStart();

		public void onCancel();

		public void onHide();
	}

	/**
	 * A delayed Runnable on the main-thread Handler. Three seconds after beginToHide, it swaps in
	 * a half-hidden image and moves the window half the icon's width outward. cancelHide drops a
	 * pending run, and unHide restores only the normal image.
	 */
	private class HideHandle implements Runnable {
		private ImageView icon;
		private int position;
		private Context context;
		private FloatView floatView;
		private Handler handler;
		private boolean isHide;

		public HideHandle(Context context, FloatView floatView) {
			handler = new Handler();
			this.context = context;
			this.floatView = floatView;
			icon = (ImageView) floatView.findViewById(R.id.icon);
		}

		public void run() {
			int iconWidth = icon.getWidth();
			if (position == LEFT) {
				icon.setImageResource(R.mipmap.hide_left_icon);
				// On the LEFT side it moves by minus half the icon width, so the left half of the
				// icon ends up off screen.
				floatView.moveDisdance(-iconWidth/2);
			} else if (position == RIGHT) {
				icon.setImageResource(R.mipmap.hide_right_icon);
				floatView.moveDisdance(iconWidth/2);
			}
			isHide = true;
		}

		public void beginToHide(int position) {
			this.position = position;
			// A repeated call before the delay ends queues another run; only cancelHide removes
			// the queued runs.
			handler.postDelayed(HideHandle.this, 3000);
		}

		public void cancelHide() {
			handler.removeCallbacks(HideHandle.this);
		}

		public void unHide() {
			if (isHide) {
				icon.setImageResource(R.mipmap.float_main_icon);
				isHide = false;
			}
		}

	}

	/**
	 * The bottom delete-zone overlay. show and hide animate its main view, and the scale
	 * animations mark when the dragged icon is over deleteMain.
	 */
	private class DeleteRangle extends FrameLayout{

		private View deleteMain;
		private View main;
		private View floatBall;

		public DeleteRangle(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.layout_float_delete_rangle_view, this);
			main = findViewById(R.id.main);
			floatBall = findViewById(R.id.floatBall);
			deleteMain = findViewById(R.id.deleteMain);
		}

		public void show(){
			Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.dialog_show);
			main.startAnimation(animation);
		}

		public void hide(final Runnable runnable){
			Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.dialog_hide);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Posted, so the caller's window removal runs after the animation callback
					// returns.
					if(runnable!=null) post(runnable);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			main.startAnimation(animation);
		}

		private void showActive(){
			floatBall.setVisibility(View.VISIBLE);
			// Shrinks to 80% around the centre and stays there because of fillAfter; showUnActive
			// reverses it.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1,0.8f,1,0.8f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			scaleAnimation.setDuration(300);
			scaleAnimation.setFillAfter(true);
			deleteMain.startAnimation(scaleAnimation);

		}

		private void showUnActive(){
			floatBall.setVisibility(View.GONE);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f,1,0.8f,1, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			scaleAnimation.setDuration(300);
			scaleAnimation.setFillAfter(true);
			deleteMain.startAnimation(scaleAnimation);
		}

		private int[] getDeleteLocationOnScreen(){
			int[] location =new int[2];
			deleteMain.getLocationOnScreen(location);
			return location;
		}

		/**
		 * Half the target's width, used both as the horizontal half-width of the hit area and as
		 * the vertical margin above it.
		 */
		private int getDistance(){
			return deleteMain.getWidth()/2;
		}

		private int getDeleteHeight(){
			return deleteMain.getHeight();
		}
	}

	/**
	 * A background thread that reports a percentage on each tick: 0, 1, 2 and up, held at 99, with
	 * a sleep of the current delay between reports. After stopRun it reports 100 once and ends.
	 */
	class ProgressThread extends Thread {
		private int progress;
		private long delay = 100;
		private volatile boolean stop;
		private OnProgressUpdateListener listener;

		public ProgressThread(OnProgressUpdateListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			while (!stop) {
				listener.onProgressUpdate(progress);
				// Capping at 99 keeps 100 for the final report, which the listener turns into an
				// empty label.
				progress++;
				if (progress >= 99)
					progress = 99;
				SystemClock.sleep(delay);
			}
			listener.onProgressUpdate(100);
		}

		public void setDelay(long delay) {
			this.delay = delay;
		}

		public void stopRun() {
			stop = true;
		}
	}

	interface OnProgressUpdateListener {
		public void onProgressUpdate(int progress);
	}

	/**
	 * Called from ProgressThread off the UI thread, so the text change is posted to the view.
	 */
	private OnProgressUpdateListener progressUpdateListener = new OnProgressUpdateListener() {
		public void onProgressUpdate(final int progress) {
			post(new Runnable() {
				public void run() {
					if (progress >= 100) {
						progressTxt.setText("");
					} else
						progressTxt.setText(progress + "%");
				}
			});

		}
	};
}
