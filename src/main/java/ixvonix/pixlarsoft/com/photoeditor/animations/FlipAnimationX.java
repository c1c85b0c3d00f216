/*
 * Fixes FlipAnimation's rotation axis to X, so the view's top and bottom edges swing in depth.
 */
package ixvonix.pixlarsoft.com.photoeditor.animations;

import android.view.View;

/**
 * Turns a view half a turn about its horizontal axis: fromView shows for the first half, toView for
 * the second (the editor passes the same image view twice).
 */
public class FlipAnimationX extends FlipAnimation {

    public FlipAnimationX(View fromView, View toView) {
        super(fromView, toView, true);
    }
}
