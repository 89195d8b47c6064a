/*
 * Stores the running application object in a static holder during onCreate so other code can fetch
 * it. The lazy field resolves through InstanceGetter to that same holder, so reading it before
 * onCreate has run throws instead of returning null.
 */
package com.lorlavel.contactsapp;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class MyApplication extends androidx.multidex.MultiDexApplication {
    private static final Lazy<MyApplication> lazyInstance = LazyKt.lazy(InstanceGetter.INSTANCE);

    @Override
    public void onCreate() {
        super.onCreate();
        InstanceHolder.INSTANCE_HOLDER.setInstance(this);
    }

    static final class InstanceHolder {
        public static MyApplication instance;
        public static final InstanceHolder INSTANCE_HOLDER = new InstanceHolder();

        private InstanceHolder() {
        }

        public final MyApplication getInstance() {
            MyApplication myApplication = instance;
            if (myApplication != null) {
                return myApplication;
            }
            // Throws while instance is still null, that is, before setInstance has run; the throw
            // null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("INSTANCE");
            throw null;
        }

        public final void setInstance(MyApplication myApplication) {
            Intrinsics.checkNotNullParameter(myApplication, "<set-?>");
            instance = myApplication;
        }
    }
}
