/*
 * Inflates the fragment_camera layout and adds no behaviour of its own. The second constructor
 * stores the HomeActivity it is given, but a fragment the system recreates goes through the empty
 * constructor, which leaves homeActivity null.
 */
package com.lanbero.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanbero.Activity.HomeActivity;
import com.lanbero.R;

public class CameraFragment extends Fragment {
    Boolean isSecondTime = false;
    HomeActivity homeActivity;

    public CameraFragment() {

    }

    public CameraFragment(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;

    }


    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_camera, container, false);
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
