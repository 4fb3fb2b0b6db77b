/*
 * Shows one level of a referral team as a list of phone numbers and descriptions, where tapping a
 * member opens the next level's list. The constructor's typeSet, one of LEVEL1 to LEVEL7, is
 * returned as every row's view type, and onBindViewHolder switches on it to choose which level
 * number to pass on. Taps go through showFragment, which swaps a new TeamFragment into the
 * activity's main container and keeps the old one on the back stack, so Back walks up the levels.
 */
package org.ralsalor.referandearn.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.ralsalor.referandearn.R;
import org.ralsalor.referandearn.fragments.TeamFragment;
import org.ralsalor.referandearn.model.Team;

public class RecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Level numbers accepted as typeSet. A value outside 1 to 7 matches no case in
     * onBindViewHolder, so its rows keep the layout's default text and get no click handler.
     */
    public static final int LEVEL1 = 1;
    public static final int LEVEL2 = 2;
    public static final int LEVEL3 = 3;
    public static final int LEVEL4 = 4;
    public static final int LEVEL5 = 5;
    public static final int LEVEL6= 6;
    public static final int LEVEL7 = 7;

    // Team level shown by this list; every item uses it as its view type
    private int typeSet;
    /**
     * Team members for this level, shown in list order. The adapter keeps a reference to this list
     * rather than a copy, so later changes appear only after a notify call.
     */
    private List<Team> mValues;
    private Context mCtx;

    public RecyclerViewAdapter(List<Team> mValues, Context mCtx, int typeSet) {
        this.mValues = mValues;
        this.mCtx = mCtx;
        this.typeSet = typeSet;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every level uses the same row layout, so viewType is not needed to pick one.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_team,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is passed only because getItemViewType returns typeSet for any position. The
        // whole list takes one branch.
        switch (getItemViewType(0)){
            case LEVEL1:
                final Team model = mValues.get(position);
                ((MyViewHolder)holder).mPhone.setText(model.getPhone());
                ((MyViewHolder)holder).mDesc.setText(model.getDesc());
                // Shows the divider under every row but the last. With 3 items, positions 0 and 1
                // satisfy 3 - 1 > position and keep it, while position 2 meets 3 == 2 + 1 and
                // hides it. Both branches set visibility because a recycled holder keeps whatever
                // an earlier bind left.
                if(mValues.size()-1 > position){
                    ((MyViewHolder)holder).mDivider.setVisibility(View.VISIBLE);
                }else if (mValues.size() == position+1) {
                    ((MyViewHolder) holder).mDivider.setVisibility(View.GONE);
                }

                ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens level two with this member's phone. The level is passed as a
                        // string, one above this list's level.
                        showFragment(TeamFragment.newInstance("2",model.getPhone()));
                    }
                });

                break;

            case LEVEL2:
                final Team model1 = mValues.get(position);
                ((MyViewHolder)holder).mPhone.setText(model1.getPhone());
                ((MyViewHolder)holder).mDesc.setText(model1.getDesc());
                if(mValues.size()-1 > position){
                    ((MyViewHolder)holder).mDivider.setVisibility(View.VISIBLE);
                }else if (mValues.size() == position+1) {
                    ((MyViewHolder) holder).mDivider.setVisibility(View.GONE);
                }

                ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same step one level deeper: a row at level two opens level three.
                        showFragment(TeamFragment.newInstance("3",model1.getPhone()));
                    }
                });

                break;

            case LEVEL3:
                final Team model2 = mValues.get(position);
                ((MyViewHolder)holder).mPhone.setText(model2.getPhone());
                ((MyViewHolder)holder).mDesc.setText(model2.getDesc());
                if(mValues.size()-1 > position){
                    ((MyViewHolder)holder).mDivider.setVisibility(View.VISIBLE);
                }else if (mValues.size() == position+1) {
                    ((MyViewHolder) holder).mDivider.setVisibility(View.GONE);
                }

                ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(TeamFragment.newInstance("4",model2.getPhone()));
                    }
                });


                break;

            case LEVEL4:
                final Team model3 = mValues.get(position);
                ((MyViewHolder)holder).mPhone.setText(model3.getPhone());
                ((MyViewHolder)holder).mDesc.setText(model3.getDesc());
                if(mValues.size()-1 > position){
                    ((MyViewHolder)holder).mDivider.setVisibility(View.VISIBLE);
                }else if (mValues.size() == position+1) {
                    ((MyViewHolder) holder).mDivider.setVisibility(View.GONE);
                }
                ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(TeamFragment.newInstance("5",model3.getPhone()));
                    }
                });

                break;

            case LEVEL5:
                final Team model4 = mValues.get(position);
                ((MyViewHolder)holder).mPhone.setText(model4.getPhone());
                ((MyViewHolder)holder).mDesc.setText(model4.getDesc());
                if(mValues.size()-1 > position){
                    ((MyViewHolder)holder).mDivider.setVisibility(View.VISIBLE);
                }else if (mValues.size() == position+1) {
                    ((MyViewHolder) holder).mDivider.setVisibility(View.GONE);
                }
                ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(TeamFragment.newInstance("6",model4.getPhone()));
                    }
                });

                break;

            case LEVEL6:
                final Team model5 = mValues.get(position);
                ((MyViewHolder)holder).mPhone.setText(model5.getPhone());
                ((MyViewHolder)holder).mDesc.setText(model5.getDesc());
                if(mValues.size()-1 > position){
                    ((MyViewHolder)holder).mDivider.setVisibility(View.VISIBLE);
                }else if (mValues.size() == position+1) {
                    ((MyViewHolder) holder).mDivider.setVisibility(View.GONE);
                }
                ((MyViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(TeamFragment.newInstance("7",model5.getPhone()));
                    }
                });

                break;

            case LEVEL7:
                // The deepest level hides the description and sets no click handler, so its rows
                // open nothing further.
                Team last = mValues.get(position);
                ((MyViewHolder)holder).mPhone.setText(last.getPhone());
                ((MyViewHolder)holder).mDesc.setVisibility(View.GONE);
                if(mValues.size()-1 > position){
                    ((MyViewHolder)holder).mDivider.setVisibility(View.VISIBLE);
                }else if (mValues.size() == position+1) {
                    ((MyViewHolder) holder).mDivider.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is one view type for the whole adapter. typeSet has no setter, so showing another
        // level needs a new adapter.
        return typeSet;
    }

    /**
     * Holds the row's phone, description and divider views, which are looked up once per inflated
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mPhone,mDesc;
        View mDivider;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mPhone = itemView.findViewById(R.id.team_phone);
            mDesc = itemView.findViewById(R.id.team_desc);
            mDivider = itemView.findViewById(R.id.team_divider);
        }
    }

    /**
     * Casts mCtx to FragmentActivity, so the adapter must be built with one, or a tap throws
     * ClassCastException. The fragment replaces whatever is in R.id.main_container, and
     * addToBackStack(null) lets Back restore it.
     */
    public void showFragment(Fragment fg){
        ((FragmentActivity)mCtx).getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container,fg).addToBackStack(null).commit();
    }
}
