// Stand-in for AndroidAutoSize's AutoSizeConfig (not served): holds the design width in dp.
package me.jessyan.autosize;

public class AutoSizeConfig {
    private static final AutoSizeConfig sInstance = new AutoSizeConfig();
    private int mDesignWidthInDp;

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        mDesignWidthInDp = designWidthInDp;
        return this;
    }

    int getDesignWidthInDp() {
        return mDesignWidthInDp;
    }
}
