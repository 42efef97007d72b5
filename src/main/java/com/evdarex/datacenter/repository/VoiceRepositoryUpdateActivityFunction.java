/*
 * Adapts thirteen fixed values into an RxJava Function. The constructor stores them in final
 * fields. Each apply call passes them, in field order, followed by the incoming item cast to
 * String, to VoiceRepository._lambda$updateActivity$26 and returns whatever that method returns.
 */
package com.evdarex.datacenter.repository;

import io.reactivex.functions.Function;

import java.util.List;

public final class VoiceRepositoryUpdateActivityFunction implements Function {


    public final long f$0;
    public final String f$1;
    /**
     * From here on, the numbers and the flag are held as wrapper types rather than primitives, so
     * each of these fields can hold null. Only f$0 is a primitive that cannot.
     */
    public final Long f$2;
    public final String f$3;
    public final String f$4;
    public final String f$5;
    public final Double f$6;
    public final Double f$7;
    public final Integer f$8;
    public final Long f$9;
    public final Boolean f$10;
    public final List f$11;
    public final Integer f$12;

    /**
     * Stores the arguments as given, with no null checks or copying. The List reference is kept as
     * is.
     */
    public VoiceRepositoryUpdateActivityFunction(long captured0, String captured1, Long captured2, String captured3, String captured4, String captured5, Double captured6, Double captured7, Integer captured8, Long captured9, Boolean captured10, List captured11, Integer captured12) {
        f$0 = captured0;
        f$1 = captured1;
        f$2 = captured2;
        f$3 = captured3;
        f$4 = captured4;
        f$5 = captured5;
        f$6 = captured6;
        f$7 = captured7;
        f$8 = captured8;
        f$9 = captured9;
        f$10 = captured10;
        f$11 = captured11;
        f$12 = captured12;
    }

    @Override // io.reactivex.functions.Function
    public final Object apply(Object obj) throws Exception {
        // The input must be a String or null; any other type throws ClassCastException before the
        // repository method is called.
        return VoiceRepository._lambda$updateActivity$26(f$0, f$1, f$2, f$3, f$4, f$5, f$6, f$7, f$8, f$9, f$10, f$11, f$12, (String) obj);
    }
}
