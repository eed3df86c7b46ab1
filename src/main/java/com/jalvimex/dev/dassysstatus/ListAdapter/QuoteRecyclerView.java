/*
 * Lists text quotes, turning each quote's U+2028 line separators into newlines and passing the
 * result through EmojiCompat before showing it. A tap hands the quote's unconverted text to the
 * hosting ImageActivity through addnewText, so the context given to the constructor has to be an
 * ImageActivity or the click throws ClassCastException.
 */
package com.jalvimex.dev.dassysstatus.ListAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.text.emoji.EmojiCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvimex.dev.dassysstatus.ImageActivity;
import com.jalvimex.dev.dassysstatus.R;
import com.jalvimex.dev.dassysstatus.pojo.textquote;

import java.util.List;

public class QuoteRecyclerView extends RecyclerView.Adapter<QuoteRecyclerView.ViewHolder> {

    private List<textquote> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;
    // data is passed into the constructor
    public QuoteRecyclerView(Context context, List<textquote> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.quote_list, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        String aString = mData.get(position).getText();
        // Built by concatenation, one new String per character; each character and its code are
        // also printed to standard output.
        String out = new String();
        // replace Unicode line separators (U+2028) with newlines
        for(int i=0;i<aString.length();i++) {
            char ch = aString.charAt(i);
            System.out.println(ch+" = "+(int)ch);
            if(ch==8232) {
                out = out+'\n';
            } else {
                out = out + ch;
            }
        }

        Log.d("textquote", ""+out);
        Log.d("textquote", ""+out.indexOf("sih[b"));
        // EmojiCompat.get() throws IllegalStateException unless EmojiCompat was initialised
        // earlier in the app.
        holder.textView.setText(EmojiCompat.get().process(out));
        // The click sends getText() of the row as stored, not out, so the receiver still sees
        // U+2028 separators; position is the one bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageActivity)context).addnewText(mData.get(position).getText());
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
        /**
         * Loaded from assets once per ViewHolder created; reading the adapter's context is why
         * ViewHolder is an inner class rather than static.
         */
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/HindiAparajita.ttf");
        TextView textView;
        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // convenience method for getting data at click position
    textquote getItem(int id) {
        return mData.get(id);
    }

}
