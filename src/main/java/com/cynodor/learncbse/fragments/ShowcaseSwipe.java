/*
 * A showcase screen whose "got it" button pops the top entry of the activity's fragment back stack
 * right away. The result of that pop is logged, so a click with nothing to pop shows up in the
 * log.
 */
package com.cynodor.learncbse.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cynodor.learncbse.R;

public class ShowcaseSwipe extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.showcase_pages_swipe, container, false);
        Button button = view.findViewById(R.id.bGotIt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStackImmediate runs the pop synchronously and returns false when the back
                // stack is empty; that boolean is logged at wtf level under the tag "click".
                Log.wtf("click", "onClick: "+getActivity().getSupportFragmentManager().popBackStackImmediate());
            }
        });
        return view;
    }
}
