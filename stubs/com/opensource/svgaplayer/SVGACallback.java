// Stand-in for SVGAPlayer's SVGACallback (JitPack only): what SVGAImageView reports while it "plays".
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
