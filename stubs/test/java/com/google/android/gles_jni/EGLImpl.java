/*
 * Stand-in for the device's EGL (no GPU here). It takes the place of Android's native EGLImpl on
 * the test class path and answers the calls libGDX makes: one display that offers one GL ES 2
 * config. Every other call is unsupported.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplayImpl(1);
    private final EGLContext context = new EGLContextImpl(1);

    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }
    public boolean eglInitialize(EGLDisplay display, int[] version) { return true; }
    public boolean eglTerminate(EGLDisplay display) { return true; }
    public EGLContext eglGetCurrentContext() { return context; }
    /**
     * Returns false and writes no value, whereas Android's EGLImpl returns true and the attribute
     * for a valid config.
     */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }

    /**
     * Sets the count to 1 but leaves configs unfilled; Android's EGLImpl also writes the matching
     * configs into the array.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        count[0] = 1;
        return true;
    }

    private static UnsupportedOperationException unsupported() { return new UnsupportedOperationException("no GPU"); }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { throw unsupported(); }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { throw unsupported(); }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { throw unsupported(); }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { throw unsupported(); }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { throw unsupported(); }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { throw unsupported(); }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { throw unsupported(); }
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] a) { throw unsupported(); }
    public EGLDisplay eglGetCurrentDisplay() { throw unsupported(); }
    public EGLSurface eglGetCurrentSurface(int w) { throw unsupported(); }
    public int eglGetError() { throw unsupported(); }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { throw unsupported(); }
    public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { throw unsupported(); }
    public String eglQueryString(EGLDisplay d, int n) { throw unsupported(); }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { throw unsupported(); }
    public boolean eglReleaseThread() { throw unsupported(); }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { throw unsupported(); }
    public boolean eglWaitGL() { throw unsupported(); }
    public boolean eglWaitNative(int e, Object b) { throw unsupported(); }
}
