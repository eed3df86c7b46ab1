/*
 * Drives ImageActivity under Robolectric through the Device helpers. Before each test, setUp
 * writes a database file holding two quotes, mounts storage with permissions granted, and creates
 * the public JeeviLe folder. Most tests write a 40x30 PNG there and open the screen with the
 * FILENAME and id extras. The tests then check the shown picture, downloads from a loopback
 * HttpServer, the quote list, editing, saving and sharing, permission refusal and the progress
 * dialog. The dialog lives in a static field of CommonFunctions, so every test reads its state
 * through dialogShowing.
 */
package com.jalvimex.dev.dassysstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvimex.dev.dassysstatus.ShareData.CommonFunctions;
import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

  /**
   * The second quote holds a U+2028 line separator, and
   * aChosenQuoteStandsOverThePictureWithItsLineBreak expects the screen to show it as "\n".
   */
  private static final String QUOTES =
      "{\"data\": {\"quote\": {\"textquote\": [{\"text\": \"First\"}, {\"text\": \"Line one\\u2028Line two\"}]}}}";

  @Rule public TemporaryFolder temp = new TemporaryFolder();
  private File folder;

  @Before
  public void setUp() throws Exception {
    // Tests that need another database or denied permissions call phone again, which writes a
    // fresh database file and resets the Device state.
    phone(QUOTES, true);
  }

  private void phone(String json, boolean storageGranted) throws Exception {
    File database = temp.newFile();
    Files.write(database.toPath(), json.getBytes("UTF-8"));
    Device.phone(database, storageGranted);
    // The folder name matches the JeeviLe path segment of the content URI checked in the share
    // test.
    folder = Environment.getExternalStoragePublicDirectory("JeeviLe");
    folder.mkdirs();
  }

  private static void writePicture(File file) throws Exception {
    // 40 pixels wide and 30 high; shownWidth returns 40 only when this picture is the one
    // displayed.
    Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  /**
   * An empty FILENAME with a URL in id makes the screen download. A null id with a filename shows
   * a file already in the folder.
   */
  private static ImageActivity open(String filename, String id) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
        .putExtra("FILENAME", filename).putExtra("id", id);
    // setup() runs the activity up to resumed, and Device.frames then runs the posted database
    // answer and the layout.
    ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
    Device.frames();
    return activity;
  }

  private ImageActivity openPicture() throws Exception {
    writePicture(new File(folder, "picture.png"));
    return open("picture.png", null);
  }

  private static int shownWidth(ImageActivity activity) {
    BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.zoomageView)).getDrawable();
    // Gives 0 when the drawable holds no bitmap, so a failed load fails the assertEquals instead
    // of throwing.
    return shown.getBitmap() == null ? 0 : shown.getBitmap().getWidth();
  }

  private static boolean dialogShowing() {
    // Null means the dialog was never created.
    return CommonFunctions.dialog != null && CommonFunctions.dialog.isShowing();
  }

  @Test
  public void aFileNamedInTheIntentIsShown() throws Exception {
    assertEquals(40, shownWidth(openPicture()));
  }

  @Test
  public void aUrlIsDownloadedIntoThePublicFolderAndShownThenTheDialogStops() throws Exception {
    File served = temp.newFolder();
    writePicture(new File(served, "p.png"));
    // Port 0 lets the server take any free port, and the URL below reads it back from getAddress.
    HttpServer server = Device.serve(served, 0);
    try {
      ImageActivity activity = open("", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png");
      // Device.await polls up to 500 times at 10 ms, running frames each time, so the download has
      // about five seconds to finish.
      Device.await(() -> !activity.imagePath.isEmpty());
      File[] files = folder.listFiles();
      // Exactly one file may be written, and it must be byte-equal to the served picture.
      assertEquals(1, files.length);
      assertArrayEquals(Files.readAllBytes(new File(served, "p.png").toPath()), Files.readAllBytes(files[0].toPath()));
      assertEquals(40, shownWidth(activity));
      assertFalse(dialogShowing());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void aFailedDownloadLeavesTheScreenUpAndTheDialogGone() throws Exception {
    HttpServer server = Device.serve(temp.newFolder(), 0);
    try {
      ImageActivity activity = open("", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
      // imagePath becomes non-empty after the 404 as well, so the same wait works here. The folder
      // must then still be empty.
      Device.await(() -> !activity.imagePath.isEmpty());
      assertFalse(dialogShowing());
      assertFalse(activity.isFinishing());
      assertEquals(0, folder.listFiles().length);
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void aChosenQuoteStandsOverThePictureWithItsLineBreak() throws Exception {
    ImageActivity activity = openPicture();
    RecyclerView list = activity.findViewById(R.id.recyclerList);
    activity.findViewById(R.id.tvSelectquote).performClick();
    Device.frames();
    assertEquals(View.VISIBLE, list.getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.flimage).getVisibility());
    assertEquals(2, list.getAdapter().getItemCount());

    // Position 1 is the quote with the line separator.
    list.findViewHolderForAdapterPosition(1).itemView.performClick();
    assertEquals("Line one\nLine two", ((TextView) activity.findViewById(R.id.tvQuote)).getText().toString());
    assertEquals(View.GONE, list.getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.flimage).getVisibility());
  }

  @Test
  public void backWithTheQuoteListOpenReturnsToThePicture() throws Exception {
    ImageActivity activity = openPicture();
    activity.findViewById(R.id.tvSelectquote).performClick();
    // Back while the list is open must close the list rather than finish the activity.
    activity.onBackPressed();
    assertEquals(View.GONE, activity.findViewById(R.id.recyclerList).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.flimage).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.lleditview).getVisibility());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void noQuotesInTheDatabaseGiveAnEmptyList() throws Exception {
    // The data node has no quote child, so the quote adapter is set with no rows.
    phone("{\"data\": {}}", true);
    ImageActivity activity = openPicture();
    assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerList)).getAdapter().getItemCount());
  }

  @Test
  public void theEditControlShowsTheTextFieldAndBackPutsTheEditIconBack() throws Exception {
    ImageActivity activity = openPicture();
    activity.findViewById(R.id.lleditview).performClick();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ededitquote).getVisibility());
    assertEquals(View.GONE, activity.findViewById(R.id.ivedit).getVisibility());
    activity.onBackPressed();
    assertEquals(View.VISIBLE, activity.findViewById(R.id.ivedit).getVisibility());
  }

  @Test
  public void whatsAppGetsThePictureAreaRenderedOverThePicturesFile() throws Exception {
    ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("image/*");
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
    ImageActivity activity = openPicture();
    View area = activity.findViewById(R.id.llbiimage);

    activity.findViewById(R.id.ivwhatsappshare).performClick();
    // The file is overwritten with the rendered picture area. Its size then equals the llbiimage
    // view, not the 40x30 original.
    Bitmap written = BitmapFactory.decodeFile(new File(folder, "picture.png").getPath());
    assertEquals(area.getWidth(), written.getWidth());
    assertEquals(area.getHeight(), written.getHeight());
    Intent share = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("com.whatsapp", share.getPackage());
    // The stream is handed out through the app's FileProvider authority, with the path under the
    // JeeviLe root.
    assertEquals(Uri.parse("content://com.jalvimex.dev.dassysstatus.fileprovider/JeeviLe/picture.png"),
        share.getParcelableExtra(Intent.EXTRA_STREAM));
    assertFalse(dialogShowing());
  }

  @Test
  public void withoutAnSdCardTheDownloadAndTheSaveSaySoAndTheDialogGoes() throws Exception {
    // Storage is unmounted after setUp mounted it. No server listens at this URL; the toast check
    // shows the SD card check runs before any request.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    ImageActivity activity = open("", "http://localhost/p.png");
    // Waits until the serial executor has run past the download task, then runs frames so its
    // result reaches the screen.
    Device.tasksDone();
    assertEquals("Oops!! There is no SD Card.", ShadowToast.getTextOfLatestToast());
    assertFalse(dialogShowing());
    activity.findViewById(R.id.tvDphoto).performClick();
    assertFalse(dialogShowing());
  }

  @Test
  public void aClosedScreenGetsNoQuotes() throws Exception {
    writePicture(new File(folder, "picture.png"));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("FILENAME", "picture.png");
    // The database answer is posted to the main looper. Destroying the activity before
    // Device.frames checks that a destroyed screen never sets the quote adapter.
    ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).create().destroy().get();
    Device.frames();
    assertNull(((RecyclerView) activity.findViewById(R.id.recyclerList)).getAdapter());
  }

  @Test
  public void saveWritesThePictureAreaAndSendsNothing() throws Exception {
    ImageActivity activity = openPicture();
    activity.findViewById(R.id.tvDphoto).performClick();
    Bitmap written = BitmapFactory.decodeFile(new File(folder, "picture.png").getPath());
    assertEquals(activity.findViewById(R.id.llbiimage).getWidth(), written.getWidth());
    // Save starts no activity, unlike the share control.
    assertNull(shadowOf(activity).getNextStartedActivity());
    assertFalse(dialogShowing());
  }

  @Test
  public void withoutTheWritePermissionNothingIsWrittenAndTheDialogIsGone() throws Exception {
    // Permissions are denied here, so the click at 419 must leave the file byte-for-byte
    // unchanged.
    phone(QUOTES, false);
    File picture = new File(folder, "picture.png");
    writePicture(picture);
    byte[] before = Files.readAllBytes(picture.toPath());
    ImageActivity activity = open("picture.png", null);
    activity.findViewById(R.id.tvDphoto).performClick();
    assertArrayEquals(before, Files.readAllBytes(picture.toPath()));
    assertFalse(dialogShowing());
  }

  @Test
  public void permissionsDeniedForGoodOfferTheAppsSettings() throws Exception {
    phone(QUOTES, false);
    ImageActivity activity = openPicture();
    // Dexter asks for permissions by starting its own DexterActivity. The test builds that
    // activity from the recorded intent and answers every requested permission with
    // PERMISSION_DENIED.
    Intent request = shadowOf(activity).getNextStartedActivity();
    DexterActivity prompt = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
    String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
    int[] denied = new int[asked.length];
    java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
    prompt.onRequestPermissionsResult(shadowOf(prompt).getLastRequestedPermission().requestCode, asked, denied);
    Device.frames();
    // Clears the Dexter intent, so the next started activity read below is the one the dialog
    // button opens.
    shadowOf(activity).clearNextStartedActivities();

    AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(settings.isShowing());
    settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Device.frames();
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
    // The settings screen must be the app details page for this very package.
    assertEquals(Uri.fromParts("package", activity.getPackageName(), null), opened.getData());
  }

  @Test
  public void theProgressDialogPulsesItsDotsUntilStopped() throws Exception {
    ImageActivity activity = openPicture();
    // Frames are 50 ms each, so the 24 samples cover 1.2 s. Alpha must rise from sample 0 to 4 and
    // fall from 12 to 20, which shows one pulse up and down.
    CommonFunctions.showDialog(activity);
    View dots = CommonFunctions.dialog.findViewById(R.id.dots);
    float[] alpha = new float[24];
    for (int i = 0; i < alpha.length; i++) {
      Device.frames();
      alpha[i] = dots.getAlpha();
    }
    assertTrue(alpha[4] > alpha[0]);
    assertTrue(alpha[20] < alpha[12]);
    CommonFunctions.stopDialog();
    assertFalse(dialogShowing());
    for (int i = 0; i < 12; i++) {
      Device.frames();
    }
    // After stopDialog and 12 more frames, the animator field must be cleared, so the pulse no
    // longer runs.
    assertNull(CommonFunctions.objectAnimator);
  }
}
