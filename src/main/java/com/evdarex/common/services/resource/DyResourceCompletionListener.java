/*
 * Adapts a download CompletionListener to an RxJava SingleEmitter, so that downloadRes can wrap
 * each file download as a Single of Boolean.
 */
package com.evdarex.common.services.resource;

import com.evdarex.centralhub.services.resource.IDyResourceHelper;

import io.reactivex.SingleEmitter;

class DyResourceCompletionListener implements IDyResourceHelper.CompletionListener<String> {
    final DyResourceHelperImpl impl;
    final SingleEmitter emitter;

    DyResourceCompletionListener(DyResourceHelperImpl impl, SingleEmitter emitter) {
        this.impl = impl;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String path) {
        // The path is discarded; callers only need to know that the download succeeded.
        emitter.onSuccess(true);
    }

    @Override
    public void onError(Throwable throwable) {
        emitter.onError(throwable);
    }
}
