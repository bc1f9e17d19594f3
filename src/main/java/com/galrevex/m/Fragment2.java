/*
 * Page fragment that inflates fragment_2; tapping its tiao view starts MainActivity and then calls
 * AnimationUtil.finishActivityAnimation on the host activity.
 */
package com.galrevex.m;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrevex.m.utility.AnimationUtil;

public class Fragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 加载Fragment布局并初始化
        View view = inflater.inflate(R.layout.fragment_2, container, false);

        // 在Fragment中找到控件并设置监听器
        view.findViewById(R.id.tiao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                AnimationUtil.finishActivityAnimation(getActivity());
            }
        });
        // Returned unattached, having been inflated with attachToRoot false, since the fragment
        // manager places it in the container.
        return view;
    }
}
