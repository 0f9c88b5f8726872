/*
 * Has no state or listeners; its view is just the inflated child-info layout.
 */
package com.tortelin.parent.ui.fragment.child_info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortelin.R;

//孩子信息
public class ChildInfoFragment extends Fragment {
    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout's root params are not resolved against the container that
        // was passed in.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_child_info, null);
    }
}
