/*
 * Layers the logo image over a cylinder image and spins the cylinder. The cylinder is centred at
 * the top with a 5 dp margin, and the logo, added second, is drawn above it at the top-left. Each
 * window focus change loads the rotate animation again and restarts it.
 */
package velnezo.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import velnezo.android.R;

public class LogoImage extends RelativeLayout {
	private ImageView cylinderImage;

	/**
	 * All three constructors build the children in the same order, whether the view is made in
	 * code or inflated from XML.
	 */
	public LogoImage(Context context) {
		super(context);
		createCylinder();
		createLogoImage();
	}

	public LogoImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		createCylinder();
		createLogoImage();
	}

	public LogoImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createCylinder();
		createLogoImage();
	}

	private void createCylinder() {
		cylinderImage = new ImageView(getContext());
		cylinderImage.setImageResource(R.drawable.logo_cylinder);
		final RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		final float density = getResources().getDisplayMetrics().density;
		lp.topMargin = (int) (5 * density);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		cylinderImage.setLayoutParams(lp);
		addView(cylinderImage);
	}

	private void createLogoImage() {
		final ImageView logoImage = new ImageView(getContext());
		logoImage.setImageResource(R.drawable.logo);
		logoImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(logoImage);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
		cylinderImage.startAnimation(anim);
	}
}
