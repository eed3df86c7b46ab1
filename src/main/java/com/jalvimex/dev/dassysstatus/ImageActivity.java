/*
 * Shows one image with a quote laid over it, and lets the user save or share the combined picture.
 * onCreate either loads a file named by the FILENAME extra from a public external directory or,
 * when that extra is empty, treats the id extra as a URL and downloads it with DownloadingTask,
 * whose onPostExecute shows the bitmap and records imagePath. A Firebase value listener fills the
 * quote list, and picking a quote writes it into tvQuote. saveImage then renders llbiimage to a
 * bitmap, writes it over the file at imagePath and hands it to a share intent. The two int flags
 * tie the visible panels to what Back does.
 */
package com.jalvimex.dev.dassysstatus;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.text.emoji.EmojiCompat;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.impulsive.zoomimageview.ZoomImageView;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.jalvimex.dev.dassysstatus.ListAdapter.QuoteRecyclerView;
import com.jalvimex.dev.dassysstatus.ShareData.CommonFunctions;
import com.jalvimex.dev.dassysstatus.pojo.textquote;
import com.vipul.hp_hp.library.Layout_to_Image;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImageActivity extends AppCompatActivity {

  /**
   * zoomageView and myZoomageView are looked up from the same view id, so both refer to one view;
   * the image is always set through myZoomageView.
   */
  ZoomImageView zoomageView, myZoomageView;
  RelativeLayout rlTemp;
  LinearLayout llWaterMark, llbiimage, lleditview;
  LinearLayout flimage, lldetails;
  ImageView ivwhatsappshare, ivfbshare, ivtwittershare, ivinstashare, ivclass, ivedit, ivClose;
  TextView tvDphoto, tvSelectquote, tvQuote;
  EditText ededitquote;

  /**
   * Holds the id extra, which DownloadingTask uses as the URL to download.
   */
  String id = null;
  FirebaseDatabase firebaseDatabase;
  RecyclerView recyclerView;
  QuoteRecyclerView adapter;
  Layout_to_Image layout_to_image;
  Bitmap bitmap;

  /**
   * quoteListFlag is 0 while the quote list is open, so Back returns to the image instead of
   * leaving. editFlag is 0 while the quote editor is shown, so Back restores the edit icon.
   */
  int quoteListFlag = 1, editFlag = 1;
  /**
   * The file that saveImage overwrites. It is set in onCreate from the FILENAME extra, or in
   * onPostExecute once a download finishes.
   */
  String imagePath = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image);
    // The permission request starts before the views are looked up. saveImage checks
    // WRITE_EXTERNAL_STORAGE again itself and returns without writing if it was not granted.
    requestStoragePermission();
    context = this;
    zoomageView = findViewById(R.id.zoomageView);
    rlTemp = findViewById(R.id.rlTemp);
    llWaterMark = findViewById(R.id.llWaterMark);
    flimage = findViewById(R.id.flimage);
    ivwhatsappshare = findViewById(R.id.ivwhatsappshare);
    ivfbshare = findViewById(R.id.ivfbshare);
    ivtwittershare = findViewById(R.id.ivtwittershare);
    ivinstashare = findViewById(R.id.ivinstashare);
    tvDphoto = findViewById(R.id.tvDphoto);
    llbiimage = findViewById(R.id.llbiimage);
    ivclass = findViewById(R.id.ivclass);
    lleditview = findViewById(R.id.lleditview);
    ivedit = findViewById(R.id.ivedit);
    ededitquote = findViewById(R.id.ededitquote);
    tvSelectquote = findViewById(R.id.tvSelectquote);
    tvQuote = findViewById(R.id.tvQuote);

    // Opening the quote list hides the image panel and the edit row and sets quoteListFlag to 0;
    // onBackPressed reverses these same visibility changes when it sees 0.
    tvSelectquote.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        flimage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        lleditview.setVisibility(View.GONE);
        tvQuote.setVisibility(View.VISIBLE);
        quoteListFlag = 0;

      }
    });


    // Both the edit row and the editor itself hide ivedit and set editFlag to 0, and onBackPressed
    // shows ivedit again.
    lleditview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ededitquote.setVisibility(View.VISIBLE);
        ivedit.setVisibility(View.GONE);
        editFlag = 0;
      }
    });


    ededitquote.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ivedit.setVisibility(View.GONE);
        editFlag = 0;
      }
    });
    // Each share button runs saveImage on the UI thread with its own tag, then makes llbiimage
    // visible. The tag decides in saveImage which installed package the intent is pinned to.
    ivwhatsappshare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveImage("whatsapp");
        llbiimage.setVisibility(View.VISIBLE);
      }
    });

    ivfbshare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveImage("facebook");
        llbiimage.setVisibility(View.VISIBLE);
      }
    });
    ivtwittershare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveImage("twitter");
        llbiimage.setVisibility(View.VISIBLE);
      }
    });
    ivinstashare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        saveImage("instagram");
        llbiimage.setVisibility(View.VISIBLE);
      }
    });
    // The "save" tag makes saveImage stop after writing the PNG, so no other app opens; this
    // handler shows its own toast.
    tvDphoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        saveImage("save");
        llbiimage.setVisibility(View.VISIBLE);
        Toast.makeText(ImageActivity.this, "Save Completed", Toast.LENGTH_SHORT).show();
      }
    });

    // Only shows the editor and leaves editFlag unchanged, unlike the edit row and the editor's
    // own click handler.
    ivedit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ededitquote.setVisibility(View.VISIBLE);
      }
    });

    firebaseDatabase = FirebaseDatabase.getInstance();
    myZoomageView = findViewById(R.id.zoomageView);

    // An empty FILENAME extra selects the download path. equalsIgnoreCase is called on the extra
    // directly, so callers must always supply FILENAME, even as an empty string.
    if (getIntent().getStringExtra("FILENAME").equalsIgnoreCase("")) {
      id = getIntent().getStringExtra("id");
      // The progress dialog opened here is closed in DownloadingTask.onPostExecute.
      CommonFunctions.showDialog(this);
      saveUrlImage(id);
    } else {
      // The named file is read from the same public directory that saveImage and DownloadingTask
      // use. imagePath points at it, so a later save overwrites this file with the rendered
      // layout.
      String filename = getIntent().getStringExtra("FILENAME");
      File path = Environment.getExternalStoragePublicDirectory("JeeviLe");
      path.mkdir();
      File file = new File(path, filename);
      Bitmap bMap = BitmapFactory.decodeFile(file.getAbsolutePath());
      myZoomageView.setImageBitmap(bMap);
      imagePath = file.getAbsolutePath();
    }
    // recyclerView must be found before loadData registers the listener, because onDataChange ends
    // in setData, which sets the adapter on it.
    recyclerView = findViewById(R.id.recyclerList);
    loadData(this, firebaseDatabase);
  }

  Context context;
  DatabaseReference databaseReference;
  ValueEventListener valueEventListener;


  /**
   * Called with a chosen quote's text. It shows the text over the image, hides the list, and sets
   * quoteListFlag back to 1 so Back leaves the activity again.
   */
  public void addnewText(String text) {

    Log.d("ImageActivity", text);
      // turn line separators (U+2028) into newlines
      String convertString = new String();
      // For example, the input a, U+2028, b leaves convertString as "a\nb", with each other char
      // copied unchanged.
      for (int i = 0; i < text.length(); i++) {
          char c = text.charAt(i);
          System.out.println(c + " = " + (int) c);
          if (c == 8232) {
              convertString += '\n';
          } else {
              convertString += c;
          }
      }
      Log.d("ImageActivity", text);

    text = text.replace((char)8232, ' ');
    text = text.replace('\n', ' ');
    Typeface typeface = Typeface.createFromAsset(getAssets(), "font/HindiAparajita.ttf");
    // EmojiCompat.get() requires EmojiCompat to have been initialised before this runs, or it
    // throws IllegalStateException.
    tvQuote.setText(EmojiCompat.get().process(convertString));
    flimage.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.GONE);
    quoteListFlag = 1;
  }
  /**
   * Wraps text in an HTML font tag; for example ("Hi", "#ff0000") gives <font
   * color=#ff0000>Hi</font>.
   */
  private String getColoredSpanned(String text, String color) {
    return "<font color=" + color + ">" + text + "</font>";
  }

  private void loadData(Context context, FirebaseDatabase firebaseDatabase) {
    // The listener sits on the top-level data table but reads only its
    // FIREBASE_QUOTE_TABLE/textquote child. keepSynced keeps that location cached locally, so a
    // list can be built from the cache.
    databaseReference = firebaseDatabase.getReference(CommonFunctions.FIREBASE_DATA_TABLE);
    databaseReference.keepSynced(true);
    // The listener stays registered until onDestroy. Each remote change rebuilds the list and
    // replaces the adapter.
    valueEventListener = databaseReference.addValueEventListener(new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        Log.e("firebase_a", "Success" + dataSnapshot.toString());
        List<textquote> quoteList = new ArrayList<>();
        // Each child under that path becomes one textquote, in the snapshot's child order. A
        // missing path yields an empty list, which still replaces the adapter.
        for (DataSnapshot postSnapshot : dataSnapshot.child(CommonFunctions.FIREBASE_QUOTE_TABLE + "/textquote").getChildren()) {
          textquote item = postSnapshot.getValue(textquote.class);
          quoteList.add(item);
        }
        setData(quoteList);

      }

      @Override
      public void onCancelled(@NonNull DatabaseError databaseError) {
        Log.e("firebase_a", "failed");
      }
    });
  }

  /**
   * A new adapter is built on every data change. The click handler captures this quoteList, so a
   * position always indexes the list that this adapter was built from.
   */
  private void setData(final List<textquote> quoteList) {

    adapter = new QuoteRecyclerView(this, quoteList);
    adapter.setClickListener(new QuoteRecyclerView.ItemClickListener() {
      @Override
      public void onItemClick(View view, final int position) {
        try {
          // Each char becomes one ISO-8859-1 byte, and the bytes are then decoded as UTF-8, so a
          // string holding UTF-8 bytes one per char comes back as the real text. For example, the
          // two chars 0xC3 0xA9 become é.
          Toast.makeText(ImageActivity.this, "text:" + new String(quoteList.get(position).getText().getBytes("ISO-8859-1"), "utf-8"), Toast.LENGTH_SHORT).show();
          tvQuote.setText(new String(quoteList.get(position).getText().getBytes("ISO-8859-1"), "utf-8"));
          flimage.setVisibility(View.VISIBLE);
          recyclerView.setVisibility(View.GONE);
        } catch (Exception ex) {
          Log.d("ImageActivity", ex.getMessage());
        }

      }
    });
    recyclerView.setAdapter(adapter);
  }

  private void saveUrlImage(String id) {
    // AsyncTask runs doInBackground off the UI thread and onPostExecute back on it, so the view is
    // only touched in onPostExecute.
    new DownloadingTask().execute(id);
  }

  /**
   * Renders llbiimage to a bitmap, writes it as PNG over imagePath, then either stops (tag
   * "save") or opens ACTION_SEND. For a known tag, the intent is pinned to that app.
   */
  private void saveImage(String tag) {
    CommonFunctions.showDialog(this);
    File path = null;
    // With no card present, the dialog opened above is stopped and nothing is written.
    Boolean isSDPresent = new CheckForSDCard().isSDCardPresent();
    if (isSDPresent) {
      path = Environment.getExternalStoragePublicDirectory("JeeviLe");
    } else {
      Toast.makeText(getApplicationContext(), "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
      CommonFunctions.stopDialog();
      return;
    }
    Log.d("TAG1", "path creataed");
    try {
      // The directory is created, but the file written is the one at imagePath. createNewFile does
      // nothing when that file already exists, as it does after a load or download.
      path.mkdir();
      File file = new File(imagePath);
      file.createNewFile();
      Log.d("TAG1", "path " + file.getAbsolutePath());

      Log.d("TAG1", "path " + file.getAbsolutePath());
      // Without write permission nothing is written: the progress dialog shown above is stopped
      // and this returns.
      if (ActivityCompat.checkSelfPermission(ImageActivity.this,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)
              != PackageManager.PERMISSION_GRANTED) {
        CommonFunctions.stopDialog();
        return;
      }
      // Layout_to_Image draws the current llbiimage layout, including the quote text, into the
      // bitmap, which is also shown in ivclass.
      layout_to_image = new Layout_to_Image(ImageActivity.this, llbiimage);
      bitmap = layout_to_image.convert_layout();
      ivclass.setImageBitmap(bitmap);
      OutputStream outStream = new FileOutputStream(file);
      // PNG is lossless, so the quality argument 100 is ignored. The PNG bytes go over the file at
      // imagePath even when its name ends in .jpg.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
      outStream.flush();
      outStream.close();
      Log.d("TAG1", "" + file.getAbsolutePath());
      Intent sendIntent = new Intent();
      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.setType("image/*");
      // The authority must match a FileProvider declared in the manifest, and the file must lie
      // under one of its configured paths; otherwise getUriForFile throws
      // IllegalArgumentException.
      Uri uriFile = FileProvider.getUriForFile(getApplicationContext(), "com.jalvimex.dev.dassysstatus.fileprovider", file.getAbsoluteFile());
      Log.d("TAG1", "" + uriFile);
      sendIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
      // A fixed message is sent as EXTRA_TEXT along with the image stream.
      sendIntent.putExtra(Intent.EXTRA_TEXT,"સુવિચાર બનાવવા માટે નીચે ની એપ્લીકેશન ડાઉનલોડ કરો.\n" +
                      "https://play.google.com/store/search?q=jeevi%20le&hl=en\n" +
                      "સુવિચાર વાંચવા માટે અભાર"
              );

      if (!tag.equalsIgnoreCase("save")) {


        // Each case lists the activities that can handle the intent and calls setPackage for every
        // one whose package name contains the case's substring, so with several matches the last
        // one wins. With no match the intent is not pinned, and startActivity lets the system pick
        // a handler.
        switch (tag) {
          case "whatsapp":
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(sendIntent, 0);
            for (ResolveInfo resolveInfo : resInfoList) {
              String packageName = resolveInfo.activityInfo.packageName;
              Log.d("tag", " package is " + packageName);
              if (resolveInfo.activityInfo.packageName.toLowerCase().contains("com.whatsapp")
                      ) {
                sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                Log.d("tag", "setpackage" + sendIntent.getPackage());
              }
            }

            break;
          case "facebook":
            List<ResolveInfo> resInfoList1 = getPackageManager().queryIntentActivities(sendIntent, 0);
            for (ResolveInfo resolveInfo : resInfoList1) {
              String packageName = resolveInfo.activityInfo.packageName;
              Log.d("tag", " package is " + packageName);
              if (resolveInfo.activityInfo.packageName.toLowerCase().contains("com.facebook.katana")) {
                sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                Log.d("tag", "setpackage" + sendIntent.getPackage());
              }
            }
            break;
          case "instagram":

            List<ResolveInfo> resInfoList2 = getPackageManager().queryIntentActivities(sendIntent, 0);
            for (ResolveInfo resolveInfo : resInfoList2) {
              String packageName = resolveInfo.activityInfo.packageName;
              Log.d("tag", " package is " + packageName);
              if (resolveInfo.activityInfo.packageName.toLowerCase().contains("instagram")
                      ) {
                sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                Log.d("tag", "setpackage" + sendIntent.getPackage());
              }
            }

            break;
          case "twitter":

            List<ResolveInfo> resInfoList3 = getPackageManager().queryIntentActivities(sendIntent, 0);
            for (ResolveInfo resolveInfo : resInfoList3) {
              String packageName = resolveInfo.activityInfo.packageName;
              Log.d("tag", " package is " + packageName);
              if (resolveInfo.activityInfo.packageName.toLowerCase().contains("twitter")
                      ) {
                sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                Log.d("tag", "setpackage" + sendIntent.getPackage());
              }
            }
            break;
          default:

            break;

        }
        // The dialog is stopped before startActivity, so it is closed by the time the other app
        // opens.
        CommonFunctions.stopDialog();


        startActivity(sendIntent);
        Toast.makeText(this, "Save Completed", Toast.LENGTH_SHORT).show();
      } else {
        CommonFunctions.stopDialog();
      }


    } catch (IOException e) {
      // The dialog is stopped on this failure path too.
      e.printStackTrace();
      CommonFunctions.stopDialog();
    }
  }

  private void requestStoragePermission() {

    // Asks for both storage permissions at once. A rationale request simply continues the request,
    // and only a permanent denial leads anywhere, to the settings dialog. onSameThread delivers
    // the callbacks on the calling thread.
    Dexter.withActivity(this)
            .withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(new MultiplePermissionsListener() {
              @Override
              public void onPermissionsChecked(MultiplePermissionsReport report) {
                // check if all permissions are granted
                if (report.areAllPermissionsGranted()) {

                }
                // check for permanent denial of any permission
                if (report.isAnyPermissionPermanentlyDenied()) {
                  // show alert dialog navigating to Settings
                  showSettingsDialog();
                }
              }

              @Override
              public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
              }
            }).
            withErrorListener(new PermissionRequestErrorListener() {
              @Override
              public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
              }
            })
            .onSameThread()
            .check();
  }

  private void showSettingsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Need Permissions");
    builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
    // Closes the dialog and then opens this app's system settings page.
    builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        openSettings();
      }
    });
    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.show();

  }

  // navigating user to app settings
  private void openSettings() {
    // Opens this app's system details page, where the user can grant the storage permissions by
    // hand.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    startActivityForResult(intent, 101);
  }

  /**
   * Downloads the URL given as the first parameter into a new .jpg in the public directory and
   * returns its absolute path for onPostExecute.
   */
  private class DownloadingTask extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... url) {
      File path = null;
      Boolean isSDPresent = new CheckForSDCard().isSDCardPresent();
      if (isSDPresent) {
        path = Environment.getExternalStoragePublicDirectory("JeeviLe");
      } else {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            Toast.makeText(ImageActivity.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
          }
        });
      }
      Log.d("TAG1", "path creataed");
      File myFile = null;
      try {
        path.mkdir();
        // The name is the current time's Date.toString() plus .jpg, which has second resolution,
        // so two downloads in the same second get the same name and the later one overwrites the
        // earlier.
        String filename = Calendar.getInstance().getTime().toString() + ".jpg";
        myFile = new File(path, filename);
        URL imageUrl = new URL(url[0]);
        URLConnection urlConnection = imageUrl.openConnection();
        urlConnection.connect();
        // A second connection is opened by openStream below. The content length is not used, so a
        // missing length (-1) has no effect.
        urlConnection.getContentLength();
        // Bytes are copied through a 1024-byte buffer until read returns -1. For example, a
        // 2500-byte image is written in chunks of 1024, 1024 and 452.
        InputStream inputStream = new BufferedInputStream(imageUrl.openStream(), 8192);
        OutputStream outputStream = new FileOutputStream(myFile.getAbsolutePath());
        byte data[] = new byte[1024];
        int count;
        while ((count = inputStream.read(data)) != -1) {
          outputStream.write(data, 0, count);
        }
        outputStream.flush();

        outputStream.close();
        inputStream.close();
        Log.d("TAG1", "file creataed" + filename);

      } catch (Exception e) {
        Log.d("TAG1", "" + e.getMessage());
      }
      // If an exception is thrown after myFile is assigned, a partial or empty file path is still
      // returned. If it is thrown before, the path is empty.
      return myFile == null ? "" : myFile.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(final String imageFilePath) {
      super.onPostExecute(imageFilePath);
      // The dialog is stopped before decoding, so it closes even when the bitmap cannot be read.
      CommonFunctions.stopDialog();


      try {

        // decodeFile returns null for a missing or undecodable file, which leaves the view empty
        // while imagePath still points to that path.
        Bitmap bMap = BitmapFactory.decodeFile(imageFilePath);
        myZoomageView.setImageBitmap(bMap);
        imagePath = imageFilePath;

      } catch (Exception ex) {
        Log.d("TAG1", "exception:" + ex.getMessage());
      }

    }
  }
  @Override
  public void onBackPressed() {

    // Back closes the quote list if it is open and only otherwise leaves the activity. The edit
    // check below runs in both cases.
    if (quoteListFlag==0){
      flimage.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.GONE);
      lleditview.setVisibility(View.VISIBLE);
      quoteListFlag=1;
    } else {
      super.onBackPressed();
    }
    if (editFlag==0){
      ivedit.setVisibility(View.VISIBLE);
      editFlag=1;
    }
  }

  @Override
  protected void onDestroy() {
    // Removes the listener registered in loadData, so Firebase stops calling setData once the
    // activity is destroyed. databaseReference is set because onCreate always calls loadData.
    databaseReference.removeEventListener(valueEventListener);
    super.onDestroy();
  }

}
