package com.lorlavel.contactsapp;

import d.c_2;
import d.d_2;
import d.o.c.k;

public final class MyApplication extends b.m.b_2 {
    /**
     * Resolves the application through InstanceGetter on first use. Only valid after onCreate has
     * run.
     */
    private static final c_2 lazyInstance = d_2.a(InstanceGetter.INSTANCE);

    @Override
    public void onCreate() {
        super.onCreate();
        // Must happen before anything reads the holder. getInstance fails until this runs.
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
            // Reached only when the instance is still unset, so this never returns normally.
            k.n("INSTANCE");
            throw null;
        }

        public final void setInstance(MyApplication myApplication) {
            k.d(myApplication, "<set-?>");
            instance = myApplication;
        }
    }
}
