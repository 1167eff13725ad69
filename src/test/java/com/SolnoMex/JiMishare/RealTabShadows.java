/*
 * Robolectric shadows that let the framework's own tab code run. The shadows for ActivityGroup,
 * TabActivity, TabHost and TabSpec add nothing, so their real methods run unchanged. The activity
 * shadows inherit RealParentActivity, whose getParent returns the framework's real parent, so an
 * activity started inside a tab sees its host. NoSdkSandbox answers false to the sandbox check
 * that starting a tab's activity goes through.
 */
package com.SolnoMex.JiMishare;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Lets TabActivity, TabHost and LocalActivityManager run their real code, so that tabs start their activities. */
public final class RealTabShadows {
    /**
     * Only holds the nested shadows; it is never created.
     */
    private RealTabShadows() {}

    /** ShadowActivity.getParent() returns its own field (null for tab children): return the real mParent. */
    @Implements(Activity.class)
    public static class RealParentActivity extends ShadowActivity {
        /**
         * Robolectric injects the activity this shadow belongs to.
         */
        @RealObject private Activity realActivity;

        @Implementation
        protected Activity getParent() {
            // The @Direct reflector calls Activity's own getParent, going around this shadow, so
            // the call does not come back into this method.
            return reflector(ActivityReflector.class, realActivity).getParent();
        }
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        Activity getParent();
    }

    /**
     * Extends RealParentActivity so activity groups also keep the real getParent.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends RealParentActivity {}

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {}

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    /** ActivityThread.performLaunchActivity (reached through LocalActivityManager) asks this with a null system context. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        /**
         * Always false, so every intent started this way is treated as an ordinary activity.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
