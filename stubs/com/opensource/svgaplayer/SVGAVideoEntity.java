// Stand-in for SVGAPlayer's SVGAVideoEntity (JitPack only): the bytes of a parsed .svga file; nothing is decoded or drawn.
package com.opensource.svgaplayer;

/** Made by SVGAParser from the file it read. */
public class SVGAVideoEntity {
    private final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SVGAVideoEntity(" + data.length + " bytes)";
    }
}
