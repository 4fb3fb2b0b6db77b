/*
 * Lists withdrawal records as rows of amount, date and status, with a divider between rows.
 * onCreateViewHolder inflates the row, and MyViewHolder looks up its four views once.
 * onBindViewHolder copies the record's fields into those views and decides whether the divider
 * shows.
 */
package org.ralsalor.referandearn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ralsalor.referandearn.R;
import org.ralsalor.referandearn.model.Withdraw;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.MyViewHolder> {

    private List<Withdraw> mValues;
    private Context mCtx;

    public WithdrawAdapter(List<Withdraw> mValues, Context mCtx) {
        this.mValues = mValues;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_templete,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Withdraw model = mValues.get(position);
        holder.mAmount.setText(model.getAmount());
        holder.mDate.setText(model.getDate());
        holder.mStatus.setText(model.getStatus());

        // Only the last row hides its divider. In a list of 2, position 0 passes 2 - 1 > 0 and
        // keeps it, while position 1 meets 2 == 1 + 1 and hides it. Both cases set visibility
        // explicitly, since a recycled holder may carry the other state.
        if(mValues.size()-1 > position){
            holder.mDivider.setVisibility(View.VISIBLE);
        }else if (mValues.size() == position+1) {
            holder.mDivider.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's three text views and divider so each bind avoids repeated findViewById
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mAmount,mDate,mStatus;
        View mDivider;
        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            mAmount = itemView.findViewById(R.id.withdraw_amount);
            mDate = itemView.findViewById(R.id.withdraw_date);
            mStatus = itemView.findViewById(R.id.withdraw_status);
            mDivider = itemView.findViewById(R.id.withdraw_divider);

        }
    }
}
