/*
 * A Robolectric shadow of DrawableInflater. It replaces only the constructor, so inflation uses
 * the class loader that loaded DrawableInflater instead of the one passed in. Everything else runs
 * the real framework code.
 */
package wei.xin.wxjl;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * AppCompat 23's TintResources builds its Resources with the JVM's system class loader, which under
 * Robolectric holds the uninstrumented framework: framework drawables named by class (the progress
 * dialogs' spinner) then fail to inflate. This shadow hands drawable inflation the sandbox's loader,
 * as a device's system loader would be. Registered in robolectric.properties.
 */
@Implements(DrawableInflater.class)
public class SandboxDrawableInflater {
    @RealObject
    private DrawableInflater realInflater;

    @Implementation
    protected void __constructor__(Resources res, ClassLoader classLoader) {
        // The classLoader argument is deliberately ignored; res is passed on unchanged.
        Shadow.invokeConstructor(DrawableInflater.class, realInflater,
                ClassParameter.from(Resources.class, res),
                ClassParameter.from(ClassLoader.class, DrawableInflater.class.getClassLoader()));
    }
}
