/*
 * Declares access to the app's single shared display typeface.
 */
package velnezo.android.service;

import android.graphics.Typeface;

public interface FontService {

    public Typeface getCommunistTypeface();
}
