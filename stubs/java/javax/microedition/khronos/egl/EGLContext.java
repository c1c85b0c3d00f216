/*
 * Stand-in for the device's EGL, which Robolectric does not have: it stands before Android's own
 * EGLContext on the class path. EGL calls succeed and choose one config, and GL calls do nothing,
 * so an off-screen GPUImage render returns a transparent bitmap of the right size; no pixels are
 * computed here.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public abstract class EGLContext {

    private static final int EGL_SUCCESS = 0x3000;

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    switch (method.getName()) {
                        case "eglGetDisplay":
                            return new EGLDisplay() {
                            };
                        case "eglChooseConfig":
                            EGLConfig[] configs = (EGLConfig[]) args[2];
                            if (configs != null && configs.length > 0) {
                                configs[0] = new EGLConfig() {
                                };
                            }
                            ((int[]) args[4])[0] = 1;
                            return true;
                        case "eglCreateContext":
                            return new EGLContext() {
                                @Override
                                public GL getGL() {
                                    return NO_OP_GL;
                                }
                            };
                        case "eglCreatePbufferSurface":
                        case "eglCreateWindowSurface":
                        case "eglGetCurrentSurface":
                            return new EGLSurface() {
                            };
                        case "eglGetError":
                            return EGL_SUCCESS;
                        default:
                            // Other boolean calls, such as eglInitialize and eglMakeCurrent,
                            // always return true here, whereas real EGL returns false when they
                            // fail.
                            return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                    }
                }
            });

    private static final GL NO_OP_GL = (GL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{GL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return 0;
                    }
                    return type == boolean.class ? Boolean.FALSE : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
