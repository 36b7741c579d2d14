/*
 * Animates a logo drawable through a fixed 160-frame script built in init: fade in at the centre
 * and hold, slide right, fade in again at the centre and hold, then slide left. While
 * isHandlerLoop is true, each update advances step, requests a redraw and queues the next tick 33
 * ms later through RefreshHandler, so one cycle takes about 5.3 s. start sets the flag and runs
 * the first step; stop only clears it. The logo drawables are static, so every instance shares
 * them, and setType switches the image for all instances.
 */
package kr.co.mivovex.RetailMode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import kr.co.mivovex.RetailMode.Galaxy_A5_RMS.R;

public class AniTitleBackground extends View {

	private static Drawable bgMotion1A = null;
	private static Drawable bgMotion1B = null;

	private static Drawable bgMotion = null;
	private static Drawable bgMotion1 = null;
	
	/**
	 * Frame script indexed by step; built once per instance in init and never changed afterwards,
	 * so it always holds 160 entries.
	 */
	private ArrayList<AniData> animationList = new ArrayList<AniData>();

	int step = 0;

	private RefreshHandler mRefreshHandler = new RefreshHandler(this);
	private static class RefreshHandler extends Handler {
		AniTitleBackground _parent;
		public RefreshHandler(AniTitleBackground parent){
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
		 * Replaces any queued tick, keeping at most one message pending.
		 */
		public void sleep(long delayMillis) {
			removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	public AniTitleBackground(Context context) {
		super(context);
		init();
	}
	public AniTitleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AniTitleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	private void init(){
		if(bgMotion1A == null){
			bgMotion1A = getResources().getDrawable(R.mipmap.logo_width_a);
			bgMotion1A.setCallback(null);
			bgMotion1A.setBounds(0, 0, bgMotion1A.getIntrinsicWidth(), bgMotion1A.getIntrinsicHeight());
		}
		
		if(bgMotion1B == null){
			bgMotion1B = getResources().getDrawable(R.mipmap.logo_width_b);
			bgMotion1B.setCallback(null);
			bgMotion1B.setBounds(0, 0, bgMotion1B.getIntrinsicWidth(), bgMotion1B.getIntrinsicHeight());
		}
		
		bgMotion1 = bgMotion1A;

		for(int i=0;i<50;i++){
			AniData item = new AniData();
			// Integer maths ramps alpha over the first 20 frames and clamps the rest: i = 1 gives
			// 12, i = 10 gives 127, i = 20 gives 255, which leaves 30 frames fully opaque.
			int alpha = (i*255/20);
			if(alpha > 255){ alpha = 255; }
			item.alpha = alpha;
			item.x = 0.0f;
			animationList.add(item);
		}

		for(int i=0;i<30;i++){
			AniData item = new AniData();
			item.alpha = 255;
			// Offset grows from 0 to 29/30 of the canvas width, moving the logo rightwards away
			// from the centre.
			item.x = i/30f;
			animationList.add(item);
		}
		
		for(int i=0;i<50;i++){
			AniData item = new AniData();
			int alpha = (i*255/20);
			if(alpha > 255){ alpha = 255; }
			item.alpha = alpha;
			item.x = 0.0f;
			animationList.add(item);
		}

		for(int i=0;i<30;i++){
			AniData item = new AniData();
			item.alpha = 255;
			// Negative offsets mirror the right slide, moving the logo leftwards from the centre.
			item.x = -i/30f;
			animationList.add(item);
		}
	}

	public void setType(int type){
		if(type == 0){
			bgMotion1 = bgMotion1A;
		}else{
			bgMotion1 = bgMotion1B;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(animationList != null && animationList.size() > 0){
			AniData item = animationList.get(step);
			if(item != null){
				bgMotion = bgMotion1;
				// setAlpha acts on the shared static drawable, so every instance drawing it sees
				// the value set last.
				bgMotion.setAlpha(item.alpha);

				int tw = canvas.getWidth();
				int iw = bgMotion.getIntrinsicWidth();
				// Centres the drawable, then shifts it by the frame's fraction of the width: tw
				// 1080, iw 600 and x 0.5 give 240 + 540 = 780.
				int sx = (tw - iw) / 2 + (int)(tw*item.x); 
				
				int th = canvas.getHeight();
				int ih = bgMotion.getIntrinsicHeight();
				int sy = (th - ih) / 2; 
				
				canvas.save();
				canvas.translate(sx, sy);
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
		// Wrapping at the list size keeps step a valid index for onDraw; 160 frames at 33 ms take
		// about 5.3 s.
		step = (step + 1) % (animationList.size());
		postInvalidate();
		mRefreshHandler.sleep(33);
	}

	/**
	 * One frame of the script: alpha from 0 to 255 and a horizontal offset given as a fraction of
	 * the canvas width.
	 */
	private class AniData {
		int alpha = 0;
		float x = 0.0f;
	}
}
