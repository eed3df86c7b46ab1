/*
 * Shows Image items as rows with a picture and a share button. Tapping the row opens ImageActivity
 * with the image URL in the "id" extra and an empty "FILENAME". Tapping the share button runs a
 * DownloadingTask: it saves the picture under the public JeeviLe folder on a worker thread and
 * passes only the file name to onPostExecute. onPostExecute rebuilds the path and sends an
 * ACTION_SEND intent carrying a FileProvider URI and fixed text. No progress dialog is shown for
 * this download, and removeTopItem changes the caller's own list.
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
import com.jalvimex.dev.dassysstatus.ImageActivity;
import com.jalvimex.dev.dassysstatus.R;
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

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private List<Image> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Starts activities directly without FLAG_ACTIVITY_NEW_TASK, so an Activity context is
     * expected.
     */
    private Context context;
    // data is passed into the constructor
    public RecyclerAdapter(Context context, List<Image> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_one, parent, false);
        return new ViewHolder(view);
    }

    // binds the image to each row and wires the open and share clicks
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image loads at full size; the
        // application context detaches the request from the screen's lifecycle.
        Glide.with(context.getApplicationContext()).load(this.mData.get(position).getUrl()).override(Integer.MIN_VALUE).into(holder.imageView);

        // position is fixed at bind time and kept current because removeTopItem rebinds every row
        // through notifyDataSetChanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ImageActivity.class);
                // FILENAME is always sent empty from here; the image is identified only by its URL
                // under "id".
                i.putExtra("FILENAME", "");
                i.putExtra("id", mData.get(position).getUrl());
                context.startActivity(i);
            }
        });

        holder.whatsup_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task's result decides whether a share intent can point at a real file.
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
        // Throws IndexOutOfBoundsException when the list is empty; the full refresh rebinds all
        // rows so their captured positions shift down by one.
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
     * One task per share tap; returns the saved file name, or an empty string after any failure.
     */
    private class DownloadingTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            File outputFile = null;
            File outputDir = null;
            CheckForSDCard cfsc = new CheckForSDCard();
            // With no card outputDir stays null, mkdir below throws, and the empty name is
            // returned after the toast is posted.
            if(cfsc.isSDCardPresent()) {
                outputDir = Environment.getExternalStoragePublicDirectory("JeeviLe");
            } else {
                // Toast has to be shown on the main looper, not the worker thread doInBackground
                // runs on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            Log.d("TAG1", "path creataed");
            // An empty name is returned when the download fails.
            String fn = "";
            try {
                outputDir.mkdir();
                // Date.toString of the current time plus .jpg has one-second resolution, so two
                // taps in the same second save to the same file and the second overwrites the
                // first.
                fn = Calendar.getInstance().getTime().toString()+".jpg";
                outputFile = new File(outputDir, fn);
                URL downloadUrl = new URL(url[0]);
                URLConnection connection = downloadUrl.openConnection();
                connection.connect();
                // The value is not kept; the data comes from openStream below, which opens a
                // separate connection.
                connection.getContentLength();

                InputStream in = new BufferedInputStream(downloadUrl
                        .openStream(), 8192);
                OutputStream output = new FileOutputStream(outputFile.getAbsolutePath());
                // 1024-byte chunks until read returns -1; a 2500-byte file is written as 1024,
                // 1024 and 476 bytes.
                byte data[] = new byte[1024];
                int count;
                while ((count = in.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                in.close();
                Log.d("TAG1","file creataed"+fn);


            } catch (Exception e) {
                Log.d("TAG1", ""+e.getMessage());
                // Any exception, such as a bad URL, a network error or the null folder, resets the
                // name so the caller sees an empty string.
                fn = "";
            }
            return fn;
        }

        @Override
        protected void onPostExecute(String filename) {
            super.onPostExecute(filename);
            File outputFile = null;
            File outputDir = null;
            try {
                // The folder is rebuilt because only the name came across; with no card outputDir
                // is null and the name alone becomes the path.
                CheckForSDCard cfsc = new CheckForSDCard();
                if(cfsc.isSDCardPresent()) {
                    outputDir = Environment.getExternalStoragePublicDirectory("JeeviLe");
                    outputDir.mkdir();
                }
                outputFile = new File(outputDir, filename);
                Log.d("TAG1", ""+outputFile.getAbsolutePath());
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                // This type is overwritten by the later setType("text/plain"), so the intent goes
                // out as text/plain while still carrying the image URI in EXTRA_STREAM.
                sharingIntent.setType("text/plain"+","+"image/*");

                // The authority has to match a FileProvider declared for the app; any exception
                // goes to the catch and no share starts.
                Uri imageUri = FileProvider.getUriForFile(
                        context.getApplicationContext(),
                        "com.jalvimex.dev.dassysstatus.fileprovider", outputFile.getAbsoluteFile());

                Log.d("TAG1", ""+imageUri);

                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "સુવિચાર બનાવવા માટે નીચે ની એપ્લીકેશન ડાઉનલોડ કરો.\nhttps://play.google.com/store/search?q=jeevi%20le&hl=en\nસુવિચાર વાંચવા માટે આભાર");
                // Started without a chooser, so the system picks how to resolve the ACTION_SEND
                // intent.
                context.startActivity(sharingIntent);


            } catch(Exception e) {
                Log.d("TAG1", "exception:"+e.getMessage());
            }

        }

    }
}
