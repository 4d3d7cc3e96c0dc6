/*
 * A showable item holding an image path, reported as item type 2.
 */
package app.reader.page;

/**
 * 图片
 *
 */
public class ImageElement extends ShowableItem {

    public ImageElement(String path) {
        this.path = path;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
