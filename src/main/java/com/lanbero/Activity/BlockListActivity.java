/*
 * Sets up the block list screen: adds back-button handling, finds the list view and gives it a
 * BlockListAdapter built from this activity, shown as one vertical column.
 */
package com.lanbero.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbero.Adapter.BlockListAdapter;
import com.lanbero.R;
import com.lanbero.Utils.BackActionClass;

import java.util.ArrayList;

public class BlockListActivity extends AppCompatActivity {

    RecyclerView rvBlockList;
    BlockListAdapter adapter;
    ArrayList<String> al;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);

        new BackActionClass(BlockListActivity.this);



        rvBlockList= findViewById(R.id.rvBlockList);

        adapter = new BlockListAdapter(this);

        // A RecyclerView with no layout manager lays out no items, so one is set along with the
        // adapter.
        rvBlockList.setLayoutManager(new LinearLayoutManager(this));
        rvBlockList.setAdapter(adapter);
    }

}
