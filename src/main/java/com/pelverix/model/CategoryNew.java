/*
 * Holds a category's name, id and image URL, and can nest child categories of the same type in
 * categoryList to form a tree. getHobbyIdByTypename maps three fixed category names onto the hobby
 * ids that BookHobby.getHobbyNameByID labels.
 */
package com.pelverix.model;

import com.core.sdk.ui.adapter.AdapterEntity;

import java.io.Serializable;
import java.util.List;

public class CategoryNew implements AdapterEntity,Serializable {
    private static final long serialVersionUID = 1L;
    private String CategoryName;
    private String categoryID;
    private String Imageurl;
    private List<CategoryNew> categoryList;


    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getImageurl() {
        return Imageurl;
    }

    public void setImageurl(String imageurl) {
        Imageurl = imageurl;
    }

    public List<CategoryNew> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<CategoryNew> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * The name must match exactly; equals is called on the literal, so a null name is safe and
     * simply falls through. Any unmatched name returns -999, which lies outside the hobby ids 1,
     * 2, 22 and 3.
     */
    public int getHobbyIdByTypename(){
        int id=-999;
        String typeName=getCategoryName();
        if("原创女生".equals(typeName)){
            id=2;
        }else if("原创男生".equals(typeName)){
            id=1;
        }else if("出版刊物".equals(typeName)){
            id=22;
        }
        return id;
    }
}
