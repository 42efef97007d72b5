/*
 * Delegates contentType and contentLength to the wrapped body. The first call to source() wraps
 * the delegate's source so that each read adds its byte count to a running total and reports it to
 * the listener.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports the bytes read to a listener.
 */
public class DownloadResponseBody extends ResponseBody {
    private final ResponseBody mDelegate;
    private final Listener mListener;
    private BufferedSource mSource;

    public DownloadResponseBody(ResponseBody delegate, Listener listener) {
        mDelegate = delegate;
        mListener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() {
        return mDelegate.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        // Built once and then reused, so repeated source() calls neither reset mRead nor wrap the
        // stream twice.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mDelegate.source()) {
                private long mRead;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // read returns -1 at end of stream, and that must not lower the total. The
                    // listener is still called then, with the count unchanged.
                    if (n != -1) {
                        mRead += n;
                    }
                    if (mListener != null) {
                        // total is -1 when the delegate's length is unknown, as OkHttp's
                        // contentLength defines.
                        mListener.onResponseProgress(mRead, contentLength());
                    }
                    return n;
                }
            });
        }
        return mSource;
    }

    public interface Listener {
        void onResponseProgress(long current, long total);
    }
}
