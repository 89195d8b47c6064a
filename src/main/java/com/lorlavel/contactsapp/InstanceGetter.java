package com.lorlavel.contactsapp;

import d.o.c.l;

/**
 * Zero-argument supplier for the lazy application delegate.
 */
final class InstanceGetter extends l implements d.o.b.a_2<MyApplication> {
    public static final InstanceGetter INSTANCE = new InstanceGetter();

    InstanceGetter() {
        super(0);
    }

    @Override
    public final MyApplication a() {
        return MyApplication.InstanceHolder.INSTANCE_HOLDER.getInstance();
    }
}
