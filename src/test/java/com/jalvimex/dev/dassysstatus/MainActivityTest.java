/*
 * Drives MainActivity under Robolectric against pictures served from a loopback HttpServer. setUp
 * serves one.png (5 bytes) and two.png (2 bytes), and start writes a database whose image list
 * holds the given entries. Tests check that the deck and both lists fill, that a row opens
 * ImageActivity, and that card, share icon and new-list row each download the first picture and
 * share it. Other tests cover a removed SD card, a missing picture, and swiping against the shared
 * RecyclerAdapter. tearDown stops the server after each test.
 */
package com.jalvimex.dev.dassysstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalvimex.dev.dassysstatus.ListAdapter.RecyclerAdapter;
import com.jalvimex.dev.dassysstatus.ShareData.CommonFunctions;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Rule public TemporaryFolder temp = new TemporaryFolder();
  private HttpServer server;
  private String one, two;
  /**
   * Only one.png's bytes are kept, as every share check uses the first entry.
   */
  private byte[] oneBytes;

  @Before
  public void setUp() throws Exception {
    File pictures = temp.newFolder("pictures");
    oneBytes = new byte[] {1, 2, 3, 4, 5};
    Files.write(new File(pictures, "one.png").toPath(), oneBytes);
    Files.write(new File(pictures, "two.png").toPath(), new byte[] {6, 7});
    server = Device.serve(pictures, 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    one = base + "one.png";
    two = base + "two.png";
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private MainActivity start(String images) throws Exception {
    File database = temp.newFile();
    // The images text goes in raw between the brackets, so "" gives an empty array under
    // data/image/0.
    Files.write(database.toPath(), ("{\"data\": {\"image\": {\"0\": [" + images + "]}}}").getBytes("UTF-8"));
    Device.phone(database, true);
    // The database answer is posted to the main looper; Device.frames runs it and lays out the
    // views.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    Device.frames();
    return activity;
  }

  private MainActivity startWithTwo() throws Exception {
    return start("{\"url\": \"" + one + "\"}, {\"url\": \"" + two + "\"}");
  }

  private static RecyclerView list(MainActivity activity, int id) {
    return activity.findViewById(id);
  }

  @Test
  public void showsThePicturesInTheDeckAndBothLists() throws Exception {
    MainActivity activity = startWithTwo();
    ViewGroup deck = activity.findViewById(R.id.swipeView);
    // One card per database entry.
    assertEquals(2, deck.getChildCount());
    assertEquals(2, list(activity, R.id.recyclerView).getAdapter().getItemCount());
    assertEquals(2, list(activity, R.id.newRecyclerView).getAdapter().getItemCount());
  }

  @Test
  public void noPicturesLeaveAllThreeEmpty() throws Exception {
    MainActivity activity = start("");
    assertEquals(0, ((ViewGroup) activity.findViewById(R.id.swipeView)).getChildCount());
    assertEquals(0, list(activity, R.id.recyclerView).getAdapter().getItemCount());
    assertEquals(0, list(activity, R.id.newRecyclerView).getAdapter().getItemCount());
  }

  @Test
  public void aRowTapOpensThePictureScreenForItsUrl() throws Exception {
    MainActivity activity = startWithTwo();
    list(activity, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(ImageActivity.class.getName(), started.getComponent().getClassName());
    // A row passes an empty FILENAME and its URL as id, the case in which ImageActivity downloads.
    assertEquals("", started.getStringExtra("FILENAME"));
    assertEquals(one, started.getStringExtra("id"));
  }

  /** The top card's picture, a list row's share icon and a new list row each download and share. */
  @Test
  public void cardTapShareIconAndNewRowShareTheDownloadedPicture() throws Exception {
    MainActivity activity = startWithTwo();
    ViewGroup deck = activity.findViewById(R.id.swipeView);
    assertEquals("image/*", assertShares(activity, deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.grid_item_image)).getType());
    assertShares(activity, list(activity, R.id.recyclerView).findViewHolderForAdapterPosition(0)
        .itemView.findViewById(R.id.whatsup_share));
    assertEquals("image/*", assertShares(activity, list(activity, R.id.newRecyclerView).findViewHolderForAdapterPosition(0).itemView).getType());
  }

  private Intent assertShares(MainActivity activity, View control) throws Exception {
    File folder = Environment.getExternalStoragePublicDirectory("JeeviLe");
    // The folder may not exist before the first download. Emptying it makes listFiles()[0] the
    // file this click writes.
    for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
      old.delete();
    }
    control.performClick();
    // Waits until a started activity is queued, which is the share intent.
    Device.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    File picture = folder.listFiles()[0];
    assertArrayEquals(oneBytes, Files.readAllBytes(picture.toPath()));
    // The file name is URI-encoded, as the download may name the file with characters a URI path
    // escapes.
    assertEquals(Uri.parse("content://com.jalvimex.dev.dassysstatus.fileprovider/JeeviLe/" + Uri.encode(picture.getName())),
        share.getParcelableExtra(Intent.EXTRA_STREAM));
    return share;
  }

  @Test
  public void withoutAnSdCardEachDownloadSaysSoAndSharesNothing() throws Exception {
    MainActivity activity = startWithTwo();
    // Storage is removed only after start, so the views are filled and each later download meets
    // no SD card.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    ViewGroup deck = activity.findViewById(R.id.swipeView);
    // With two entries, child 1 is the top card.
    View[] controls = {deck.getChildAt(1).findViewById(R.id.grid_item_image),
        list(activity, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.whatsup_share),
        list(activity, R.id.newRecyclerView).findViewHolderForAdapterPosition(0).itemView};
    for (int i = 0; i < controls.length; i++) {
      controls[i].performClick();
      Device.tasksDone();
      // Each click must add exactly one toast: after click i there are i + 1.
      assertEquals(i + 1, ShadowToast.shownToastCount());
      assertEquals("Oops!! There is no SD Card.", ShadowToast.getTextOfLatestToast());
    }
    assertNull(shadowOf(activity).getNextStartedActivity());
    // The dialog field must exist by now, since isShowing is called on it directly.
    assertFalse(CommonFunctions.dialog.isShowing());
  }

  @Test
  public void aCardWhosePictureCannotBeFetchedSharesNothing() throws Exception {
    // The server has no missing.png, so the download gets a 404.
    MainActivity activity = start("{\"url\": \"" + one.replace("one", "missing") + "\"}");
    ViewGroup deck = activity.findViewById(R.id.swipeView);
    deck.getChildAt(0).findViewById(R.id.grid_item_image).performClick();
    Device.tasksDone();
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(CommonFunctions.dialog.isShowing());
  }

  @Test
  public void aSwipePutsTheCardBackAtTheEndAndAnEmptyAdapterStopsSwiping() throws Exception {
    MainActivity activity = startWithTwo();
    ViewGroup deck = activity.findViewById(R.id.swipeView);
    Object top = deck.getChildAt(1).getTag();
    // Drags right by half the deck width. The deck keeps both cards, and the former top card is
    // now child 0, the bottom.
    swipe(deck, deck.getWidth() / 2f);
    assertEquals(2, deck.getChildCount());
    assertSame(top, deck.getChildAt(0).getTag());
    assertNull(ShadowToast.getLatestToast());

    RecyclerAdapter adapter = (RecyclerAdapter) list(activity, R.id.recyclerView).getAdapter();
    // Two calls empty the RecyclerAdapter that the cards share. A swipe after that must show the
    // "Stop Swiping..." toast while both cards stay in the deck.
    adapter.removeTopItem();
    adapter.removeTopItem();
    swipe(deck, -deck.getWidth() / 2f);
    assertEquals(2, deck.getChildCount());
    assertEquals("Stop Swiping...", ShadowToast.getTextOfLatestToast());
  }

  /**
   * Down, move and up at the deck centre, 10 ms apart, with the move and up shifted by dx.
   */
  private static void swipe(View deck, float dx) {
    long now = SystemClock.uptimeMillis();
    float x = deck.getWidth() / 2f, y = deck.getHeight() / 2f;
    deck.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    deck.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
    deck.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
  }
}
