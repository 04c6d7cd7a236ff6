// Stand-in for the Ximalaya open SDK's tag list.
package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.ArrayList;
import java.util.List;

public class TagList {
    private List<Tag> tagList = new ArrayList<Tag>();

    public List<Tag> getTagList() { return tagList; }
    public void setTagList(List<Tag> tagList) { this.tagList = tagList; }
}
