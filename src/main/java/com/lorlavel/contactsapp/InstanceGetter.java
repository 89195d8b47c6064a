/*
 * Zero-argument function object whose invoke returns the application stored in
 * MyApplication.InstanceHolder; MyApplication hands it to its lazy initializer.
 */
package com.lorlavel.contactsapp;

import kotlin.jvm.internal.Lambda;

final class InstanceGetter extends Lambda<MyApplication> implements kotlin.jvm.functions.Function0<MyApplication> {
    public static final InstanceGetter INSTANCE = new InstanceGetter();

    InstanceGetter() {
        super(0);
    }

    @Override
    public final MyApplication invoke() {
        return MyApplication.InstanceHolder.INSTANCE_HOLDER.getInstance();
    }
}
