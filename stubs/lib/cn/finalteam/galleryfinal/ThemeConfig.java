// Replacement for GalleryFinal's ThemeConfig: the photo picker's look (only the dark one is used).
package cn.finalteam.galleryfinal;

public class ThemeConfig {
    public static final ThemeConfig DARK = new ThemeConfig();

    private ThemeConfig() {
    }
}
