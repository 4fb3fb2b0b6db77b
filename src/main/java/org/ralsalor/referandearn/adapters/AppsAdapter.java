/*
 * Shows a list of apps as cards, each with a name and an image stored as a Base64 string, and
 * reports taps to a listener supplied by the caller. onCreateViewHolder inflates the card, and
 * ViewHolder looks up its image and name views once. onBindViewHolder fills those views from the
 * list entry and decodes the image through StringToBitMap.
 */
package org.ralsalor.referandearn.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ralsalor.referandearn.R;
import org.ralsalor.referandearn.model.AllApps;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    Context context;
    List<AllApps> appList;
    private OnItemClickListener listener;

    public AppsAdapter(Context context, List<AllApps> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.app_cardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AllApps allApps = appList.get(position);
        holder.appName.setText(allApps.getName());
        holder.imageView.setImageBitmap(StringToBitMap(allApps.getImage()));
         holder.itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // With no listener registered, taps do nothing. The field is read at tap time, so
                 // a listener set after binding still receives clicks.
                 if(listener != null){
                     listener.onItemClick(allApps,position);
                 }
             }
         });
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    /**
     * Decodes the string with default Base64 flags into bytes and then into a Bitmap. Returns null
     * if decoding throws, and BitmapFactory itself returns null for bytes it cannot read as an
     * image, so the row may show no bitmap either way.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView appName;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.app_image);
            appName = itemView.findViewById(R.id.app_name);
        }
    }
    /**
     * Can be called before or after the rows are bound, because each row's click handler reads
     * this field only when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;

    }
    public interface OnItemClickListener{
        void onItemClick(AllApps allApps,int pos);
    }
}
