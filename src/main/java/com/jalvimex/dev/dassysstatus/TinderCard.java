/*
 * Binds one Image to a swipeable card in a mindorks SwipePlaceHolderView, using the item_one
 * layout. The library injects the two ImageViews and then calls onResolved, where Glide loads the
 * picture and both views get the same action. That action opens the shared progress dialog,
 * downloads the picture to the public JeeviLe folder and shares it with an ACTION_SEND intent.
 * Whether swiped out or in, the card adds itself back to the swipe view, so the same cards keep
 * cycling. The RecyclerAdapter is only read here, to show a warning when it has no items.
 */
package com.jalvimex.dev.dassysstatus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvimex.dev.dassysstatus.ListAdapter.RecyclerAdapter;
import com.jalvimex.dev.dassysstatus.ShareData.CommonFunctions;
import com.jalvimex.dev.dassysstatus.pojo.Image;
import com.mindorks.placeholderview.SwipePlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;
import com.mindorks.placeholderview.annotations.swipe.SwipeCancelState;
import com.mindorks.placeholderview.annotations.swipe.SwipeIn;
import com.mindorks.placeholderview.annotations.swipe.SwipeOut;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

//Any layout file can be converted to TinderCard view by adding @Layout annotation
@Layout(R.layout.item_one)
public class TinderCard {

    /**
     * Read on each tap, so its URL is the one downloaded and shared.
     */
    Image mImage;
    private RecyclerAdapter adapter;

    //View annotation injects the view to imageView
    @View(R.id.grid_item_image)
    private ImageView imageView;

    //whatsup image view
    @View(R.id.whatsup_share)
    private ImageView whatsup_share;

    /**
     * Has to be an Activity because runOnUiThread and startActivity are called on it.
     */
    private Activity mContext;
    private SwipePlaceHolderView mSwipeView;

    /**
     * Keeps the activity for Glide, the progress dialog and starting the share intent. The swipe
     * view is where this card puts itself back after each swipe; an empty adapter stops swiping.
     */
    public TinderCard(Activity context, Image image, SwipePlaceHolderView swipeView, RecyclerAdapter adapter) {
        mContext = context;
        mImage = image;
        mSwipeView = swipeView;
        this.adapter = adapter;
    }

    //Resolve annotation is where we bind the view or any data
    @Resolve
    private void onResolved(){
        // Glide is tied to the activity here, so the request follows the activity's lifecycle, and
        // no size override is set.
        Glide.with(mContext).load(mImage.getUrl()).into(imageView);
        imageView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The dialog opened here is closed by stopDialog inside the task on both success
                // and failure.
                CommonFunctions.showDialog(mContext);
                new DownloadingTask().execute(mImage.getUrl());
            }

        });
        whatsup_share.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Same action as tapping the picture, so both views share through the same flow.
                CommonFunctions.showDialog(mContext);
                new DownloadingTask().execute(mImage.getUrl());
            }

        });
    }

    //This method is called when the item is swiped out
    @SwipeOut
    private void onSwipedOut(){
        Log.d("testerout", "onSwipedOut");
        // Appends this same card instance to the swipe view again, so a swiped card comes back
        // instead of the deck running out.
        mSwipeView.addView(this);

        // Only a toast; swiping is not blocked, and the card has already been re-added above.
        if(adapter.getItemCount() == 0) {
            Toast.makeText(mContext, "Stop Swiping...", Toast.LENGTH_SHORT).show();
        }
    }

    //This method is called when the item is in the process of being cancelled
    @SwipeCancelState
    private void onSwipeCancelState(){
        Log.d("EVENT", "onSwipeCancelState");
    }

    //This method is called when the item is swiped in
    @SwipeIn
    private void onSwipeIn(){
        Log.d("testerin", "onSwipedIn");
        // A swipe in re-adds the card exactly as a swipe out does.
        mSwipeView.addView(this);
    }

    /**
     * One task per tap; the returned file name is empty after any failure.
     */
    private class DownloadingTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... url) {
            File outputFile = null;
            File outputDir = null;
            CheckForSDCard cfsc = new CheckForSDCard();
            // Without a card outputDir stays null, so mkdir below throws and the catch returns an
            // empty name.
            if(cfsc.isSDCardPresent()) {
                outputDir = Environment.getExternalStoragePublicDirectory("JeeviLe");
            } else {
                // doInBackground runs on a worker thread, so the toast is handed to the activity's
                // UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            Log.d("TAG1", "path creataed");
            // If the try block fails, this empty name still reaches onPostExecute.
            String fn = "";
            try {
                outputDir.mkdir();
                    // Date.toString of the current time plus .jpg has one-second resolution; two
                    // taps in the same second overwrite one file.
                    fn = Calendar.getInstance().getTime().toString()+".jpg";
                    outputFile = new File(outputDir, fn);
                    URL downloadUrl = new URL(url[0]);
                    URLConnection connection = downloadUrl.openConnection();
                    connection.connect();
                    // The length is dropped; openStream below opens its own connection to read the
                    // bytes.
                    connection.getContentLength();

                    InputStream in = new BufferedInputStream(downloadUrl
                            .openStream(), 8192);
                    OutputStream output = new FileOutputStream(outputFile.getAbsolutePath());
                    // Copies 1024 bytes at a time until read returns -1; 2100 bytes go out as
                    // 1024, 1024 and 52.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = in.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    // Called from the worker thread before the file is closed; onPostExecute calls
                    // it again on the main thread.
                    CommonFunctions.stopDialog();
                    output.flush();
                    output.close();
                    in.close();
                    Log.d("TAG1","file creataed"+fn);


            } catch (Exception e) {
                Log.d("TAG1", ""+e.getMessage());
                // Any failure, including the null folder, leaves an empty name for onPostExecute.
                fn = "";
                CommonFunctions.stopDialog();
            }
            return fn;
        }

        @Override
        protected void onPostExecute(String filename) {
            super.onPostExecute(filename);
            File outputFile = null;
            File outputDir = null;
            // Closes the dialog on the main thread regardless of the result.
            CommonFunctions.stopDialog();
            try {
                // Rebuilds the folder as doInBackground did, since only the file name was passed;
                // with no card the name alone becomes a relative path.
                CheckForSDCard cfsc = new CheckForSDCard();
                if(cfsc.isSDCardPresent()) {
                    outputDir = Environment.getExternalStoragePublicDirectory("JeeviLe");
                    outputDir.mkdir();
                }
                outputFile = new File(outputDir, filename);
                Log.d("TAG1", ""+outputFile.getAbsolutePath());
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");

                // The application context serves FileProvider while the activity starts the
                // intent; an authority with no matching provider throws into the catch, which only
                // logs.
                Uri imageUri = FileProvider.getUriForFile(
                        mContext.getApplicationContext(),
                        "com.jalvimex.dev.dassysstatus.fileprovider", outputFile.getAbsoluteFile());

                Log.d("TAG1", ""+imageUri);

                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "સુવિચાર બનાવવા માટે નીચે ની એપ્લીકેશન ડાઉનલોડ કરો.\nhttps://play.google.com/store/search?q=jeevi%20le&hl=en\nસુવિચાર વાંચવા માટે આભાર");
                mContext.startActivity(sharingIntent);


            } catch(Exception e) {
                Log.d("TAG1", "exception:"+e.getMessage());
            }

        }

    }
}
