/*
 * Lists notices as rows of name and description, and opens each notice in a dialog when tapped.
 * onCreateViewHolder inflates the row, and MyViewHolder looks up its two text views once.
 * onBindViewHolder fills them and attaches a click handler that passes the row's Notice to
 * showDialog.
 */
package org.ralsalor.referandearn.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ralsalor.referandearn.R;
import org.ralsalor.referandearn.model.Notice;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {

    List<Notice> mValues;
    Context mCtx;

    public NoticeAdapter(List<Notice> mValues, Context mCtx) {
        this.mValues = mValues;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_notice,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // The notice is captured at each bind and the click handler is replaced, so a recycled row
        // opens the notice it currently shows.
        final Notice model = mValues.get(position);
        holder.mName.setText(model.getName());
        holder.mDesc.setText(model.getDesc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(model);
            }
        });

    }

    /**
     * Builds the dialog on mCtx rather than the row's context, so mCtx must be able to show a
     * dialog window, such as an Activity. Because the dialog is not cancelable, Back and outside
     * taps leave it open, and only the OK button dismisses it.
     */
    private void showDialog(Notice model) {
        new AlertDialog.Builder(mCtx)
                .setTitle(model.getName())
                .setMessage(model.getDesc())
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mName,mDesc;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.notice_name);
            mDesc = itemView.findViewById(R.id.notice_description);
        }
    }
}
