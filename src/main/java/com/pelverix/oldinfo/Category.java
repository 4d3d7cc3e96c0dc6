/*
 * Plain mutable holder for one category row: id, name, parent id and level, each stored exactly as
 * set with no checks, so a null name or any int value is accepted.
 */
package com.pelverix.oldinfo;

/**
 * A shelf category of the old version's database (table category).
 */
public class Category {

    /**
     * Stays 0, like the other int fields, until its setter runs.
     */
    private int categoryId;
    private String categoryName;
    private int parentCategoryId;
    private int categoryLevel;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setParentCategoryId(int parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }
}
