package com.sw.assetmgr.scanfile;

/**
 * Creates a scanner: engine 101 images, 102 videos. imageType is the Constants.IMAGE_TYPE_* code
 * of what is asked for; the scanners set each item's type themselves.
 */
public class ScanFileMgrFactory {

    public static IScanFile getInstance(int engine, int imageType) {
        IScanFile scanFile = null;
        switch (engine) {
            case 101:
                scanFile = new ScanImage();
                break;
            case 102:
                scanFile = new ScanVideo();
                break;
        }
        return scanFile;
    }
}
