package app.reader.page;

/**
 * A text item of a page.
 */
public class TextElement extends ShowableItem {

    /**
     * The text is stored as the item path.
     */
    public TextElement(String text) {
        this.path = text;
    }

    @Override
    public int getItemType() {
        // Type 1 marks a text item.
        return 1;
    }

}
