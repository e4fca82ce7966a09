/*
 * Stand-in for Android's EGLContextImpl, whose own class needs the native GL library: a context
 * with no GL behind it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long context) {
    }

    public GL getGL() { return null; }
}
