package com.jalvimex.dev.dassysstatus;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvimex.dev.dassysstatus.pojo.Image;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The start (README): `mvn -q test -Dtest=Start` serves the sample pictures of stubs/sample on
 * 127.0.0.1:8089, points the database at stubs/sample/database.json, launches MainActivity under
 * Robolectric and prints what its screen shows. The name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    // Port 8089 is fixed; creating the server throws if that port is taken.
    HttpServer server = Device.serve(new File("stubs/sample"), 8089);
    Device.phone(new File("stubs/sample/database.json"), true);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewGroup deck = activity.findViewById(R.id.swipeView);
    System.out.println("Main screen\n  swipe deck, " + deck.getChildCount() + " cards:");
    // Printed from the last child, the top card, as card 1.
    for (int i = deck.getChildCount() - 1; i >= 0; i--) {
      View card = deck.getChildAt(i);
      // Each card view carries its TinderCard as its tag.
      System.out.println("    card " + (deck.getChildCount() - i) + ": " + ((TinderCard) card.getTag()).mImage.getUrl());
    }
    print("RecyclerAdapter", activity.findViewById(R.id.recyclerView));
    print("NewRecyclerAdapter", activity.findViewById(R.id.newRecyclerView));
    server.stop(0);
  }

  @SuppressWarnings("unchecked")
  private static void print(String name, RecyclerView list) throws Exception {
    // Reads the private mData field, which each adapter class must declare itself.
    List<Image> rows = (List<Image>) Device.field(list.getAdapter(), "mData");
    System.out.println("  list through " + name + ", " + rows.size() + " rows:");
    for (int i = 0; i < rows.size(); i++) {
      System.out.println("    row " + (i + 1) + ": " + rows.get(i).getUrl());
    }
  }
}
