/*
 * Shows a list of Image items as rows of Glide-loaded pictures, and turns a tap on a row into a
 * download-then-share flow. onBindViewHolder loads each URL and, on click, opens the shared
 * progress dialog and starts a DownloadingTask. That task saves the picture under the public
 * JeeviLe folder on a worker thread and hands only the file name to onPostExecute. onPostExecute
 * rebuilds the path, wraps it in a FileProvider URI and starts an ACTION_SEND intent. The adapter
 * holds the caller's own list, so removeTopItem changes that list too.
 */
package com.jalvimex.dev.dassysstatus.ListAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalvimex.dev.dassysstatus.CheckForSDCard;
import com.jalvimex.dev.dassysstatus.R;
import com.jalvimex.dev.dassysstatus.ShareData.CommonFunctions;
import com.jalvimex.dev.dassysstatus.pojo.Image;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

public class NewRecyclerAdapter extends RecyclerView.Adapter<NewRecyclerAdapter.ViewHolder> {

    private List<Image> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Used for inflating, Glide, the dialog, toasts and startActivity; since the share intent is
     * started without FLAG_ACTIVITY_NEW_TASK, an Activity context is expected here.
     */
    private Context context;
    // data is passed into the constructor
    public NewRecyclerAdapter(Context context, List<Image> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item, parent, false);
        return new ViewHolder(view);
    }

    // binds the image to each row; a click downloads and shares it
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the picture is decoded at full size
        // rather than the view's size; the application context ties the request to the app rather
        // than to the screen.
        Glide.with(context.getApplicationContext()).load(this.mData.get(position).getUrl()).override(Integer.MIN_VALUE).into(holder.imageView);

        // position is captured when the row is bound, which stays correct because removeTopItem
        // calls notifyDataSetChanged and every row is rebound with fresh positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task closes this dialog through stopDialog on both success and failure.
                CommonFunctions.showDialog(context);
                new DownloadingTask().execute(mData.get(position).getUrl());
            }
        });
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView whatsup_share;
        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.grid_item_image);
            whatsup_share = itemView.findViewById(R.id.whatsup_share);

        }

    }

    public void removeTopItem() {
        // Throws IndexOutOfBoundsException on an empty list; a full notifyDataSetChanged makes
        // every row rebind so click listeners pick up their shifted positions.
        mData.remove(0);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // convenience method for getting data at click position
    Image getItem(int id) {
        return mData.get(id);
    }

    /**
     * One task per click; its result is the saved file name, or an empty string after any failure.
     */
    private class DownloadingTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            File outputFile = null;
            File outputDir = null;
            CheckForSDCard cfsc = new CheckForSDCard();
            // Without a card outputDir stays null, so mkdir below throws, the catch yields an
            // empty name, and the posted toast is the only feedback.
            if(cfsc.isSDCardPresent()) {
                outputDir = Environment.getExternalStoragePublicDirectory("JeeviLe");
            } else {
                // Posted to the main looper because doInBackground runs on a worker thread, where
                // a Toast can't be shown.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            Log.d("TAG1", "path creataed");
            // Stays empty when the download fails, and onPostExecute still runs with it.
            String fn = "";
            try {
                outputDir.mkdir();
                    // The name is the current time's Date.toString text plus .jpg, with one-second
                    // resolution, so two downloads in the same second write the same file and the
                    // later one replaces the earlier.
                    fn = Calendar.getInstance().getTime().toString()+".jpg";
                    outputFile = new File(outputDir, fn);
                    URL downloadUrl = new URL(url[0]);
                    URLConnection connection = downloadUrl.openConnection();
                    connection.connect();
                    // The length is discarded; the bytes are read below from openStream, which
                    // opens its own connection to the URL.
                    connection.getContentLength();

                    InputStream in = new BufferedInputStream(downloadUrl
                            .openStream(), 8192);
                    OutputStream output = new FileOutputStream(outputFile.getAbsolutePath());
                    // Copies in 1024-byte chunks until read returns -1; a 3000-byte image takes
                    // writes of 1024, 1024 and 952 bytes.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = in.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    // Runs on the worker thread before the file is flushed and closed;
                    // onPostExecute calls stopDialog again on the main thread.
                    CommonFunctions.stopDialog();
                    output.flush();
                    output.close();
                    in.close();
                    Log.d("TAG1","file creataed"+fn);


            } catch (Exception e) {
                Log.d("TAG1", ""+e.getMessage());
                // Every failure ends here, including the null folder when there is no card.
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
            // Closes the dialog on the main thread whatever doInBackground returned.
            CommonFunctions.stopDialog();
            try {
                // Rebuilds the folder the same way doInBackground did, since only the name was
                // passed across; with no card outputDir is null and File treats the name as a path
                // on its own.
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

                // The authority string has to match a FileProvider declared for the app; any
                // exception here goes to the catch, is logged, and no share starts.
                Uri imageUri = FileProvider.getUriForFile(
                        context.getApplicationContext(),
                        "com.jalvimex.dev.dassysstatus.fileprovider", outputFile.getAbsoluteFile());

                Log.d("TAG1", ""+imageUri);

                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Fixed text sent along with the image stream.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "સુવિચાર બનાવવા માટે નીચે ની એપ્લીકેશન ડાઉનલોડ કરો.\nhttps://play.google.com/store/search?q=jeevi%20le&hl=en\nસુવિચાર વાંચવા માટે આભાર");
                context.startActivity(sharingIntent);


            } catch(Exception e) {
                Log.d("TAG1", "exception:"+e.getMessage());
            }

        }

    }
}
