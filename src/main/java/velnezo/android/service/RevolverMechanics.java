/*
 * Turns touches on a revolver image into game actions: a press or downward drag on the cylinder
 * area plays a spin sound and animation, and a press or rightward drag on the hammer area below it
 * runs the hammer callback. The owner passes each MotionEvent to handler, which computes the touch
 * rectangles on first use and feeds a GestureDetector whose listener dispatches to both paths. The
 * hammer fires only in PULL state, which a finished spin sets, and a one-permit semaphore blocks
 * new actions while a spin plays.
 */
package velnezo.android.service;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.concurrent.Semaphore;

import velnezo.android.R;
import velnezo.android.activity.FightActivity.RevolverState;
import velnezo.android.component.AnimationDrawableHelper;
import velnezo.android.component.AnimationDrawableListener;

public class RevolverMechanics {
	private SoundService soundService;
	private ImageView revolverImage;
	private Runnable hammerHandler;
	/**
	 * One permit, and tryAcquire never blocks, so a touch arriving while a spin animation holds
	 * the permit is dropped; the permit returns in the animation's finish listener.
	 */
	private final Semaphore playing = new Semaphore(1);
	
	private float cylinderXStart, cylinderYStart, cylinderXEnd, cylinderYEnd;
	private float hammerXStart, hammerYStart, hammerXEnd, hammerYEnd;
	private float density;
	private boolean inited;
	
	private GestureDetector gd;
	
	private enum Direction{
		NONE,
		FORWARD,
		BACKWARD
	};
	
	private SimpleOnGestureListener gestureListener = new SimpleOnGestureListener() {
		public boolean onDown(MotionEvent e){
			Log.d("RevolverMechanics", "onSingleTapConfirmed x1:" + e.getX() + " y1:" + e.getY());
			
			// A press here takes the permit, so the onScroll calls that follow in the same drag
			// find it held and do not restart the spin.
			if (e.getX() >= cylinderXStart && e.getY() >= cylinderYStart && e.getX() <= cylinderXEnd &&  e.getY() <= cylinderYEnd){
				Log.d("RevolverMechanics", "cylindyer");
				if (playing.tryAcquire()){
					soundService.playSpin();
					Resources res = revolverImage.getResources();
					AnimationDrawable revolverAnim = (AnimationDrawable) res.getDrawable(R.drawable.revolver_anim);
					AnimationDrawableHelper.addFinishListener(revolverAnim, revolverImage, new AnimationDrawableListener() {
						@Override
						public void onFinish() {
							revolverImage.setImageResource(R.drawable.revolver_pull);
							// Setting PULL only when the animation ends keeps the hammer area
							// inert for the whole spin.
							revolverState = RevolverState.PULL;
							playing.release();							
						}});
					revolverAnim.start();
				}
			} else if (e.getX() >= hammerXStart && e.getY() >= hammerYStart && e.getX() <= hammerXEnd &&  e.getY() <= hammerYEnd){
				Log.d("RevolverMechanics", "handleHammer");
				// Taking and at once releasing the permit lets the hammer fire only when no spin
				// animation is running.
				if (revolverState == RevolverState.PULL){
					if (playing.tryAcquire()){
						revolverState = RevolverState.SPIN;
						hammerHandler.run();
						revolverImage.setImageResource(R.drawable.revolver_spin);
						playing.release();
					}
				}
			}			
			return true;
		}
		
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){
			// Only the drag start e1 is tested against the start corner and only the current point
			// e2 against the end corner, so a drag leaving the area up or left still matches.
			if (e1.getX() >= cylinderXStart && e1.getY() >= cylinderYStart && e2.getX() <= cylinderXEnd &&  e2.getY() <= cylinderYEnd){
				Log.d("RevolverMechanics", "cylindyer");
				handleCylinder(e1, e2);
				Log.d("RevolverMechanics", "onScroll x1:" + e1.getX() + " y1:" + e1.getY() + " x2:" + e2.getX() + " y2:" + e2.getY());
			} else if (e1.getX() >= hammerXStart && e1.getY() >= hammerYStart && e2.getX() <= hammerXEnd &&  e2.getY() <= hammerYEnd){
				Log.d("RevolverMechanics", "handleHammer");
				handleHammer(e1, e2);
				Log.d("RevolverMechanics", "onScroll x1:" + e1.getX() + " y1:" + e1.getY() + " x2:" + e2.getX() + " y2:" + e2.getY());
			} else	{
				Log.d("RevolverMechanics", "onScroll x1:" + e1.getX() + " y1:" + e1.getY() + " x2:" + e2.getX() + " y2:" + e2.getY());
			}
			return true;
		}
	};

	
	/**
	 * Starts at SPIN, matching the constructor's image, so the hammer does nothing until a first
	 * spin finishes.
	 */
	private RevolverState revolverState = RevolverState.SPIN;
	
	public RevolverMechanics(Context c, SoundService soundService, ImageView revolverImage, Runnable hammerHandler){
		
		gd = new GestureDetector(c, gestureListener);
		
		this.soundService = soundService;
		this.revolverImage = revolverImage;
		this.hammerHandler = hammerHandler;
		
		revolverImage.setImageResource(R.drawable.revolver_spin);
	}
	
	// Computes the cylinder and hammer touch areas once, in window coordinates scaled by density.
	private void init(){
		if (!inited){
			final int[] loc = new int[2];
			revolverImage.getLocationInWindow(loc);

			density = revolverImage.getResources().getDisplayMetrics().density;			
			// With density 2 and the view at window (10, 100), the cylinder spans x 150..320 and y
			// 20..240, and the hammer strip below it spans x 150..320 and y 240..330.
			cylinderXStart = loc[0] + 70 * density;
			// The top edge stays at 0 when the view sits less than 40dp from the window top.
			cylinderYStart = Math.max(0, loc[1] - 40 * density);
			cylinderXEnd = cylinderXStart + 85 * density;
			cylinderYEnd = cylinderYStart + 110 * density;
			
			hammerXStart = cylinderXStart;
			hammerYStart = cylinderYEnd;
			hammerXEnd = hammerXStart + 85 * density;
			hammerYEnd = hammerYStart + 45 * density;
			
			Log.d("VELNEZO","cylinder x: " + cylinderXStart + " y: " + cylinderYStart + " yE: " + cylinderYEnd + " xE: " + cylinderXEnd );
			Log.d("VELNEZO","hammer x: " + hammerXStart + " y: " + hammerYStart + " yE: " + hammerYEnd + " xE: " + hammerXEnd );
			
			inited = true;
		}
	}
	
	private Direction hammerDirection(MotionEvent e1, MotionEvent e2){
		// A leftward drag gives NONE; a rightward drag or one with no horizontal movement counts
		// as FORWARD.
		return (e1.getX() > e2.getX()) ? Direction.NONE : Direction.FORWARD;
	}	
	
	private Direction cylinderDirection(MotionEvent e1, MotionEvent e2){
		// An upward drag (smaller y) is BACKWARD and ignored; downward or level drags are FORWARD.
		return (e2.getY() < e1.getY()) ? Direction.BACKWARD : Direction.FORWARD;
	}
	
	public void handler(MotionEvent ev){		
		// init runs on the first touch rather than in the constructor, so the window position is
		// read once the view is on screen.
		init();
		gd.onTouchEvent(ev);
	}
	
	private void handleHammer(MotionEvent e1, MotionEvent e2){

		Direction direction = hammerDirection(e1, e2);
		if (direction == Direction.NONE) {
			return;
		}
		
		if (direction == Direction.FORWARD) {
			if (revolverState == RevolverState.PULL){
				if (playing.tryAcquire()){
					revolverState = RevolverState.SPIN;
					hammerHandler.run();
					revolverImage.setImageResource(R.drawable.revolver_spin);
					playing.release();
				}
				
			}
		}
	}
	
	private void handleCylinder(MotionEvent e1, MotionEvent e2){
		Direction direction = cylinderDirection(e1, e2);
		if (direction == Direction.BACKWARD) {
			return;
		}
		if (direction == Direction.FORWARD) {
			if (playing.tryAcquire()){
				soundService.playSpin();
				Resources res = revolverImage.getResources();
				AnimationDrawable revolverAnim = (AnimationDrawable) res.getDrawable(R.drawable.revolver_anim);
				AnimationDrawableHelper.addFinishListener(revolverAnim, revolverImage, new AnimationDrawableListener() {
					@Override
					public void onFinish() {
						revolverImage.setImageResource(R.drawable.revolver_pull);
						revolverState = RevolverState.PULL;
						playing.release();						
					}});
				revolverAnim.start();
			}
		}
	}
}
