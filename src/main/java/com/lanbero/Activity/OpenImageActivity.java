/*
 * Shows a single image in a zoomable view. The path from the "imagePath" extra is passed to
 * ImageClass, which loads it into the ZoomageView, and BackActionClass is given this activity.
 */
package com.lanbero.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jsibbold.zoomage.ZoomageView;
import com.lanbero.R;
import com.lanbero.Utils.BackActionClass;
import com.lanbero.Utils.ImageClass;

public class OpenImageActivity extends AppCompatActivity {
    ZoomageView ivZoom;
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_image);
        new BackActionClass(this);
        ivZoom=findViewById(R.id.myZoomableView);
        new ImageClass(this).loadImageFromServer(ivZoom,getIntent().getStringExtra("imagePath"));
    }
}
