/*
 * Shows a static about screen: the fragment inflates its layout without attaching it to the
 * container and returns it, with no data, menu or listeners.
 */
package com.lornebex.cgdjsong.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornebex.cgdjsong.R;

public class Fragment_About extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.layout_fragment_about, container, false);

        return rootView;
    }
}
