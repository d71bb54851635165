package com.sw.assetmgr.protocol;

/**
 * A photo inside a similar-photo group, with its colour histogram and the "best shot" flag.
 */
public class SimilarImageItem extends AssetItem {
    private boolean best;
    private float[] hist;

    public boolean isBest() {
        return best;
    }

    public void setBest(boolean best) {
        this.best = best;
    }

    public float[] getHist() {
        return hist;
    }

    public void setHist(float[] hist) {
        this.hist = hist;
    }
}
