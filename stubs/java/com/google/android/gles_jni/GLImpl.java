/*
 * Stand-in for Android's GLImpl, whose static set-up needs the device's GL library: empty, as the
 * EGL stand-in (javax.microedition.khronos.egl.EGLContext) hands out its own GL.
 */
package com.google.android.gles_jni;

/**
 * This class is empty, unlike Android's GLImpl, which implements GL10 and the other GL interfaces.
 */
public class GLImpl {
}
