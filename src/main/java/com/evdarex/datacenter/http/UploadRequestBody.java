/*
 * Wraps another OkHttp request body so that writing it also reports upload progress to a listener.
 * writeTo routes the delegate's bytes through a buffered CountingSink, which tallies each chunk
 * and calls the listener at most about once every 150 ms, plus whenever the count reaches the
 * total length. The throttle time lives on the outer object, so it carries over between writes of
 * the same body, while the byte count starts again with each writeTo.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody
{
    /**
     * Minimum gap in milliseconds between two progress callbacks, measured with
     * System.currentTimeMillis.
     */
    private static final int PROGRESS_INTERVAL = 150;
    private long lastProgressTime;
    protected RequestBody delegate;
    protected Listener listener;
    protected CountingSink countingSink;

    public UploadRequestBody(RequestBody delegate, Listener listener)
    {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public long contentLength()
    {
        try
        {
            return delegate.contentLength();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // -1 is OkHttp's value for an unknown length; with it, the completion check in
            // CountingSink never matches, so only the time throttle triggers callbacks.
            return -1;
        }
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink)
    {
        // A new counter is made on each call, so a body written a second time counts again from
        // zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = null;
        try
        {
            bufferedSink = Okio.buffer(countingSink);
            delegate.writeTo(bufferedSink);
            bufferedSink.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            try
            {
                if (bufferedSink != null)
                {
                    bufferedSink.flush();
                }
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
    }

    public interface Listener
    {
        void onRequestProgress(long current, long total);
    }

    protected final class CountingSink extends ForwardingSink
    {
        private long bytesWritten = 0;

        public CountingSink(Sink delegate)
        {
            super(delegate);
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException
        {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            if (listener != null)
            {
                long currentTime = System.currentTimeMillis();
                // lastProgressTime starts at 0, so the first chunk always reports; after a report,
                // a chunk 100 ms later is skipped and one 200 ms later reports, unless a chunk
                // brings the count to the full length.
                if (currentTime - lastProgressTime >= PROGRESS_INTERVAL || bytesWritten == contentLength())
                {
                    lastProgressTime = currentTime;
                    listener.onRequestProgress(bytesWritten, contentLength());
                }
            }
        }
    }
}
