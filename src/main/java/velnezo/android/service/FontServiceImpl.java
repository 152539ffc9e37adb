/*
 * Loads a typeface from a font file in the app assets once, when injection calls init, and returns
 * that same instance to every caller of the getter.
 */
package velnezo.android.service;

import android.content.Context;
import android.graphics.Typeface;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class FontServiceImpl implements FontService {

    private Typeface communistTypeFace;

    @Inject
    protected void init(Context context) {
        this.communistTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/KonQaCommunist.ttf");
    }

    @Override
    public Typeface getCommunistTypeface() {
        return communistTypeFace;
    }


}
