/*
 * Loads an image URI into Fresco drawee views. bindCircle first sets circle rounding on the view's
 * hierarchy, so that view stays round for any later bind.
 */
package com.welteza.wwbike.fresco;

import android.net.Uri;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class ViewFactory {

    public static void bind(SimpleDraweeView view, String uri) {
        view.setImageURI(Uri.parse(uri));
    }

    public static void bindCircle(SimpleDraweeView view, String uri) {
        view.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        bind(view, uri);
    }
}
