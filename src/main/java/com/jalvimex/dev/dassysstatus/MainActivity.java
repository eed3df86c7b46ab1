/*
 * Loads picture records from the database and shows them three ways: a swipe deck with one
 * TinderCard per record, and two RecyclerViews. onCreate finds the three views first and then
 * subscribes. The database answers later through onDataChange, which builds an Image list and
 * fills all three views from it. The cards are handed the same RecyclerAdapter that backs
 * recyclerView, so the deck and that list share one adapter, while newRecyclerView gets its own
 * copy of the list.
 */
package com.jalvimex.dev.dassysstatus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvimex.dev.dassysstatus.ListAdapter.NewRecyclerAdapter;
import com.jalvimex.dev.dassysstatus.ListAdapter.RecyclerAdapter;
import com.jalvimex.dev.dassysstatus.ShareData.CommonFunctions;
import com.jalvimex.dev.dassysstatus.pojo.Image;
import com.mindorks.placeholderview.SwipePlaceHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures from the database in a swipe deck of TinderCards and in two lists.
 */
public class MainActivity extends AppCompatActivity {

  SwipePlaceHolderView mSwipeView;
  RecyclerView recyclerView, newRecyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    mSwipeView = findViewById(R.id.swipeView);
    recyclerView = findViewById(R.id.recyclerView);
    newRecyclerView = findViewById(R.id.newRecyclerView);
    // Called only after the three views are found, because onDataChange writes into them.
    loadData(FirebaseDatabase.getInstance());
  }

  private void loadData(FirebaseDatabase firebaseDatabase) {
    DatabaseReference databaseReference = firebaseDatabase.getReference(CommonFunctions.FIREBASE_DATA_TABLE);
    databaseReference.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        List<Image> imageList = new ArrayList<>();
        // An empty or missing node gives no children, so both adapters get an empty list and no
        // card is added.
        for (DataSnapshot postSnapshot : dataSnapshot.child(CommonFunctions.FIREBASE_IMAGE_TABLE + "/" + CommonFunctions.FIREBASE_IMAGE_ZERO).getChildren()) {
          imageList.add(postSnapshot.getValue(Image.class));
        }
        RecyclerAdapter adapter = new RecyclerAdapter(MainActivity.this, imageList);
        recyclerView.setAdapter(adapter);
        // Each adapter keeps its own list, as removeTopItem changes the list it holds.
        newRecyclerView.setAdapter(new NewRecyclerAdapter(MainActivity.this, new ArrayList<>(imageList)));
        for (Image image : imageList) {
          // Every card receives the one adapter instance created above, not a copy.
          mSwipeView.addView(new TinderCard(MainActivity.this, image, mSwipeView, adapter));
        }
      }

      @Override
      public void onCancelled(@NonNull DatabaseError databaseError) {
        // On failure nothing is put on screen; only this log line is written.
        Log.e("firebase_a", "failed");
      }
    });
  }
}
