/*
 * Turns an SVGA resource name into an RxJava Single that emits the decoded animation. The
 * CentralHub resource helper supplies a local path, downloading the file first when it has none.
 * Either way, the file goes to the shared SVGA parser, whose callback completes the Single. Errors
 * from the download, the URL conversion or the parse all arrive as the Single's error.
 */
package com.evdarex.uikit.util;

import androidx.annotation.NonNull;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

public class SVGAUtil {

    /**
     * Parses an animation from the downloaded resources, downloading it first if it is not there
     * yet.
     */
    public static Single<SVGAVideoEntity> parseDySVGA(String fileName) {
        // Nothing is looked up or downloaded until something subscribes.
        return Single.create(emitter -> {
            IDyResourceHelper helper = CentralHub.getService(IDyResourceHelper.class);
            String path = helper.downloadIfNot(fileName);
            // A non-null path is parsed at once. A null path falls through to an explicit
            // download, and parsing waits for its result.
            if (path != null) {
                parse(path, emitter);
                return;
            }
            helper.download(fileName, null, new IDyResourceHelper.CompletionListener<String>() {
                @Override
                public void onSuccess(String result) {
                    parse(result, emitter);
                }

                @Override
                public void onError(Throwable t) {
                    // tryOnError drops an error that arrives after the Single has already ended,
                    // instead of passing it to RxJava's global error handler.
                    emitter.tryOnError(t);
                }
            });
        });
    }

    private static void parse(String path, SingleEmitter<SVGAVideoEntity> emitter) {
        try {
            // The local path is turned into a file URL because this parser entry point decodes
            // from a URL.
            SVGAParser.Companion.shareParser().decodeFromURL(new File(path).toURI().toURL(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                    emitter.onSuccess(videoItem);
                }

                @Override
                public void onError() {
                    // The parser's error callback carries no cause, so an exception naming the
                    // path is built here.
                    emitter.tryOnError(new IllegalStateException("SVGA parse failed: " + path));
                }
            }, null);
        } catch (java.net.MalformedURLException e) {
            emitter.tryOnError(e);
        }
    }
}
