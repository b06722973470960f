package com.melterel.yswatches.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterel.yswatches.R;
import com.melterel.yswatches.ui.MainActivity;
import com.melterel.yswatches.ui.MeActivity;

/**
 * The "me" tab: opens the personal centre (MeActivity) and the group map (MainActivity, the older
 * home with the group switcher, the whole group on the map, the chat and message entries), which
 * takes the live home's place, so that one home handles the pushes.
 */
public class MeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static MeFragment newInstance(String param1, String param2) {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me_tab, container, false);
        view.findViewById(R.id.fr_tv_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.fr_tv_right).setVisibility(View.INVISIBLE);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.me);
        view.findViewById(R.id.tv_me_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MeActivity.class));
            }
        });
        view.findViewById(R.id.tv_group_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            }
        });
        return view;
    }
}
