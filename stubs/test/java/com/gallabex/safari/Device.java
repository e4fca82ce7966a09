/*
 * Stand-in for the device's GPU, audio decoder and GL thread (none here). Its GL20, which also
 * serves as the renderer's GL10, draws nothing: it hands out ids, names GL ES 2.0 and reports
 * every shader compiled and linked. It gives a started activity's AndroidGraphics a surface of
 * the given size and draws one frame on each call of frame().
 */
package com.gallabex.safari;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import javax.microedition.khronos.opengles.GL10;

public class Device implements InvocationHandler {
    private final AndroidGraphics graphics;
    private final GL10 gl;
    private int ids;

    public Device(AndroidApplication app, int width, int height) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        graphics = (AndroidGraphics) app.getGraphics();
        gl = (GL10) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class, GL10.class}, this);
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, width, height);
    }

    public void frame() {
        graphics.onDrawFrame(gl);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
        String name = method.getName();
        Class<?> type = method.getReturnType();
        if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
        if (name.equals("glGetString")) return "OpenGL ES 2.0";
        if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
            int pname = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
        }
        if (type == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? ++ids : 0;
        if (type == boolean.class) return false;
        return type == String.class ? "" : null;
    }
}
