package com.sylero.logistics.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylero.logistics.user.base.BaseFragment;

public class GuideFragment extends BaseFragment {

    private int imageRes;

    /**
     * Argument-taking constructor: the framework cannot recreate this fragment after process
     * death, since it requires a no-arg constructor.
     */
    public GuideFragment(int imgRes){
        imageRes= imgRes;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(mActivity);
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(imageRes);
        return imageView;
    }
}
