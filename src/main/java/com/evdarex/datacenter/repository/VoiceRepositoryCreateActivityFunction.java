/*
 * Adapts twelve fixed values into an RxJava Function. The constructor stores them in final fields.
 * Each apply call passes them, in field order, plus the incoming item cast to String, to
 * VoiceRepository._lambda$createActivity$25 and returns that method's result unchanged.
 */
package com.evdarex.datacenter.repository;

import io.reactivex.functions.Function;

import java.util.List;

public final class VoiceRepositoryCreateActivityFunction implements Function{
    public final String f$0;
    public final long f$1;
    public final String f$2;
    public final String f$3;
    public final String f$4;
    public final double f$5;
    public final double f$6;
    public final int f$7;
    public final long f$8;
    public final boolean f$9;
    public final List f$10;
    public final int f$11;




    /**
     * Runs once per instance, so every later apply call reuses the same twelve values.
     */
    public VoiceRepositoryCreateActivityFunction(String captured0, long captured1, String captured2, String captured3, String captured4, double captured5, double captured6, int captured7, long captured8, boolean captured9, List captured10, int captured11) {
      f$0=captured0;
      f$1=captured1;
      f$2=captured2;
      f$3=captured3;
      f$4=captured4;
      f$5=captured5;
      f$6=captured6;
      f$7=captured7;
      f$8=captured8;
      f$9=captured9;
      f$10=captured10;
      f$11=captured11;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
            // A non-String input throws ClassCastException here, before the repository method
            // runs.
            return VoiceRepository._lambda$createActivity$25(f$0, f$1,  f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9,  f$10,  f$11,   (String) obj);
    }
}
