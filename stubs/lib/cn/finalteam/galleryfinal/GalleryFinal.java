// Replacement for GalleryFinal's GalleryFinal: holds the photo picker's set-up.
package cn.finalteam.galleryfinal;

public class GalleryFinal {
    private static CoreConfig sCoreConfig;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }
}
