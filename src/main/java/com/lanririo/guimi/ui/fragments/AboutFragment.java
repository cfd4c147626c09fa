/*
 * Builds the about page from the fragment_about layout. It writes the localized version label,
 * followed by the version name Tools reads from the activity, and calls the action bar setup both
 * at creation and whenever the fragment is shown again after being hidden.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

// 关于我们页面
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        ((TextView) view.findViewById(R.id.txt_version)).setText(getActivity().getResources().getString(R.string.version) + Tools.getVersionName(getActivity()));

        initActionBar();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            initActionBar();
        }
    }

    private void initActionBar() {
    }

}
