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

    /**
     * The item's position fields are reused: startOffset keeps the chapter index, endOffset the
     * showable index, height the first and width the end character index of this line within
     * that showable. The highlight and selection code reads them back this way.
     */
    public void setChapterIndex(int chapterIndex) {
        this.startOffset = chapterIndex;
    }

    public void setShowableIndex(int showableIndex) {
        this.endOffset = showableIndex;
    }

    public void setStartIndex(int startIndex) {
        this.height = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.width = endIndex;
    }

    @Override
    public int getItemType() {
        // Type 1 marks a text item.
        return 1;
    }

}
