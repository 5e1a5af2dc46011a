/*
 * The poetry library entry page of the listening tab. Tapping the shiciku view opens
 * ShiciCateFullPop through XPopup, using this fragment's context.
 */
package so.dipan.mingjubao.fragment.shici;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lxj.xpopup.XPopup;

import so.dipan.mingjubao.databinding.FragmentShiciKuHomeBinding;

/**
 * The "诗词库" page of the listening tab: its entry opens the poetry library popup.
 */
public class ShiciKuHomeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentShiciKuHomeBinding binding = FragmentShiciKuHomeBinding.inflate(inflater, container, false);
        // A new popup is built on every tap, so no popup state carries over between openings.
        binding.shiciku.setOnClickListener(v ->
                new XPopup.Builder(getContext()).asCustom(new ShiciCateFullPop(getContext())).show());
        return binding.getRoot();
    }
}
