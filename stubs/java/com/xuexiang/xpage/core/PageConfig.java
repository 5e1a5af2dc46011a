// Stand-in for XPage (com.xuexiang.xpage), which no registry serves: which activity hosts pages
// opened in a new activity.
package com.xuexiang.xpage.core;

import com.xuexiang.xpage.base.XPageActivity;

public class PageConfig {
    private static final PageConfig INSTANCE = new PageConfig();
    private Class<? extends XPageActivity> mContainActivityClazz = XPageActivity.class;

    public static PageConfig getInstance() {
        return INSTANCE;
    }

    public PageConfig setContainActivityClazz(Class<? extends XPageActivity> clazz) {
        mContainActivityClazz = clazz;
        return this;
    }

    public Class<? extends XPageActivity> getContainActivityClazz() {
        return mContainActivityClazz;
    }
}
