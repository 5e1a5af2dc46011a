/*
 * Fills the profile tab from member/getUserData for the stored uid, and again from any UserData
 * posted on EventBus. Both paths end in onEventMainThread, which shows the head picture, name and
 * plus line and hides the login button. The fragment registers on EventBus in initViews and
 * unregisters in onDestroyView, so it receives events only while its view exists. The two buttons
 * share onClick.
 */
package so.dipan.mingjubao.fragment.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xutil.app.ActivityUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import so.dipan.mingjubao.MyApp;
import so.dipan.mingjubao.activity.LoginActivity;
import so.dipan.mingjubao.activity.PayActivity;
import so.dipan.mingjubao.core.BaseFragment;
import so.dipan.mingjubao.databinding.FragmentProfileBinding;
import so.dipan.mingjubao.model.G;
import so.dipan.mingjubao.model.UserData;
import so.dipan.mingjubao.model.UserDataCallback;

/**
 * The "我的" tab: the logged-in user from member/getUserData, or a visitor with a login entry.
 * It follows the UserData that LoginActivity and PayActivity post.
 */
@Page
public class ProfileFragment extends BaseFragment<FragmentProfileBinding> implements View.OnClickListener {
    @Override
    protected FragmentProfileBinding viewBindingInflate(LayoutInflater inflater, ViewGroup container) {
        return FragmentProfileBinding.inflate(inflater, container, false);
    }

    @Override
    protected TitleBar initTitle() {
        // Returning null makes BaseFragment return the binding root alone, so this tab has no
        // title bar.
        return null;
    }

    @Override
    protected void initViews() {
        // Registration comes before the uid check so that a visitor still receives the UserData a
        // later login posts.
        EventBus.getDefault().register(this);
        String uid = ((MyApp) getActivity().getApplicationContext()).getUid();
        // With no uid stored, no request is made and the visitor layout stays as it is.
        if (uid.isEmpty()) {
            return;
        }
        OkHttpUtils.post()
                .addParams("uid", uid)
                .url(new G().getDefaultHost() + "member/getUserData")
                .build()
                .execute(new UserDataCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(UserData userData, int id) {
                        // Only data with getIsSet() true replaces the view, and a failed request
                        // changes nothing.
                        if (userData.getIsSet()) {
                            onEventMainThread(userData);
                        }
                    }
                });
    }

    @Override
    protected void initListeners() {
        binding.btnLogin.setOnClickListener(this);
        binding.btnUpgrade.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserData userData) {
        ImageLoader.get().loadImage(binding.rivHeadPic, userData.getWeiXinHeaderImg());
        binding.nametext.setText(userData.getName());
        // A null plus string shows "未开通 Plus" instead.
        binding.plustext.setText(userData.getPlusStr() == null ? "未开通 Plus" : userData.getPlusStr());
        binding.btnLogin.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Every click other than btnLogin opens PayActivity, and btnUpgrade is the only other view
        // wired to onClick.
        ActivityUtils.startActivity(v == binding.btnLogin ? LoginActivity.class : PayActivity.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view lets initViews register again when the view is recreated,
        // since EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
    }
}
