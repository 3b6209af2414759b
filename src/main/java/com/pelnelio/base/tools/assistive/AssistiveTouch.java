/*
 * Keeps a draggable floating button in a system-alert window above the activity, plus a
 * short-lived chat bubble beside it. onCreate must run first: it inflates both layouts and adds
 * the button window, and every later method reads the WindowManager and shared layout params it
 * sets up. A drag moves the window with the finger. A release snaps it half off the nearest screen
 * edge and starts a 5 s timer that dims it. A tap without a drag sends a message to the native
 * side, and updatePopupWindow shows text in a bubble on the side of the button that faces the
 * screen centre.
 */
package com.pelnelio.base.tools.assistive;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnelio.cocos2dx.R;
import com.easyndk.classes.AndroidNDKHelper;

//suspension
public class AssistiveTouch implements View.OnKeyListener {
	
	private View mTouchView; 
	/**
	 * One params object is changed in place by drag, snap, fade and lifecycle calls, and each
	 * change is pushed with updateViewLayout.
	 */
	private WindowManager.LayoutParams mParams = null; 
	private WindowManager wm = null; 
	private Button mTouchImage;
	private View mChatView;
	private TextView mChatImage;
	private Activity mContext = null;
	/**
	 * Offset of the finger inside the button at ACTION_DOWN; both being zero also serves as the
	 * no-touch-since-release flag read by the fade timer.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	/**
	 * Current chat bubble, or null when none is open; timers and key handling check it before
	 * dismissing.
	 */
	private PopupWindow pop = null;
	private boolean ismoving = false;
	/**
	 * Last raw screen coordinates of the finger, written by onTouch and read by
	 * updateViewPosition.
	 */
	private float x;
	private float y;
	private int mReleases = 0;
	
	public void onCreate(Activity context) {
		mContext = context;
		mTouchView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.assistive_touch, null);
		mTouchImage = (Button) mTouchView.findViewById(R.id.ass_btn);
		initChatPao();
		createView();
	}
	
	private void initChatPao() {
		mChatView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.assistive_chat, null);
		mChatImage = (TextView) mChatView.findViewById(R.id.ass_btn_chat);
		mChatView.setOnKeyListener(this);
	}

	private void createView() { 
		wm = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE); 
		
		mParams = new WindowManager.LayoutParams(); 
		// A system-alert window floats over other windows instead of inside the activity, and
		// FLAG_NOT_FOCUSABLE leaves key input with the window behind it.
		mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
		mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; 
		mParams.gravity = Gravity.LEFT | Gravity.TOP; 
		// 以屏幕左上角为原点，设置x、y初始值 
		mParams.x = 0; 
		mParams.y = 0; 
		// 设置悬浮球的长宽 
		mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		mParams.format = PixelFormat.TRANSLUCENT;
		wm.addView(mTouchView, mParams); 
		mTouchImage.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				x = event.getRawX();
		        y = event.getRawY();
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                // Full opacity takes effect only at the next updateViewLayout, on the
		                // first move or on release.
		                mParams.alpha = 1f;
		                ismoving = false;
		                mTouchStartX = (int) event.getX();//相对于控件左上角的距离
		                mTouchStartY = (int) event.getY();
		                break; 
		            case MotionEvent.ACTION_MOVE:
		            	ismoving = true;
		                // Window corner is the raw finger position minus the grab offset, so the
		                // button stays under the same point of the finger, and an open bubble
		                // follows it.
		                updateViewPosition(); 
		                updatePopupPos();
		                break;
		                
		            case MotionEvent.ACTION_UP:
		                updateView();
		                mTouchStartX = mTouchStartY = 0;
		                break;
		        }
		        // Consuming events once a drag has moved stops the release from also counting as a
		        // click; an undragged tap returns false so the click listener fires.
		        if(ismoving){
		        	return true;
		        }
				return false;
			}
		});
		
		mTouchImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the message to the native side with no parameters.
				AndroidNDKHelper.SendMessageWithParameters("notifyOpenClubChat", null);
			}
		});
	} 
	
	/**
	 * On the right half the bubble sits one bubble width left of the button with the left-facing
	 * background and 20 px left padding; otherwise it sits one button width right with 60 px. The
	 * -1 width and height keep the bubble's current size.
	 */
	public void updatePopupPos(){
		int width = wm.getDefaultDisplay().getWidth();
		if(pop!=null){
    		if (mParams.x >= width / 2) {
    			pop.update(-mChatView.getWidth(), 0, -1, -1);
    			mChatImage.setBackgroundResource(R.drawable.assistive_view_leftk);
    			mChatImage.setPadding(20, mChatImage.getPaddingTop(),mChatImage.getPaddingRight(), mChatImage.getPaddingBottom());
    		} else {
    			pop.update(mTouchImage.getWidth(), 0, -1, -1);
    			mChatImage.setBackgroundResource(R.drawable.assistive_view_rightk);
    			mChatImage.setPadding(60, mChatImage.getPaddingTop(),mChatImage.getPaddingRight(), mChatImage.getPaddingBottom());
    		}
		}
	}
	
	
	/**
	 * Any existing bubble is dismissed first, so each call shows a fresh bubble with its own 5 s
	 * lifetime.
	 */
	public void updatePopupWindow(String chatStr) {
		int width = wm.getDefaultDisplay().getWidth();
		if(pop!=null){
			pop.dismiss();
			pop = null;
		}
		
		if (mParams.x >= width / 2) {
			if(pop==null){
				mContext.getResources().getDisplayMetrics();  
				pop = new PopupWindow(mChatView,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						true);     
				// Anchored below the button, then lifted by the button height so it is level with
				// it, and shifted left by its own width.
				pop.showAsDropDown(mTouchImage, 
					-mChatView.getWidth(), 
					-mTouchImage.getHeight());
				
				// Touches are not handled by the bubble.
				pop.setTouchable(false);
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
				
				pop.setBackgroundDrawable(dw);        
				pop.update();
				mChatImage.setBackgroundResource(R.drawable.assistive_view_leftk);
				// The timer closes only this bubble; if a newer call has replaced pop, the
				// identity check leaves the newer one open.
				final PopupWindow shown = pop;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (pop == shown && shown.isShowing()) {
							pop.dismiss();
							pop = null;
						}
					}
				}, 5000);
			}
		} else {
			if(pop==null){
				mContext.getResources().getDisplayMetrics();  
				pop = new PopupWindow(mChatView,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						true);     
				// On the left half the bubble is placed by screen position with Gravity.LEFT,
				// offset from the left edge by the button width.
				pop.showAtLocation(mTouchView, Gravity.LEFT, 
						mTouchImage.getWidth(), 
						0);
				
				pop.setTouchable(false);
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
				
				pop.setBackgroundDrawable(dw);
				pop.update();
				mChatImage.setBackgroundResource(R.drawable.assistive_view_rightk);
				final PopupWindow shown = pop;
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (pop == shown && shown.isShowing()) {
							pop.dismiss();
							pop = null;
						}
					}
				}, 5000);
			}
		}
		
		if (mChatImage != null)
			mChatImage.setText(chatStr);
		
	}

	private void updateViewPosition() { 
		// 更新浮动窗口位置参数 
		mParams.x = (int)(x-mTouchStartX); 
		mParams.y = (int)(y-mTouchStartY);
		wm.updateViewLayout(mTouchView, mParams); // 刷新显示 
	} 
	
	/**
	 * Snaps the button to the nearest of the four edges, leaving half of it off screen. xp is the
	 * distance to the nearer of top or bottom, and UpOrDown the distance to the nearer side, each
	 * as a fraction of half the screen; the side wins when xp is larger. On 1080x1920, a release
	 * at x=1000, y=800 gives xp=800/960≈0.83 and UpOrDown=80/540≈0.15, so x becomes 1080 minus
	 * half the button width.
	 */
	private void updateView(){
		//左右贴边
		int mWidth = wm.getDefaultDisplay().getWidth();//屏幕宽高
        int mHeight = wm.getDefaultDisplay().getHeight();
        if(mParams.x >= mWidth /2){
        	float xp = (float)(mParams.y>=mHeight / 2?(mHeight-mParams.y):mParams.y)/(mHeight / 2);
        	float UpOrDown = (float)(mWidth -mParams.x) / (mWidth /2);
        	if(mParams.y >= mHeight / 2){
        		if(xp > UpOrDown ){
        			mParams.x = mWidth - mTouchImage.getWidth()/2;
        		}else{
        			mParams.y = mHeight - mTouchImage.getHeight()/2;
        		}
        	}else{
        		if(xp > UpOrDown ){
        			mParams.x = mWidth - mTouchImage.getWidth()/2;
        		}else{
        			// A negative y pushes the top half of the button above the screen.
        			mParams.y = - mTouchImage.getHeight()/2;
        		}
        	}
        }else{
        	float xp = (float)(mParams.y>=mHeight / 2?(mHeight-mParams.y):mParams.y)/(mHeight / 2);
        	float UpOrDown = (float)(mParams.x -0) / (mWidth /2);
        	if(mParams.y >= mHeight / 2){
        		if(xp > UpOrDown){
        			mParams.x = - mTouchImage.getWidth()/2;
        		}else{
        			mParams.y = mHeight - mTouchImage.getHeight()/2;
        		}
        	}else{
        		if(xp > UpOrDown ){
        			mParams.x = - mTouchImage.getWidth()/2;
        		}else{
        			mParams.y = - mTouchImage.getHeight()/2;
        		}
        	}
        }
        wm.updateViewLayout(mTouchView, mParams);
        // Fades to 0.3 only if no new touch began during the 5 s; ACTION_UP zeroes the start
        // offsets and ACTION_DOWN sets them again, and a later release starts its own 5 s.
        final int release = ++mReleases;
        new Handler().postDelayed(new Runnable() {
			public void run() {
				if(mTouchStartX==0&&mTouchStartY==0&&release==mReleases){
					mParams.alpha = 0.3f;
			        wm.updateViewLayout(mTouchView, mParams);
				}
			}
		}, 5000);
	}

	/**
	 * Skipped when onCreate never ran, since wm is set only there.
	 */
	public void onDestroy() { 
		if (wm != null) { 
			wm.removeViewImmediate(mTouchView); 
		} 
	} 
	 
	/**
	 * INVISIBLE hides the button while its window stays added, so it reappears at the same
	 * position.
	 */
	public void onResume() { 
		if (wm != null&&mTouchView!=null) {
			mTouchView.setVisibility(View.VISIBLE);
			wm.updateViewLayout(mTouchView, mParams);
		}
	}
	
	public void onPause() { 
		if (wm != null&&mTouchView!=null) {
			mTouchView.setVisibility(View.INVISIBLE);
			wm.updateViewLayout(mTouchView, mParams);
		}
	}
	
	/**
	 * 改变控件可见状态
	 * @param isVisible 0:隐藏；1:显示
	*/
	public void onVisible( int isVisible) {
		// Values other than 0 and 1 leave visibility unchanged, and unlike onPause no layout
		// update is pushed.
		if(isVisible==0){
			this.mTouchView.setVisibility(View.INVISIBLE);
		}else if(isVisible==1){
			this.mTouchView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		System.out.print("keycode:"+keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
			break;
		case KeyEvent.KEYCODE_HOME:
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
				pop = null;
			}
			break;
		default:
			break;
		}
		return false;
	}
	
}
