package com.google.android.gms.internal.ads;

import android.content.Context;

public final class ll1 implements c24 {
    private final p24 b;
    private final p24 c;
    private final gl1 a;

    public ll1(gl1 a, p24 b, p24 c) {
        // Builds a new zi0 on every call from the current values of both providers.
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final zi0 b() {
        Context context = ((wt0) this.b).a();
        return new zi0(context, ((k81) this.c).a().f);
    }
}
