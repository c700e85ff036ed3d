/*
 * Shows a two-page swipeable view with a tab strip. On the first onCreateView it builds a list of
 * two child fragments (FollowUserFragment and FollowQuanFragment) and gives it to an
 * IndicatorAdapter on the ViewPager. It then binds the IndicatorViewPager to that pager, using the
 * titles in cateData and starting on page 0. The inflated tree is kept in rootView, so later calls
 * return it without rebuilding the pages.
 */
package com.fa158.baoma.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fa158.baoma.R;
import com.fa158.baoma.adapter.IndicatorAdapter;
import com.fa158.baoma.common.AppTools;
import com.fa158.baoma.view.IndicatorViewPager;

import java.util.ArrayList;

public class FollowFragment extends Fragment {

    /**
     * Static, so it is shared by every FollowFragment and replaced by each instance's onCreate.
     */
    private static AppTools mTools;

    private View rootView;

    private ArrayList<Fragment> list;

    private IndicatorViewPager indicatorView;

    private IndicatorAdapter indicatorAdapter;

    /**
     * Tab titles; index i labels page i of list, so their order has to match the adds in
     * onCreateView.
     */
    private String[] cateData = {"用户","圈子"};

    private String[] cateId = {"user","quan"};

    private ViewPager mViewPager;


    public static FollowFragment newInstance() {
        FollowFragment fragment = new FollowFragment();
        return fragment;
    }

    public FollowFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTools = new AppTools(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_follow, container, false);
            list = new ArrayList<>();
            list.add(FollowUserFragment.newInstance("关注用户","1"));
            list.add(FollowQuanFragment.newInstance("关注圈子","2"));
            indicatorView = (IndicatorViewPager) rootView.findViewById(R.id.indicator);
            mViewPager = (ViewPager) rootView.findViewById(R.id.id_viewpager);
            indicatorView.setTabItems(cateData);
            indicatorAdapter = new IndicatorAdapter(getActivity().getSupportFragmentManager(),list);
            mViewPager.setAdapter(indicatorAdapter);
            // Called after setAdapter, so the pager already holds both pages when the indicator
            // binds; the 0 selects the user page.
            indicatorView.setViewPager(mViewPager,0);


        }

        return rootView;
    }

}
