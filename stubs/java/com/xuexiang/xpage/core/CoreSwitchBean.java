// Stand-in for XPage (com.xuexiang.xpage), which no registry serves: what openPage needs to know
// about the page to show; travels to the container activity under the extra "SwitchBean".
package com.xuexiang.xpage.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CoreSwitchBean implements Parcelable {
    private final String mPageName;
    private Bundle mBundle;
    private boolean mAddToBackStack = true;
    private boolean mNewActivity;

    public <T> CoreSwitchBean(Class<T> clazz) {
        mPageName = clazz.getName();
    }

    public <T> CoreSwitchBean(Class<T> clazz, Bundle bundle) {
        this(clazz);
        mBundle = bundle;
    }

    protected CoreSwitchBean(Parcel in) {
        mPageName = in.readString();
        mBundle = in.readBundle(getClass().getClassLoader());
        mAddToBackStack = in.readInt() == 1;
        mNewActivity = in.readInt() == 1;
    }

    public String getPageName() {
        return mPageName;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public CoreSwitchBean setBundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public boolean isAddToBackStack() {
        return mAddToBackStack;
    }

    public CoreSwitchBean setAddToBackStack(boolean addToBackStack) {
        mAddToBackStack = addToBackStack;
        return this;
    }

    public boolean isNewActivity() {
        return mNewActivity;
    }

    public CoreSwitchBean setNewActivity(boolean newActivity) {
        mNewActivity = newActivity;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPageName);
        dest.writeBundle(mBundle);
        dest.writeInt(mAddToBackStack ? 1 : 0);
        dest.writeInt(mNewActivity ? 1 : 0);
    }

    public static final Creator<CoreSwitchBean> CREATOR = new Creator<CoreSwitchBean>() {
        @Override
        public CoreSwitchBean createFromParcel(Parcel in) {
            return new CoreSwitchBean(in);
        }

        @Override
        public CoreSwitchBean[] newArray(int size) {
            return new CoreSwitchBean[size];
        }
    };
}
