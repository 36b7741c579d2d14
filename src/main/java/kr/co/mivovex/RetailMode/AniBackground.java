/*
 * Draws a scrolling gradient background: one drawable is painted as five tiles over white, and a
 * Handler loop moves the tiles 9 px every 24 ms while isHandlerLoop is true. start sets the flag
 * and runs the first step, each update schedules the next through RefreshHandler, and stop only
 * clears the flag so the next pending tick ends the loop. The drawables are static, so they load
 * once, and setType on any instance switches the image for all of them.
 */
package kr.co.mivovex.RetailMode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

public class AniBackground extends View {
	private static Drawable bgMotion = null;
	private static Drawable bgMotionA = null;
	private static Drawable bgMotionB = null;

	int px = 0;

	private RefreshHandler mRefreshHandler = new RefreshHandler(this);
	/**
	 * Static nested class that reaches the view only through _parent; any exception from update is
	 * caught here, and since no new tick is then queued the loop stops.
	 */
	private static class RefreshHandler extends Handler {
		AniBackground _parent;
		public RefreshHandler(AniBackground parent){
			_parent = parent;
		}
		@Override
		public void handleMessage(Message msg) {
			try{
				if(_parent != null && _parent.isHandlerLoop){
					_parent.update();
				}
			}catch(Exception ignore){}
		}
		/**
		 * Removing queued what=0 messages first keeps at most one tick pending, so calling start
		 * again does not speed up the loop.
		 */
		public void sleep(long delayMillis) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	public AniBackground(Context context) {
		super(context);
		init();
	}
	public AniBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AniBackground(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	private void init(){
		if(bgMotionA == null){
			bgMotionA = getResources().getDrawable(R.mipmap.gradation_bg_a);
			bgMotionA.setCallback(null);
			bgMotionA.setBounds(0, 0, bgMotionA.getIntrinsicWidth(), bgMotionA.getIntrinsicHeight());
		}
		
		if(bgMotionB == null){
			bgMotionB = getResources().getDrawable(R.mipmap.gradation_bg_b);
			bgMotionB.setCallback(null);
			bgMotionB.setBounds(0, 0, bgMotionB.getIntrinsicWidth(), bgMotionB.getIntrinsicHeight());
		}
		
		// Each new instance resets the shared image choice to A.
		bgMotion = bgMotionA;
	}
	
	public void setType(int type){
		if(type == 0){
			bgMotion = bgMotionA;
		}else{
			bgMotion = bgMotionB;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawARGB(255, 255, 255, 255);
		
		if(bgMotion != null){
			for(int i=0;i<5;i++){
				// Tiles sit 288 px apart starting at px - 288; with px = 9 they land at -279, 9,
				// 297, 585 and 873.
				final int dx = i*288-288+px;
				canvas.save();
				canvas.translate(dx, 0);
				bgMotion.draw(canvas);
				canvas.restore();
			}
		}
	}

	public boolean isHandlerLoop = false;
	public void start(){
		isHandlerLoop = true;
		update();
	}
	public void stop(){
		this.isHandlerLoop = false;
	}

	public void update(){
		// px stays in 0..287 and wraps after 32 ticks (288 / 9), about 768 ms at 24 ms per tick.
		px = (px + 9) % 288;
		postInvalidate();
		mRefreshHandler.sleep(24);
	}

}
