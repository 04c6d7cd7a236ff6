// Stand-in for the Ximalaya open SDK's category list.
package com.ximalaya.ting.android.opensdk.model.category;

import java.util.ArrayList;
import java.util.List;

public class CategoryList {
    private List<Category> categories = new ArrayList<Category>();

    public List<Category> getCategories() { return categories; }
    public void setCategories(List<Category> categories) { this.categories = categories; }
}
