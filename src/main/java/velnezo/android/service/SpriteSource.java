/*
 * Cuts a horizontal sprite strip into equal-width frames and builds drawables from them, either
 * single frames or an AnimationDrawable over a run of frames.
 */
package velnezo.android.service;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Xml;

import velnezo.android.R;

public class SpriteSource {

	private Bitmap bitmap;
	private Resources resources;
	private int frameHeight;
	private int frameWidth;
	
	public SpriteSource(Resources resources, int id, int frames){
		this.bitmap = BitmapFactory.decodeResource(resources, id);
		this.resources = resources;
		this.frameHeight = bitmap.getHeight();
		// Integer division: a 600x100 strip with 6 frames gives 100x100 frames, and leftover
		// columns of an uneven width are never read.
		this.frameWidth = bitmap.getWidth() / frames; 		
	}
	
	public AnimationDrawable extractAnimationImage(int fromFrameIndex, int toFrameIndex, int duration){
		AnimationDrawable anim = new AnimationDrawable();
		// Both ends are inclusive, and every frame gets the same duration in milliseconds.
		for (int frameIndex=fromFrameIndex; frameIndex < toFrameIndex + 1; frameIndex++){
			Drawable d = extractImage(frameIndex);
			anim.addFrame(d, duration);
		}
		
		// The sprite_anim XML resource is inflated onto the animation after the frames are added;
		// any failure becomes an unchecked AndroidRuntimeException.
		try (XmlResourceParser parser = resources.getXml(R.drawable.sprite_anim)) {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			anim.inflate(resources, parser, attrs);
		} catch (Exception e) {
			throw new AndroidRuntimeException(e);
		}
		
		return anim;
	}
	
	// Frame indices are 1-based.
	public Drawable extractImage(int frameIndex){
		int[] pixels = new int[frameHeight * frameWidth];
		// With 100-pixel frames, frame 3 copies columns 200..299, which then fill a new ARGB_8888
		// bitmap.
		bitmap.getPixels(pixels, 0, frameWidth, frameWidth * (frameIndex - 1), 0, frameWidth, frameHeight);
		Bitmap b = Bitmap.createBitmap(frameWidth, frameHeight, Config.ARGB_8888);
		b.setPixels(pixels, 0, frameWidth, 0, 0, frameWidth, frameHeight);
		return new BitmapDrawable(resources, b);
	}
}
