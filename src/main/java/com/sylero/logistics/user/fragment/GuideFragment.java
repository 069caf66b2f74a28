package com.sylero.logistics.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sylero.logistics.user.base.BaseFragment;

public class GuideFragment extends BaseFragment {

    /**
     * The framework recreates this fragment with the no-arg constructor after process death; the
     * image is kept in the arguments, which it restores.
     */
    public GuideFragment() {
    }

    public GuideFragment(int imgRes){
        Bundle args = new Bundle();
        args.putInt("imageRes", imgRes);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(mActivity);
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(getArguments().getInt("imageRes"));
        return imageView;
    }
}
